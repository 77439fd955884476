/*
 * Shows a paged, pull-to-refresh list of orders fetched from the server, always sending state
 * filter 0. Each resume or pull-down resets to page 1 and calls postGetOrderList, and each pull-up
 * asks for the next page. That method runs at most one signed POST at a time on a background
 * thread, guarded by isLoading, then hands the reply to the UI thread. There the page captured at
 * request time is checked against pageIndex, decoded rows are appended to mOrderModels (the list
 * the adapter reads), and total decides whether the footer shows the all-loaded message.
 */
package com.welbelor.fuqidao.fragment.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.adapter.order.OrderListAdapter;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.order.GetOrderList;
import com.welbelor.fuqidao.model.result.order.GetOrderListResult;
import com.welbelor.fuqidao.model.result.order.OrderModel;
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
import com.welbelor.fuqidao.view.lsv.PullAndLoadListView;
import com.welbelor.fuqidao.view.lsv.PullToRefreshListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部订单
 */
public class OrderAllFragment extends Fragment {

	protected static final String TAG = "OrderAllFragment";
	/**
	 * Rows requested per page; also the list size up to which the adapter is invalidated instead
	 * of only notified.
	 */
	private static final int PAGE_SIZE = 10;
	private static final int STATE = 0;
	/**
	 * 1-based page to request next: reset to 1 by refresh or updateData, incremented by load-more.
	 */
	private int pageIndex = 1;

	private OrderListAdapter adapter = null;
	private PullAndLoadListView lsv;
	/**
	 * Shared with the adapter and changed in place, so notifying the adapter is enough to redraw.
	 */
	private List<OrderModel> mOrderModels = new ArrayList<OrderModel>();
	private String mGetOrderListResult;
	/**
	 * True from scheduling a request until its network part ends; a second request meanwhile is
	 * dropped.
	 */
	private boolean isLoading = false;
	private TerminableThreadPool mTerminableThreadPool;

