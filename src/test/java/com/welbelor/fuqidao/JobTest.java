package com.welbelor.fuqidao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welbelor.fuqidao.activity.MainActivity;
import com.welbelor.fuqidao.activity.login.LoginActivity;

import com.welbelor.fuqidao.common.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stub.backend.StubBackend;

/**
 * Base of the job tests: a fresh backend stand-in for each test, the app's shared state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        // These statics outlive a test in the same JVM. Clearing them keeps one test's login out
        // of the next.
        Variable.userInfo = null;
        Variable.service_tel = null;
        backend = StubBackend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
        // the app keeps its dialogs in static fields: close what a test left open before the next one
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    /** Runs the main looper until the condition holds (background requests answer meanwhile). */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds. Each pass idles the main looper and then sleeps 20 ms so
        // background threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another screen and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it got. Each call takes the next started
        // intent off the queue, so the same one is never returned twice.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name its component explicitly.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen and returns the MainActivity it opens. */
    protected static MainActivity login(String account, String pwd) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.edt_account)).setText(account);
        ((EditText) activity.findViewById(R.id.edt_pwd)).setText(pwd);
        activity.findViewById(R.id.btn_login).performClick();
        // If login does not lead to MainActivity, a ClassCastException is thrown here.
        return open(nextStarted(activity));
    }
}
