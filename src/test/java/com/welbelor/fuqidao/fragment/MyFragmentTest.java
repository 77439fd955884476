/*
 * Checks the My tab's share and SMS rows on a logged-in main activity. It covers each app row of
 * the share dialog, the copy-link row and the close button, the toast when the target app is
 * missing, and the SMS composer intent. install makes a package able to take shared text in
 * Robolectric's package manager. Each check then reads the started intent, the clipboard or the
 * latest toast.
 */
package com.welbelor.fuqidao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class MyFragmentTest extends JobTest {


    @Test
    public void shareDialogHandsTheShareTextToEachAppAndCloses() throws Exception {
        MainActivity main = myTab();
        String shareMsg = main.getString(R.string.share_msg);
        // rows and apps are read in step, so the row at index i must send to the package at index
        // i; the first two rows share one package.
        int[] rows = {R.id.dialog_share_lin_wechat, R.id.dialog_share_lin_wechat_memont, R.id.dialog_share_lin_sina,
                R.id.dialog_share_lin_qq_friend};
        String[] apps = {"com.tencent.mm", "com.tencent.mm", "com.sina.weibo", "com.tencent.mobileqq"};
        // Every target is installed before the dialog opens, so no row here takes the
        // not-installed path tested below.
        for (String app : apps) {
            install(main, app);
        }
        main.findViewById(R.id.tr_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Each tap is judged by the intent it starts: an ACTION_SEND aimed at that row's package,
        // with the same share_msg text for every app.
        for (int i = 0; i < rows.length; i++) {
            share.findViewById(rows[i]).performClick();
            Intent sent = nextStarted(main);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertEquals(shareMsg, sent.getStringExtra(Intent.EXTRA_TEXT));
        }
        share.findViewById(R.id.dialog_share_txv_close).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void shareToAnAppThatIsNotInstalledSaysSo() {
        MainActivity main = myTab();
        main.findViewById(R.id.tr_share).performClick();
        // Nothing is installed in this test, so the first row has to report the missing app with a
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_lin_wechat).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity gives null when nothing was started, so no send intent went out.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void copyLinkPutsTheShareTextOnTheClipboard() {
        MainActivity main = myTab();
        main.findViewById(R.id.tr_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.dialog_share_lin_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the same share_msg text on the clipboard that the app rows send, and it
        // also closes the dialog.
        assertEquals(main.getString(R.string.share_msg), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());
    }

    @Test
    public void smsRowOpensTheComposerWithTheShareMessage() {
        MainActivity main = myTab();
        main.findViewById(R.id.tr_sms).performClick();
        Intent sms = nextStarted(main);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // "smsto:" with no number leaves the recipient to the user; the text travels in the
        // "sms_body" extra.
        assertEquals("smsto:", sms.getDataString());
        assertEquals(main.getString(R.string.share_msg), sms.getStringExtra("sms_body"));
    }

    /**
     * Logs in, taps the My tab and drains the main looper so the tab's views exist before a test
     * looks them up by id.
     */
    private static MainActivity myTab() {
        MainActivity main = login("13800000001", "123456");
        main.findViewById(R.id.lin_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Makes an app that takes shared text "installed" in Robolectric's package manager. */
    private static void install(MainActivity main, String app) throws Exception {
        // A share intent resolves only against an activity with an ACTION_SEND filter in the
        // default category for text/plain, so the component alone would not match.
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        ComponentName share = new ComponentName(app, app + ".ShareActivity");
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(share, filter);
    }
}
