/*
 * Shows gas-usage history on four pages (week, month, year and a freedom range) in a ViewPager
 * under a row of tab headers. Tapping a header and swiping a page both go through setUnselect,
 * then highlight one tab; for the first three pages they also ask that page's fragment to reload
 * its statistics. Views, fragments and the pager are built on the first onResume rather than in
 * onCreate, so every view field is null until then. initView must run before initViewPager because
 * it finds vPager, and initFragment must also come first because the adapter is built from
 * mFragments.
 */
package com.welbelor.fuqidao.activity.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.adapter.MyFragmentPagerAdapter;
import com.welbelor.fuqidao.fragment.history.FreedomHistoryFragment;
import com.welbelor.fuqidao.fragment.history.MonthHistoryFragment;
import com.welbelor.fuqidao.fragment.history.WeekHistoryFragment;
import com.welbelor.fuqidao.fragment.history.YearHistoryFragment;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.FontUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchGasUserActivity extends FragmentActivity implements OnClickListener{

	/**
	 * 控件引用
	 */
	private TextView icon_back;
	private TextView txv_title;
	private LinearLayout lin_back;
	private TextView tab_week_txv;
	private View tab_week_bottom;
	private TextView tab_month_txv;
	private View tab_month_bottom;
	private TextView tab_year_txv;
	private View tab_year_bottom;
	private TextView tab_time_txv;
	private View tab_time_bottom;
	private ViewPager vPager;
	private TerminableThreadPool mTerminableThreadPool;
	private ProgressDialog progressDialog;
	
	/**
	 * tag标签
	 */
	private static final int TAG_WEEK = 0;
	/**
	 * These values are page indices. They must match the order in which initFragment adds the
	 * fragments, because they are passed to setCurrentItem and compared with the pager's position.
	 */
	private static final int TAG_MONTH = 1;
	private static final int TAG_YEAR = 2;
	private static final int TAG_FREEDOM = 3;

	/**
	 * 是否初始化
	 */
	private boolean isInit = false;
	
	/**
	 * The page order is the insertion order of this list, which is filled once by initFragment and
	 * handed to the adapter.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private WeekHistoryFragment weekHistoryFragment;
	private MonthHistoryFragment monthHistoryFragment;
	private YearHistoryFragment yearHistoryFragment;
	private FreedomHistoryFragment freedomHistoryFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; finding views and wiring the pager wait for the first
		// onResume.
		setContentView(R.layout.activity_search_gas);
	}
	
	public class MyOnPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The pager calls this for swipes and also when onClick moves to a different page
			// through setCurrentItem. So in both cases the headers are reset first and then
			// exactly one is highlighted.
			setUnselect();
			switch (position) {
			case TAG_WEEK:
				tab_week_txv.setTextColor(getResources().getColor(R.color.blue));
				tab_week_bottom.setVisibility(View.VISIBLE);
				// The refresh is requested only when the fragment is attached to this activity; a
				// page the adapter has not yet added is skipped.
				if(weekHistoryFragment.isAdded()){
					weekHistoryFragment.postGetGasUsedStat();
				}
				break;
				
			case TAG_MONTH:
				tab_month_txv.setTextColor(getResources().getColor(R.color.blue));
				tab_month_bottom.setVisibility(View.VISIBLE);
				if(monthHistoryFragment.isAdded()){
					monthHistoryFragment.postGetGasUsedStat();
				}
				break;
				
			case TAG_YEAR:
				tab_year_txv.setTextColor(getResources().getColor(R.color.blue));
				tab_year_bottom.setVisibility(View.VISIBLE);
				if(yearHistoryFragment.isAdded()){
					yearHistoryFragment.postGetGasUsedStat();
				}
				break;
				
			// The freedom page only changes the header style and asks its fragment for nothing.
			case TAG_FREEDOM:
				tab_time_txv.setTextColor(getResources().getColor(R.color.blue));
				tab_time_bottom.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	}
	
	private void initFragment(){
		weekHistoryFragment = new WeekHistoryFragment();
		monthHistoryFragment = new MonthHistoryFragment();
		yearHistoryFragment = new YearHistoryFragment();
		freedomHistoryFragment = new FreedomHistoryFragment();
		
		mFragments.add(weekHistoryFragment);
		mFragments.add(monthHistoryFragment);
		mFragments.add(yearHistoryFragment);
		mFragments.add(freedomHistoryFragment);
	}
	
	public void initViewPager() {
        // The adapter receives mFragments itself, so page n is mFragments.get(n). For example,
        // position 2 is yearHistoryFragment.
        vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),mFragments));
        vPager.setCurrentItem(0);
        // The listener is set after setCurrentItem(0), so selecting the first page at startup does
        // not reach onPageSelected.
        vPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		icon_back = (TextView) findViewById(R.id.icon_back);
		txv_title = (TextView) findViewById(R.id.txv_title);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		tab_week_txv = (TextView) findViewById(R.id.tab_week_txv);
		tab_week_bottom = findViewById(R.id.tab_week_bottom);
		tab_month_txv = (TextView) findViewById(R.id.tab_month_txv);
		tab_month_bottom = findViewById(R.id.tab_month_bottom);
		tab_year_txv = (TextView) findViewById(R.id.tab_year_txv);
		tab_year_bottom = findViewById(R.id.tab_year_bottom);
		tab_time_txv = (TextView) findViewById(R.id.tab_time_txv);
		tab_time_bottom = findViewById(R.id.tab_time_bottom);
		vPager = (ViewPager) findViewById(R.id.vPager);
		
		//添加监听事件
		lin_back.setOnClickListener(backOnClickListener);
		
		//添加标签项监听事件
		tab_week_txv.setOnClickListener(this);
		tab_month_txv.setOnClickListener(this);
		tab_year_txv.setOnClickListener(this);
		tab_time_txv.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		txv_title.setText("用气查询");
		FontUtil fontUtil = FontUtil.getInstance(this);
		fontUtil.setTypeface(icon_back);
	}
	
	/**
	 * Hides all four underlines and greys all four labels, so the caller can then highlight a
	 * single tab.
	 */
	public void setUnselect(){
		tab_week_bottom.setVisibility(View.INVISIBLE);
		tab_month_bottom.setVisibility(View.INVISIBLE);
		tab_year_bottom.setVisibility(View.INVISIBLE);
		tab_time_bottom.setVisibility(View.INVISIBLE);
		
		tab_week_txv.setTextColor(getResources().getColor(R.color.gray));
		tab_month_txv.setTextColor(getResources().getColor(R.color.gray));
		tab_year_txv.setTextColor(getResources().getColor(R.color.gray));
		tab_time_txv.setTextColor(getResources().getColor(R.color.gray));
	}
	
	@Override
	public void onClick(View v) {
		setUnselect();
		// Views are matched by id, so only the four headers registered in initView reach a case
		// here.
		switch (v.getId()) {
		case R.id.tab_week_txv:
			tab_week_txv.setTextColor(getResources().getColor(R.color.blue));
			tab_week_bottom.setVisibility(View.VISIBLE);
			// Moving the pager here also triggers onPageSelected when the page changes.
			vPager.setCurrentItem(TAG_WEEK);
			if(weekHistoryFragment.isAdded()){
				weekHistoryFragment.postGetGasUsedStat();
			}
			break;
			
		case R.id.tab_month_txv:
			tab_month_txv.setTextColor(getResources().getColor(R.color.blue));
			tab_month_bottom.setVisibility(View.VISIBLE);
			vPager.setCurrentItem(TAG_MONTH);
			if(monthHistoryFragment.isAdded()){
				monthHistoryFragment.postGetGasUsedStat();
			}
			break;
			
		case R.id.tab_year_txv:
			tab_year_txv.setTextColor(getResources().getColor(R.color.blue));
			tab_year_bottom.setVisibility(View.VISIBLE);
			vPager.setCurrentItem(TAG_YEAR);
			if(yearHistoryFragment.isAdded()){
				yearHistoryFragment.postGetGasUsedStat();
			}
			break;
			
		case R.id.tab_time_txv:
			tab_time_txv.setTextColor(getResources().getColor(R.color.blue));
			tab_time_bottom.setVisibility(View.VISIBLE);
			vPager.setCurrentItem(TAG_FREEDOM);
			break;

		default:
			break;
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// The isInit guard makes setup run once per activity instance; later resumes only notify
		// MobclickAgent.
		if (!isInit){
			isInit = true;
			
			initView();
			initFragment();
			initViewPager();
			initData();
		}
		
        // MobclickAgent.onResume here is paired with MobclickAgent.onPause in onPause on every
        // resume and pause cycle.
        MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 事件监听器
	 */
	/**
	 * 返回键监听事件
	 */
	private OnClickListener backOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
