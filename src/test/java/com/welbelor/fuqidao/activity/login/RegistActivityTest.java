/*
 * Exercises RegistActivity: a full registration that logs the new member in, then the form's
 * checks in the order the screen applies them, then the agreement link. Results are read from the
 * member that backend.store gains, Variable.userInfo, the saved account preference, toasts and
 * dialogs.
 */
package com.welbelor.fuqidao.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;
import com.welbelor.fuqidao.common.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Store;

public class RegistActivityTest extends JobTest {

    @Test
    public void registrationCreatesTheMemberLogsInAndOpensMain() {
        RegistActivity activity = Robolectric.setupActivity(RegistActivity.class);
        // The sex row stays hidden until a name is typed.
        assertEquals(View.GONE, activity.findViewById(R.id.lin_sex).getVisibility());
        text(activity, R.id.edt_name, "李四");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_sex).getVisibility());
        // Choosing txv_woman is stored as Called 2.
        activity.findViewById(R.id.txv_woman).performClick();
        text(activity, R.id.edt_add, "杭州市上城区解放路8号");
        text(activity, R.id.edt_account, "13900000003");
        text(activity, R.id.edt_pwd, "abc123");
        activity.findViewById(R.id.btn_regist).performClick();

        // Registering also logs in, so MainActivity opens right away.
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        Store.Member m = backend.store.memberByName("13900000003");
        assertEquals("abc123", m.LoginPwd);
        assertEquals("李四", m.Linker);
        assertEquals(2, m.Called);
        assertEquals("杭州市上城区解放路8号", m.ContackAddress);
        // Variable.userInfo holds the member the store just created.
        assertEquals(m.MemberId, Variable.userInfo.getMemberId());
        assertEquals("13900000003", activity.getSharedPreferences("sp_user", Context.MODE_PRIVATE)
                .getString("user_account", ""));
        assertTrue(backend.calls.stream().allMatch(call -> call.https));
    }

    @Test
    public void inputChecksAndAnExistingMobileStayOnTheForm() {
        RegistActivity activity = Robolectric.setupActivity(RegistActivity.class);
        View regist = activity.findViewById(R.id.btn_regist);
        // icon_check turns the agreement off, and txv_check turns it back on before the next
        // checks, so this order of taps matters.
        activity.findViewById(R.id.icon_check).performClick();
        regist.performClick();
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.txv_check).performClick();
        regist.performClick();
        assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());

        // Ten digits are refused as a mobile number before any backend call.
        text(activity, R.id.edt_account, "1380000000");
        regist.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        text(activity, R.id.edt_account, "13800000001");
        text(activity, R.id.edt_pwd, "12345");
        regist.performClick();
        assertEquals("密码位数不正确（6~20位）", ShadowToast.getTextOfLatestToast());

        // A 21-character password is cut to 20 and a tip dialog opens; it is dismissed so that
        // later dialog lookups do not find it.
        text(activity, R.id.edt_pwd, "123456789012345678901");
        assertEquals("12345678901234567890", ((EditText) activity.findViewById(R.id.edt_pwd)).getText().toString());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("最多只能输入20位", ((TextView) tip.findViewById(R.id.txv_tip_msg)).getText().toString());
        tip.dismiss();

        // The mobile is already registered, so the backend refuses it and the member count stays
        // the same.
        int members = backend.store.Members.size();
        regist.performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(members, backend.store.Members.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreementLinkOpensTheProtocol() {
        RegistActivity activity = Robolectric.setupActivity(RegistActivity.class);
        activity.findViewById(R.id.txv_protocol).performClick();
        ProtocolActivity protocol = open(shadowOf(activity).getNextStartedActivity());
        assertEquals(protocol.getString(R.string.protocol_title),
                ((TextView) protocol.findViewById(R.id.txv_title)).getText().toString());
    }

    /**
     * Types value into the EditText with the given id.
     */
    private static void text(RegistActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}
