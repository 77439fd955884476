/*
 * Shows a bottom popup for picking an order's delivery day (today or tomorrow) and a half-hour
 * slot, then writes the choice into the time TextViews of a SubmitOrderActivity. The constructor
 * builds the window, binds the views and listeners, then computes the slot lists from the business
 * hours saved in the "sp_user" preferences and sets a default preview in the activity. The two
 * wheel listeners keep selectDay, selectTime and curSelectDay in step. The submit and "立即送出"
 * buttons then read those fields.
 */
package com.welbelor.fuqidao.view.pop;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.home.SubmitOrderActivity;
import com.welbelor.fuqidao.utils.DateUtils;
import com.welbelor.fuqidao.utils.MobileUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.welbelor.fuqidao.view.wheelview.ArrayWheelAdapter;
import com.welbelor.fuqidao.view.wheelview.OnWheelChangedListener;
import com.welbelor.fuqidao.view.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择下单时间的pop
 * 
 */
public class CopyOfSelectOrderTimePop {
	
	protected static final String TAG = "SelectOrderTimePop";
	
	private PopupWindow popupWindow;
	private TextView cancel_txv;
	private TextView submit_txv;
	private TextView just_send_txv;											// 立即送出
	private LinearLayout pop_bg_lin;
	
	private WheelView mDayWheelView;
	private WheelView mTimeWheelView;
	
	/**
	 * Owns the unselect and select time TextViews that this popup shows, hides and fills.
	 */
	private SubmitOrderActivity context;										// 提交订单的activity
	
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");		// 只具体到日期
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");	// 只具体到小时和分钟

	/**
	 * Index 0 is "今天" and index 1 is tomorrow's formatted date, matching the positions on the day
	 * wheel.
	 */
	private String []days = new String[2];									// 天
	private String selectDay;												// 选择的天
	private String selectTime;
	
	private static final int SELECT_TODAY = 0;								// 选择的是当天
	private static final int SELECT_TOMORROW = 1;							// 选择的是明天
	private int curSelectDay = SELECT_TODAY;								// 当前的哪一天被选择
	
	/**
	 * Entries are "HH:mm" strings 30 minutes apart; an array holding only "" means no slot is
	 * left.
	 */
	private String []timesToday; 											// 今日的时间
	private String []timesTomorrow;											// 明日的时间
	
	/**
	 * Clock-of-day millis, parsed with the same "HH:mm" pattern as the reduced curTime so all
	 * three compare on one base day.
	 */
	private long startTime;
	private long endTime;
	
	private String startTimeStr;
	private String endTimeStr;
	
	long startTimeToday;
	long endTimeToday;

	private long curTime;
	
	/**
	 * The earliest slot, captured once at construction and not refreshed when the wheels move.
	 */
	private String justDay;
	private String justTime;
	
