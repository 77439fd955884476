/*
 * Robolectric tests of the main screen after a real login through the login screen. The tab bar
 * swaps the fragment in the R.id.frl container and updates the title bar. The TAG_MAIN_INDEX and
 * TAG_ORDER_ID extras, given at launch or through onNewIntent, select the order-done page, whose
 * buttons open the order, the gas shop or home. assertShown drains the main looper before looking
 * up the fragment in the container.
 */
package com.welbelor.fuqidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.home.INeedGasActivity;
import com.welbelor.fuqidao.activity.order.OrderDetailActivity;
import com.welbelor.fuqidao.fragment.HomeFragment;
import com.welbelor.fuqidao.fragment.MyFragment;
import com.welbelor.fuqidao.fragment.OrderEndFragment;
import com.welbelor.fuqidao.fragment.OrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends JobTest {

    @Test
    public void tabsSwitchTheFragmentAndTheTitle() {
        MainActivity main = login("13800000001", "123456");
        TextView title = main.findViewById(R.id.txv_title);
        assertShown(main, HomeFragment.class);
        assertEquals("福气到", title.getText().toString());
        // Waits until the home page has asked for the news list, so the HTTPS check below covers
        // its requests as well as the login's.
        waitFor(() -> backend.calls.stream().anyMatch(call -> call.path.endsWith("GetNewsList")));
        assertTrue(backend.calls.stream().allMatch(call -> call.https));

        main.findViewById(R.id.lin_tab_order).performClick();
        assertShown(main, OrderFragment.class);
        // The expected title keeps its trailing space, and the comparison is exact.
        assertEquals("我的订单 ", title.getText().toString());

        main.findViewById(R.id.lin_tab_my).performClick();
        assertShown(main, MyFragment.class);
        // The My tab hides the title instead of changing its text, so the home tab must make it
        // visible again.
        assertEquals(View.GONE, title.getVisibility());

        main.findViewById(R.id.lin_tab_home).performClick();
        assertShown(main, HomeFragment.class);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("福气到", title.getText().toString());
    }

    @Test
    public void orderDonePageButtonsOpenTheOrderOrderingAgainAndHome() {
        login("13800000001", "123456");
        // as SubmitOrderActivity opens it after the stand-in stored order 202511250012
        Intent done = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("TAG_MAIN_INDEX", 3).putExtra("TAG_ORDER_ID", "202511250012");
        // Index 3 selects the order-done page, and the order id is carried on to the detail
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, done).setup().get();
        assertShown(main, OrderEndFragment.class);
        assertEquals("下单完成", ((TextView) main.findViewById(R.id.txv_title)).getText().toString());

        main.findViewById(R.id.btn_see).performClick();
        Intent detail = nextStarted(main);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        OrderDetailActivity order = open(detail);
        TextView code = order.findViewById(R.id.txv_order_id);
        // The detail screen fills in the order code from a backend reply, so the test waits
        // instead of reading the field at once.
        waitFor(() -> code.getText().toString().contains("202511250012"));

        main.findViewById(R.id.btn_continue).performClick();
        assertEquals(INeedGasActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // Home is a fragment switch inside the same activity, so no new screen is started here.
        main.findViewById(R.id.btn_home).performClick();
        assertShown(main, HomeFragment.class);
    }

    @Test
    public void newIntentShowsTheOrderDonePageOfItsOrderOrHome() {
        login("13800000001", "123456");
        // The controller is kept so that later intents can be delivered to the running activity
        // through onNewIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertShown(main, HomeFragment.class);

        controller.newIntent(new Intent(main, MainActivity.class)
                .putExtra("TAG_MAIN_INDEX", 3).putExtra("TAG_ORDER_ID", "202511250012"));
        assertShown(main, OrderEndFragment.class);
        main.findViewById(R.id.btn_see).performClick();
        assertEquals("202511250012", nextStarted(main).getStringExtra("TAG_ORDER_ID"));

        // An intent without the extras falls back to the home page.
        controller.newIntent(new Intent(main, MainActivity.class));
        assertShown(main, HomeFragment.class);
    }

    private static void assertShown(MainActivity main, Class<?> fragment) {
        // Fragment transactions commit on the main looper, so the looper is drained before the
        // container is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.frl)));
    }
}
