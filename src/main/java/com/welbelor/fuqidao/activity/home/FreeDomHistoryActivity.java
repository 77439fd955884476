/*
 * Shows gas-usage statistics for a date range that the launching screen passes in the intent
 * extras. The first onResume looks up views, reads the range, picks a member id and then calls
 * postGetGasUsedStat, which builds a signed request on a worker thread and posts it. The raw reply
 * is stored in mGetGasUsedStatResult and read back inside a runOnUiThread block. There it is
 * decoded and parsed, and split into a per-entry list, a per-type total list and an overall
 * amount. Later resumes only report the page to MobclickAgent.
 */
package com.welbelor.fuqidao.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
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
import com.welbelor.fuqidao.utils.FontUtil;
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

public class FreeDomHistoryActivity extends Activity {

    protected static final String TAG = "MonthHistoryFragment";
    private ListView lsv;
    private LsvNoScroll history_lsv;
    private TextView txv_count_price;
    /**
     * Set on the first onResume so the lookups, data load and network request happen once per
     * instance, not on every return to the foreground.
     */
    private boolean isInit = false;
    /**
     * Written by the worker thread after the post and read later by the UI-thread runnable that
     * the worker queues.
     */
    private String mGetGasUsedStatResult;
    private TerminableThreadPool mTerminableThreadPool;
    /**
     * Stays 0 until onResume fills it from the logged-in user or from shared preferences; the
     * worker reads it when building the request.
     */
    private int memberId = 0;
    /**
     * Both date strings come unchanged from the intent extras and are copied as they are into the
     * request.
     */
    private String beginDate;
    private String endDate;
    private LinearLayout lin_back;
    private TextView txv_title;
    private TextView icon_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here; view lookups wait until the first onResume.
        super.onCreate(savedInstanceState);
        // Turns on MobclickAgent's capture of uncaught exceptions for the app.
        MobclickAgent.setCatchUncaughtExceptions(true);
        setContentView(R.layout.activity_history_week);
    }
    /**
     * Must run before initData, which sets the typeface, the title text and the back listener on
     * the views found here.
     */
    private void initView(){
        lsv = (ListView) findViewById(R.id.lsv);
        history_lsv = (LsvNoScroll) findViewById(R.id.history_lsv);
        txv_count_price = (TextView) findViewById(R.id.txv_count_price);
        txv_title= (TextView) findViewById(R.id.txv_title);
        lin_back= (LinearLayout) findViewById(R.id.lin_back);
        icon_back= (TextView) findViewById(R.id.icon_back);

    }
    private void initData(){
        // The request copies these dates, so this has to run before postGetGasUsedStat.
        Bundle bundle = getIntent().getExtras();
        beginDate = bundle.getString("TAG_BEGIN_TIME");
        endDate = bundle.getString("TAG_END_TIME");

        FontUtil fontUtil=FontUtil.getInstance(this);
        fontUtil.setTypeface(icon_back);
        txv_title.setText("时间段");
        lin_back.setOnClickListener(backOnClickListener);

    }
    /**
     * Networking runs off the UI thread; all view work is sent back through runOnUiThread.
     */
    private void postGetGasUsedStat(){
        Runnable runnable =new Runnable() {
            @Override
            public void run() {
                try {
                    /**
                     * 访问接口
                     */
                    String TOKEN="YOUR_API_TOKEN";
                    // The timestamp in milliseconds and the random nonce are sent in the request,
                    // alongside the signature EncryUtils computes from the token and these same
                    // two values.
                    String timeStamp=String.valueOf(System.currentTimeMillis());
                    String nonce=String.valueOf(RandomUtils.getNonce());
                    String encrypStr= EncryUtils.encry(TOKEN, timeStamp, nonce);

                    GetGasUsedStat getGasUsedStat=new GetGasUsedStat();
                    getGasUsedStat.setAppId("2");
                    getGasUsedStat.setEncrypStr(encrypStr);
                    getGasUsedStat.setNonce(nonce);
                    getGasUsedStat.setTimeStamp(timeStamp);
                    getGasUsedStat.setBeginDate(beginDate);
                    getGasUsedStat.setEndDate(endDate);
                    getGasUsedStat.setMemberId(memberId);
                    LogUtil.d(TAG, "timeStamp：" + timeStamp);
                    LogUtil.d(TAG,"nonce："+nonce);
                    LogUtil.d(TAG,"加密："+encrypStr);
                    LogUtil.d(TAG, "json:" + new Gson().toJson(getGasUsedStat));
                    // Blocking call; its return value is kept in the field so the UI runnable
                    // below can read it.
                    mGetGasUsedStatResult =new PostUtils().sendPost("https://api.gasapp.example/Order/GetGasUsedStat",getGasUsedStat);


                } catch (Exception e) {
                }
                // Once the activity is finishing, no UI work is queued and the reply is dropped.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogUtil.d(TAG,"mGetGasUsedStatResult:"+ mGetGasUsedStatResult);
                                // An empty reply shows a centred toast and leaves the lists empty.
                                if (StringUtils.getInstance().isEmpty(mGetGasUsedStatResult)) {
                                    ToastUtils.show(FreeDomHistoryActivity.this, "通讯失败", Gravity.CENTER);
                                } else {
                                    /**解码*/
                                    String msg = DecodeHttpResultUtils.decodeResult(FreeDomHistoryActivity.this, mGetGasUsedStatResult);
                                    if (!StringUtils.getInstance().isEmpty(msg)) {
                                        LogUtil.d(TAG, "msg:" + msg);



                                        // One parsed object feeds all three views: getGasStat
                                        // fills lsv, getTypeTotal fills history_lsv and
                                        // getTotalAmount fills the price text.
                                        GetGasUsedStatResult getGasUsedStatResult=GsonUtils.fromJson(msg, GetGasUsedStatResult.class);


                                        HistoryAdapter historyAdapter = new HistoryAdapter(FreeDomHistoryActivity.this, getGasUsedStatResult.getGasStat());
                                        lsv.setAdapter(historyAdapter);



                                        HistoryTotalAdapter historyTotalAdapter = new HistoryTotalAdapter(FreeDomHistoryActivity.this, getGasUsedStatResult.getTypeTotal());
                                        history_lsv.setAdapter(historyTotalAdapter);

                                        // The amount is joined as a string after the currency
                                        // sign; for example, 12.5 shows as "￥12.5".
                                        txv_count_price.setText("￥"+getGasUsedStatResult.getTotalAmount());

                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    });
                }
            }
        };
        // The runnable is handed to TerminableThreadPool and started at once; the request goes out
        // as soon as the worker runs.
        mTerminableThreadPool =new TerminableThreadPool(runnable);
        mTerminableThreadPool.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isInit){
            isInit=true;
            initView();
            initData();
            // Uses the in-memory user when there is one; otherwise it falls back to the stored
            // "user_member_id", which defaults to 0. This must come before postGetGasUsedStat
            // because the worker reads memberId.
            if(Variable.userInfo==null){
                memberId= SharePrefrenceUtils.read(this,"sp_user","user_member_id",0);
            }else{
                memberId=Variable.userInfo.getMemberId();
            }
            postGetGasUsedStat();
        }
        /**友盟，统计页面*/
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        /**友盟，统计页面*/
        MobclickAgent.onPause(this);
    }
    /**
     * lin_back gets this listener in initData; a click simply finishes the activity.
     */
    private View.OnClickListener backOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
