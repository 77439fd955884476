/*
 * Shows one gas-matter article: its title goes in the header and its HTML body in a WebView. The
 * first onResume finds the views and then runs initData, which creates the progress dialog and
 * reads the article id from the extras. It then calls postGetGasMatterDetail, which shows the
 * dialog, posts a signed request from a worker thread and keeps the raw reply in
 * mGetGasMatterDetailResult. A UI-thread runnable decodes the reply, reads Title and Detail from
 * the JSON and closes the dialog in its finally block.
 */
package com.welbelor.fuqidao.activity.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.model.net.account.GetGasMatterDetail;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class GasMatterDetailActivity extends Activity {
    protected static final String TAG = "GasMatterDetailActivity";
    private LinearLayout lin_back;
    private TextView txv_title;
    private WebView webV;
    private TextView icon_back;
    /**
     * Limits view setup, data loading and the request to the first onResume.
     */
    private boolean isInit = false;
    private String mGetGasMatterDetailResult;
    /**
     * Filled from the extras in initData; it is 0 when the launching intent did not carry
     * "TAG_GAS_MATTER_ID".
     */
    private int gasMatterId;
    private TerminableThreadPool mTerminableThreadPool;
    private ProgressDialog progressDialog;


    // Content type and charset for the HTML detail loaded into the WebView
    final String mimeType = "text/html";
    final String encoding = "utf-8";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; everything else waits for the first onResume.
        setContentView(R.layout.activity_gasmatterdetail);
    }

    private void initView() {
        icon_back = (TextView) findViewById(R.id.icon_back);
        lin_back= (LinearLayout) findViewById(R.id.lin_back);
        txv_title= (TextView) findViewById(R.id.txv_title);
        webV= (WebView) findViewById(R.id.webV);
        // JavaScript and a WebChromeClient are set before any content is loaded, so both apply to
        // the detail HTML.
        webV.getSettings().setJavaScriptEnabled(true);
        webV.setWebChromeClient(new WebChromeClient());

        lin_back.setOnClickListener(backOnClickListener);

    }
    private void initData() {
        // The dialog is created here and shown in postGetGasMatterDetail, so initData has to run
        // before the request.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中……");
        FontUtil fontUtil=FontUtil.getInstance(this);
        fontUtil.setTypeface(icon_back);
        txv_title.setText("使用常识");

        Bundle bundle=getIntent().getExtras();
        gasMatterId=bundle.getInt("TAG_GAS_MATTER_ID", 0);

    }
    private void postGetGasMatterDetail(){
        // Shown on the UI thread before the worker starts; it is closed only by the finally block
        // in the UI runnable.
        progressDialog.show();
        Runnable runnable =new Runnable() {
            @Override
            public void run() {
                try {
                    /**
                     * 访问接口
                     */
                    String TOKEN="YOUR_API_TOKEN";
                    // The timestamp and nonce go into the request next to the signature EncryUtils
                    // builds from the token and these two values.
                    String timeStamp=String.valueOf(System.currentTimeMillis());
                    String nonce=String.valueOf(RandomUtils.getNonce());
                    String encrypStr= EncryUtils.encry(TOKEN, timeStamp, nonce);

                    GetGasMatterDetail getGasMatterDetail=new GetGasMatterDetail();
                    getGasMatterDetail.setAppId("2");
                    getGasMatterDetail.setEncrypStr(encrypStr);
                    getGasMatterDetail.setNonce(nonce);
                    getGasMatterDetail.setTimeStamp(timeStamp);
                    // The id read in initData picks which article the server returns.
                    getGasMatterDetail.setGasMatterId(gasMatterId);
                    LogUtil.d(TAG, "timeStamp：" + timeStamp);
                    LogUtil.d(TAG, "nonce：" + nonce);
                    LogUtil.d(TAG, "加密：" + encrypStr);
                    LogUtil.d(TAG, "json:" + new Gson().toJson(getGasMatterDetail));
                    // Blocking post on the worker thread; the reply is kept in the field for the
                    // UI runnable.
                    mGetGasMatterDetailResult =new PostUtils().sendPost("https://api.gasapp.example/GasMatter/GetGasMatterDetail",getGasMatterDetail);


                } catch (Exception e) {
                }
                // When the activity is finishing, the UI runnable is not queued, so neither the
                // content nor the dialog is touched.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogUtil.d(TAG, "mGetGasMatterDetailResult:" + mGetGasMatterDetailResult);
                                if (StringUtils.getInstance().isEmpty(mGetGasMatterDetailResult)) {
                                    ToastUtils.show(GasMatterDetailActivity.this, "通讯失败", Gravity.CENTER);
                                } else {
                                    /**解码*/
                                    String msg = DecodeHttpResultUtils.decodeResult(GasMatterDetailActivity.this, mGetGasMatterDetailResult);
                                    if (!StringUtils.getInstance().isEmpty(msg)) {
                                        LogUtil.d(TAG, "msg:" + msg);
                                        // The decoded message must be a JSON object; a parse error
                                        // drops into the catch, and the finally still closes the
                                        // dialog.
                                        JSONObject jsonObject=new JSONObject(msg);
                                        // optString gives "" for a missing key: a missing Title
                                        // blanks the header text set in initData, and a missing
                                        // Detail loads an empty page.
                                        String title=jsonObject.optString("Title","");
                                        String detail=jsonObject.optString("Detail","");
                                        // The body is loaded as HTML text, using the mimeType and
                                        // encoding fields, with no base URL and no history URL.
                                        webV.loadDataWithBaseURL(null, detail, mimeType, encoding, null);
                                        txv_title.setText(title);
                                    }
                                }
                            } catch (Exception e) {
                            } finally {
                                // Runs after success, an empty reply, an empty message or an
                                // exception, so the dialog never stays open once this runnable
                                // runs.
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }
        };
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
            postGetGasMatterDetail();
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
     * lin_back gets this listener in initView; a click finishes the activity.
     */
    private View.OnClickListener backOnClickListener=new View.OnClickListener() {
        public void onClick(View arg0) {
            finish();
        }
    };
}
