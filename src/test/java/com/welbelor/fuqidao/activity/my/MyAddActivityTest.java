/*
 * Drives the address list and its add and edit forms through their views under Robolectric, then
 * checks both the rows shown and what the backend's store holds for member 1. Each test begins
 * with myAddresses, which logs in and waits for the two stored addresses to be listed. A form is
 * reached by clicking a list control, taking the started Intent and opening it. After a successful
 * save, returnResult passes the form's result to the list, which then shows the change. Failure
 * cases read the latest toast and check that the store is unchanged.
 */
package com.welbelor.fuqidao.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.backend.Store;
import stub.backend.StubBackend;

public class MyAddActivityTest extends JobTest {

    @Test
    public void newAddressIsStoredAsDefaultAndListed() {
        MyAddActivity list = myAddresses();
        // Each row reads as name, title, phone and address joined by spaces, as built by row; the
        // two rows follow the store's order.
        assertEquals("张三 先生 13800000001 杭州市西湖区文三路100号", row(list, 0));
        assertEquals("李四 女士 13900000002 杭州市拱墅区湖墅南路8号", row(list, 1));

        list.findViewById(R.id.lin_add).performClick();
        // The started Intent is kept because returnResult must hand it back to the list as the
        // request being answered.
        Intent started = nextStarted(list);
        NewAddActivity add = open(started);
        fill(add, "王五", "13700000003", "杭州市上城区解放路1号");
        add.findViewById(R.id.txv_woman).performClick();
        add.findViewById(R.id.btn_save).performClick();
        // The form finishes only after the backend replies, so its result code is read only once
        // it is finishing.
        waitFor(add::isFinishing);
        returnResult(list, started, add);

        // The list shows the third row only after it has handled the result, so the test waits for
        // it.
        waitFor(() -> rows(list) == 3);
        assertEquals("王五 女士 13700000003 杭州市上城区解放路1号", row(list, 2));
        List<Store.Address> stored = backend.store.member(1).Addresses;
        assertEquals(3, stored.size());
        assertEquals("王五", stored.get(2).AddrLinker);
        assertEquals("女士", stored.get(2).AddrCalled);
        // The new entry is stored as default, while the first entry is not.
        assertTrue(stored.get(2).IsDefault);
        assertFalse(stored.get(0).IsDefault);
    }

    @Test
    public void newAddressChecksNamePhoneAndAddress() {
        MyAddActivity list = myAddresses();
        list.findViewById(R.id.lin_add).performClick();
        NewAddActivity add = open(nextStarted(list));

        // Each fill sets all three fields, so every save has exactly one bad field and the toast
        // names that check.
        fill(add, "", "13700000003", "杭州市上城区解放路1号");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        fill(add, "王五", "", "杭州市上城区解放路1号");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
        fill(add, "王五", "1370000", "杭州市上城区解放路1号");
        add.findViewById(R.id.btn_save).performClick();
        // The expected message keeps its trailing space, because the toast text is compared
        // exactly.
        assertEquals("请输入正确的手机号码 ", ShadowToast.getTextOfLatestToast());
        fill(add, "王五", "13700000003", "");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());

