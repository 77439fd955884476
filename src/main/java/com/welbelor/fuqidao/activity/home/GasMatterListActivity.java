/*
 * Loads the list of gas-matter items and shows them in a ListView. On the first onResume it finds
 * the views, sets the header and creates the progress dialog, then calls postGetGasMatterList.
 * That method shows the dialog and runs a worker that posts a signed request and keeps the raw
 * reply in mGetGasMatterListResult. The UI-thread runnable decodes the reply into a LinkedList of
 * GetGasListModel, binds a new GasMatterAdapter and closes the dialog in its finally block.
 */
package com.welbelor.fuqidao.activity.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.adapter.home.GasMatterAdapter;
import com.welbelor.fuqidao.model.net.account.GetGasMatterList;
import com.welbelor.fuqidao.model.result.main.GetGasListModel;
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
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class GasMatterListActivity extends Activity {
    protected static final String TAG = "GasMatterListActivity";
    private LinearLayout lin_back;
    private TextView txv_title;
    private TextView icon_back;
    private ListView lsv;
    /**
     * Null until a reply is parsed; each successful parse replaces it with a new adapter over the
     * new list.
     */
    private GasMatterAdapter mGasMatterAdapter=null;
    private ProgressDialog progressDialog;

    private String mGetGasMatterListResult;
    private TerminableThreadPool mTerminableThreadPool;
    /**
     * Ensures the views, the dialog and the request are set up only on the first onResume.
     */
    private boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; view lookups and the request wait for onResume.
        setContentView(R.layout.activity_gasmatterlist);
    }
    /**
     * Must run before initData, which styles icon_back and sets txv_title using the views found
     * here.
     */
    private void initView() {
        lin_back= (LinearLayout) findViewById(R.id.lin_back);
        txv_title= (TextView) findViewById(R.id.txv_title);
        icon_back = (TextView) findViewById(R.id.icon_back);
        lsv= (ListView) findViewById(R.id.lsv);

        lin_back.setOnClickListener(backOnClickListener);

    }
    private void initData() {
        FontUtil fontUtil=FontUtil.getInstance(this);
        fontUtil.setTypeface(icon_back);
        txv_title.setText("燃气事项");
        // The dialog is created here and shown in postGetGasMatterList, so initData has to run
        // first.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中……");
    }
    private void postGetGasMatterList(){
        // Shown before the worker starts and closed in the finally block of the UI runnable.
        progressDialog.show();
        Runnable runnable =new Runnable() {
            @Override
            public void run() {
                try {
                    /**
                     * 访问接口
                     */
                    String TOKEN="YOUR_API_TOKEN";
                    // The timestamp and nonce travel with the signature EncryUtils derives from
                    // the token and these two values.
                    String timeStamp=String.valueOf(System.currentTimeMillis());
                    String nonce=String.valueOf(RandomUtils.getNonce());
                    String encrypStr= EncryUtils.encry(TOKEN,timeStamp,nonce);
                    GetGasMatterList getGasMatterList=new GetGasMatterList();
                    getGasMatterList.setAppId("2");
                    getGasMatterList.setEncrypStr(encrypStr);
                    getGasMatterList.setNonce(nonce);
                    getGasMatterList.setTimeStamp(timeStamp);
                    LogUtil.d(TAG, "timeStamp：" + timeStamp);
                    LogUtil.d(TAG,"nonce："+nonce);
                    LogUtil.d(TAG,"加密："+encrypStr);
                    LogUtil.d(TAG, "json:" + new Gson().toJson(getGasMatterList));
                    // Blocking post on the worker thread; the reply is kept in the field for the
                    // UI runnable.
                    mGetGasMatterListResult =new PostUtils().sendPost("https://api.gasapp.example/GasMatter/GetGasMatterList",getGasMatterList);


                } catch (Exception e) {
                }

                // The UI work is queued whether or not the activity is finishing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtil.d(TAG,"mGetGasMatterListResult:"+ mGetGasMatterListResult);
                            // An empty reply shows a centred toast, and the list keeps whatever
                            // adapter it had.
                            if (StringUtils.getInstance().isEmpty(mGetGasMatterListResult)) {
                                ToastUtils.show(GasMatterListActivity.this, "通讯失败", Gravity.CENTER);
                            } else {
                                /**解码*/
                                String msg = DecodeHttpResultUtils.decodeResult(GasMatterListActivity.this, mGetGasMatterListResult);
                                if (!StringUtils.getInstance().isEmpty(msg)) {
                                    LogUtil.d(TAG, "msg:" + msg);

                                    // A TypeToken subclass keeps the generic type
                                    // LinkedList<GetGasListModel>, which a plain Class object
                                    // cannot carry, so Gson builds the right element type.
                                    Type listType = new TypeToken<LinkedList<GetGasListModel>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    // The decoded message must be a JSON array of items; any other
                                    // shape throws into the catch, and the dialog is still closed.
                                    LinkedList<GetGasListModel> list = gson.fromJson(msg, listType);
                                    mGasMatterAdapter = new GasMatterAdapter(GasMatterListActivity.this,list);
                                    lsv.setAdapter(mGasMatterAdapter);

                                }
                            }
                        } catch (Exception ex) {
                        } finally {
                            // Closes the dialog after every path through this runnable, including
                            // the toast and the parse failure.
                            progressDialog.dismiss();
                        }
                    }
                });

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
            postGetGasMatterList();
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
