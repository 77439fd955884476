/*
 * Confirmation page shown after an order is placed; it reads the order id from its arguments and
 * offers three buttons. One opens the ordering activity again, one opens the order detail with
 * fixed state values, and one swaps in a fresh HomeFragment in the frl container.
 */
package com.welbelor.fuqidao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.home.INeedGasActivity;
import com.welbelor.fuqidao.activity.order.OrderDetailActivity;
import com.welbelor.fuqidao.utils.FragmentManegerUtil;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description: 预约完毕Fragment
 */
public class OrderEndFragment extends Fragment {

    private Button btn_continue, btn_see, btn_home;
    private String mOrderId;
    /**
     * Order state sent to the detail page for an order reached from here.
     */
    private static final int STATE_WAIT_SHIPMENT = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order_end, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        btn_see = (Button) view.findViewById(R.id.btn_see);
        btn_home = (Button) view.findViewById(R.id.btn_home);

        btn_continue.setOnClickListener(continueOnClickListener);
        btn_see.setOnClickListener(seeOnClickListener);
        btn_home.setOnClickListener(homeOnClickListener);
    }

    private void initData() {

        Bundle bundle = getArguments();
        // The fragment must be created with arguments, or bundle is null; a missing id falls back
        // to "".
        mOrderId = bundle.getString("TAG_ORDER_ID", "");
    }

    private View.OnClickListener continueOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            IntentUtils.intent(getActivity(), INeedGasActivity.class);
        }
    };

    private View.OnClickListener seeOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("TAG_ORDER_ID", mOrderId);
            // Fixed values: state 3, TAG_ORDER_JUDGE false, and from-page 2 mark the detail view
            // as opened from this page.
            bundle.putInt("TAG_ORDER_STATE", STATE_WAIT_SHIPMENT);
            bundle.putBoolean("TAG_ORDER_JUDGE", false);
            bundle.putInt("TAG_FROM_PAGE", 2);
            IntentUtils.intentClearTop(getActivity(), OrderDetailActivity.class, bundle);
        }
    };

    private View.OnClickListener homeOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HomeFragment homeFragment = new HomeFragment();
            // The class name serves as the fragment tag for the replacement.
            FragmentManegerUtil.getInstance().replaceFragment(homeFragment, R.id.frl, homeFragment.getClass().getName());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as MyFragment, so both pages count under one analytics name.
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