	private int memberId = 0;
	/**
	 * Total row count from the latest decoded reply; it is 0 before any reply, so a pull-up then
	 * only shows the all-loaded message.
	 */
	private int total;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_all, null);
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.d(TAG, "onStop");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.d(TAG, "onStart");
	}

	private void initView(View view) {
		lsv = (PullAndLoadListView) view.findViewById(R.id.lsv);
	}

	private void initData() {
		mOrderModels.clear();
		adapter = new OrderListAdapter(this, mOrderModels);
		lsv.setAdapter(adapter);
		lsv.setOnLoadMoreListener(lsvOnLoadMoreListener);
		lsv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Rows vanish at once; if a request is in flight the call below returns early, and
				// that request's reply is replaced by a page-1 request when its page no longer
				// matches.
				mOrderModels.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				postGetOrderList();
			}
		});
	}

	/**
	 * 上拉加载事件
	 */
	private PullAndLoadListView.OnLoadMoreListener lsvOnLoadMoreListener = new PullAndLoadListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {

			// E.g. total 23: after pages 1 to 3 the size is 23, so further pulls show the message
			// without any request.
			if (mOrderModels.size() >= total) {
				lsv.onLoadMoreComplete("已经全部加载完毕");
			} else if (!isLoading) { // 正在请求时不翻页
				// Incremented only when no request is running, so the page sent is the one just
				// advanced to.
				pageIndex++;
				postGetOrderList();
			}
		}
	};

	/**
	 * 获取 列表网络链接
	 */
	private synchronized void postGetOrderList() {

		// Dropped, not queued: the stale-page check in the reply handler covers a reset made
		// meanwhile.
		if (isLoading) {
			return;
		}
		isLoading = true;
		// Snapshot for this request, compared with pageIndex on the UI thread to detect a reset in
		// between.
		final int page = pageIndex;
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					// A fresh timestamp and random nonce are sent along with a signature string
					// computed from them.
					String timeStamp = String.valueOf(System.currentTimeMillis());
					String nonce = String.valueOf(RandomUtils.getNonce());
					String encrypStr = EncryUtils.encry("YOUR_API_TOKEN", timeStamp, nonce);
					// Member id comes from the in-memory user when set, else from shared
					// preferences, defaulting to 0.
					if (Variable.userInfo == null) {
						memberId = SharePrefrenceUtils.read(getActivity(), "sp_user", "user_member_id", 0);
					} else {
						memberId = Variable.userInfo.getMemberId();
					}
					GetOrderList getOrderList = new GetOrderList();
					getOrderList.setMemberId(memberId);
					getOrderList.setAppId("2");
					getOrderList.setEncrypStr(encrypStr);
					getOrderList.setNonce(nonce);
					getOrderList.setTimeStamp(timeStamp);
					getOrderList.setPageIndex(page);
					getOrderList.setPageSize(PAGE_SIZE);
					getOrderList.setState(STATE);

					LogUtil.d(TAG, "timeStamp：" + timeStamp);
					LogUtil.d(TAG, "nonce：" + nonce);
					LogUtil.d(TAG, "加密：" + encrypStr);

					Gson gson = new Gson();
					LogUtil.d(TAG, "json:" + gson.toJson(getOrderList));
					PostUtils postUtils = new PostUtils();
					mGetOrderListResult = postUtils.sendPost("https://api.example/Order/GetOrderList", getOrderList);
					LogUtil.d(TAG, "getStatuCode:" + postUtils.getStatuCode());

				} catch (Exception e) {
					// Any failure becomes a null reply, which the UI handler reports as a
					// communication failure.
					mGetOrderListResult = null;
				} finally {
					// Cleared before posting to the UI thread, so the re-request in the stale-page
					// branch is not refused.
					isLoading = false;
				}

				// The reply is dropped when the fragment is no longer attached to an activity.
				if (isAdded()) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// E.g. a page-2 load returns after a refresh set pageIndex to 1:
								// nothing is added and page 1 is requested instead. Every return
								// in this try still runs the finally block.
								if (page != pageIndex) { // 请求期间列表已刷新：这次的结果作废，重新请求
									postGetOrderList();
									return;
								}
								LogUtil.d(TAG, "mGetOrderListResult:" + mGetOrderListResult);
								// Failure still reaches the finally block, so footer and refresh
								// spinner are reset.
								if (StringUtils.getInstance().isEmpty(mGetOrderListResult)) {
									ToastUtils.show(getActivity(), "通讯失败", Gravity.CENTER);
									return;
								}
								String msg = DecodeHttpResultUtils.decodeResult(getActivity(), mGetOrderListResult);
								if (StringUtils.getInstance().isEmpty(msg)) {
									return;
								}
								LogUtil.d(TAG, "msg:" + msg);
								GetOrderListResult getOrderListResult = GsonUtils.fromJson(msg, GetOrderListResult.class);
								total = getOrderListResult.getTotalCount();
								if (pageIndex == 1) mOrderModels.clear(); // 第一页可能被请求两次：只显示最后返回的一次
								mOrderModels.addAll(getOrderListResult.getOrderList());
								adapter.notifyDataSetChanged();

							} catch (Exception e) {
								LogUtil.e(TAG, "error:" + e.getMessage());
							} finally {
								// E.g. total 23 with 10 rows keeps the footer open for more; with
								// 23 rows it shows the all-loaded message. After a failure total
								// keeps its previous value.
								if (total <= mOrderModels.size()) {
									lsv.onLoadMoreComplete("已经全部加载完毕");
								} else {
									if (mOrderModels.size() <= PAGE_SIZE) {
										adapter.notifyDataSetInvalidated();
									}
									lsv.onLoadMoreUnComplete();
								}
								LogUtil.i(TAG, "total:" + total + "  mOrderModels.size() :" + mOrderModels.size());
								// Ends the pull-down spinner on every path.
								lsv.onRefreshComplete();
							}
						}
					});
				}
			}
		};
		// A new thread pool object per request; the field keeps only the latest one.
		mTerminableThreadPool = new TerminableThreadPool(runnable);
		mTerminableThreadPool.start();
	}

	/**
	 * 更新 数据
	 */
	public void updateData() {
		// Same reset as a pull-down refresh.
		mOrderModels.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		postGetOrderList();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		// Reloads from page 1 on every resume, discarding pages loaded before.
		updateData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
