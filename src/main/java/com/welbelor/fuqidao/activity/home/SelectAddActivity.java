/*
 * Lists the member's delivery addresses and lets one be chosen as the default and returned to the
 * caller. On every resume, postGetAddressList posts a signed request on a TerminableThreadPool
 * worker, then on the UI thread parses the JSON reply into AddModel entries and shows them through
 * SelectAddAdapter. postUpdateAddAddress sends the chosen address with the default flag set. When
 * the reply is non-empty, it marks that entry locally, puts it in the result Intent with RESULT_OK
 * and finishes. memberId is resolved once, in the first onResume, before any request is sent; the
 * progress dialog is likewise created there before either request method can show it.
 */
package com.welbelor.fuqidao.activity.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.my.NewAddActivity;
import com.welbelor.fuqidao.adapter.home.SelectAddAdapter;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.my.GetAddressList;
import com.welbelor.fuqidao.model.net.my.UpdateAddress;
import com.welbelor.fuqidao.model.result.my.AddModel;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.welbelor.fuqidao.view.slideview.ListViewCompat;
import com.welbelor.fuqidao.view.slideview.MessageCommon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择地址页面
 */
public class SelectAddActivity extends Activity {

    /**
     * Log tag used by every LogUtil call in this class.
     */
    protected static final String     TAG                 = "SelectAddActivity";
    /** 获取地址列表请求返回结果 */
    private String                    mGetAddressListResult;
    /** 更新地址请求返回结果 */
    private String                    mAddAddressResult;
    /** 控件引用 */
    private TextView                  icon_back;
    private TextView                  txv_title;
    private LinearLayout              lin_back;
    private ListViewCompat            lsv;
    private LinearLayout              lin_add;
    private TextView                  icon_jia;

    /** 数据 */
    private List<MessageCommon>       messageCommons      = new ArrayList<MessageCommon>();
    /**
     * Kept parallel to messageCommons: every load clears both and adds one MessageCommon per
     * AddModel, so the adapter sees two lists of the same length.
     */
    private List<AddModel>            addModels           = new ArrayList<AddModel>();

    /** 适配器 */
    private SelectAddAdapter          adapter;

    private ProgressDialog            progressDialog;
    private TerminableThreadPool      mTerminableThreadPool;

    private boolean                   isInit              = false;