	public CopyOfSelectOrderTimePop(SubmitOrderActivity context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_select_order_time, null);
		// initView must run before initData, which reads the wheels and the activity's views.
		initSelf(view);
		initView(view);
		initData();
	}
	
	private void initSelf(View view) {
		popupWindow = new PopupWindow(view, 100, LayoutParams.WRAP_CONTENT);
		popupWindow = new PopupWindow(view, MobileUtils.getInstance().getScreenWidth(context), LayoutParams.WRAP_CONTENT);
        // A non-null background lets PopupWindow handle outside touches and dismiss itself.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	private void initView(View view) {
		cancel_txv = (TextView) view.findViewById(R.id.cancel_txv);
		submit_txv = (TextView) view.findViewById(R.id.submit_txv);
        just_send_txv = (TextView) view.findViewById(R.id.just_send_txv);
        pop_bg_lin = (LinearLayout) view.findViewById(R.id.pop_bg_lin);
        
        // 滚轮
        mDayWheelView = (WheelView) view.findViewById(R.id.day);
        mTimeWheelView = (WheelView) view.findViewById(R.id.time);
		
		cancel_txv.setOnClickListener(cancelOnClickListener);
		submit_txv.setOnClickListener(submitOnClickListener);
		just_send_txv.setOnClickListener(justOnClickListener);
		pop_bg_lin.setOnClickListener(bgOnClickListener);
	}
	
	private void initData() {
		selectDay = sdf1.format(new Date());
		
		Date date = new Date();
		// Date.setDate rolls over into the next month or year, so the 31st becomes the 1st.
		date.setDate(date.getDate() + 1);
		days[0] = "今天";
		days[1] = sdf1.format(date);
		
		selectDay = days[0];
		
		startTimeStr = SharePrefrenceUtils.read(context, "sp_user", 
				"user_bussiness_start_time", "0:00");
		endTimeStr = SharePrefrenceUtils.read(context, "sp_user", 
				"user_bussiness_end_time", "23:30");
		
		startTime = DateUtils.timeToDate(startTimeStr, "HH:mm").getTime();
		endTime = DateUtils.timeToDate(endTimeStr, "HH:mm").getTime();
		
		startTimeToday = DateUtils.timeToDate(sdf1.format(new Date()) + startTimeStr, "yyyy年MM月dd日HH:mm").getTime();
		endTimeToday = DateUtils.timeToDate(sdf1.format(new Date()) + endTimeStr, "yyyy年MM月dd日HH:mm").getTime();
		
		curTime = System.currentTimeMillis(); // 当前时间
		
		mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
		mDayWheelView.setCurrentItem(0);
		mDayWheelView.setCyclic(false);
		mDayWheelView.addChangingListener(wheelListener_day);
		
		int textSize = (int) context.getResources().getDimension(R.dimen.wheel_text_size);
		
		mDayWheelView.TEXT_SIZE = textSize;
		mTimeWheelView.TEXT_SIZE = textSize;
		
		// Runs only after curTime, startTime and endTime are set. Both calls also overwrite
		// selectTime, which the default block below resets.
		timesToday = getTodayTimes();
		timesTomorrow = getTomorrowTimes();
		
		mTimeWheelView.setAdapter(new ArrayWheelAdapter<String>(timesToday));
		mTimeWheelView.setCurrentItem(0);
		mTimeWheelView.setCyclic(false);
		mTimeWheelView.addChangingListener(wheelChangedListener_time);
		
		// 设置默认时间
		if (timesToday.length > 0) { // 今天还有配送时间，默认选择今天
			selectDay = days[0];
			selectTime = timesToday[0];
			justDay = days[0];
			justTime = timesToday[0];
			curSelectDay = SELECT_TODAY;
		} else {
			selectDay = days[1];
			selectTime = timesTomorrow[0];
			justDay = days[1];
			justTime = timesTomorrow[0];
			curSelectDay = SELECT_TOMORROW;
		}
		context.getUnselect_time_txv().setVisibility(View.GONE);
        context.getSelect_time_txv_1().setVisibility(View.VISIBLE);
        context.getSelect_time_txv_2().setVisibility(View.VISIBLE);

		// When no slot is left today, getTodayTimes returns [""], so justTime is empty and the
		// preview falls back to tomorrow's date and first slot.
		if (StringUtils.getInstance().isEmpty(justTime)) {
			context.getSelect_time_txv_1().setText(days[1]);
			context.getSelect_time_txv_2().setText("(大约" + timesTomorrow[0] + "到)");
		} else {
			context.getSelect_time_txv_1().setText("立即送出");
			context.getSelect_time_txv_2().setText("(大约" + justTime + "到)");
		}
	}

	/**
	 * 天数滚动监听
	 */
	private OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The modulo keeps the index within the two entries of days.
			selectDay = days[newValue % days.length];
			if (oldValue != newValue) {
				if (newValue == 0) { // 配送时间为今天
					curSelectDay = SELECT_TODAY;
					// curSelectDay is updated before the adapter swap, so the time listener
					// indexes the array now on screen.
					mTimeWheelView.setAdapter(new ArrayWheelAdapter<String>(timesToday));
					mTimeWheelView.setCurrentItem(0);
					mTimeWheelView.setCyclic(false);
					if (timesToday.length > 0) { // 今天还有配送时间
						selectTime = timesToday[0];
					} else {
						selectTime = ""; // 今天没时间配送啦
					}
				} else { // 配送时间为明天
					curSelectDay = SELECT_TOMORROW;
					mTimeWheelView.setAdapter(new ArrayWheelAdapter<String>(timesTomorrow));
					mTimeWheelView.setCurrentItem(0);
					mTimeWheelView.setCyclic(false);
					selectTime = timesTomorrow[0];
				}
			}
		}
	};

	/**
	 * 滚动监听
	 */
	private OnWheelChangedListener wheelChangedListener_time = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (curSelectDay == SELECT_TODAY) { // 为今天
				// newValue is a position in whichever slot array matches curSelectDay.
				selectTime = timesToday[newValue];
			} else {
				selectTime = timesTomorrow[newValue];
			}
		}
	};
	
	/**
	 * 获得时间
	 */
	private String[] getTodayTimes() {
		// 得到当前时间距离后90分钟的时间
		curTime = DateUtils.timeToDate(sdf.format(new Date(curTime)), "HH:mm").getTime();
		// curTime has just been cut down to its time of day, so this checks whether now is at or
		// before closing time.
		if (curTime <= endTime) { // 当前时间还在营业时间之前
			// Orders need a 90-minute lead. For example, 09:10 gives 10:40 before rounding.
			long time = curTime + 90 * 60 * 1000; // 向后挪90分钟
			StringBuffer strb = new StringBuffer();
			if (time > startTime) { 
				if (time % (30 * 60 * 1000) == 0) { // 刚好是整点半点时间
					
				} else {
					// With a zero zone offset, 10:40 is 38,400,000 ms. Dividing by 1,800,000 gives
					// 21, adding 1 gives 22, and 22 × 1,800,000 = 39,600,000, which is 11:00.
					time = ((time / (30 * 60 * 1000)) + (time > 0 ? 1 : 0)) * 30 * 60 * 1000; // 进到半点时间（东时区里早于时差的时刻是负数，整除已是向上取整）
				}
				
			} else { // 当前时间之前营业了，选择营业开始时间
				time = startTime;
			}
			
			// For example, from 10:00 with a close of 11:00 the buffer becomes
			// "10:00_10:30_11:00_". The split below drops the trailing empty piece, which leaves
			// three slots.
			while (time <= endTime) { // 当前时间小于营业结束时间
				strb.append(sdf.format(time)).append("_");
				time += 30 * 60 * 1000;
			}
			// An empty buffer splits into a one-element array holding "", so the result is never
			// zero-length.
			String []times = strb.toString().split("_");
			if (times.length > 0) {
				selectTime = times[0];
			} else {
				selectTime = "";
			}
			return times;
		} else { // 当前时间已经过了营业时间，没有可以选择的时间了
			String []times = {""};
			selectTime = "";
			// initData later sets this same array on the time wheel again.
			mTimeWheelView.setAdapter(new ArrayWheelAdapter<String>(times));
			return times;
		}
	}
	
	/**
	 * 获得时间
	 */
	private String[] getTomorrowTimes() {
		// 得到明天本地0点后90分钟的时间（与营业时间同在1970-01-01）
		long time = DateUtils.timeToDate("00:00", "HH:mm").getTime() + 90 * 60 * 1000; // 向后挪90分钟
		StringBuffer strb = new StringBuffer();
		// Starts tomorrow's list at 01:30, or at opening time when that is later.
		if (time > startTime) { 
			
			if (time % (30 * 60 * 1000) == 0) { // 刚好是整点半点时间
				
			} else {
				time = ((time / (30 * 60 * 1000)) + (time > 0 ? 1 : 0)) * 30 * 60 * 1000; // 进到半点时间
			}
		} else { // 当前时间之前营业了，选择营业开始时间
			// The opening time is used without rounding, so an opening of 8:15 yields 8:15, 8:45
			// and so on.
			time = startTime;
		}
		
		while (time <= endTime) { // 当前时间小于营业结束时间
			strb.append(sdf.format(time)).append("_");
			time += 30 * 60 * 1000;
		}
		String []times = strb.toString().split("_");
		if (times.length > 0) {
			selectTime = times[0];
		} else {
			selectTime = "";
		}
		return times;
	}
	
	private View.OnClickListener justOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			context.getUnselect_time_txv().setVisibility(View.VISIBLE);
			context.getSelect_time_txv_1().setVisibility(View.GONE);
			context.getSelect_time_txv_2().setVisibility(View.GONE);

			if (StringUtils.getInstance().isEmpty(justTime)) {
				// An empty justTime means today has no slot, so the earliest choice is tomorrow's
				// first slot.
				context.getUnselect_time_txv().setText(new StringBuilder(String.valueOf(days[1])).append(" ").append(timesTomorrow[0]).toString());
			} else {
				context.getUnselect_time_txv().setText(new StringBuilder(String.valueOf(days[0])).append(" ").append(justTime).toString());
			}
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	};
	
	private View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	};

	private View.OnClickListener submitOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// This is also true when today is chosen after closing, since its only slot is "". The
			// popup closes in both branches.
			if (StringUtils.getInstance().isEmpty(selectTime)) {
				ToastUtils.show(context, "请选择正确的时间");
			} else {
				context.getUnselect_time_txv().setVisibility(View.VISIBLE);
				context.getSelect_time_txv_1().setVisibility(View.GONE);
				context.getSelect_time_txv_2().setVisibility(View.GONE);
				
				// Produces text such as "今天 11:00", or tomorrow's date followed by the slot.
				context.getUnselect_time_txv().setText(new StringBuilder(String.valueOf(selectDay)).append(" ").append(selectTime).toString());
			}
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	};
	
	private View.OnClickListener bgOnClickListener = new View.OnClickListener() {
		
		// The empty body still makes the panel background clickable, so taps on it are consumed
		// and do nothing.
		@Override
		public void onClick(View v) {
		
		}
	};

	/**
	 * 
	 * @param parent -- 父控件
	 */
	public void showAsDropDown(View parent) {
		// Despite the method name, the window is placed at the bottom of the parent's window, not
		// below the parent.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // 设置PopupWindow是否能响应点击事件
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Focus and outside-touch changes made after showing only take effect once update() is
        // called.
        popupWindow.update();
	}
	
	public void dismiss() {
		// popupWindow is always created in the constructor, so no null check is needed here.
		popupWindow.dismiss();
	}
}
