/*
 * Hosts a four-page order screen: a ViewPager shows four child list fragments, and a row of four
 * tab labels, each with an underline view, mirrors the current page. Tapping a label or swiping to
 * a page calls setUnselect to reset all tabs, highlights the chosen tab in blue, and calls
 * updateData on that page's fragment once it is added. The pager is built in onCreateView after
 * the views are looked up and the fragments are created. onResume and onPause report start and end
 * of an analytics page.
 */
package com.welbelor.fuqidao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.adapter.MyFragmentPagerAdapter;
import com.welbelor.fuqidao.fragment.order.OrderAllFragment;
import com.welbelor.fuqidao.fragment.order.OrderEndListFragment;
import com.welbelor.fuqidao.fragment.order.OrderEvaluationFrament;
import com.welbelor.fuqidao.fragment.order.OrderShipmentFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 我的订单
 *
 */
public class OrderFragment extends Fragment implements View.OnClickListener {
	private TextView tab_all_order_txv;
	private View tab_all_order_bottom;
	private TextView tab_shipments_txv;
	private View tab_shipments_bottom;
	private TextView tab_evaluation_txv;
	private View tab_evaluation_bottom;
	private TextView tab_end_txv;
	private View tab_end_bottom;
	private ViewPager mPager;
	/**
	 * Holds the pages in adapter order, so index 0 is the all-orders list and index 3 is the end
	 * list; the TAG_ constants below must match these indexes.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private OrderEvaluationFrament orderEvaluationFrament;
	
	/**
	 * Page indexes used both for setCurrentItem and as the switch cases in onPageSelected.
	 */
	private static final int TAG_ALL_ORDER = 0;
	private static final int TAG_SHIPMENTS = 1;
	private static final int TAG_EVALUATION = 2;
	private static final int TAG_END = 3;
	private OrderAllFragment orderAllFragment;
	private OrderShipmentFragment orderShipmentFragment;
	private OrderEndListFragment orderEndListFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myorder, null);
		initView(view);
		// Must run before initViewPager, because the adapter receives mFragments; initView must
		// also come first so mPager is not null.
		initFragment();
		initdata();
		initViewPager();
		return view;
	}

	private void initFragment() {
		orderAllFragment = new OrderAllFragment();
		orderShipmentFragment = new OrderShipmentFragment();
		orderEvaluationFrament = new OrderEvaluationFrament();
		orderEndListFragment = new OrderEndListFragment();
		
		// onCreateView can run again when the view is recreated, and clearing here keeps the list
		// at exactly four pages instead of appending a second set.
		mFragments.clear();
		mFragments.add(orderAllFragment);
		mFragments.add(orderShipmentFragment);
		mFragments.add(orderEvaluationFrament);
		mFragments.add(orderEndListFragment);
	}

	private void initView(View view) {
		tab_all_order_txv = (TextView) view.findViewById(R.id.tab_all_order_txv);
		tab_all_order_bottom = view.findViewById(R.id.tab_all_order_bottom);
		tab_shipments_txv = (TextView) view.findViewById(R.id.tab_shipments_txv);
		tab_shipments_bottom = view.findViewById(R.id.tab_shipments_bottom);
		tab_evaluation_txv = (TextView) view.findViewById(R.id.tab_evaluation_txv);
		tab_evaluation_bottom = view.findViewById(R.id.tab_evaluation_bottom);
		tab_end_txv = (TextView) view.findViewById(R.id.tab_end_txv);
		tab_end_bottom = view.findViewById(R.id.tab_end_bottom);
		
		tab_all_order_txv.setOnClickListener(this);
		tab_shipments_txv.setOnClickListener(this);
		tab_evaluation_txv.setOnClickListener(this);
		tab_end_txv.setOnClickListener(this);
		
		mPager = (ViewPager) view.findViewById(R.id.vPager);
	}

	public void initViewPager() {
		// Uses the child fragment manager because the pages are nested inside this fragment.
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), mFragments));
		// The listener is attached only after this call, so onPageSelected does not fire for the
		// first page and the initial tab highlight comes from the layout.
		mPager.setCurrentItem(TAG_ALL_ORDER);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initdata() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_all_order_txv:
			// Each tab case follows the same steps: reset all tabs, highlight this one, refresh
			// its fragment if it is attached (a page the pager has not instantiated yet is
			// skipped), then switch pages.
			setUnselect();
			tab_all_order_txv.setTextColor(getResources().getColor(R.color.blue));
			tab_all_order_bottom.setVisibility(View.VISIBLE);
			if(orderAllFragment.isAdded()){
				orderAllFragment.updateData();
			}
			// If the pager was on a different page, setCurrentItem also fires onPageSelected,
			// which repeats the highlight and calls updateData a second time; tapping the current
			// tab refreshes once.
			mPager.setCurrentItem(TAG_ALL_ORDER);
			break;
		case R.id.tab_shipments_txv:
			setUnselect();
			tab_shipments_txv.setTextColor(getResources().getColor(R.color.blue));
			tab_shipments_bottom.setVisibility(View.VISIBLE);
			if(orderShipmentFragment.isAdded()){
				orderShipmentFragment.updateData();
			}
			mPager.setCurrentItem(TAG_SHIPMENTS);
			break;
		case R.id.tab_evaluation_txv:
			setUnselect();
			tab_evaluation_txv.setTextColor(getResources().getColor(R.color.blue));
			tab_evaluation_bottom.setVisibility(View.VISIBLE);
			if(orderEvaluationFrament.isAdded()){
				orderEvaluationFrament.updateData();
			}
			mPager.setCurrentItem(TAG_EVALUATION);
			break;
		case R.id.tab_end_txv:
			setUnselect();
			tab_end_txv.setTextColor(getResources().getColor(R.color.blue));
			tab_end_bottom.setVisibility(View.VISIBLE);
			if(orderEndListFragment.isAdded()){
				orderEndListFragment.updateData();
			}
			mPager.setCurrentItem(TAG_END);
			break;
		}
	}

	/**
	 * Puts every tab into the unselected state (grey text, underline INVISIBLE, so layout space is
	 * kept) so the caller only has to mark one tab.
	 */
	private void setUnselect() {
		tab_all_order_txv.setTextColor(getResources().getColor(R.color.order_tab_unselect_color));
		tab_shipments_txv.setTextColor(getResources().getColor(R.color.order_tab_unselect_color));
		tab_evaluation_txv.setTextColor(getResources().getColor(R.color.order_tab_unselect_color));
		tab_end_txv.setTextColor(getResources().getColor(R.color.order_tab_unselect_color));
		tab_all_order_bottom.setVisibility(View.INVISIBLE);
		tab_shipments_bottom.setVisibility(View.INVISIBLE);
		tab_evaluation_bottom.setVisibility(View.INVISIBLE);
		tab_end_bottom.setVisibility(View.INVISIBLE);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			setUnselect();
			switch (position) {
			case TAG_ALL_ORDER:
				tab_all_order_txv.setTextColor(getResources().getColor(R.color.blue));
				tab_all_order_bottom.setVisibility(View.VISIBLE);
				if(orderAllFragment.isAdded()){
					orderAllFragment.updateData();
				}
				break;
			case TAG_SHIPMENTS:
				tab_shipments_txv.setTextColor(getResources().getColor(R.color.blue));
				tab_shipments_bottom.setVisibility(View.VISIBLE);
				if(orderShipmentFragment.isAdded()){
					orderShipmentFragment.updateData();
				}
				break;
			case TAG_EVALUATION:
				tab_evaluation_txv.setTextColor(getResources().getColor(R.color.blue));
				tab_evaluation_bottom.setVisibility(View.VISIBLE);
				if(orderEvaluationFrament.isAdded()){
					orderEvaluationFrament.updateData();
				}
				break;
			case TAG_END:
				tab_end_txv.setTextColor(getResources().getColor(R.color.blue));
				tab_end_bottom.setVisibility(View.VISIBLE);
				if(orderEndListFragment.isAdded()){
					orderEndListFragment.updateData();
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clear the support library's child fragment manager so it is not reused after detach
		try {
			// Reaches the private field on the support Fragment class by name and sets it to null
			// on this instance.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// If the field name does not exist in the support library in use, detaching fails with
			// a RuntimeException rather than continuing silently.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so each visible period is recorded under the same page
		// name.
		MobclickAgent.onPageStart("MainScreen");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
