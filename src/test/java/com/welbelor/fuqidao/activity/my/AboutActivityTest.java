/*
 * Opens the about screen from settings and checks what its WebView is given: with the backend up,
 * the store's AboutUs HTML as text/html through loadDataWithBaseURL; with the backend stopped, a
 * toast and no load.
 */
package com.welbelor.fuqidao.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class AboutActivityTest extends JobTest {

    @Test
    public void showsTheBackendsAboutUsPage() {
        SettingActivity setting = setting();
        setting.findViewById(R.id.lin_about).performClick();
        AboutActivity about = open(nextStarted(setting));

        ShadowWebView web = shadowOf((WebView) about.findViewById(R.id.adbout_webV));
        // The page text comes from the backend, so the test waits until the WebView has been given
        // data.
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertEquals(backend.store.AboutUs, web.getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", web.getLastLoadDataWithBaseURL().mimeType);
    }

    @Test
    public void withTheBackendDownSaysCommunicationFailed() {
        SettingActivity setting = setting();
        backend.stop();
        setting.findViewById(R.id.lin_about).performClick();
        AboutActivity about = open(nextStarted(setting));

        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed fetch loads nothing into the WebView.
        assertNull(shadowOf((WebView) about.findViewById(R.id.adbout_webV)).getLastLoadDataWithBaseURL());
    }

    /** Logs in and opens 设置 from the My tab. */
    private static SettingActivity setting() {
        MainActivity main = login("13800000001", "123456");
        main.findViewById(R.id.lin_tab_my).performClick();
        // Idling the main looper lets the My tab finish showing, so the settings view can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.txv_setting).performClick();
        return open(nextStarted(main));
    }
}
