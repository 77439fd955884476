/*
 * Exercises ModifyPwdActivity, reached from the My tab. Cases: a valid change that the backend
 * stores, after which only the new password logs in; the screen's own input checks; a wrong old
 * password refused by the backend; a stopped backend; and the customer-service link. Through the
 * submit helper, each case fills all three fields and taps the button.
 */
package com.welbelor.fuqidao.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;
import com.welbelor.fuqidao.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ModifyPwdActivityTest extends JobTest {


    @Test
    public void validChangeMakesTheBackendTakeTheNewPassword() {
        ModifyPwdActivity activity = modifyPwd();
        submit(activity, "123456", "abcdef", "abcdef");
        waitFor(activity::isFinishing);
        // The store now holds the new password, and every ChangeLoginPwd call went over https.
        assertEquals("abcdef", backend.store.member(1).LoginPwd);
        assertTrue(backend.calls.stream().filter(call -> call.path.endsWith("ChangeLoginPwd"))
                .allMatch(call -> call.https));

        // A fresh login screen with the old password is now refused, while login with the new one
        // reaches MainActivity.
        LoginActivity old = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) old.findViewById(R.id.edt_account)).setText("13800000001");
        ((EditText) old.findViewById(R.id.edt_pwd)).setText("123456");
        old.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class, login("13800000001", "abcdef").getClass());
    }

    @Test
    public void inputChecksRefuseWithTheirMessages() {
        ModifyPwdActivity activity = modifyPwd();
        // Each submit sets all three fields, so no value carries over from the case before. The
        // checks are an empty old password, a new one under 6 characters, two new passwords that
        // differ, and a new one equal to the old.
        submit(activity, "", "abcdef", "abcdef");
        assertEquals("密码不能空", ShadowToast.getTextOfLatestToast());
        submit(activity, "123456", "abc", "abc");
        assertEquals("密码长度需为6~20之间", ShadowToast.getTextOfLatestToast());
        submit(activity, "123456", "abcdef", "abcdeg");
        assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
        submit(activity, "123456", "123456", "123456");
        assertEquals("新旧密码内容一致", ShadowToast.getTextOfLatestToast());
        EditText pwd = (EditText) activity.findViewById(R.id.edt_new_pwd1);
        // A 21-character entry is cut to 20 and opens the tip dialog.
        pwd.setText("abcdefghij0123456789x");
        assertEquals("abcdefghij0123456789", pwd.getText().toString());
        assertEquals("最多只能输入20位", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.txv_tip_msg)).getText().toString());

        // After posted work runs, the screen is still open and the stored password is unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals("123456", backend.store.member(1).LoginPwd);
    }

    @Test
    public void wrongOldPasswordGetsTheBackendsMessage() {
        ModifyPwdActivity activity = modifyPwd();
        submit(activity, "654321", "abcdef", "abcdef");
        // A wrong old password is refused by the backend, so its message is awaited and the
        // password stays the same.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("123456", backend.store.member(1).LoginPwd);
    }

    @Test
    public void withTheBackendDownSaysCommunicationFailed() {
        ModifyPwdActivity activity = modifyPwd();
        backend.stop();
        submit(activity, "123456", "abcdef", "abcdef");
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void customerServiceLinkOpensCallServiceDialog() {
        ModifyPwdActivity activity = modifyPwd();
        activity.findViewById(R.id.txv_call_service).performClick();
        // The dialog is checked without waiting: it is already showing with the number right after
        // the tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("400-800-1234",
                ((TextView) dialog.findViewById(R.id.txv_phone_number)).getText().toString());
    }

    /** Logs in and opens 修改密码 from the My tab. */
    private static ModifyPwdActivity modifyPwd() {
        MainActivity main = login("13800000001", "123456");
        main.findViewById(R.id.lin_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tr_modify_pwd).performClick();
        return open(nextStarted(main));
    }

    /**
     * Fills the old and both new password fields, then taps submit; empty strings are typed as
     * given.
     */
    private static void submit(ModifyPwdActivity activity, String old, String new1, String new2) {
        ((EditText) activity.findViewById(R.id.edt_pwd)).setText(old);
        ((EditText) activity.findViewById(R.id.edt_new_pwd1)).setText(new1);
        ((EditText) activity.findViewById(R.id.edt_new_pwd2)).setText(new2);
        activity.findViewById(R.id.btn_submit).performClick();
    }
}