    /**
     * Stays 0 until the first onResume. It can also remain 0 when no user is in Variable.userInfo
     * and the preference key is absent.
     */
    private int                       memberId            = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; views, data and memberId are set up in the first onResume.
        setContentView(R.layout.activity_myadd);
    }

    private void initView() {
        icon_back = (TextView) findViewById(R.id.icon_back);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txv_title = (TextView) findViewById(R.id.txv_title);
        lsv = (ListViewCompat) findViewById(R.id.lsv);
        lin_add = (LinearLayout) findViewById(R.id.lin_add);
        icon_jia = (TextView) findViewById(R.id.icon_jia);
        lin_back.setOnClickListener(backOnClickListener);
        // The add row opens NewAddActivity. When the user comes back, onResume reloads the list.
        lin_add.setOnClickListener(addOnClickListener);
    }

    private void initData() {
        FontUtil fontUtil = FontUtil.getInstance(this);
        fontUtil.setTypeface(icon_jia);
        fontUtil.setTypeface(icon_back);

        txv_title.setText("我的送货地址");

        // 初始化加载框
        progressDialog = new ProgressDialog(this);
        // The dialog is created here, so both request methods rely on initData having run;
        // onResume calls it before the first postGetAddressList.
        progressDialog.setMessage("加载中……");
    }

    /**
     * 获取地址列表
     */
    private void postGetAddressList() {
        // The dialog is shown on the UI thread before the worker starts. It is dismissed in the
        // finally of the UI runnable, so an early return there still closes it.
        progressDialog.show();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {

                    // Each request is signed from a millisecond timestamp, a random nonce and the
                    // token through EncryUtils.encry. The same timestamp and nonce are set on the
                    // request next to encrypStr.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String nonce = String.valueOf(RandomUtils.getNonce());
                    String encrypStr = EncryUtils.encry("YOUR_API_TOKEN", timeStamp,
                            nonce);
                    GetAddressList getAddressList = new GetAddressList();
                    getAddressList.setAppId("2");
                    getAddressList.setEncrypStr(encrypStr);
                    getAddressList.setNonce(nonce);
                    getAddressList.setTimeStamp(timeStamp);
                    getAddressList.setMemberId(memberId);
                    LogUtil.d(TAG, "timeStamp：" + timeStamp);
                    LogUtil.d(TAG, "nonce：" + nonce);
                    LogUtil.d(TAG, "加密：" + encrypStr);
                    // The JSON built here is only logged; sendPost receives the request object
                    // itself.
                    Gson gson = new Gson();
                    String msg = gson.toJson(getAddressList);
                    LogUtil.d(TAG, "json:" + msg);
                    PostUtils postUtils = new PostUtils();
                    mGetAddressListResult = postUtils.sendPost("https://api.example/Address/GetAddressList",
                            getAddressList);
                } catch (Exception e) {
                    // Any failure while building or sending leaves the result null, which the UI
                    // step reports as a communication failure.
                    mGetAddressListResult = null;
                }

                // Views, lists and the dialog are touched only inside this runnable, which runs on
                // the main thread after the network call has finished.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtil.d(TAG, "mGetAddressListResult:" + mGetAddressListResult);
                            // A null or empty reply shows a toast and returns; the list keeps its
                            // previous contents.
                            if (StringUtils.getInstance().isEmpty(mGetAddressListResult)) {
                                ToastUtils.show(SelectAddActivity.this, "通讯失败", Gravity.CENTER);
                                return;
                            }

                            String msg = DecodeHttpResultUtils.decodeResult(SelectAddActivity.this,
                                    mGetAddressListResult);
                            // An empty decoded message ends the step without changing the lists or
                            // the adapter.
                            if (StringUtils.getInstance().isEmpty(msg)) {
                                return;
                            }
                            LogUtil.d(TAG, "msg:" + msg);
                            // The anonymous TypeToken subclass keeps the generic type
                            // LinkedList<AddModel>, which a plain class literal cannot express, so
                            // Gson can build AddModel elements.
                            Type listType = new TypeToken<LinkedList<AddModel>>() {
                            }.getType();
                            Gson gson = new Gson();
                            LinkedList<AddModel> resultList = gson.fromJson(msg, listType);
                            // Both lists are cleared before refilling, so repeated resumes do not
                            // append duplicates. For example, a reply with three addresses leaves
                            // exactly three entries in each list.
                            messageCommons.clear();
                            addModels.clear();
                            for (int i = 0; i < resultList.size(); i++) {
                                messageCommons.add(new MessageCommon());
                                addModels.add(resultList.get(i));
                            }
                            // A new adapter is created for each load and bound to the same two
                            // list instances.
                            adapter = new SelectAddAdapter(SelectAddActivity.this, addModels,
                                    messageCommons);
                            lsv.setAdapter(adapter);

                        } catch (Exception e) {
                        } finally {
                            // Runs whether parsing succeeds, returns early or throws, so the
                            // dialog never stays open after a reply.
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        };
        // Each call creates its own pool object; the field refers only to the most recent one.
        mTerminableThreadPool = new TerminableThreadPool(runnable);
        mTerminableThreadPool.start();
    }

    /**
     * position must be a valid index into addModels, because the reply handler calls
     * addModels.get(position) for the result. addModel supplies the fields that are sent.
     */
    public void postUpdateAddAddress(final AddModel addModel, final int position) {
        progressDialog.show();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {

                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String nonce = String.valueOf(RandomUtils.getNonce());
                    String encrypStr = EncryUtils.encry("YOUR_API_TOKEN", timeStamp,
                            nonce);
                    UpdateAddress updatAddres = new UpdateAddress();
                    updatAddres.setAppId("2");
                    updatAddres.setEncrypStr(encrypStr);
                    updatAddres.setNonce(nonce);
                    updatAddres.setTimeStamp(timeStamp);
                    updatAddres.setMemberId(memberId);
                    // The title "先生" maps to 1 and any other value, including null, maps to 2;
                    // calling equals on the literal avoids a null check.
                    if ("先生".equals(addModel.getAddrCalled())) {
                        updatAddres.setCalled(1);
                    } else {
                        updatAddres.setCalled(2);
                    }
                    // The request always asks the server to make this address the default.
                    updatAddres.setIsdefault(true);
                    updatAddres.setLinker(addModel.getAddrLinker());
                    updatAddres.setPhone(addModel.getAddrPhone());
                    updatAddres.setAddress(addModel.getAddr());
                    updatAddres.setAddrId(addModel.getAddrId());
                    LogUtil.d(TAG, "timeStamp：" + timeStamp);
                    LogUtil.d(TAG, "nonce：" + nonce);
                    LogUtil.d(TAG, "加密：" + encrypStr);
                    Gson gson = new Gson();
                    String msg = gson.toJson(updatAddres);
                    LogUtil.d(TAG, "json:" + msg);
                    PostUtils postUtils = new PostUtils();
                    mAddAddressResult = postUtils.sendPost("https://api.example/Address/UpdateAddress",
                            updatAddres);
                } catch (Exception e) {
                    mAddAddressResult = null;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtil.d(TAG, "SelectAddActivity:" + mAddAddressResult);
                            if (StringUtils.getInstance().isEmpty(mAddAddressResult)) {
                                ToastUtils.show(SelectAddActivity.this, "通讯失败", Gravity.CENTER);
                                return;
                            }

                            String msg = DecodeHttpResultUtils.decodeResult(SelectAddActivity.this,
                                    mAddAddressResult);
                            if (StringUtils.getInstance().isEmpty(msg)) {
                                return;
                            }
                            LogUtil.d(TAG, "msg:" + msg);
                            // The decoded server message is shown to the user before the activity
                            // closes.
                            ToastUtils.show(SelectAddActivity.this, msg, Gravity.CENTER);
                            // 只把选中的地址标为默认
                            for (int i = 0; i < addModels.size(); i++) {
                                if (i == position) {
                                    addModels.get(i).setIsDefault(true);
                                } else {
                                    addModels.get(i).setIsDefault(false);
                                }
                            }
                            // Redraws the list from the updated flags before the activity
                            // finishes.
                            adapter.notifyDataSetInvalidated();
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The chosen AddModel goes into the result bundle through
                            // putSerializable under "TAG_SELECT_ADDRESS", which requires AddModel
                            // to be Serializable.
                            bundle.putSerializable("TAG_SELECT_ADDRESS",
                                    addModels.get(position));
                            intent.putExtras(bundle);
                            // The caller receives the chosen address in its result callback with
                            // RESULT_OK.
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
                        } finally {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        };
        mTerminableThreadPool = new TerminableThreadPool(runnable);
        mTerminableThreadPool.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Views, the dialog and memberId are set up only once per instance; later resumes go
        // straight to reloading.
        if (!isInit) {
            isInit = true;
            initView();
            initData();
            // 设置一些参数
            if (Variable.userInfo != null) {
                memberId = Variable.userInfo.getMemberId();
            } else {
                memberId = SharePrefrenceUtils.read(this, "sp_user",
                        "user_member_id", 0);
            }
        }
        // The list is cleared and fetched again on every resume, including the return from
        // NewAddActivity, so a newly added address appears.
        addModels.clear();
        postGetAddressList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }

    /**
     * 事件监听器
     */
    /**
     * 返回键监听事件
     */
    private OnClickListener backOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Leaves without calling setResult, so the caller gets no selected address.
            finish();
        }
    };

    /**
     * 添加点击监听事件
     */
    private OnClickListener addOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens NewAddActivity as a separate screen; this activity stays and reloads in
            // onResume when the user returns.
            IntentUtils.intent(SelectAddActivity.this, NewAddActivity.class);
        }
    };

}
