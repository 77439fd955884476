/*
 * Hosts a bottom tab bar and swaps one of four fragments into the R.id.frl container through
 * FragmentManegerUtil. The tab to show comes from the "TAG_MAIN_INDEX" extra, where 0 is home, 1
 * orders, 2 the "my" page and 3 the order-complete page. Index 3 also reads "TAG_ORDER_ID" for
 * that page. onNewIntent reads the same extras and switches again, while taps on the three tabs
 * call swichFragment with fixed indices. Views and fragments are built on the first onResume
 * rather than in onCreate, guarded by isInit. Back presses show ExitDialog instead of closing.
 */
package com.welbelor.fuqidao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.fragment.HomeFragment;
import com.welbelor.fuqidao.fragment.MyFragment;
import com.welbelor.fuqidao.fragment.OrderEndFragment;
import com.welbelor.fuqidao.fragment.OrderFragment;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.FragmentManegerUtil;
import com.welbelor.fuqidao.view.ExitDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页
 *
 * @ClassName: MainActivity
 */
public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";
    private TextView tab_home_icon, tab_home_text;
    private TextView tab_my_icon, tab_my_text;
    private TextView tab_order_icon, tab_order_text;
    private LinearLayout lin_tab_home, lin_tab_my, lin_tab_order;
    private HomeFragment homeFragment;
    private OrderFragment orderFragment;
    private MyFragment myFragment;
    private OrderEndFragment orderEndFragment;
    private FontUtil mFontUtil;
    /**
     * Index of the page to show; values outside 0 to 3 match no case, so swichFragment then only
     * resets the title text.
     */
    private int index;
    /**
     * Read only when index is 3 and handed to OrderEndFragment.
     */
    private String mOrderId = "";
    private TextView txv_title;
    /**
     * Set on the first onResume so view and fragment setup runs once per instance.
     */
    private boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setCatchUncaughtExceptions(true);
        setContentView(R.layout.activity_main);
        Log.d(TAG, "onCreate");
        // 首次进入接受intent
        Intent mainIntent = getIntent();
        if (mainIntent != null) {
            Bundle bundle = mainIntent.getExtras();
            if (bundle != null) {
                // A missing extra defaults to 0, the home tab.
                index = bundle.getInt("TAG_MAIN_INDEX", 0);
                if (index == 3) {
                    mOrderId = bundle.getString("TAG_ORDER_ID", "");
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        // 重新进入接收intent
        index = intent.getIntExtra("TAG_MAIN_INDEX", 0);
        if (index == 3) {
            // Unlike onCreate, getStringExtra yields null rather than "" when the order id extra
            // is absent.
            mOrderId = intent.getStringExtra("TAG_ORDER_ID");
        }
        Log.d(TAG, "index:" + index);
        // Switches right away, since onResume does not rerun setup once isInit is true.
        swichFragment(index);
    }

    private void setTextfont() {
        // Only the three icon views get FontUtil's typeface; the text labels keep the default
        // font.
        mFontUtil = FontUtil.getInstance(this);
        mFontUtil.setTypeface(tab_home_icon);
        mFontUtil.setTypeface(tab_my_icon);
        mFontUtil.setTypeface(tab_order_icon);
    }

    private void initTabView() {
        tab_home_icon = (TextView) findViewById(R.id.tab_home_icon);
        tab_home_text = (TextView) findViewById(R.id.tab_home_text);
        tab_order_icon = (TextView) findViewById(R.id.tab_order_icon);
        tab_order_text = (TextView) findViewById(R.id.tab_order_text);
        tab_my_icon = (TextView) findViewById(R.id.tab_my_icon);
        tab_my_text = (TextView) findViewById(R.id.tab_my_text);

        lin_tab_home = (LinearLayout) findViewById(R.id.lin_tab_home);
        lin_tab_order = (LinearLayout) findViewById(R.id.lin_tab_order);
        lin_tab_my = (LinearLayout) findViewById(R.id.lin_tab_my);

        // Tab order on screen maps to indices 0, 1 and 2 through these listeners.
        lin_tab_home.setOnClickListener(homeOnClickListener);
        lin_tab_order.setOnClickListener(orderOnClickListener);
        lin_tab_my.setOnClickListener(myOnClickListener);
    }

    /**
     * Each fragment is created once and reused on every switch; replaceFragment tags it with its
     * class name.
     */
    private void initView() {
        txv_title = (TextView) findViewById(R.id.txv_title);
        homeFragment = new HomeFragment();
        orderFragment = new OrderFragment();
        myFragment = new MyFragment();
        orderEndFragment = new OrderEndFragment();
    }

    private void initData() {
        txv_title.setText("福气到");
        // FragmentManegerUtil is given this activity before the first replaceFragment call.
        FragmentManegerUtil.getInstance().initActivity(MainActivity.this);
        swichFragment(index);
    }

    /**
     * Resets the title to the default first, so cases 0 and 2 that do not set text never keep a
     * previous page's title. Each case then sets title visibility, colours the selected tab, greys
     * the other two and replaces the fragment.
     */
    private void swichFragment(int index) {
        txv_title.setText("福气到");
        switch (index) {
            case 0:
                txv_title.setVisibility(View.VISIBLE);
                tab_home_icon.setTextColor(getResources().getColor(
                        R.color.home_tab_text_color));
                tab_home_text.setTextColor(getResources().getColor(
                        R.color.home_tab_text_color));

                tab_order_icon.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));
                tab_order_text.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));

                tab_my_icon.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));
                tab_my_text.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));
                FragmentManegerUtil.getInstance().replaceFragment(homeFragment,
                        R.id.frl, homeFragment.getClass().getName());
                break;
            case 1:
                txv_title.setVisibility(View.VISIBLE);
                txv_title.setText("我的订单 ");
                tab_home_icon.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));
                tab_home_text.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));

                tab_order_icon.setTextColor(getResources().getColor(
                        R.color.home_tab_text_color));
                tab_order_text.setTextColor(getResources().getColor(
                        R.color.home_tab_text_color));

                tab_my_icon.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));
                tab_my_text.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));
                FragmentManegerUtil.getInstance().replaceFragment(
                        orderFragment, R.id.frl,
                        orderFragment.getClass().getName());
                break;
            case 2:
                // The "my" page hides the shared title bar.
                txv_title.setVisibility(View.GONE);
                tab_home_icon.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));
                tab_home_text.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));

                tab_order_icon.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));
                tab_order_text.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));

                tab_my_icon.setTextColor(getResources().getColor(
                        R.color.home_tab_text_color));
                tab_my_text.setTextColor(getResources().getColor(
                        R.color.home_tab_text_color));
                FragmentManegerUtil.getInstance().replaceFragment(myFragment,
                        R.id.frl, myFragment.getClass().getName());
                break;

            // 下单完成界面
            case 3:
                // The order-complete page has no tab of its own, so the home tab is shown as
                // selected.
                txv_title.setVisibility(View.VISIBLE);
                txv_title.setText("下单完成");
                tab_home_icon.setTextColor(getResources().getColor(
                        R.color.home_tab_text_color));
                tab_home_text.setTextColor(getResources().getColor(
                        R.color.home_tab_text_color));

                tab_order_icon.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));
                tab_order_text.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));

                tab_my_icon.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));
                tab_my_text.setTextColor(getResources().getColor(
                        R.color.home_tab_text_unselet_color));

                // A fresh Bundle carries the current order id; for example an intent with
                // TAG_MAIN_INDEX 3 and TAG_ORDER_ID "42" gives the fragment "42".
                Bundle bundle = new Bundle();
                bundle.putString("TAG_ORDER_ID", mOrderId);
                orderEndFragment.setArguments(bundle);
                FragmentManegerUtil.getInstance().replaceFragment(
                        orderEndFragment, R.id.frl,
                        orderEndFragment.getClass().getName());
                break;
            default:
                break;
        }

    }

    private View.OnClickListener homeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            swichFragment(0);
        }
    };

    private View.OnClickListener orderOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            swichFragment(1);
        }
    };

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            swichFragment(2);
        }
    };

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; ExitDialog decides.
        ExitDialog.alertDialog(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: initView creates txv_title and the fragments, and initTabView finds the
        // tab views. initData then uses both through swichFragment, and setTextfont needs the icon
        // views found.
        if (!isInit) {
            isInit = true;
            initView();
            initTabView();
            initData();
            setTextfont();
        }

        // Umeng session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
