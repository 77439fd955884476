package com.welbelor.fuqidao.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends JobTest {

    @Test
    public void wrongPasswordStaysWithTheBackendsMessageRightOneOpensMainAndSavesTheAccount() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.edt_account)).setText("13800000001");
        EditText pwd = (EditText) activity.findViewById(R.id.edt_pwd);
        pwd.setText("654321");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        pwd.setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("13800000001", activity.getSharedPreferences("sp_user", Context.MODE_PRIVATE)
                .getString("user_account", ""));
    }
}
