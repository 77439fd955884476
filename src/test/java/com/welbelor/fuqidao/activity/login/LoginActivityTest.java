/*
 * Exercises LoginActivity against the backend: a wrong then right password, input checks made on
 * the screen, a suspended member, a stopped backend, the remembered-accounts dialog and the
 * forgot-password dialog. Outcomes are read from toasts, started intents, the user_account entry
 * in the sp_user preferences, Variable fields and backend.calls.
 */
package com.welbelor.fuqidao.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;
import com.welbelor.fuqidao.common.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends JobTest {

    @Test
    public void wrongPasswordStaysWithTheBackendsMessageRightOneOpensMainAndSavesTheAccount() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.edt_account)).setText("13800000001");
        EditText pwd = (EditText) activity.findViewById(R.id.edt_pwd);
        pwd.setText("654321");
        activity.findViewById(R.id.btn_login).performClick();
        // The wrong password is refused by the backend, so its message shows only after the reply
        // and nothing is started.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        pwd.setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // A successful login finishes the login screen and saves the account under user_account.
        assertTrue(activity.isFinishing());
        assertEquals("13800000001", activity.getSharedPreferences("sp_user", Context.MODE_PRIVATE)
                .getString("user_account", ""));
        // All calls in this test, the refused one included, went over https.
        assertTrue(backend.calls.stream().allMatch(call -> call.https));
    }

    @Test
    public void emptyAccountOrPasswordSuspendedMemberAndNoAnswerStay() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText account = (EditText) activity.findViewById(R.id.edt_account);
        EditText pwd = (EditText) activity.findViewById(R.id.edt_pwd);
        activity.findViewById(R.id.btn_login).performClick();
        // Empty fields are refused without any backend call, so the toasts are checked without
        // waiting.
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());

        account.setText("13800000002");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        pwd.setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        // The second member cannot log in with the store as it starts; the account-list test sets
        // its State to 1 so that it can.
        waitFor(() -> "该账户被暂停使用".equals(ShadowToast.getTextOfLatestToast()));

        backend.stop();
        Variable.service_tel = null;
        account.setText("13800000001");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A login that fails to reach the backend saves no account.
        assertEquals("", activity.getSharedPreferences("sp_user", Context.MODE_PRIVATE)
                .getString("user_account", ""));
    }

    @Test
    public void accountArrowListsBothLoggedInAccountsAndPicksOneClearIconsEmptyTheFields() {
        // State 1 lets the second member log in, so both accounts end up in the remembered list.
        backend.store.memberByName("13800000002").State = 1;
        login("13800000001", "123456");
        login("13800000002", "123456");

        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText account = activity.getEdt_account();
        // The account field comes prefilled with the account that logged in last.
        assertEquals("13800000002", account.getText().toString());
        activity.findViewById(R.id.icon_accout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lsv);
        assertEquals(2, list.getAdapter().getCount());
        // The list holds the accounts in the order they logged in.
        assertEquals("13800000001", list.getAdapter().getItem(0));
        assertEquals("13800000002", list.getAdapter().getItem(1));
        // Tapping position 0 copies that account into the field and closes the dialog.
        list.performItemClick(null, 0, 0);
        assertEquals("13800000001", account.getText().toString());
        assertTrue(!dialog.isShowing());

        EditText pwd = (EditText) activity.findViewById(R.id.edt_pwd);
        pwd.setText("123456");
        // Each clear icon empties only its own field.
        activity.findViewById(R.id.icon_accont_del).performClick();
        assertEquals("", account.getText().toString());
        activity.findViewById(R.id.icon_pwd_del).performClick();
        assertEquals("", pwd.getText().toString());
    }

    @Test
    public void forgotPasswordFetchesServicePhoneShowsItAndDialsIt() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.txv_find_pwd).performClick();
        // The phone dialog appears only after the service number has been fetched, so the wait
        // also requires the number view to exist.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txv_phone_number) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-800-1234",
                ((TextView) dialog.findViewById(R.id.txv_phone_number)).getText().toString());
        // The fetched number is also kept in Variable.service_tel.
        assertEquals("400-800-1234", Variable.service_tel);

        dialog.findViewById(R.id.call_service_dialog_just_call).performClick();
        // Calling starts an ACTION_DIAL intent with a tel: URI of the number and closes the
        // dialog.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getData().toString());
        assertTrue(!dialog.isShowing());
    }
}
