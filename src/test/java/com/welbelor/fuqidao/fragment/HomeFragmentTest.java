/*
 * Drives the home screen of a logged-in main activity under Robolectric and checks it against the
 * test backend. It covers the news marquee and the detail screen it opens, the business-hours line
 * and its saved preferences, and the service-phone dialog. It also checks the no-network bar, and
 * the toasts and blank texts left when the backend is stopped. Each test starts from login, finds
 * views by id and uses waitFor until loaded text appears before it asserts.
 */
package com.welbelor.fuqidao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;
import com.welbelor.fuqidao.activity.home.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeFragmentTest extends JobTest {

    @Test
    public void newsScrollInTheMarqueeAndTappingOpensTheShownNews() {
        MainActivity main = login("13800000001", "123456");
        TextView marquee = main.findViewById(R.id.home_broadcast_txv);
        // The first title must be on screen before the clock moves, so the five seconds of
        // main-looper time below are counted from it, and the marquee must have moved on to the
        // next title by then.
        waitFor(() -> "福气到燃气配送服务全面上线".equals(marquee.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("冬季安全用气温馨提示", marquee.getText().toString());

        // The tap must open the news now on screen, not the first of the list, so the id extra
        // checked next is that second item's id.
        marquee.performClick();
        Intent intent = nextStarted(main);
        assertEquals(2, intent.getIntExtra("TAG_HOME_NEWS_ID", 0));
        // open starts the detail activity from the intent; its title and body arrive later, so the
        // check waits for a non-empty title first.
        NewsDetailActivity news = open(intent);
        TextView title = news.findViewById(R.id.txv_content_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("冬季安全用气温馨提示", title.getText().toString());
        assertEquals("冬季用气高峰，请保持厨房通风，使用后及时关闭角阀。",
                ((TextView) news.findViewById(R.id.txv_detail)).getText().toString().trim());
        // allMatch is also true when no detail call was recorded, so this only checks the scheme;
        // the loaded title above is what proves a request was made.
        assertTrue(backend.calls.stream().filter(c -> c.path.equals("/News/GetNewsDetail")).allMatch(c -> c.https));
    }

    @Test
    public void businessHoursShowAndAreSavedForTheOrderTime() {
        // The store's hours are changed before login, so the home screen's first load already
        // reads them.
        backend.store.BusinessHour.StartTime = "07:30";
        backend.store.BusinessHour.EndTime = "21:00";
        MainActivity main = login("13800000001", "123456");
        TextView hours = main.findViewById(R.id.txv_business_time);
        waitFor(() -> hours.getText().toString().contains("~"));
        assertEquals("营业时间：07:30~21:00", hours.getText().toString());
        // An empty default makes a missing preference key fail the comparison instead of passing
        // by accident.
        SharedPreferences sp = main.getSharedPreferences("sp_user", Context.MODE_PRIVATE);
        assertEquals("07:30", sp.getString("user_bussiness_start_time", ""));
        assertEquals("21:00", sp.getString("user_bussiness_end_time", ""));
    }

    @Test
    public void servicePhoneShowsAndTappingItOffersTheCall() {
        MainActivity main = login("13800000001", "123456");
        TextView tel = main.findViewById(R.id.txv_tel);
        // There is no wait here, so the phone text must already be shown when login returns.
        assertEquals("400-800-1234", tel.getText().toString());

        tel.performClick();
        // getLatestDialog gives the last dialog Robolectric saw shown, which is the one the tap
        // just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-800-1234", ((TextView) dialog.findViewById(R.id.txv_phone_number)).getText().toString());
        dialog.findViewById(R.id.call_service_dialog_just_call).performClick();
        Intent call = nextStarted(main);
        // ACTION_DIAL only fills in the dialer with the number; nothing is called.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    @Test
    public void losingTheNetworkShowsTheBarAndGettingItBackHidesIt() {
        MainActivity main = login("13800000001", "123456");
        View bar = main.findViewById(R.id.lin_no_net);
        // The device starts online, so the bar must start hidden.
        assertEquals(View.GONE, bar.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network is how the shadow reports being offline; the broadcast reaches the
        // app's receiver only once the main looper is idled.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // A connected Wi-Fi NetworkInfo puts the device back online for the next broadcast.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void withoutTheBackendNewsAndHoursSayCommunicationFailed() {
        // Login needs the running backend, and this activity's loads are left to finish before the
        // backend stops, so none of them can fail late and be counted below.
        MainActivity first = login("13800000001", "123456");
        TextView hours = first.findViewById(R.id.txv_business_time);
        TextView news = first.findViewById(R.id.home_broadcast_txv);
        waitFor(() -> hours.getText().toString().contains("~") && news.getText().length() > 0);
        backend.stop();
        // The toast count is read before the second activity starts, so the wait counts only its
        // own toasts: two, one for each failed load.
        int shown = ShadowToast.shownToastCount();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
        assertEquals("通讯失败", ShadowToast.getTextOfLatestToast());
        // A failed load leaves the marquee empty and the hours line with its label alone.
        assertEquals("", ((TextView) main.findViewById(R.id.home_broadcast_txv)).getText().toString());
        assertEquals("营业时间：", ((TextView) main.findViewById(R.id.txv_business_time)).getText().toString());
    }
}
