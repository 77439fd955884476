/*
 * Drives the order-submission screen end to end: every test but the first reaches
 * SubmitOrderActivity through submitScreen, which logs in, adds cylinders on the ordering list and
 * taps pay, and the first test uses it too. The tests then work the address row, remark entry, the
 * delivery-time popup and the submit button. Outcomes are checked on the screen's views, on member
 * 1's data in backend.store and in backend.calls. Child screens are opened from the intent the
 * submit screen started, and their result is handed back by hand with receiveResult. The test that
 * changes the default time zone puts it back in finally.
 */
package com.welbelor.fuqidao.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;
import com.welbelor.fuqidao.activity.my.NewAddActivity;
import com.welbelor.fuqidao.view.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import stub.backend.Store;

public class SubmitOrderActivityTest extends JobTest {

    @Test
    public void defaultAddressFillsInAndTheAddressRowMakesThePickedOneTheDefault() {
        // Member 1's default address fills the name and address rows as soon as the screen has
        // loaded.
        SubmitOrderActivity submit = submitScreen();
        assertEquals("张三", text(submit, R.id.txv_name));
        assertEquals("杭州市西湖区文三路100号", text(submit, R.id.txv_add));

        submit.findViewById(R.id.rel_add).performClick();
        Intent pick = nextStarted(submit);
        SelectAddActivity select = open(pick);
        ListView rows = select.findViewById(R.id.lsv);
        // The address list arrives asynchronously, so the adapter is only set after the reply;
        // populateItems then lays out the rows so that getChildAt returns them.
        waitFor(() -> rows.getAdapter() != null);
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getChildCount());
        // Picking the second row marks it default through UpdateAddress and closes the picker,
        // which is why the two IsDefault flags in the store are swapped afterwards.
        rows.getChildAt(1).performClick();
        waitFor(select::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        List<Store.Address> addresses = backend.store.member(1).Addresses;
        assertFalse(addresses.get(0).IsDefault);
        assertTrue(addresses.get(1).IsDefault);

        // The picker's result code and intent are delivered to the submit screen, which refills
        // every row from the picked address.
        shadowOf(submit).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("李四", text(submit, R.id.txv_name));
        assertEquals("女士", text(submit, R.id.txv_sex));
        assertEquals("13900000002", text(submit, R.id.txv_tel));
        assertEquals("杭州市拱墅区湖墅南路8号", text(submit, R.id.txv_add));
        // assertHttps checks both that the path was called and that each such call went over
        // https.
        assertHttps("/Address/GetAddressList");
        assertHttps("/Address/UpdateAddress");
    }

    @Test
    public void submitStoresTheOrderWithRemarkAndPickedTimeAndOpensOrderDone() {
        SubmitOrderActivity submit = submitScreen();
        submit.findViewById(R.id.lin_remark).performClick();
        Intent ask = nextStarted(submit);
        RemarkActivity remark = open(ask);
        ((EditText) remark.findViewById(R.id.edt_content)).setText("放门口即可");
        remark.findViewById(R.id.btn_submit).performClick();
        // The remark screen's result is passed back the same way, and the text appears in the
        // remark row.
        shadowOf(submit).receiveResult(ask, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("放门口即可", text(submit, R.id.txv_remark));

        // timePopup taps the time row and returns the content of the popup window it opened.
        View pop = timePopup(submit);
        ((WheelView) pop.findViewById(R.id.day)).setCurrentItem(1);
        ((WheelView) pop.findViewById(R.id.time)).setCurrentItem(2);
        pop.findViewById(R.id.submit_txv).performClick();
        String chosen = text(submit, R.id.unselect_time_txv);
        // Tomorrow is taken as now plus 86400000 ms (24 h). Day wheel index 1 is expected to be
        // that date, and the slot at time index 2 depends on the clock, so only the HH:mm shape is
        // matched.
        String tomorrow = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() + 86400000L));
        assertTrue(chosen, chosen.matches(tomorrow + " \\d\\d:\\d\\d"));

