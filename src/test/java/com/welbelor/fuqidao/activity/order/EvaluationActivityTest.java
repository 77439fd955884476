/*
 * Exercises the rating form opened from an order's detail screen: its tag grid, the comment built
 * from tags and phrases, the submit, and the toasts when the backend refuses or is down. The
 * orders and tap helpers of OrderDetailActivityTest reach the detail, and rate clicks its rating
 * button. A successful submit starts a detail screen, which the test opens to see the stored
 * rating.
 */
package com.welbelor.fuqidao.activity.order;

import static com.welbelor.fuqidao.activity.order.OrderDetailActivityTest.orders;
import static com.welbelor.fuqidao.activity.order.OrderDetailActivityTest.tap;
import static com.welbelor.fuqidao.fragment.OrderFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.fragment.order.OrderAllFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.backend.Store;

public class EvaluationActivityTest extends JobTest {

    @Test
    public void ratingAnOrderWithTagsAndPhrasesStoresItAndOpensTheDetailShowingIt() {
        EvaluationActivity rate = rate("202502140006");
        GridView tags = (GridView) rate.findViewById(R.id.evaluation_grv);
        // The grid has no adapter until the tags arrive; the second test uses the same fact to
        // detect a failed load.
        waitFor(() -> tags.getAdapter() != null);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < tags.getAdapter().getCount(); i++) {
            shown.append(text(tags.getAdapter().getView(i, null, tags), R.id.txv_evaluation_tag)).append(" ");
        }
        assertEquals("送气及时 服务热情 气足量准 价格实惠 安装规范 ", shown.toString());

        // Clicking the tag at position 1 and then a phrase appends each text, with a trailing
        // space, to the comment box. Choosing dissatisfaction is stored as Judgement 0.
        tags.performItemClick(tags.getAdapter().getView(1, null, tags), 1, 1);
        rate.findViewById(R.id.txv_evaluation1).performClick();
        rate.findViewById(R.id.lin_dis_satisfaction).performClick();
        assertEquals("服务热情 送气很快 ", text(rate.getWindow().getDecorView(), R.id.edt_content));
        rate.findViewById(R.id.btn_submit).performClick();
        Intent next = nextStarted(rate);
        Store.Order order = backend.store.order("202502140006");
        assertTrue(order.Judged);
        assertEquals(0, (int) order.Judgement);
        assertEquals("服务热情 送气很快 ", order.Judgeword);
        // A copy of the call list is streamed, so the check runs on a fixed snapshot; only tag and
        // rating requests must use HTTPS.
        assertTrue(backend.calls.toString(), List.copyOf(backend.calls).stream()
                .filter(c -> c.path.endsWith("GetTagByParentName") || c.path.endsWith("OrderJudge")).allMatch(c -> c.https));

        OrderDetailActivity detail = open(next);
        waitFor(() -> "202502140006".equals(text(detail.getWindow().getDecorView(), R.id.txv_order_id)));
        assertEquals("已完成 不满意 服务热情 送气很快 ", text(detail.getWindow().getDecorView(), R.id.txv_order_state) + " "
                + text(detail.getWindow().getDecorView(), R.id.txv_evaluation_state) + " "
                + text(detail.getWindow().getDecorView(), R.id.txv_evaluation));
    }

    @Test
    public void aRefusedOrUnansweredRatingStaysOnTheFormAndUnloadedTagsSaySo() {
        EvaluationActivity rate = rate("202411110005");
        // Marking the order as already judged after the form opened makes the backend refuse the
        // submit with 订单已评价; nothing starts and the form stays open.
        backend.store.order("202411110005").Judged = true;
        rate.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "订单已评价".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(rate).getNextStartedActivity());
        assertFalse(rate.isFinishing());

        backend.stop();
        ShadowToast.reset();
        rate.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(rate).getNextStartedActivity());

        ShadowToast.reset();
        // A second form opened from a copy of the first one's Intent loads its tags from the
        // stopped backend, so it shows 通讯失败 and its grid gets no adapter.
        EvaluationActivity again = open(new Intent(rate.getIntent()));
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((GridView) again.findViewById(R.id.evaluation_grv)).getAdapter());
    }

    /** Opens the to-rate order from the orders tab and taps its rating button. */
    private static EvaluationActivity rate(String code) {
        OrderDetailActivity detail = tap(orders(), OrderAllFragment.class, code);
        // The code appearing means the detail has loaded, so the rating button can be used.
        waitFor(() -> code.equals(text(detail.getWindow().getDecorView(), R.id.txv_order_id)));
        detail.findViewById(R.id.btn_evaluation).performClick();
        return open(nextStarted(detail));
    }
}
