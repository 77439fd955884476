/*
 * Robolectric tests of the gas shop. Products load from the backend grouped by type, and the plus
 * and minus buttons change each row's quantity and the running total. Paying passes only the rows
 * with a non-zero quantity to SubmitOrderActivity. Paying with every quantity at zero shows a
 * dialog instead of starting a screen, and a stopped backend leaves the list without an adapter.
 */
package com.welbelor.fuqidao.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class INeedGasActivityTest extends JobTest {

    @Test
    public void listsProductsByTypeAndOrdersTheChosenQuantities() {
        INeedGasActivity activity = Robolectric.setupActivity(INeedGasActivity.class);
        ListView rows = loadedRows(activity);
        assertEquals(6, rows.getChildCount());
        // The type header shows only on the first row of each type: row 0 opens the first type,
        // rows 1 and 2 hide the header, and row 3 opens the second type.
        assertEquals("液化石油气", text(rows.getChildAt(0), R.id.txv_category));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.txv_category).getVisibility());
        assertEquals("二甲醚", text(rows.getChildAt(3), R.id.txv_category));
        assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.txv_category).getVisibility());
        assertEquals("15kg液化气", text(rows.getChildAt(1), R.id.goods_name));
        assertEquals("￥120.0", text(rows.getChildAt(1), R.id.txv_price));
        // Row 1 shows list price 120.0 and discounted price 114.0, while row 0 hides its
        // discounted price.
        assertEquals("￥114.0", text(rows.getChildAt(1), R.id.txv_cut));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.txv_cut).getVisibility());
        assertTrue(backend.calls.stream().filter(c -> c.path.equals("/Gas/GetGasList")).allMatch(c -> c.https));

        // Row 1 goes up twice, row 3 once, and row 5 goes up and then back down to zero.
        rows.getChildAt(1).findViewById(R.id.icon_push).performClick();
        rows.getChildAt(1).findViewById(R.id.icon_push).performClick();
        rows.getChildAt(3).findViewById(R.id.icon_push).performClick();
        rows.getChildAt(5).findViewById(R.id.icon_push).performClick();
        rows.getChildAt(5).findViewById(R.id.icon_reduce).performClick();
        assertEquals("2", text(rows.getChildAt(1), R.id.txv_sum));
        assertEquals("0", text(rows.getChildAt(5), R.id.txv_sum));
        // 318.0 = 2 × 114.0 for row 1 plus 90.0 for the one unit in row 3, so the total uses
        // discounted prices, and row 5 adds nothing.
        assertEquals("318.0", text(activity.getWindow().getDecorView(), R.id.txv_count_price));

        activity.findViewById(R.id.txv_pay).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(SubmitOrderActivity.class.getName(), intent.getComponent().getClassName());
        SubmitOrderActivity submit = open(intent);
        ViewGroup items = submit.findViewById(R.id.lsv);
        // Only the two rows with a quantity reach the order screen, each shown with an X before
        // its quantity, and the total stays the same.
        assertEquals(2, items.getChildCount());
        assertEquals("15kg液化气", text(items.getChildAt(0), R.id.txv_name));
        assertEquals("X2", text(items.getChildAt(0), R.id.txv_sum));
        assertEquals("15kg二甲醚", text(items.getChildAt(1), R.id.txv_name));
        assertEquals("X1", text(items.getChildAt(1), R.id.txv_sum));
        assertEquals("318.0", text(submit.getWindow().getDecorView(), R.id.txv_count_pay));
    }

    @Test
    public void orderingNothingShowsTheChooseFirstDialog() {
        INeedGasActivity activity = Robolectric.setupActivity(INeedGasActivity.class);
        ListView rows = loadedRows(activity);
        rows.getChildAt(0).findViewById(R.id.icon_push).performClick();
        // Up and then down leaves every quantity at zero, which counts as nothing chosen.
        rows.getChildAt(0).findViewById(R.id.icon_reduce).performClick();

        activity.findViewById(R.id.txv_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先选择商品", ((TextView) dialog.findViewById(R.id.txv_msg)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The dialog's confirm button closes it.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutTheBackendTheListSaysCommunicationFailed() {
        backend.stop();
        INeedGasActivity activity = Robolectric.setupActivity(INeedGasActivity.class);
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) activity.findViewById(R.id.lsv)).getAdapter());
    }

    /**
     * Waits for the reply to set the adapter, then lays out the rows before they are read.
     */
    private static ListView loadedRows(INeedGasActivity activity) {
        ListView rows = activity.findViewById(R.id.lsv);
        waitFor(() -> rows.getAdapter() != null);
        shadowOf(rows).populateItems();
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
