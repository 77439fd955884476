/*
 * Logs in, then logs out through the My tab's confirm dialog, and checks that the session ends.
 * Login is started and main finishes, the static user info is cleared, and the saved password is
 * blanked while the saved name list keeps the phone number. A new LoadingActivity then goes
 * straight to login.
 */
package com.welbelor.fuqidao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.LoadingActivity;
import com.welbelor.fuqidao.activity.MainActivity;
import com.welbelor.fuqidao.activity.login.LoginActivity;
import com.welbelor.fuqidao.common.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LogoutDialogTest extends JobTest {

    @Test
    public void logoutFromMyTabEndsTheSessionAndOpensLogin() {
        MainActivity main = login("13800000001", "123456");
        main.findViewById(R.id.lin_tab_my).performClick();
        // The button exists only once the tab's fragment has been added, so its lookup is polled.
        waitFor(() -> main.findViewById(R.id.btn_logout) != null);
        main.findViewById(R.id.btn_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录？", ((TextView) dialog.findViewById(R.id.txv_msg)).getText().toString());
        dialog.findViewById(R.id.btn_submit).performClick();

        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(Variable.userInfo);
        SharedPreferences sp = main.getSharedPreferences("sp_user", Context.MODE_PRIVATE);
        assertEquals("", sp.getString("user_pwd", ""));
        assertEquals("13800000001", sp.getString("user_list", ""));

        // The call count is read before LoadingActivity starts; an unchanged count shows it sent
        // login no request to the backend.
        int calls = backend.calls.size();
        LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
        assertEquals(calls, backend.calls.size());
    }
}