        // Idling the main looper runs any posted work before checking that nothing was saved: the
        // form is still open and the store still has two addresses.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(add.isFinishing());
        assertEquals(2, backend.store.member(1).Addresses.size());
    }

    @Test
    public void editedAddressIsSavedAndListed() {
        MyAddActivity list = myAddresses();
        // The modify control inside the second row opens the form for the second address,
        // prefilled from it.
        rowView(list, 1).findViewById(R.id.imv_modify).performClick();
        Intent started = nextStarted(list);
        UpdateAddActivity edit = open(started);
        assertEquals("李四", text(edit, R.id.edt_name));
        assertEquals("13900000002", text(edit, R.id.edt_tel));

        fill(edit, "李小四", "13900000009", "杭州市拱墅区湖墅南路18号");
        edit.findViewById(R.id.txv_man).performClick();
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        returnResult(list, started, edit);

        waitFor(() -> row(list, 1).startsWith("李小四"));
        assertEquals("李小四 先生 13900000009 杭州市拱墅区湖墅南路18号", row(list, 1));
        Store.Address stored = backend.store.member(1).Addresses.get(1);
        assertEquals("杭州市拱墅区湖墅南路18号", stored.Addr);
        assertEquals("先生", stored.AddrCalled);
        // Editing leaves the default flag as it was.
        assertFalse(stored.IsDefault);
        // Every request to an /Address/ path must have gone over HTTPS; other paths are not
        // checked here.
        for (StubBackend.Call call : backend.calls) {
            assertTrue(call.toString(), !call.path.startsWith("/Address/") || call.https);
        }
    }

    @Test
    public void editChecksNamePhoneAndAddress() {
        MyAddActivity list = myAddresses();
        rowView(list, 0).findViewById(R.id.imv_modify).performClick();
        UpdateAddActivity edit = open(nextStarted(list));

        fill(edit, "", "13800000001", "杭州市西湖区文三路100号");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        fill(edit, "张三", "", "杭州市西湖区文三路100号");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits, one fewer than the eleven of the valid numbers, must also be rejected.
        fill(edit, "张三", "2380000000", "杭州市西湖区文三路100号");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入正确的手机号码 ", ShadowToast.getTextOfLatestToast());
        fill(edit, "张三", "13800000001", "");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        assertEquals("杭州市西湖区文三路100号", backend.store.member(1).Addresses.get(0).Addr);
    }

    @Test
    public void rowSlidesOpenToDeleteTheAddress() {
        MyAddActivity list = myAddresses();
        ListView lsv = (ListView) list.findViewById(R.id.lsv);
        View first = rowView(list, 0);
        View delete = first.findViewById(R.id.holder);
        assertEquals(0, first.getScrollX());

        // Touches are placed at the first row's mid-height so the list routes them to that row.
        int y = first.getTop() + first.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        touch(lsv, t, MotionEvent.ACTION_DOWN, 300, y);
        // After a press at x 300, moves go from x 280 down to 100 in steps of 20: ten events
        // dragging 200 pixels to the left.
        for (int x = 280; x >= 100; x -= 20) {
            touch(lsv, t, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(lsv, t, MotionEvent.ACTION_UP, 100, y);
        assertTrue(delete.getWidth() > 0);
        // Slid open means the row is scrolled by exactly the width of its delete view, which must
        // be laid out wider than zero.
        assertEquals(delete.getWidth(), first.getScrollX());

        delete.performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> rows(list) == 1);
        assertEquals("李四 女士 13900000002 杭州市拱墅区湖墅南路8号", row(list, 0));
        List<Store.Address> stored = backend.store.member(1).Addresses;
        assertEquals(1, stored.size());
        // The kept entry, AddrId 2, is the one the remaining row shows.
        assertEquals(2, stored.get(0).AddrId);
    }

    @Test
    public void withTheBackendDownAddEditAndDeleteSayCommunicationFailed() {
        MyAddActivity list = myAddresses();
        // The backend stops after the list has loaded, so its two rows stay while every later
        // request fails.
        backend.stop();

        list.findViewById(R.id.lin_add).performClick();
        NewAddActivity add = open(nextStarted(list));
        fill(add, "王五", "13700000003", "杭州市上城区解放路1号");
        add.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        // Resetting the toast makes each wait see a new 通讯失败 rather than the previous one.
        ShadowToast.reset();
        rowView(list, 0).findViewById(R.id.imv_modify).performClick();
        UpdateAddActivity edit = open(nextStarted(list));
        // The form is saved with its prefilled values, so the save gets as far as the request.
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        ShadowToast.reset();
        // The delete view is clicked without sliding the row open; a failed delete leaves both
        // rows.
        rowView(list, 0).findViewById(R.id.holder).performClick();
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(list));
    }

    /** Logs in and opens 我的送货地址 from the My tab, waiting for the member's two addresses. */
    private static MyAddActivity myAddresses() {
        MainActivity main = login("13800000001", "123456");
        main.findViewById(R.id.lin_tab_my).performClick();
        // Idling lets the tab switch finish so that the My tab's address row can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tr_myadd).performClick();
        MyAddActivity list = open(nextStarted(main));
        waitFor(() -> rows(list) == 2);
        return list;
    }

    /**
     * Empty strings are set too, so no earlier value carries over into the next save.
     */
    private static void fill(Activity form, String name, String tel, String address) {
        ((EditText) form.findViewById(R.id.edt_name)).setText(name);
        ((EditText) form.findViewById(R.id.edt_tel)).setText(tel);
        ((EditText) form.findViewById(R.id.edt_add)).setText(address);
    }

    /** Hands the finished form's result back to the list, as the system does. */
    private static void returnResult(MyAddActivity list, Intent started, Activity form) {
        ShadowActivity shadow = shadowOf(form);
        // Requiring RESULT_OK makes a form that finished without success fail the test here.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(list).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static int rows(MyAddActivity list) {
        // Counts laid-out children, not the adapter's items, so it assumes every row fits on
        // screen.
        return ((ListView) list.findViewById(R.id.lsv)).getChildCount();
    }

    private static View rowView(MyAddActivity list, int i) {
        return ((ListView) list.findViewById(R.id.lsv)).getChildAt(i);
    }

    private static String row(MyAddActivity list, int i) {
        View row = rowView(list, i);
        return text(row, R.id.txv_name) + " " + text(row, R.id.txv_sex) + " " + text(row, R.id.txv_tel) + " "
                + text(row, R.id.txv_add);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void touch(ListView lsv, long downTime, int action, int x, int y) {
        // Every event shares the gesture's down time so the list reads them as one gesture;
        // recycle returns the event to the pool that obtain drew it from.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        lsv.dispatchTouchEvent(e);
        e.recycle();
    }
}
