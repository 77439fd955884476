/*
 * Covers the version check made when the My tab opens and the settings screen's version row. A
 * stored Version.VersionCode that differs from the app's 1.0 shows tip icons and an update dialog,
 * which opens the download with ACTION_VIEW. An equal code or a failed check shows no tip and
 * answers a tap with 当前已是最新版本.
 */
package com.welbelor.fuqidao.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends JobTest {


    @Test
    public void newerVersionShowsTheTipsAndUpdateOpensTheDownloadInTheBrowser() {
        // With the store's version left as is, the check reports a newer one and the tip turns
        // visible.
        MainActivity main = myTab();
        View tip = main.findViewById(R.id.imv_tip);
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        // Every version-check request must have gone over HTTPS.
        assertTrue(backend.calls.stream().filter(c -> c.path.equals("/Version/CheckVersion")).allMatch(c -> c.https));

        SettingActivity setting = setting(main);
        assertEquals("1.0", ((TextView) setting.findViewById(R.id.txv_version)).getText().toString());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.imv_version_tip).getVisibility());
        setting.findViewById(R.id.lin_version).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("是否立即更新?", ((TextView) update.findViewById(R.id.txv_msg)).getText().toString());
        update.findViewById(R.id.btn_just_update).performClick();
        Intent browser = nextStarted(setting);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://app.station.example/down/gasservice.apk", browser.getDataString());
        // Confirming both starts the browser Intent and dismisses the dialog.
        assertFalse(update.isShowing());
    }

    @Test
    public void sameVersionHasNoTipAndSaysItIsTheLatest() {
        // This is set before myTab, so the check made when the tab opens already sees the app's
        // own version.
        backend.store.Version.VersionCode = "1.0";
        MainActivity main = myTab();
        waitForTheCheck();
        assertEquals(View.GONE, main.findViewById(R.id.imv_tip).getVisibility());

        SettingActivity setting = setting(main);
        assertEquals("1.0", ((TextView) setting.findViewById(R.id.txv_version)).getText().toString());
        assertEquals(View.GONE, setting.findViewById(R.id.imv_version_tip).getVisibility());
        setting.findViewById(R.id.lin_version).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCheckShowsNoTipAndKeepsTheAppsVersion() {
        MainActivity main = login("13800000001", "123456");
        // The backend stops after login, so only the My tab's requests, the version check among
        // them, meet a stopped backend.
        backend.stop();
        main.findViewById(R.id.lin_tab_my).performClick();
        // Idling shows the tab's checking dialog before waitForTheCheck reads it.
        shadowOf(Looper.getMainLooper()).idle();
        waitForTheCheck();
        assertEquals(View.GONE, main.findViewById(R.id.imv_tip).getVisibility());

        SettingActivity setting = setting(main);
        assertEquals(View.GONE, setting.findViewById(R.id.imv_version_tip).getVisibility());
        setting.findViewById(R.id.lin_version).performClick();
        // A failed check answers a tap the same way as an equal version.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    private static MainActivity myTab() {
        MainActivity main = login("13800000001", "123456");
        main.findViewById(R.id.lin_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Waits until the My tab's version check (its "检查中……" dialog) has answered. */
    private static void waitForTheCheck() {
        // Takes the latest dialog, so it must run right after the tab opens; the message check
        // proves it is the version check's dialog.
        ProgressDialog checking = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("检查中……", shadowOf(checking).getMessage().toString());
        waitFor(() -> !checking.isShowing());
    }

    private static SettingActivity setting(MainActivity main) {
        main.findViewById(R.id.txv_setting).performClick();
        return open(nextStarted(main));
    }
}
