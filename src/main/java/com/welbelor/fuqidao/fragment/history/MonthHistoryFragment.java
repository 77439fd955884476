/*
 * Loads one member's gas-usage statistics for the span from 00:00:00 on the 1st of the current
 * month to 23:59:59 today, then shows them in two lists and a total-amount label. onCreateView
 * binds the views, fixes beginDate, and calls postGetGasUsedStat. That method's runnable builds a
 * signed request, posts it and stores the raw reply in mGetGasUsedStatResult. A second runnable,
 * queued with runOnUiThread, reads that field, decodes and parses it, and fills the views, so the
 * views and beginDate must be set before the request starts. onResume and onPause bracket
 * MobclickAgent page timing.
 */
package com.welbelor.fuqidao.fragment.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.adapter.history.HistoryAdapter;
import com.welbelor.fuqidao.adapter.history.HistoryTotalAdapter;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.main.GetGasUsedStat;
import com.welbelor.fuqidao.model.result.history.GetGasUsedStatResult;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.GsonUtils;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.welbelor.fuqidao.view.LsvNoScroll;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MonthHistoryFragment extends Fragment {
	protected static final String TAG = "MonthHistoryFragment";
	/**
	 * The time part has no pattern letters, so it is printed literally. Only the year, month and
	 * day come from the date, which puts the end bound on that day's last second.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd 23:59:59");
	/**
	 * The day is literal as well, so any date in a month formats to midnight on the 1st of that
	 * month.
	 */
	private static final SimpleDateFormat sdfFirstDayOfMonth = new SimpleDateFormat(
			"yyyy-MM-01 00:00:00");
	private ListView lsv;
	/**
	 * Refreshed before each request. It stays 0 when neither the global user info nor the stored
	 * preference holds an id.
	 */
	private int memberId = 0;
	private TextView txv_count_price;
	/** 服务器返回结果 */
	private String mGetGasUsedStatResult;
	private TerminableThreadPool mTerminableThreadPool;
	private String beginDate;
	private String endDate;
	private LsvNoScroll history_lsv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the container's layout params are not
		// applied to its root.
		View view = inflater.inflate(R.layout.fragment_history_week, null);
		initView(view);
		initData();
		postGetGasUsedStat();
		return view;
	}

	private void initView(View view) {
		lsv = (ListView) view.findViewById(R.id.lsv);
		txv_count_price = (TextView) view.findViewById(R.id.txv_count_price);
		history_lsv = (LsvNoScroll) view.findViewById(R.id.history_lsv);
	}

	private void initData() {
		// Computed once per view creation. Later calls to postGetGasUsedStat on the same view keep
		// this start, while endDate moves forward.
		beginDate = sdfFirstDayOfMonth.format(new Date());
	}

	/**
	 * 请求本月用气统计
	 */
	public void postGetGasUsedStat() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					String timeStamp = String
							.valueOf(System.currentTimeMillis());
					String nonce = String.valueOf(RandomUtils.getNonce());
					String token = "YOUR_API_TOKEN";

					// 加密字符串
					String encrypStr = EncryUtils.encry(token, timeStamp, nonce);

					// Global user info takes priority. Otherwise the id stored under
					// "user_member_id" in "sp_user" is used.
					if (Variable.userInfo == null) {
						memberId = SharePrefrenceUtils.read(getActivity(),
								"sp_user", "user_member_id", 0);
					} else {
						memberId = Variable.userInfo.getMemberId();
					}
					GetGasUsedStat getGasUsedStat = new GetGasUsedStat();
					getGasUsedStat.setAppId("2");
					getGasUsedStat.setEncrypStr(encrypStr);
					getGasUsedStat.setNonce(nonce);
					getGasUsedStat.setTimeStamp(timeStamp);
					endDate = sdf.format(new Date());
					getGasUsedStat.setBeginDate(beginDate);
					getGasUsedStat.setEndDate(endDate);
					getGasUsedStat.setMemberId(memberId);
					LogUtil.d(TAG, "timeStamp：" + timeStamp);
					LogUtil.d(TAG, "nonce：" + nonce);
					LogUtil.d(TAG, "加密：" + encrypStr);
					LogUtil.d(TAG,
							"json:" + new Gson().toJson(getGasUsedStat)
									.toString());
					mGetGasUsedStatResult = new PostUtils().sendPost(
							"https://api.gasservice.example/Order/GetGasUsedStat",
							getGasUsedStat);
				} catch (Exception e) {
					// Any failure leaves null here, which the UI step treats like an empty reply
					// and answers with a toast.
					mGetGasUsedStatResult = null;
				}

				// Once the fragment is detached, getActivity returns null and the reply is dropped
				// without touching the views.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							try {
								// 服务器返回结果
								LogUtil.d(TAG, "mGetGasUsedStatResult:"
										+ mGetGasUsedStatResult);
								if (StringUtils.getInstance().isEmpty(
										mGetGasUsedStatResult)) {
									ToastUtils.show(getActivity(), "通讯失败",
											Gravity.CENTER);
								} else {
									String msg = DecodeHttpResultUtils
											.decodeResult(getActivity(),
													mGetGasUsedStatResult);
									// An empty decoded message leaves the lists and the total
									// unchanged.
									if (!StringUtils.getInstance().isEmpty(msg)) {
										LogUtil.d(TAG, "msg:" + msg);
										GetGasUsedStatResult gasUsedStatResult = GsonUtils
												.fromJson(msg,
														GetGasUsedStatResult.class);
										// Per-row stats go to lsv and per-type totals to
										// history_lsv. Any exception here is caught below, and the
										// views keep their earlier content.
										HistoryAdapter adapter = new HistoryAdapter(
												getActivity(),
												gasUsedStatResult.getGasStat());
										lsv.setAdapter(adapter);
										HistoryTotalAdapter historyTotalAdapter = new HistoryTotalAdapter(
												getActivity(),
												gasUsedStatResult.getTypeTotal());
										history_lsv
												.setAdapter(historyTotalAdapter);

										txv_count_price.setText("￥"
												+ gasUsedStatResult
														.getTotalAmount());
									}
								}
							} catch (Exception e) {
							}
						}
					});
				}
			}
		};
		// 线程池
		mTerminableThreadPool = new TerminableThreadPool(runnable);
		mTerminableThreadPool.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
