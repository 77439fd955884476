/*
 * Opens the feedback screen through the My tab and settings, then checks three cases: a sent
 * message stored by the backend, which closes the screen; empty content refused on the screen; and
 * a stopped backend, after which the screen stays open.
 */
package com.welbelor.fuqidao.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends JobTest {

    @Test
    public void sentFeedbackIsStoredAndTheScreenCloses() {
        FeedbackActivity activity = feedback();
        ((EditText) activity.findViewById(R.id.edt_content)).setText("送气很快，师傅很专业");
        activity.findViewById(R.id.btn_submit).performClick();
        // The screen closes only after the backend has accepted the feedback.
        waitFor(activity::isFinishing);
        // The store starts with no feedback, so the one entry must be this test's, tied to member
        // 1.
        assertEquals(1, backend.store.Feedbacks.size());
        assertEquals(1, backend.store.Feedbacks.get(0).MemberId);
        assertEquals("送气很快，师傅很专业", backend.store.Feedbacks.get(0).Content);
    }

    @Test
    public void emptyContentIsRefused() {
        FeedbackActivity activity = feedback();
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("内容不能为为空", ShadowToast.getTextOfLatestToast());
        // Posted work is run first, so the check that the screen is still open is not passed
        // merely by timing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(backend.store.Feedbacks.isEmpty());
    }

    @Test
    public void withTheBackendDownSaysCommunicationFailed() {
        FeedbackActivity activity = feedback();
        backend.stop();
        ((EditText) activity.findViewById(R.id.edt_content)).setText("送气很快");
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    /** Logs in and opens 意见反馈 from the My tab's settings. */
    private static FeedbackActivity feedback() {
        // The feedback screen is two steps deep: the settings screen first, then its feedback row.
        MainActivity main = login("13800000001", "123456");
        main.findViewById(R.id.lin_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.txv_setting).performClick();
        SettingActivity setting = open(nextStarted(main));
        setting.findViewById(R.id.lin_feedback).performClick();
        return open(nextStarted(setting));
    }
}
