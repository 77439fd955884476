package com.welbelor.fuqidao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbelor.fuqidao.activity.LoadingActivity;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app here: its launcher, LoadingActivity, in Robolectric against the backend stand-in,
 * and prints the screen it leads to. With -Daccount=… -Dpwd=… it starts as after a saved login.
 * Run: mvn -B test -Dtest=StartApp [-Daccount=13800000001 -Dpwd=123456]
 */
public class StartApp extends JobTest {

    @Test
    public void start() {
        String account = System.getProperty("account", "");
        // Without -Daccount nothing is saved, so the loading screen goes to login.
        if (!account.isEmpty()) {
            SharePrefrenceUtils.write(RuntimeEnvironment.getApplication(), "sp_user", "user_account", account);
            SharePrefrenceUtils.write(RuntimeEnvironment.getApplication(), "sp_user", "user_pwd",
                    System.getProperty("pwd", ""));
        }
        Activity loading = Robolectric.setupActivity(LoadingActivity.class);
        Activity screen = open(nextStarted(loading));
        // Idle the looper, give background requests a second to answer, then idle again to deliver
        // their results.
        waitFor(() -> true);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> true);
        System.out.println("LoadingActivity -> " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped along with its children. Buttons are TextViews, so their labels
        // print too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