        submit.findViewById(R.id.txv_submit).performClick();
        Intent done = nextStarted(submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<Store.Order> orders = backend.store.member(1).Orders;
        // The order just created is the last one in member 1's list.
        Store.Order order = orders.get(orders.size() - 1);
        // The started intent opens MainActivity at index 3 and carries the new order's code.
        assertEquals(3, done.getIntExtra("TAG_MAIN_INDEX", 0));
        assertEquals(order.OrderCode, done.getStringExtra("TAG_ORDER_ID"));
        assertEquals(2, order.Items.size());
        // Items follow the rows tapped in submitScreen: row 1 tapped twice gives GCId 2 with
        // quantity 2, and row 3 tapped once gives GCId 4 with quantity 1.
        assertEquals(2, order.Items.get(0).GCId);
        assertEquals(2, order.Items.get(0).Quantity);
        assertEquals(4, order.Items.get(1).GCId);
        assertEquals(1, order.Items.get(1).Quantity);
        assertEquals(1, order.AddressId);
        assertEquals("放门口即可", order.Remarks);
        // DistributionRemarks is the chosen time text with the 送气时间: prefix in front.
        assertEquals("送气时间:" + chosen, order.DistributionRemarks);
        assertHttps("/Order/CreateOrder");

        MainActivity main = open(done);
        assertEquals("下单完成", text(main, R.id.txv_title));
    }

    @Test
    public void sendNowPutsTheEarliestTimeBackOnTheOrder() {
        SubmitOrderActivity submit = submitScreen();
        View pop = timePopup(submit);
        ((WheelView) pop.findViewById(R.id.day)).setCurrentItem(1);
        pop.findViewById(R.id.submit_txv).performClick();
        // just_send_txv replaces the picked slot with the earliest one, so the single unselected
        // label hides and the two-part label shows.
        pop.findViewById(R.id.just_send_txv).performClick();
        assertEquals(View.GONE, submit.findViewById(R.id.unselect_time_txv).getVisibility());
        assertEquals(View.VISIBLE, submit.findViewById(R.id.select_time_txv_1).getVisibility());
        String shown = text(submit, R.id.select_time_txv_1) + text(submit, R.id.select_time_txv_2);
        // The first part is either the send-now text or a date, and the second part is an
        // approximate arrival time in brackets.
        assertTrue(shown, shown.matches("(立即送出|\\d{4}年\\d\\d月\\d\\d日)\\(大约\\d\\d:\\d\\d到\\)"));

        submit.findViewById(R.id.txv_submit).performClick();
        nextStarted(submit);
        List<Store.Order> orders = backend.store.member(1).Orders;
        // The stored remark is the two visible parts joined, behind the same prefix.
        assertEquals("送气时间:" + shown, orders.get(orders.size() - 1).DistributionRemarks);
    }

