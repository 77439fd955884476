/*
 * Tests the order detail screen opened from the main screen's order tabs: what a completed order
 * shows, cancelling an unshipped order, confirming receipt of a shipped one, and the toasts for
 * refused and unanswered requests. Its package-level orders and tap helpers are shared with
 * EvaluationActivityTest. tap finds an order's row by code through the list's adapter, clicks it
 * and opens the Intent the main screen started. Each failure comes from changing stored orders or
 * stopping the backend before a tap.
 */
package com.welbelor.fuqidao.activity.order;

import static com.welbelor.fuqidao.fragment.OrderFragmentTest.list;
import static com.welbelor.fuqidao.fragment.OrderFragmentTest.rows;
import static com.welbelor.fuqidao.fragment.OrderFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;
import com.welbelor.fuqidao.fragment.order.OrderAllFragment;
import com.welbelor.fuqidao.fragment.order.OrderEndListFragment;
import com.welbelor.fuqidao.fragment.order.OrderEvaluationFrament;
import com.welbelor.fuqidao.fragment.order.OrderShipmentFragment;
import com.welbelor.fuqidao.view.LsvNoScroll;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailActivityTest extends JobTest {

    @Test
    public void tappingAnOrderShowsItsItemsAddressPaymentAndDeliveryManAndTheServiceRowOffersTheServicePhone() {
        MainActivity main = orders();
        // The tab is switched first so that tap finds the completed-orders list.
        main.findViewById(R.id.tab_end_txv).performClick();
        OrderDetailActivity detail = tap(main, OrderEndListFragment.class, "202403150002");
        // The code shows once the detail has loaded, so later reads see the loaded values.
        waitFor(() -> "202403150002".equals(shown(detail, R.id.txv_order_id)));
        assertEquals("已完成", shown(detail, R.id.txv_order_state));
        // Items read as name, price and count, joined by |, as built by items.
        assertEquals("5kg液化气 ￥50.0 X1|减压阀 ￥35.0 X1", items(detail));
        View lsv = detail.findViewById(R.id.lsv); // its rows hold a txv_price too: the total is the view after it
        View total = ((ViewGroup) lsv.getParent()).getChildAt(((ViewGroup) lsv.getParent()).indexOfChild(lsv) + 1);
        // The total 85.0 is 50.0 + 35.0 for the two items, each ordered once.
        assertEquals("￥85.0 2024/03/15 14:20 货到付款 备注：放门口即可",
                text(total, R.id.txv_price) + " " + shown(detail, R.id.txv_order_datetime) + " "
                        + shown(detail, R.id.txv_pay_way) + " " + shown(detail, R.id.txv_remark));
        assertEquals("杭州市拱墅区湖墅南路8号 李四 13900000002", shown(detail, R.id.txv_add) + " "
                + shown(detail, R.id.txv_linker) + " " + shown(detail, R.id.txv_tel));
        assertEquals("刘师傅 13711110002", shown(detail, R.id.txv_shipment_linker) + " "
                + shown(detail, R.id.txv_shipment_tel));
        assertEquals("不满意 送气有点慢", shown(detail, R.id.txv_evaluation_state) + " " + shown(detail, R.id.txv_evaluation));

        detail.findViewById(R.id.lin_call).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("400-800-1234", text(call.getWindow().getDecorView(), R.id.txv_phone_number));
        call.findViewById(R.id.call_service_dialog_just_call).performClick();
        // The service dialog's call button starts an Intent whose data is the shown number as a
        // tel: URI.
        assertEquals("tel:400-800-1234", nextStarted(detail).getDataString());
    }

    @Test
    public void cancellingAnUnshippedOrderCancelsItAndShowsItCancelled() {
        MainActivity main = orders();
        OrderDetailActivity detail = tap(main, OrderAllFragment.class, "202511250012");
        assertEquals("待发货", shown(detail, R.id.txv_order_state));
        waitFor(() -> "202511250012".equals(shown(detail, R.id.txv_order_id)));
        BaseAdapter items = ((LsvNoScroll) detail.findViewById(R.id.lsv)).getAdpater();
        // the discounted 15kg二甲醚's row (price struck through) drawn again for 减压阀
        TextView price = (TextView) items.getView(1, items.getView(0, null, null), null).findViewById(R.id.txv_price);
        // The row is rebuilt with the first row as its recycled view. Its price must show 35.0
        // with the strike flag cleared, so the masked flag is 0.
        assertEquals("￥35.0 0", price.getText() + " " + (price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG));
        detail.findViewById(R.id.txv_cancel_order).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定取消该订单？", text(dialog.getWindow().getDecorView(), R.id.txv_msg));
        dialog.findViewById(R.id.btn_submit).performClick();
        // Cancelling starts a fresh detail screen and sets the stored State to 0, which shows as
        // 已取消 with the cancel control gone.
        Intent next = nextStarted(detail);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.store.order("202511250012").State);

        OrderDetailActivity cancelled = open(next);
        waitFor(() -> "202511250012".equals(shown(cancelled, R.id.txv_order_id)));
        assertEquals("已取消", shown(cancelled, R.id.txv_order_state));
        assertEquals(View.GONE, cancelled.findViewById(R.id.txv_cancel_order).getVisibility());
    }

    @Test
    public void confirmingAShippedOrderOffersTheRatingAndMovesItToTheToRateList() {
        MainActivity main = orders();
        main.findViewById(R.id.tab_shipments_txv).performClick();
        OrderDetailActivity detail = tap(main, OrderShipmentFragment.class, "202505200008");
        assertEquals("已发货", shown(detail, R.id.txv_order_state));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_evaluation).getVisibility());
        detail.findViewById(R.id.btn_subimt_end).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming receipt swaps the confirm button for the rating button and sets the stored
        // State to 100.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_evaluation).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_subimt_end).getVisibility());
        assertEquals(100, backend.store.order("202505200008").State);

        detail.findViewById(R.id.lin_back).performClick();
        assertTrue(detail.isFinishing());
        main.findViewById(R.id.tab_evaluation_txv).performClick();
        ListView toRate = list(main, OrderEvaluationFrament.class);
        // Back finishes the detail, and the confirmed order must then appear in the to-rate tab's
        // list.
        waitFor(() -> row(toRate, "202505200008") != null);
    }

    @Test
    public void refusedLoadConfirmAndCancelShowTheBackendsMessageAndChangeNothing() {
        MainActivity main = orders();
        // Each refusal is staged in the store after the list loaded: one order removed, one set to
        // State 4, one set to State 100. Because the list already loaded, their rows can still be
        // tapped.
        backend.store.member(1).Orders.remove(backend.store.order("202509090010"));
        backend.store.order("202507070009").State = 4;
        backend.store.order("202504010007").State = 100;

        OrderDetailActivity gone = tap(main, OrderAllFragment.class, "202509090010");
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused load leaves the code view empty.
        assertEquals("", shown(gone, R.id.txv_order_id));

        OrderDetailActivity shipped = tap(main, OrderAllFragment.class, "202507070009");
        shipped.findViewById(R.id.txv_cancel_order).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_submit).performClick();
        // The dialog must close even when the cancel is refused, and no screen is started.
        waitFor(() -> "订单无法取消".equals(ShadowToast.getTextOfLatestToast()) && !dialog.isShowing());
        assertNull(shadowOf(shipped).getNextStartedActivity());
        assertEquals(4, backend.store.order("202507070009").State);

        OrderDetailActivity received = tap(main, OrderAllFragment.class, "202504010007");
        received.findViewById(R.id.btn_subimt_end).performClick();
        waitFor(() -> "订单未发货，无法确认收货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, received.findViewById(R.id.btn_subimt_end).getVisibility());
        // A refused confirm keeps the confirm button and does not offer the rating.
        assertEquals(View.GONE, received.findViewById(R.id.btn_evaluation).getVisibility());
    }

    @Test
    public void withoutAnAnswerLoadConfirmAndCancelSayCommunicationFailed() {
        MainActivity main = orders();
        backend.stop();
        // The list loaded before the stop, so the row is still found even though the detail load
        // fails.
        OrderDetailActivity unshipped = tap(main, OrderAllFragment.class, "202509090010");
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", shown(unshipped, R.id.txv_order_id));

        ShadowToast.reset();
        unshipped.findViewById(R.id.txv_cancel_order).performClick();
        // Cancel still opens its dialog on the unloaded screen, and the request then fails.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(unshipped).getNextStartedActivity());

        ShadowToast.reset();
        OrderDetailActivity shipped = tap(main, OrderAllFragment.class, "202505200008");
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        shipped.findViewById(R.id.btn_subimt_end).performClick();
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed confirm keeps the confirm button visible.
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.btn_subimt_end).getVisibility());
    }

    /** Logs in and opens the orders tab, its all-orders list loaded. */
    static MainActivity orders() {
        MainActivity main = login("13800000001", "123456");
        main.findViewById(R.id.lin_tab_order).performClick();
        ListView all = list(main, OrderAllFragment.class);
        // More than zero rows means the all-orders list's first load has finished.
        waitFor(() -> rows(all) > 0);
        return main;
    }

    /** Taps the order's row in the list shown on the page and opens the screen it starts. */
    static OrderDetailActivity tap(MainActivity main, Class<?> page, String code) {
        ListView list = list(main, page);
        // The row is searched among adapter views, so it is found whether or not it is laid out; a
        // fresh view is built again for the click.
        waitFor(() -> row(list, code) != null);
        row(list, code).performClick();
        return open(nextStarted(main));
    }

    private static View row(ListView list, String code) {
        // Scans the positions between header and footer views, comparing each row's code; returns
        // null when the code is absent.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (code.equals(text(row, R.id.txv_order_id))) {
                return row;
            }
        }
        return null;
    }

    private static String shown(Activity activity, int id) {
        // Reads from the window's decor view, the whole screen's view tree.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String items(Activity detail) {
        // Reads the laid-out children of the item list; for example, two items give "a ￥p X1|b ￥q
        // X1".
        ViewGroup lsv = (ViewGroup) detail.findViewById(R.id.lsv);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lsv.getChildCount(); i++) {
            View item = lsv.getChildAt(i);
            s.append(i == 0 ? "" : "|").append(text(item, R.id.txv_name)).append(" ").append(text(item, R.id.txv_price))
                    .append(" ").append(text(item, R.id.txv_sum));
        }
        return s.toString();
    }
}
