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
	private static final SimpleDateFormat sdfShow = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat sdfBegin = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
	private static final SimpleDateFormat sdfEnd = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
	private static final int TYPE_NONE = 0;
	private static final int TYPE_BEGIN = 1;
	private static final int TYPE_END = 2;

	private TextView txv_begin_time;
	private TextView txv_end_time;
	private TextView icon_del_begin;
	private TextView icon_del_end;
	private Button btn_search;
	private LinearLayout lin_wheel;
	private TextView txv_cancel;
	private TextView txv_submit;
	private DatePicker timePicker1;

	/** 已选的开始、结束日期，null为未选 */
	private Calendar beginDate;
	private Calendar endDate;
	/** 正在选择的是哪个时间，及选择前的值（取消时恢复） */
	private int editType = TYPE_NONE;
	private Calendar oldDate;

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
		txv_cancel = (TextView) view.findViewById(R.id.txv_cancel);
		txv_submit = (TextView) view.findViewById(R.id.txv_submit);
		timePicker1 = (DatePicker) view.findViewById(R.id.timePicker1);

		txv_begin_time.setOnClickListener(beginOnClickListener);
		txv_end_time.setOnClickListener(endOnClickListener);
		icon_del_begin.setOnClickListener(delBeginOnClickListener);
		icon_del_end.setOnClickListener(delEndOnClickListener);
		btn_search.setOnClickListener(searchOnClickListener);
		txv_cancel.setOnClickListener(cancelOnClickListener);
		txv_submit.setOnClickListener(submitOnClickListener);
	}

	private void initData() {
		FontUtil fontUtil = FontUtil.getInstance(getActivity());
		fontUtil.setTypeface(icon_del_begin);
		fontUtil.setTypeface(icon_del_end);
		Calendar today = Calendar.getInstance();
		timePicker1.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH), dateChangedListener);
		lin_wheel.setVisibility(View.GONE);
	}

	/**
	 * 打开日期选择，选择结果随滚动写入对应的时间
	 */
	private void showWheel(int type) {
		editType = type;
		Calendar date = type == TYPE_BEGIN ? beginDate : endDate;
		oldDate = date;
		if (date == null) {
			date = Calendar.getInstance();
		}
		timePicker1.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH));
		setDate(type, timePicker1.getYear(), timePicker1.getMonth(), timePicker1.getDayOfMonth());
		lin_wheel.setVisibility(View.VISIBLE);
	}

	private void hideWheel() {
		editType = TYPE_NONE;
		oldDate = null;
		lin_wheel.setVisibility(View.GONE);
	}

	private void setDate(int type, int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(year, month, day);
		setDate(type, date);
	}

	private void setDate(int type, Calendar date) {
		String text = date == null ? "" : sdfShow.format(date.getTime());
		if (type == TYPE_BEGIN) {
			beginDate = date;
			txv_begin_time.setText(text);
		} else if (type == TYPE_END) {
			endDate = date;
			txv_end_time.setText(text);
		}
	}

	private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (editType != TYPE_NONE) {
				setDate(editType, year, monthOfYear, dayOfMonth);
			}
		}
	};

	private View.OnClickListener beginOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showWheel(TYPE_BEGIN);
		}
	};

	private View.OnClickListener endOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showWheel(TYPE_END);
		}
	};

	private View.OnClickListener delBeginOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (editType == TYPE_BEGIN) {
				hideWheel();
			}
			setDate(TYPE_BEGIN, null);
		}
	};

	private View.OnClickListener delEndOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (editType == TYPE_END) {
				hideWheel();
			}
			setDate(TYPE_END, null);
		}
	};

	/** 取消：恢复选择前的时间 */
	private View.OnClickListener cancelOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setDate(editType, oldDate);
			hideWheel();
		}
	};

	/** 确定：保留所选时间 */
	private View.OnClickListener submitOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideWheel();
		}
	};

	private View.OnClickListener searchOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (beginDate == null) {
				ToastUtils.show(getActivity(), "请选择开始时间", Gravity.CENTER);
				return;
			}
			if (endDate == null) {
				ToastUtils.show(getActivity(), "请选择结束时间", Gravity.CENTER);
				return;
			}
			if (beginDate.after(endDate)) {
				ToastUtils.show(getActivity(), "开始时间不能晚于结束时间", Gravity.CENTER);
				return;
			}
			hideWheel();
			Bundle bundle = new Bundle();
			bundle.putString("TAG_BEGIN_TIME", sdfBegin.format(beginDate.getTime()));
			bundle.putString("TAG_END_TIME", sdfEnd.format(endDate.getTime()));
			IntentUtils.intent(getActivity(), FreeDomHistoryActivity.class, bundle);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
