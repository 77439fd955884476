/*
 * Robolectric tests of the gas-usage search reached from home after logging in. The week, month
 * and year pages sit in a ViewPager; each asks the backend for the member's orders since the start
 * of its period and shows per-product counts, per-type sums and a total. The period page takes two
 * dates and opens FreeDomHistoryActivity with the result. The order helper places orders in the
 * backend store, and a test redates an order by overwriting its CreateTime before the screen
 * opens: one order sits exactly on a period's start and counts, another sits a second before and
 * does not. The shown helper flattens a page to text for comparison.
 */
package com.welbelor.fuqidao.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;

import stub.backend.Store;

public class SearchGasUserActivityTest extends JobTest {

    /**
     * The ViewPager positions of the four pages, as the page helper uses them.
     */
    private static final int WEEK = 0, MONTH = 1, YEAR = 2, PERIOD = 3;

    @Test
    public void weekTabShowsThisWeeksUseFromMondayOn() {
        // Midnight of this week's Monday; previousOrSame gives today when today is a Monday.
        LocalDateTime monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay();
        order(2, 2, 5, 1);
        order(4, 1, 1, 1).CreateTime = monday.format(Store.TIME);
        // The order of gas 6 × 3, dated a second before Monday, is left out; the rest give 液化石油气 2
        // × 114.0 + 50.0 = 278.0, 二甲醚 90.0 and 燃气配件 35.0, which makes 403.0 in all.
        order(6, 3).CreateTime = monday.minusSeconds(1).format(Store.TIME);

        SearchGasUserActivity search = openSearch();
        View week = page(search, WEEK);
        waitFor(() -> shown(week) != null);
        assertEquals("5kg液化气 1瓶, 15kg液化气 2瓶, 15kg二甲醚 1瓶, 减压阀 1个 | "
                + "液化石油气 ￥278.0, 二甲醚 ￥90.0, 燃气配件 ￥35.0 | ￥403.0", shown(week));
    }

    @Test
    public void monthTabSwipedToAsksAgainFromTheFirstOfTheMonth() {
        LocalDateTime first = LocalDate.now().withDayOfMonth(1).atStartOfDay();
        order(1, 2).CreateTime = first.format(Store.TIME);
        order(3, 1).CreateTime = first.minusSeconds(1).format(Store.TIME);

        SearchGasUserActivity search = openSearch();
        // The month page already exists because the pager keeps the neighbour of the first page
        // built, so it has loaded once, holding only gas 1 × 2 from the first of the month: 100.0.
        View month = page(search, MONTH);
        waitFor(() -> "￥100.0".equals(total(month)));
        // This order is placed after that first load, so the total can change only if moving to
        // the page sends a new request: 100.0 + 2 × 90.0 + 20.0 = 300.0.
        order(4, 2, 6, 1);
        ((ViewPager) search.findViewById(R.id.vPager)).setCurrentItem(MONTH);
        waitFor(() -> "￥300.0".equals(total(month)));
        assertEquals("5kg液化气 2瓶, 15kg二甲醚 2瓶, 燃气软管 1个 | "
                + "液化石油气 ￥100.0, 二甲醚 ￥180.0, 燃气配件 ￥20.0 | ￥300.0", shown(month));
    }

    @Test
    public void yearTabTappedShowsThisYearsUseFromNewYearsDayOn() {
        LocalDateTime newYear = LocalDate.now().withDayOfYear(1).atStartOfDay();
        order(3, 1).CreateTime = newYear.format(Store.TIME);
        order(2, 1, 5, 2).CreateTime = newYear.minusSeconds(1).format(Store.TIME);
        order(4, 1);

        SearchGasUserActivity search = openSearch();
        // The year page is two positions from the first page, so it is built only after its tab is
        // tapped.
        search.findViewById(R.id.tab_year_txv).performClick();
        View year = page(search, YEAR);
        waitFor(() -> shown(year) != null);
        // The gas 3 order dated New Year's Day counts and the earlier order does not: 342.0 + 90.0
        // = 432.0.
        assertEquals("50kg液化气 1瓶, 15kg二甲醚 1瓶 | 液化石油气 ￥342.0, 二甲醚 ￥90.0 | ￥432.0", shown(year));
    }

    @Test
    public void periodTabSearchesTheChosenDaysOnTheirOwnScreen() {
        order(1, 1, 4, 1);
        SearchGasUserActivity search = openSearch();
        search.findViewById(R.id.tab_time_txv).performClick();
        View period = page(search, PERIOD);
        pick(period, R.id.txv_begin_time, 2024, 3, 15);
        pick(period, R.id.txv_end_time, 2024, 11, 11);
        assertEquals("2024-03-15", ((TextView) period.findViewById(R.id.txv_begin_time)).getText().toString());
        assertEquals("2024-11-11", ((TextView) period.findViewById(R.id.txv_end_time)).getText().toString());
        // The search opens a separate screen instead of filling in this page.
        period.findViewById(R.id.btn_search).performClick();

        FreeDomHistoryActivity result = open(nextStarted(search));
        assertEquals("时间段", ((TextView) result.findViewById(R.id.txv_title)).getText().toString());
        View screen = result.getWindow().getDecorView();
        waitFor(() -> shown(screen) != null);
        // The sums check as 50.0 + 114.0 = 164.0, 3 × 90.0 = 270.0, and 164.0 + 270.0 + 35.0 =
        // 469.0.
        assertEquals("5kg液化气 1瓶, 15kg液化气 1瓶, 15kg二甲醚 3瓶, 减压阀 1个 | "
                + "液化石油气 ￥164.0, 二甲醚 ￥270.0, 燃气配件 ￥35.0 | ￥469.0", shown(screen));
    }

