/*
 * Exercises the order tab of a logged-in main activity against the backend's order lists. It
 * checks row text and paging on the all-orders list and pull-to-reload, and reaches the other
 * three tabs by tap or by a drag across the pager. It also covers a page request that races a
 * reload, and the toasts shown when the member is gone or the backend is stopped. The helpers find
 * a tab's ListView among the order fragment's child fragments, count and render rows through the
 * adapter as the list draws them, and fake finger drags with touch events.
 */
package com.welbelor.fuqidao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;
import com.welbelor.fuqidao.fragment.order.OrderAllFragment;
import com.welbelor.fuqidao.fragment.order.OrderEndListFragment;
import com.welbelor.fuqidao.fragment.order.OrderEvaluationFrament;
import com.welbelor.fuqidao.fragment.order.OrderShipmentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OrderFragmentTest extends JobTest {

    @Test
    public void eachTabListsItsOrdersPullingReloadsAndScrollingLoadsTheNextPage() {
        MainActivity main = login("13800000001", "123456");
        main.findViewById(R.id.lin_tab_order).performClick();
        ListView all = list(main, OrderAllFragment.class);
        // Twelve orders exist and the first load brings ten, newest first, so the footer still
        // offers more.
        waitFor(() -> rows(all) == 10);
        assertEquals("202511250012 2025/11/25 10:00 ￥125.0 待发货", row(all, 0));
        assertEquals("202505200008 2025/05/20 13:30 ￥120.0 已发货", row(all, 4));
        assertEquals("202502140006 2025/02/14 08:45 ￥342.0 待评价", row(all, 6));
        assertEquals("202409050004 2024/09/05 16:40 ￥342.0 已取消", row(all, 8));
        assertEquals("202406200003 2024/06/20 10:05 ￥180.0 已完成", row(all, 9));
        assertEquals("加载更多", footer(all));
        // Row 1 is drawn into row 0's recycled view. The expected text ends in a space with
        // nothing after it, so the state field must be cleared rather than keep the earlier row's
        // state.
        View reused = all.getAdapter().getView(all.getHeaderViewsCount() + 1, all.getAdapter().getView(
                all.getHeaderViewsCount(), null, all), all); // the 待发货 row's view drawn again for the next order
        assertEquals("202510200011 ", text(reused, R.id.txv_order_id) + " " + text(reused, R.id.txv_state));

        // The newest order's state changes in the store, and a pull down from y 20 to 300 reloads
        // page one, which must show the new state.
        backend.store.order("202511250012").State = 4;
        swipe(all, 20, 300);
        waitFor(() -> rows(all) == 10 && row(all, 0).endsWith("已发货"));

        // swipe always returns true, so each poll repeats the upward drag until page two, the last
        // two orders, has been appended.
        waitFor(() -> swipe(all, 300, 20) && rows(all) == 12);
        assertEquals("202401080001 2024/01/08 09:30 ￥228.0 已完成", row(all, 11));
        assertEquals("已经全部加载完毕", footer(all));

        main.findViewById(R.id.tab_shipments_txv).performClick();
        assertEquals("待收货", ((TextView) main.findViewById(R.id.tab_shipments_txv)).getText().toString());
        ListView shipments = list(main, OrderShipmentFragment.class);
        waitFor(() -> rows(shipments) == 5);
        assertEquals("202511250012 已发货|202509090010 待发货|202507070009 待发货|202505200008 已发货|202504010007 已发货",
                codes(shipments));

        // A drag from x 300 to 20 at y 200 moves the pager one page on from the shipments tab, to
        // the page whose bottom marker must become visible.
        swipe(main.findViewById(R.id.vPager), 300, 200, 20, 200);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_evaluation_bottom).getVisibility());
        ListView toRate = list(main, OrderEvaluationFrament.class);
        waitFor(() -> rows(toRate) == 2);
        assertEquals("202502140006 待评价|202411110005 待评价", codes(toRate));

        main.findViewById(R.id.tab_end_txv).performClick();
        ListView end = list(main, OrderEndListFragment.class);
        waitFor(() -> rows(end) == 3);
        assertEquals("202406200003 已完成|202403150002 已完成|202401080001 已完成", codes(end));
        assertEquals("已经全部加载完毕", footer(end));
        // The calls are copied before streaming so the check runs on a fixed snapshot; the message
        // lists them all if one did not use HTTPS.
        assertTrue(backend.calls.toString(), List.copyOf(backend.calls).stream()
                .filter(c -> c.path.endsWith("GetOrderList")).allMatch(c -> c.https));
    }

    @Test
    public void aPageAskedForWhileTheListReloadsNeitherReplacesTheFirstPageNorSkipsOne() {
        MainActivity main = login("13800000001", "123456");
        main.findViewById(R.id.lin_tab_order).performClick();
        ListView all = list(main, OrderAllFragment.class);
        waitFor(() -> rows(all) == 10);
        // The last adapter position is the footer; its view is kept and clicked to ask for the
        // next page.
        View more = all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all);
        // Store's endpoint methods are synchronized on the store, so holding its monitor keeps
        // both the page request and the reload waiting until the block ends.
        synchronized (backend.store) { // the stand-in answers after this block
            more.performClick(); // page 2 asked, then the tab reloads: the list view drops the cleared rows
            main.findViewById(R.id.tab_all_order_txv).performClick();
            // Once the reload clears the rows, the adapter holds only header and footer views.
            assertEquals(all.getHeaderViewsCount() + all.getFooterViewsCount(), all.getCount());
        }
        waitFor(() -> rows(all) == 10 && row(all, 0).startsWith("202511250012")); // page 1, not page 2's orders

        synchronized (backend.store) { // the bottom reached while the tab reloads: the next page is still 2
            main.findViewById(R.id.tab_all_order_txv).performClick();
            more.performClick();
        }
        // Page two must still be next: a request for page three would find no orders, and the list
        // would never reach twelve rows.
        waitFor(() -> rows(all) == 10);
        waitFor(() -> swipe(all, 300, 20) && rows(all) == 12);
    }

    @Test
    public void aRefusedOrUnansweredListShowsWhyAndStaysEmpty() {
        MainActivity main = login("13800000001", "123456");
        // With the logged-in member gone, the store's member check refuses the list request, and
        // its message comes up as a toast.
        backend.store.Members.remove(backend.store.member(1));
        main.findViewById(R.id.lin_tab_order).performClick();
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        ListView all = list(main, OrderAllFragment.class);
        assertEquals(0, rows(all));

        // With the backend stopped, the pull-down reload gets no answer, so it shows the
        // communication-failure toast and adds no rows.
        backend.stop();
        swipe(all, 20, 300);
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(all));
    }

    /**
     * Polls until the fragment tagged with OrderFragment's class name has a child of the given
     * class with a view. It then takes that view's ListView with id lsv; the one-slot array lets
     * the lambda hand it back, and when several children match, the last one wins.
     */
    public static ListView list(MainActivity main, Class<?> page) {
        ListView[] list = new ListView[1];
        waitFor(() -> {
            Fragment orders = main.getSupportFragmentManager().findFragmentByTag(OrderFragment.class.getName());
            if (orders != null) {
                for (Fragment f : orders.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(f) && f.getView() != null) {
                        list[0] = (ListView) f.getView().findViewById(R.id.lsv);
                    }
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    public static int rows(ListView list) {
        // The adapter's count includes header and footer views, so both are taken off to count
        // order rows; an empty list gives 0.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row as the list draws it: code, time, amount, state. */
    private static String row(ListView list, int i) {
        // Positions are shifted past the headers, so i is the order's index in the list, 0 for the
        // newest.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
        return text(row, R.id.txv_order_id) + " " + text(row, R.id.txv_date) + " " + text(row, R.id.txv_price)
                + " " + text(row, R.id.txv_state);
    }

    private static String codes(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows(list); i++) {
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            s.append(i == 0 ? "" : "|").append(text(row, R.id.txv_order_id)).append(" ").append(text(row, R.id.txv_state));
        }
        return s.toString();
    }

    public static String footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The footer is the adapter's last view, as rows subtracts it from the count.
        return text(adapter.getView(adapter.getCount() - 1, null, list), R.id.listview_foot_more);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A finger drawn down the list from y0 to y1 (down pulls, up scrolls on). */
    public static boolean swipe(View view, float y0, float y1) {
        // x stays at 160, so the drag is straight up or down; returning true lets a swipe sit
        // inside a waitFor condition.
        return swipe(view, 160, y0, 160, y1);
    }

    private static boolean swipe(View view, float x0, float y0, float x1, float y1) {
        // One down, ten moves at 10 ms steps over equal tenths of the path, then an up at 110 ms,
        // all sharing the down time t; for example, y 20 to 300 moves 28 px per step.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        return true;
    }
}
