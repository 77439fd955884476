/*
 * Lets the user pick a begin date and an end date, then opens the history screen for that range.
 * Tapping either date field makes it the field being edited (txv_editing), fills it with the
 * picker's current date and shows the picker panel. Turning the picker then rewrites that field.
 * The clear icons empty a field and, if it was the one being edited, hide the picker. Search
 * checks that both fields are filled, closes the picker and passes the range from the start of the
 * first day to the end of the last.
 */
package com.welbelor.fuqidao.fragment.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.home.FreeDomHistoryActivity;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间段用气查询：选择开始、结束日期后查询
 */
public class FreedomHistoryFragment extends Fragment {
	protected static final String TAG = "FreedomHistoryFragment";
	/**
	 * Formats picked dates as year-month-day text; the search handler later appends a time of day
	 * to this text.
	 */
	private static final SimpleDateFormat sdfShow = new SimpleDateFormat("yyyy-MM-dd");

	private TextView txv_begin_time;
	private TextView txv_end_time;
	private TextView icon_del_begin;
	private TextView icon_del_end;
	private Button btn_search;
	private LinearLayout lin_wheel;
	private DatePicker timePicker1;

	/** 正在选择的时间（开始或结束），null为未在选择 */
	private TextView txv_editing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_freedom, null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		txv_begin_time = (TextView) view.findViewById(R.id.txv_begin_time);
		txv_end_time = (TextView) view.findViewById(R.id.txv_end_time);
		icon_del_begin = (TextView) view.findViewById(R.id.icon_del_begin);
		icon_del_end = (TextView) view.findViewById(R.id.icon_del_end);
		btn_search = (Button) view.findViewById(R.id.btn_search);
		lin_wheel = (LinearLayout) view.findViewById(R.id.lin_wheel);
		timePicker1 = (DatePicker) view.findViewById(R.id.timePicker1);

		txv_begin_time.setOnClickListener(timeOnClickListener);
		txv_end_time.setOnClickListener(timeOnClickListener);
		icon_del_begin.setOnClickListener(delOnClickListener);
		icon_del_end.setOnClickListener(delOnClickListener);
		btn_search.setOnClickListener(searchOnClickListener);
	}

	private void initData() {
		FontUtil fontUtil = FontUtil.getInstance(getActivity());
		fontUtil.setTypeface(icon_del_begin);
		fontUtil.setTypeface(icon_del_end);
		Calendar today = Calendar.getInstance();
		// Starts the picker on today and registers the change listener; Calendar and DatePicker
		// both count months from zero, so the values pass across unchanged.
		timePicker1.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH), dateChangedListener);
	}

	private void setDate(int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		// clear() drops the current time of day so only the chosen date is kept; set takes a
		// zero-based month, e.g. month 0 and day 5 format with -01-05 as month and day.
		date.clear();
		date.set(year, month, day);
		// Precondition: txv_editing must be non-null, or this line throws; both callers ensure it
		// first.
		txv_editing.setText(sdfShow.format(date.getTime()));
	}

	/** 日期选择滚动时写入正在选择的时间 */
	private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker can still report changes after editing ended through a clear or a search;
			// this check drops them.
			if (txv_editing != null) {
				setDate(year, monthOfYear, dayOfMonth);
			}
		}
	};

	/** 点击开始或结束时间：打开日期选择，先取其当前日期 */
	private View.OnClickListener timeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			txv_editing = (TextView) v;
			// Copies the picker's current date into the field at once, so a tap without scrolling
			// still fills it.
			setDate(timePicker1.getYear(), timePicker1.getMonth(), timePicker1.getDayOfMonth());
			lin_wheel.setVisibility(View.VISIBLE);
		}
	};

	/** 清除开始或结束时间 */
	private View.OnClickListener delOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any view other than the begin icon is taken as the end icon; this listener is
			// attached only to those two icons.
			TextView txv = v == icon_del_begin ? txv_begin_time : txv_end_time;
			// Hides the picker only when the field being cleared is the one being edited; clearing
			// the other field leaves editing as it is.
			if (txv_editing == txv) {
				txv_editing = null;
				lin_wheel.setVisibility(View.GONE);
			}
			txv.setText("");
		}
	};

	private View.OnClickListener searchOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String begin = txv_begin_time.getText().toString();
			String end = txv_end_time.getText().toString();
			// Begin is checked first, so when both fields are empty only the begin message shows.
			if (begin.isEmpty()) {
				ToastUtils.show(getActivity(), "请选择开始时间", Gravity.CENTER);
				return;
			}
			if (end.isEmpty()) {
				ToastUtils.show(getActivity(), "请选择结束时间", Gravity.CENTER);
				return;
			}
			// Ends editing before leaving, so picker changes after returning no longer write into
			// a field.
			txv_editing = null;
			lin_wheel.setVisibility(View.GONE);
			Bundle bundle = new Bundle();
			// Widens the range to whole days; e.g. a begin and an end on the same day cover
			// 00:00:00 to 23:59:59 of that day.
			bundle.putString("TAG_BEGIN_TIME", begin + " 00:00:00");
			bundle.putString("TAG_END_TIME", end + " 23:59:59");
			IntentUtils.intent(getActivity(), FreeDomHistoryActivity.class, bundle);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page under the name "MainScreen"; onPause ends the same name, so the two
		// strings must stay equal.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
