/*
 * Home screen of the app. It shows the service phone, routes taps to the order, gas-matter,
 * station-search and news-detail screens, and listens for connectivity changes while its view
 * exists. On creation it starts two background POSTs, for the news list and for business hours,
 * each signed with a timestamp, nonce and encrypted string. Each worker stores its raw reply in
 * its own field, then hands it to the UI thread to be decoded. The news feeds the scrolling
 * marquee, and the hours fill a label and are saved to shared preferences. Both requests share one
 * progress dialog.
 */
package com.welbelor.fuqidao.fragment;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.home.GasMatterListActivity;
import com.welbelor.fuqidao.activity.home.INeedGasActivity;
import com.welbelor.fuqidao.activity.home.NewsDetailActivity;
import com.welbelor.fuqidao.activity.home.SearchGasUserActivity;
import com.welbelor.fuqidao.common.HttpConstant;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.main.GetNewsList;
import com.welbelor.fuqidao.model.result.main.BussinessTimeModel;
import com.welbelor.fuqidao.model.result.main.NewsModel;
import com.welbelor.fuqidao.receiver.NetChangeReceiver;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.GsonUtils;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.welbelor.fuqidao.view.CallServiceDialog;
import com.welbelor.fuqidao.view.MarqueeText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag used by every LogUtil call in this class.
     */
    protected static final String TAG = "HomeFragment";
    /**
     * Gets the decoded news list. Its getCurrentPosition is used as an index into newsModels, so
     * both must always hold the same list.
     */
    private MarqueeText mHomeBroadcastTxv;
    /**
     * Written on the worker thread and read in the UI-thread runnable it posts; set to null when
     * the request throws, which the UI side reports as a communication failure.
     */
    private String mGetNewListResult;
    private TextView txv_tel, txv_business_time, icon_no_net;
    private LinearLayout lin_no_net, lin_i_need_order, lin_gas_item, lin_gas_search;
    private NetChangeReceiver receiver;
    /**
     * Kept separate from mGetNewListResult so the two requests, which run at the same time, cannot
     * overwrite each other's reply.
     */
    private String mGetBussinesTimeResult;
    /**
     * Stays null until a news reply decodes; onClick checks for null and for an empty list before
     * indexing it.
     */
    private List<NewsModel> newsModels;
    /**
     * Created in initData, shown when each request starts, and dismissed in the finally block of
     * each UI callback.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced by each post method, so after onCreateView it refers to the business-hour request's
     * pool.
     */
    private TerminableThreadPool mTerminableThreadPool;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_home, null);
        initView(view);
        // Must run after initView, because it writes to txv_tel and icon_no_net, and before the
        // post calls, because it creates the progressDialog they show.
        initData();
        initReceiver();
        postGetNewList();
        postGetBusinessHour();
        return view;
    }

    /**
     * Registers on the host activity for CONNECTIVITY_ACTION each time the view is created;
     * onDestroyView unregisters it, which keeps registration balanced across view recreation.
     */
    private void initReceiver() {
        receiver = new NetChangeReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(receiver, mFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // relies on initReceiver having run in onCreateView.
        getActivity().unregisterReceiver(receiver);
    }

    private void initView(View view) {
        mHomeBroadcastTxv = (MarqueeText) view.findViewById(R.id.home_broadcast_txv);
        txv_tel = (TextView) view.findViewById(R.id.txv_tel);
        txv_business_time = (TextView) view.findViewById(R.id.txv_business_time);
        lin_no_net = (LinearLayout) view.findViewById(R.id.lin_no_net);
        icon_no_net = (TextView) view.findViewById(R.id.icon_no_net);
        lin_i_need_order = (LinearLayout) view.findViewById(R.id.lin_i_need_order);
        lin_gas_item = (LinearLayout) view.findViewById(R.id.lin_gas_item);
        lin_gas_search = (LinearLayout) view.findViewById(R.id.lin_gas_search);

        // Every clickable view reports to this fragment's onClick, which tells them apart by view
        // id.
        txv_tel.setOnClickListener(this);
        lin_gas_item.setOnClickListener(this);
        lin_gas_search.setOnClickListener(this);
        lin_i_need_order.setOnClickListener(this);
        mHomeBroadcastTxv.setOnClickListener(this);
    }

    private void initData() {
        //设置电话
        txv_tel.append(Variable.service_tel);
        FontUtil fontUtil = FontUtil.getInstance(getActivity());
        // Gives the no-network icon the typeface FontUtil provides.
        fontUtil.setTypeface(icon_no_net);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("加载中……");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txv_tel:
                //点击拨打电话
                CallServiceDialog.alertDialog(getActivity(), txv_tel.getText().toString());
                break;
            case R.id.home_broadcast_txv:
                //新闻详情
                if (newsModels != null && newsModels.size() > 0) {
                    Bundle bundle = new Bundle();
                    // The item shown at the marquee's current position supplies the id that
                    // NewsDetailActivity receives under TAG_HOME_NEWS_ID.
                    bundle.putInt("TAG_HOME_NEWS_ID", newsModels.get(mHomeBroadcastTxv.getCurrentPosition()).getNewId());
                    IntentUtils.intent(getActivity(), NewsDetailActivity.class, bundle);
                }
                break;
            case R.id.lin_i_need_order:
                //提交订单
                IntentUtils.intent(getActivity(), INeedGasActivity.class);
                break;
            case R.id.lin_gas_item:
                //燃气事项列表
                IntentUtils.intent(getActivity(), GasMatterListActivity.class);
                break;
            case R.id.lin_gas_search:
                //搜索气站
                IntentUtils.intent(getActivity(), SearchGasUserActivity.class);
                break;
        }

    }

    /**
     * Shows the dialog on the calling UI thread, then sends the signed request from a
     * TerminableThreadPool worker and posts the result back to the UI thread.
     */
    private void postGetNewList() {
        progressDialog.show();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Milliseconds since the epoch as a decimal string; the same value goes into
                    // both the signature and the request body.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String nonce = String.valueOf(RandomUtils.getNonce());
                    // Combines TOKEN with this call's timestamp and nonce; the timestamp and nonce
                    // are also set on the request beside the result.
                    String encrypStr = EncryUtils.encry(HttpConstant.TOKEN, timeStamp, nonce);

                    GetNewsList getNewsList = new GetNewsList();
                    getNewsList.setAppId(HttpConstant.APPID);
                    getNewsList.setEncrypStr(encrypStr);
                    getNewsList.setNonce(nonce);
                    getNewsList.setTimeStamp(timeStamp);
                    LogUtil.d(TAG, "timeStamp：" + timeStamp);
                    LogUtil.d(TAG, "nonce：" + nonce);
                    LogUtil.d(TAG, "加密：" + encrypStr);
                    LogUtil.d(TAG, "json:" + new Gson().toJson(getNewsList));
                    // Blocks the worker thread until the server replies; any exception from
                    // building or sending leaves the result null.
                    mGetNewListResult = new PostUtils().sendPost(HttpConstant.NEWS_GETNEWSLIST, getNewsList);
                } catch (Exception e) {
                    mGetNewListResult = null;
                }

                // The fragment may have been detached while the request was running, in which case
                // getActivity returns null and the reply is dropped without touching views.
                FragmentActivity activity = getActivity();
                if (isAdded() && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogUtil.d(TAG, "mLogingResult:" + mGetNewListResult);
                                // A null or empty reply means the send failed or returned nothing,
                                // so the user gets a centred "communication failed" toast.
                                if (StringUtils.getInstance().isEmpty(mGetNewListResult)) {
                                    ToastUtils.show(getActivity(), "通讯失败", Gravity.CENTER);
                                    return;
                                }
                                // An empty decoded message ends the callback without a toast; the
                                // finally block still hides the dialog.
                                String msg = DecodeHttpResultUtils.decodeResult(getActivity(), mGetNewListResult);
                                if (StringUtils.getInstance().isEmpty(msg)) {
                                    return;
                                }
                                LogUtil.d(TAG, "msg:" + msg);
                                // Gson needs a TypeToken subclass to keep the
                                // LinkedList<NewsModel> element type, which a plain Class object
                                // cannot carry.
                                Type listType = new TypeToken<LinkedList<NewsModel>>() {
                                }.getType();
                                Gson gson = new Gson();
                                // If the message is the JSON literal null, fromJson returns null
                                // and the size call below throws; the catch swallows it.
                                newsModels = gson.fromJson(msg, listType);
                                LogUtil.d(TAG, "newsModels.size:" + newsModels.size());
                                // Only a non-empty list is handed to the marquee and started, so
                                // an empty reply leaves the marquee as it was.
                                if (newsModels.size() > 0) {
                                    //设置广播内容并开始广播
                                    mHomeBroadcastTxv.setNews(newsModels);
                                    mHomeBroadcastTxv.startFor0();
                                }
                            } catch (Exception e) {

                            } finally {
                                // Runs on every exit from the callback, including the early
                                // returns above and swallowed exceptions.
                                progressDialog.dismiss();
                            }

                        }
                    });
                }
            }
        };
        // Each request gets its own pool, started right away; nothing here waits for it.
        mTerminableThreadPool = new TerminableThreadPool(runnable);
        mTerminableThreadPool.start();
    }

    /**
     * Follows the same sign, send and post-back steps as postGetNewList, but decodes a single
     * BussinessTimeModel instead of a list.
     */
    private void postGetBusinessHour() {
        progressDialog.show();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String nonce = String.valueOf(RandomUtils.getNonce());
                    String encrypStr = EncryUtils.encry(HttpConstant.TOKEN, timeStamp, nonce);

                    // The business-hour endpoint gets the same four-field signed envelope, so the
                    // news request class is reused as its body.
                    GetNewsList getNewsList = new GetNewsList();
                    getNewsList.setAppId(HttpConstant.APPID);
                    getNewsList.setEncrypStr(encrypStr);
                    getNewsList.setNonce(nonce);
                    getNewsList.setTimeStamp(timeStamp);
                    LogUtil.d(TAG, "timeStamp：" + timeStamp);
                    LogUtil.d(TAG, "nonce：" + nonce);
                    LogUtil.d(TAG, "加密：" + encrypStr);
                    LogUtil.d(TAG, "json:" + new Gson().toJson(getNewsList));

                    // A null result from the catch below takes the same "communication failed"
                    // path on the UI thread.
                    mGetBussinesTimeResult = new PostUtils().sendPost(HttpConstant.BUSINESSHOUR_GETDETAIL, getNewsList);
                } catch (Exception e) {
                    mGetBussinesTimeResult = null;
                }

                FragmentActivity activity = getActivity();
                if (isAdded() && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogUtil.d(TAG, "BUSINESSHOUR_GETDETAIL:" + mGetBussinesTimeResult);
                                if (StringUtils.getInstance().isEmpty(mGetBussinesTimeResult)) {
                                    ToastUtils.show(getActivity(), "通讯失败", Gravity.CENTER);
                                    return;
                                }
                                String msg = DecodeHttpResultUtils.decodeResult(getActivity(), mGetBussinesTimeResult);
                                if (StringUtils.getInstance().isEmpty(msg)) {
                                    return;
                                }
                                // Parses the decoded message as one object; a message that does
                                // not fit makes the setText below throw, and the catch swallows
                                // it.
                                BussinessTimeModel model = GsonUtils.fromJson(msg, BussinessTimeModel.class);
                                // For example, a start time of "08:00" and an end time of "18:00"
                                // give the label "营业时间：08:00~18:00".
                                txv_business_time.setText("营业时间：" + model.getStartTime() + "~" + model.getEndTime());

                                //SharedPreferences sp
                                SharePrefrenceUtils.write(getActivity(), "sp_user",
                                        "user_bussiness_start_time", model.getStartTime());
                                // Both times are stored in the "sp_user" preferences file under
                                // separate keys, written after the label so a parse failure skips
                                // both.
                                SharePrefrenceUtils.write(getActivity(), "sp_user",
                                        "user_bussiness_end_time", model.getEndTime());

                            } catch (Exception e) {

                            } finally {
                                // Both requests share this dialog, so whichever finishes first
                                // hides it while the other may still be running.
                                progressDialog.dismiss();
                            }

                        }
                    });
                }
            }
        };
        mTerminableThreadPool = new TerminableThreadPool(runnable);
        mTerminableThreadPool.start();
    }

    /**
     * Exposes the no-network banner; nothing in this class changes its visibility.
     */
    public LinearLayout getLin_no_net() {
        return lin_no_net;
    }

    public void setLin_no_net(LinearLayout lin_no_net) {
        this.lin_no_net = lin_no_net;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts timing the "MainScreen" page for analytics; onPause ends it with the same name,
        // and the two names must match for the page to be counted.
        MobclickAgent.onPageStart("MainScreen"); //统计页面("MainScreen"为页面名称，可自定义)
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
