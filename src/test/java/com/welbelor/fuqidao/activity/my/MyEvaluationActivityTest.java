/*
 * Checks the rated-orders list reached from the My tab: paging, pull-to-refresh, the end-of-list
 * footer, and the toasts shown when the backend refuses or is down. The local row helper reads
 * rows through the adapter, while counts, swipes and footer text come from OrderFragmentTest.
 */
package com.welbelor.fuqidao.activity.my;

import static com.welbelor.fuqidao.fragment.OrderFragmentTest.footer;
import static com.welbelor.fuqidao.fragment.OrderFragmentTest.rows;
import static com.welbelor.fuqidao.fragment.OrderFragmentTest.swipe;
import static com.welbelor.fuqidao.fragment.OrderFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Store;

public class MyEvaluationActivityTest extends JobTest {

    @Test
    public void listsTheMembersRatingsPagedAndReloadsWhenPulled() {
        // Ten rated orders dated January 2023 join the store's three. The first page of ten holds
        // those three plus days 10 to 4, and the next page holds the remaining three.
        for (int day = 1; day <= 10; day++) {
            Store.Order rated = new Store.Order();
            // Day 3, for example, gives code 202301030100 and time 2023-01-03 08:00:00.
            rated.OrderCode = String.format("202301%02d0100", day);
            rated.State = 100;
            rated.CreateTime = String.format("2023-01-%02d 08:00:00", day);
            rated.Judged = true;
            // Judgement 1 is shown as 满意.
            rated.Judgement = 1;
            rated.Judgeword = "第" + day + "单";
            backend.store.member(1).Orders.add(rated);
        }
        ListView list = (ListView) myEvaluations().findViewById(R.id.lsv);
        waitFor(() -> rows(list) == 10);
        assertEquals("202406200003 2024/06/20 10:05 满意 无", row(list, 0));
        assertEquals("202403150002 2024/03/15 14:20 不满意 送气有点慢", row(list, 1));
        assertEquals("202401080001 2024/01/08 09:30 满意 送气及时，服务热情", row(list, 2));
        assertEquals("202301100100 2023/01/10 08:00 满意 第10单", row(list, 3));

        // The stored comment changes before the pull, so seeing it shows the reload fetched the
        // first page again. The count stays ten, so the refresh replaces the rows rather than
        // appending to them.
        backend.store.order("202406200003").Judgeword = "气足量准";
        swipe(list, 20, 300);
        swipe(list, 400, 400); // a tap on the list while it reloads
        waitFor(() -> rows(list) == 10 && row(list, 0).endsWith("气足量准"));

        // The upward swipe sits inside the condition, so each check pulls again until the footer
        // reads 已经全部加载完毕, by which point 13 rows are listed.
        waitFor(() -> swipe(list, 300, 20) && "已经全部加载完毕".equals(footer(list)));
        assertEquals(13, rows(list));
        assertEquals("202301010100 2023/01/01 08:00 满意 第1单", row(list, 12));
    }

    @Test
    public void aRefusedOrUnansweredListShowsWhyAndStaysEmpty() {
        MainActivity main = login("13800000001", "123456");
        // Removing the member after login makes the backend refuse the list request with 用户不存在,
        // and no rows appear.
        backend.store.Members.remove(backend.store.member(1));
        ListView list = (ListView) myEvaluations(main).findViewById(R.id.lsv);
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list));

        backend.stop();
        swipe(list, 20, 300);
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list));
    }

    private MyEvaluationActivity myEvaluations() {
        return myEvaluations(login("13800000001", "123456"));
    }

    /** From the My tab, taps the row "我的评价". */
    private static MyEvaluationActivity myEvaluations(MainActivity main) {
        main.findViewById(R.id.lin_tab_my).performClick();
        waitFor(() -> main.findViewById(R.id.tr_evaluation) != null);
        main.findViewById(R.id.tr_evaluation).performClick();
        return open(nextStarted(main));
    }

    private static String row(ListView list, int i) {
        // Position i is offset by the header count and built with no recycled view, so rows not
        // laid out on screen can still be read.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
        return text(row, R.id.txv_orderId) + " " + text(row, R.id.txv_datetime) + " " + text(row, R.id.txv_evaluation)
                + " " + text(row, R.id.txv_desc);
    }
}