    @Test
    public void tomorrowsFirstSlotIsTheOpeningPlusTheLeadTimeInAZoneEastOfUtc() {
        TimeZone zone = TimeZone.getDefault();
        // A zone east of UTC is forced for this test only; the finally block restores the saved
        // default so the other tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+10:00"));
        try {
            SubmitOrderActivity submit = submitScreen();
            View pop = timePopup(submit);
            ((WheelView) pop.findViewById(R.id.day)).setCurrentItem(1);
            pop.findViewById(R.id.submit_txv).performClick();
            // the stand-in opens at 08:00: as for an order placed before opening today, 90 minutes on, on the half hour
            assertEquals("09:30", text(submit, R.id.select_time_txv_2));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void withoutAddressOrOpenHoursTheOrderIsRefusedAndTheRowOpensNewAddress() {
        // With no address and a start time equal to the end time, there is neither a delivery
        // address nor a valid time slot.
        backend.store.member(1).Addresses.clear();
        backend.store.BusinessHour.StartTime = "00:00";
        backend.store.BusinessHour.EndTime = "00:00";
        SubmitOrderActivity submit = submitScreen();

        submit.findViewById(R.id.txv_submit).performClick();
        // The missing address is refused on the screen itself, so the toast is checked without
        // waiting.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        View pop = timePopup(submit);
        pop.findViewById(R.id.submit_txv).performClick();
        // With zero open hours, confirming the popup cannot pick a slot and is refused.
        assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());

        submit.findViewById(R.id.rel_add).performClick();
        // With no address, the address row opens NewAddActivity instead of the picker.
        assertEquals(NewAddActivity.class.getName(), nextStarted(submit).getComponent().getClassName());
        // The store starts with 12 orders for member 1, and refused attempts add none.
        assertEquals(12, backend.store.member(1).Orders.size());
    }

    @Test
    public void anOrderTheBackendRefusesStaysOnTheScreenWithItsMessage() {
        SubmitOrderActivity submit = submitScreen();
        // The address is removed only after the screen has loaded it, so the screen still sends
        // it; the backend's refusal arrives later, hence waitFor.
        backend.store.member(1).Addresses.remove(0);
        submit.findViewById(R.id.txv_submit).performClick();
        waitFor(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(submit).getNextStartedActivity());
        assertEquals(12, backend.store.member(1).Orders.size());
    }

    @Test
    public void withoutTheBackendSubmittingSaysCommunicationFailedAndCanBeRetried() {
        SubmitOrderActivity submit = submitScreen();
        // With the backend stopped, each submit gets no answer.
        backend.stop();
        submit.findViewById(R.id.txv_submit).performClick();
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        // Both failures show the same text, so the toast count is recorded to tell the second
        // toast apart from the first.
        int shown = ShadowToast.shownToastCount();
        submit.findViewById(R.id.txv_submit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("通讯失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(submit).getNextStartedActivity());
    }

    /** Logs in, waits for the home screen, orders two 15kg液化气 and one 15kg二甲醚 from the home screen and opens the submit screen. */
    private SubmitOrderActivity submitScreen() {
        MainActivity main = login("13800000001", "123456");
        TextView hours = main.findViewById(R.id.txv_business_time);
        TextView news = main.findViewById(R.id.home_broadcast_txv);
        // Ordering starts only after the home screen has loaded: the business-hours text contains
        // "~" and the broadcast text is non-empty.
        waitFor(() -> hours.getText().toString().contains("~") && news.getText().length() > 0);
        main.findViewById(R.id.lin_i_need_order).performClick();
        INeedGasActivity gas = open(nextStarted(main));
        ListView rows = gas.findViewById(R.id.lsv);
        waitFor(() -> rows.getAdapter() != null);
        shadowOf(rows).populateItems();
        // icon_push adds one of that row's item per tap, so row 1 gets two and row 3 gets one.
        rows.getChildAt(1).findViewById(R.id.icon_push).performClick();
        rows.getChildAt(1).findViewById(R.id.icon_push).performClick();
        rows.getChildAt(3).findViewById(R.id.icon_push).performClick();
        gas.findViewById(R.id.txv_pay).performClick();
        SubmitOrderActivity submit = open(nextStarted(gas));
        // The submit screen shows a dialog while it loads; returning only after it closes keeps
        // tests from tapping half-filled rows.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return submit;
    }

    /** Every call to the path (there was one) came over https. */
    private void assertHttps(String path) {
        // anyMatch fails when the path was never called, which allMatch on an empty stream would
        // let pass.
        assertTrue(path, backend.calls.stream().anyMatch(c -> c.path.equals(path)));
        assertTrue(path, backend.calls.stream().filter(c -> c.path.equals(path)).allMatch(c -> c.https));
    }

    private static View timePopup(SubmitOrderActivity submit) {
        submit.findViewById(R.id.select_send_time_lin).performClick();
        // The popup is read from the application shadow's latest popup window, because it is not
        // part of the activity's view tree.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
