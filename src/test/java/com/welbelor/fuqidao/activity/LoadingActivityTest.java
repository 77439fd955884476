/*
 * Robolectric tests of where the launch screen leads. Without saved credentials it opens login.
 * With saved credentials it fetches the service phone, logs in over HTTPS and opens the main
 * screen, while a suspended account, a wrong password, an unreachable backend, a missing network
 * or a reply without a user all lead back to login. The save helper puts credentials into
 * preferences, and startedFromLoading starts a new LoadingActivity and waits for the screen it
 * opens, so one test can try several cases.
 */
package com.welbelor.fuqidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.activity.login.LoginActivity;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import stub.backend.StubBackend;

public class LoadingActivityTest extends JobTest {

    @Test
    public void withoutSavedAccountOpensLogin() {
        LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void savedAccountFetchesServicePhoneLogsInAndOpensMain() {
        // The test depends on this login leaving the credentials saved, since nothing else writes
        // them before the loading screen starts.
        login("13800000001", "123456");
        // These were filled by the login, so they are cleared to make the checks below prove that
        // the loading screen fetched both itself.
        Variable.userInfo = null;
        Variable.service_tel = null;

        assertEquals(MainActivity.class.getName(), startedFromLoading());
        assertEquals("400-800-1234", Variable.service_tel);
        assertEquals(1, Variable.userInfo.getMemberId());
        // Covers every recorded request, the login's included.
        assertTrue(backend.calls.stream().allMatch(call -> call.https));
    }

    @Test
    public void suspendedRefusedOfflineOrUnansweredGoToLogin() {
        // Each step saves new credentials and starts a new loading screen; the toast shows which
        // failure path was taken.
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
        // A null active network makes the app treat itself as offline, and it goes to login
        // without showing a toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(LoginActivity.class.getName(), startedFromLoading());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginReplyThatIsNoUserGoesToLogin() throws Exception {
        save("13800000001", "123456");
        backend.stop();
        HttpsServer odd = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        odd.setHttpsConfigurator(new HttpsConfigurator(
                StubBackend.sslContext(Paths.get(System.getProperty("stub.keystore")))));
        odd.createContext("/", exchange -> {
            byte[] reply = "{\"Errcode\":0,\"Msg\":\"登录成功\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        odd.start();
        try {
            assertEquals(LoginActivity.class.getName(), startedFromLoading());
        } finally {
            odd.stop(0);
        }
    }

    /**
     * Writes the preference file and keys that the loading screen reads as a saved login.
     */
    private static void save(String account, String pwd) {
        SharePrefrenceUtils.write(RuntimeEnvironment.getApplication(), "sp_user", "user_account", account);
        SharePrefrenceUtils.write(RuntimeEnvironment.getApplication(), "sp_user", "user_pwd", pwd);
    }

    private static String startedFromLoading() {
        return nextStarted(Robolectric.setupActivity(LoadingActivity.class)).getComponent().getClassName();
    }
}