    @Test
    public void periodTabWantsBothDaysBeforeSearching() {
        SearchGasUserActivity search = openSearch();
        search.findViewById(R.id.tab_time_txv).performClick();
        View period = page(search, PERIOD);
        View searchButton = period.findViewById(R.id.btn_search);
        // The begin date and the end date are checked in that order, with one toast for each
        // missing field.
        searchButton.performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());

        pick(period, R.id.txv_begin_time, 2024, 3, 15);
        searchButton.performClick();
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());

        pick(period, R.id.txv_end_time, 2024, 11, 11);
        // Clearing the begin date after both dates were picked brings back the first check.
        period.findViewById(R.id.icon_del_begin).performClick();
        assertEquals("", ((TextView) period.findViewById(R.id.txv_begin_time)).getText().toString());
        searchButton.performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        // No failed check starts the result screen.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void withoutAnAnswerTabsAndPeriodScreenSayCommunicationFailed() {
        SearchGasUserActivity search = openSearch();
        // The backend is stopped after the screen opens, so the pages built at opening may already
        // have loaded; the year page is built only by the tap below, and its request fails.
        backend.stop();
        search.findViewById(R.id.tab_year_txv).performClick();
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed request leaves the total empty, which the total helper reports as null.
        assertNull(total(page(search, YEAR)));

        // The toasts are reset so the wait below needs a new toast from the period screen, not the
        // earlier one.
        ShadowToast.reset();
        search.findViewById(R.id.tab_time_txv).performClick();
        View period = page(search, PERIOD);
        pick(period, R.id.txv_begin_time, 2024, 1, 1);
        pick(period, R.id.txv_end_time, 2024, 12, 31);
        period.findViewById(R.id.btn_search).performClick();
        FreeDomHistoryActivity result = open(nextStarted(search));
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(total(result.getWindow().getDecorView()));
    }

    /** Logs in the seed member and opens the gas search from home. */
    private SearchGasUserActivity openSearch() {
        MainActivity main = login("13800000001", "123456");
        main.findViewById(R.id.lin_gas_search).performClick();
        return open(nextStarted(main));
    }

    /** Places an order of the seed member through the stand-in (dated now): gas id, quantity, gas id, quantity... */
    private Store.Order order(int... gasAndQuantity) {
        // Arguments come in pairs, and gas ids count from 1 into the store's Gas list; an odd
        // count would fail when reading the missing quantity.
        JsonArray items = new JsonArray();
        for (int i = 0; i < gasAndQuantity.length; i += 2) {
            Store.Gas gas = backend.store.Gas.get(gasAndQuantity[i] - 1);
            JsonObject item = new JsonObject();
            item.addProperty("GCId", gas.GCId);
            item.addProperty("GCName", gas.GCName);
            item.addProperty("DiscountPrice", gas.DisCountPrice);
            item.addProperty("Quantity", gasAndQuantity[i + 1]);
            items.add(item);
        }
        JsonObject request = new JsonObject();
        // Member id 1 is the one that the seed login resolves to.
        request.addProperty("MemberId", 1);
        request.addProperty("AddressId", 1);
        request.add("OrderItemlist", items);
        // createOrder returns the new order code, and store.order looks that order up, so callers
        // can change its CreateTime.
        return backend.store.order(backend.store.createOrder(new Store.Req(request)).getAsString());
    }

    private static View page(SearchGasUserActivity search, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; a page
        // that has not been built yet has no fragment, and this line then throws.
        return search.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":" + position).getView();
    }

    /** Taps a day field and turns the date wheel to that day (month 1-12). */
    private static void pick(View period, int field, int year, int month, int day) {
        period.findViewById(field).performClick();
        ((DatePicker) period.findViewById(R.id.timePicker1)).updateDate(year, month - 1, day);
    }

    private static String total(View screen) {
        String total = ((TextView) screen.findViewById(R.id.txv_count_price)).getText().toString();
        // An empty total means no answer has arrived yet or the request failed.
        return total.isEmpty() ? null : total;
    }

    /** What a usage screen shows: gas rows | type totals | total; null before the answer. */
    private static String shown(View screen) {
        if (total(screen) == null) {
            return null;
        }
        ListView gas = (ListView) screen.findViewById(R.id.lsv);
        ViewGroup types = (ViewGroup) screen.findViewById(R.id.history_lsv);
        StringBuilder shown = new StringBuilder();
        // Gas rows are built through the adapter, so rows outside the laid-out part of the list
        // are counted too.
        for (int i = 0; i < gas.getAdapter().getCount(); i++) {
            row(shown, i, gas.getAdapter().getView(i, null, gas), R.id.txv_name, R.id.txv_sum);
        }
        shown.append(" | ");
        // Type totals are read as the children of a plain container.
        for (int i = 0; i < types.getChildCount(); i++) {
            row(shown, i, types.getChildAt(i), R.id.history_total_item_name, R.id.history_total_item_price);
        }
        return shown.append(" | ").append(total(screen)).toString();
    }

    private static void row(StringBuilder shown, int i, View row, int name, int value) {
        // Rows are joined with ", " and each name and value with a space, for example "5kg液化气 1瓶,
        // 15kg液化气 2瓶".
        shown.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(name)).getText())
                .append(' ').append(((TextView) row.findViewById(value)).getText());
    }
}
