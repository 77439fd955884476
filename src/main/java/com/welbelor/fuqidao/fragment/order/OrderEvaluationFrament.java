/*
 * Fetches one order-state filter's orders page by page from the server and shows them in a list
 * that supports pull-to-refresh and load-more. postGetOrderList builds and posts each request on a
 * worker started through TerminableThreadPool. The reply is parsed on the UI thread and appended
 * to mOrderModels, the list the adapter displays. pageIndex, total and isLoading are shared by the
 * refresh, load-more and resume paths. isLoading keeps a second request from starting, and each
 * reply is checked against the page it was sent for, so a refresh made during a request still
 * takes effect.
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

public class OrderEvaluationFrament extends Fragment {
    protected static final String TAG = "OrderEvaluationFrament";
    /**
     * Sent as the request's state filter; the value is used as is and never changes.
     */
    private static final int STATE = 2;
    private static final int PAGE_SIZE = 10;

    /**
     * One-based number of the page to fetch next: refresh and updateData reset it to 1, and only
     * load-more increments it.
     */
    private int pageIndex = 1;
    private OrderListAdapter adapter = null;
    /**
     * This same list object is handed to the adapter, so edits here show up once the adapter is
     * notified.
     */
    private List<OrderModel> mOrderModels = new ArrayList<>();
    private PullAndLoadListView lsv;

    /**
     * Set inside postGetOrderList and cleared on the worker thread as soon as the post returns or
     * throws.
     */
    private boolean isLoading = false;
    private int memberId = 0;
    private TerminableThreadPool mTerminableThreadPool;
    /**
     * Server-reported order count; it is 0 until the first reply is parsed, so a load-more before
     * that treats the empty list as complete.
     */
    private int total;
    /**
     * Raw reply written by the worker and read by the UI-thread step; it is set to null when the
     * post throws.
     */
    private String mGetOrderListResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No request is made here; the first load comes from onResume through updateData.
        View v = inflater.inflate(R.layout.fragment_order_all, null);
        initView(v);
        initData();
        return v;
    }

    private void initView(View v) {
        lsv = (PullAndLoadListView) v.findViewById(R.id.lsv);
    }

    private void initData() {
        mOrderModels.clear();
        adapter = new OrderListAdapter(this, mOrderModels);
        lsv.setAdapter(adapter);
        lsv.setOnLoadMoreListener(lsvOnLoadMoreListener);
        // If a request is already running, the postGetOrderList call below does nothing; that
        // request's reply then sees pageIndex back at 1 and asks for page 1 itself.
        lsv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                mOrderModels.clear();
                adapter.notifyDataSetChanged();
                postGetOrderList();
            }
        });
    }

    private PullAndLoadListView.OnLoadMoreListener lsvOnLoadMoreListener = new PullAndLoadListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Example with total 23: at 20 rows, page 3 is requested; at 23 rows, the end message
            // is shown and nothing is sent.
            if (mOrderModels.size() >= total) {
                lsv.onLoadMoreComplete("已经全部加载完毕");
            } else if (!isLoading) { // 正在请求时不翻页
                // The page number advances only on this branch, where isLoading was false, so a
                // scroll made while a request is running does not skip a page.
                pageIndex++;
                postGetOrderList();
            }
        }
    };

    /**
     * 功能：提交获取订单列表的请求
     */

    private synchronized void postGetOrderList() {
        // Calls made while isLoading is true return at once and are not queued; synchronized keeps
        // two callers from both passing this check.
        if (!isLoading) {
            isLoading = true;
            // Captured now so that the reply can later be compared with whatever pageIndex has
            // become.
            final int page = pageIndex;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String timeStamp = String.valueOf(System.currentTimeMillis());
                        String nonce = String.valueOf(RandomUtils.getNonce());
                        // Each request gets its own millisecond timestamp and nonce, and both go
                        // into the EncryUtils.encry value as well as the request body.
                        String encrypStr = EncryUtils.encry("YOUR_TOKEN", timeStamp, nonce);

                        // 判断全局变量中是否有登录用户信息
                        if (Variable.userInfo == null) {//没有则读取本地保存的用户信息
                            // With no in-memory user, the saved id is used, or 0 when none is
                            // stored.
                            memberId = SharePrefrenceUtils.read(getActivity(), "sp_user",
                                    "user_member_id", 0);
                        } else {
                            memberId = Variable.userInfo.getMemberId();
                        }

                        GetOrderList mGetOrderList = new GetOrderList();
                        mGetOrderList.setMemberId(memberId);
                        mGetOrderList.setAppId("2");
                        mGetOrderList.setEncrypStr(encrypStr);
                        mGetOrderList.setNonce(nonce);
                        mGetOrderList.setTimeStamp(timeStamp);
                        mGetOrderList.setPageIndex(page);
                        mGetOrderList.setPageSize(PAGE_SIZE);
                        mGetOrderList.setState(STATE);

                        LogUtil.d(TAG, "timeStamp：" + timeStamp);
                        LogUtil.d(TAG, "nonce：" + nonce);
                        LogUtil.d(TAG, "加密：" + encrypStr);

                        Gson gson = new Gson();
                        String json = gson.toJson(mGetOrderList);
                        LogUtil.d(TAG, "json:" + json);

                        PostUtils mPost = new PostUtils();
                        mGetOrderListResult = mPost.sendPost("https://api.shop.example/Order/GetOrderList", mGetOrderList);
                        LogUtil.d(TAG, "getStatuCode:" + mPost.getStatuCode());
                    } catch (Exception e) {
                        mGetOrderListResult = null;
                    } finally {
                        // Cleared before the UI step is posted, so the re-request made at the page
                        // check below can actually start.
                        isLoading = false;
                    }

                    // 在UI线程更新列表
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Example: page 3 was sent and a refresh then set pageIndex to
                                    // 1. The page-3 rows are thrown away and page 1 is requested;
                                    // the finally block still runs on this return.
                                    if (page != pageIndex) { // 请求期间列表已刷新：这次的结果作废，重新请求
                                        postGetOrderList();
                                        return;
                                    }
                                    LogUtil.d(TAG, "mGetOrderListResult:" + mGetOrderListResult);
                                    // A null reply (any exception during the post) or an empty one
                                    // shows a toast and leaves the list unchanged.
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
                                    // Because isLoading is cleared before this step runs, a second
                                    // page-1 request can start in between, and both replies then
                                    // arrive here; clearing stops the rows from doubling.
                                    if (pageIndex == 1) mOrderModels.clear(); // 第一页可能被请求两次：只显示最后返回的一次
                                    mOrderModels.addAll(getOrderListResult.getOrderList());
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "error:" + e.getMessage());
                                } finally {
                                    // Runs on every path above, early returns included. With total
                                    // 23: 10 rows keeps load-more open and invalidates the
                                    // adapter, 20 rows keeps it open, and 23 rows shows the end
                                    // message.
                                    if (total <= mOrderModels.size()) {
                                        lsv.onLoadMoreComplete("已经全部加载完毕");
                                    } else {
                                        // The adapter is invalidated, forcing a full rebind, only
                                        // while no more than one page is shown.
                                        if (mOrderModels.size() <= PAGE_SIZE) {
                                            adapter.notifyDataSetInvalidated();
                                        }
                                        lsv.onLoadMoreUnComplete();
                                    }
                                    // Ends the pull-down indicator whether the reply was used,
                                    // discarded or failed.
                                    lsv.onRefreshComplete();
                                }

                            }
                        });
                    }

                }

            };

            mTerminableThreadPool = new TerminableThreadPool(runnable);
            mTerminableThreadPool.start();
        }
    }

    /**
     * 更新数据
     */
    public void updateData() {
        // Public restart from an empty list at page 1; like refresh, it is dropped while a request
        // is running and is then picked up by the page check.
        mOrderModels.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        postGetOrderList();
    }

    // 页面显示时
    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page span that onPause closes, then reloads from page 1 each time
        // the fragment resumes.
        MobclickAgent.onPageStart("MainScreen"); //统计页面
        // 向后台请求数据
        updateData();
    }

    // 页面消失时
    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page span that onResume opened, under the same page name.
        MobclickAgent.onPageEnd("MainScreen");
    }

}
