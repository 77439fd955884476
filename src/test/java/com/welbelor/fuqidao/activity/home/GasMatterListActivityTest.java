/*
 * Robolectric tests of the gas-matter list. The rows arrive from the backend, a tapped row opens
 * its detail screen with the matter id, and the detail screen shows the title and an HTML body.
 * With the backend stopped, only a failure toast appears.
 */
package com.welbelor.fuqidao.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GasMatterListActivityTest extends JobTest {

    @Test
    public void listsTheMattersAndARowOpensItsDetail() {
        GasMatterListActivity list = Robolectric.setupActivity(GasMatterListActivity.class);
        ListView rows = list.findViewById(R.id.lsv);
        // The adapter is set only once the reply arrives, and populateItems lays the rows out so
        // that child counts and child views exist.
        waitFor(() -> rows.getAdapter() != null);
        shadowOf(rows).populateItems();
        assertEquals(3, rows.getChildCount());
        assertEquals("如何检查燃气是否泄漏", title(rows, 0));
        assertEquals("钢瓶的正确摆放", title(rows, 1));

        rows.getChildAt(1).performClick();
        Intent intent = nextStarted(list);
        // Row 1 carries id 2, the second matter.
        assertEquals(2, intent.getIntExtra("TAG_GAS_MATTER_ID", 0));
        GasMatterDetailActivity detail = open(intent);
        TextView screenTitle = detail.findViewById(R.id.txv_title);
        waitFor(() -> "钢瓶的正确摆放".equals(screenTitle.getText().toString()));
        // The body is read from the last loadDataWithBaseURL call on the WebView, exactly as it
        // was loaded.
        assertEquals("<h3>钢瓶的正确摆放</h3><p>钢瓶应直立放置，远离火源和热源，切勿倒置或卧放使用。</p>",
                shadowOf((WebView) detail.findViewById(R.id.webV)).getLastLoadDataWithBaseURL().data);
        assertTrue(backend.calls.stream().filter(c -> c.path.startsWith("/GasMatter/")).allMatch(c -> c.https));
    }

    @Test
    public void withoutTheBackendTheListSaysCommunicationFailed() {
        backend.stop();
        GasMatterListActivity list = Robolectric.setupActivity(GasMatterListActivity.class);
        waitFor(() -> "通讯失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the adapter is never set, so it stays null.
        assertNull(((ListView) list.findViewById(R.id.lsv)).getAdapter());
    }

    private static String title(ListView rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.txv_item_title)).getText().toString();
    }
}
