package com.welbelor.fuqidao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.activity.login.LoginActivity;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoadingActivityTest extends JobTest {

    @Test
    public void withoutSavedAccountOpensLogin() {
        LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void savedAccountFetchesServicePhoneLogsInAndOpensMain() {
        login("13800000001", "123456");
        Variable.userInfo = null;
        Variable.service_tel = null;

        assertEquals(MainActivity.class.getName(), startedFromLoading());
        assertEquals("400-800-1234", Variable.service_tel);
        assertEquals(1, Variable.userInfo.getMemberId());
    }

    @Test
    public void suspendedRefusedOfflineOrUnansweredGoToLogin() {
        save("13800000002", "123456");
        assertEquals(LoginActivity.class.getName(), startedFromLoading());
        assertEquals("该账户被暂停使用", ShadowToast.getTextOfLatestToast());

        save("13800000001", "654321");
        assertEquals(LoginActivity.class.getName(), startedFromLoading());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        backend.stop();
        save("13800000001", "123456");
        assertEquals(LoginActivity.class.getName(), startedFromLoading());
        assertEquals("通讯失败", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(LoginActivity.class.getName(), startedFromLoading());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    private static void save(String account, String pwd) {
        SharePrefrenceUtils.write(RuntimeEnvironment.getApplication(), "sp_user", "user_account", account);
        SharePrefrenceUtils.write(RuntimeEnvironment.getApplication(), "sp_user", "user_pwd", pwd);
    }

    private static String startedFromLoading() {
        return nextStarted(Robolectric.setupActivity(LoadingActivity.class)).getComponent().getClassName();
    }
}
