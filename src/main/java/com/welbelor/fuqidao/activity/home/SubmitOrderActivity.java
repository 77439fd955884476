/*
 * Shows the goods passed in by the launching screen with their total price, lets the user set a
 * delivery address, remark and delivery time, and posts them as an order. The first onResume looks
 * up the views and loads the data, guarded by isInit. Every onResume then reloads the member's
 * address list on a worker thread and picks a default address. The select-address, new-address and
 * remark screens report back through onActivityResult under request codes 1, 3 and 2. Submit
 * checks the address and both time views, then posts the order off the UI thread; on success it
 * returns to MainActivity with the new order key.
 */
package com.welbelor.fuqidao.activity.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;
import com.welbelor.fuqidao.activity.my.NewAddActivity;
import com.welbelor.fuqidao.adapter.main.SubmitOrderAdapter;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.main.OrderBuyItem;
import com.welbelor.fuqidao.model.net.main.CreateOrder;
import com.welbelor.fuqidao.model.net.my.GetAddressList;
import com.welbelor.fuqidao.model.result.my.AddModel;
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
import com.welbelor.fuqidao.view.LsvNoScroll;
import com.welbelor.fuqidao.view.pop.SelectOrderTimePop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SubmitOrderActivity extends Activity {

    private static final String TAG = "SubmitOrderActivity";

    /**
     * Goods for this order. initData replaces this list with the one parsed from the intent, and
     * the same list backs the adapter and is sent as the order's item list.
     */
    private List<OrderBuyItem> gasModels = new ArrayList<OrderBuyItem>();
    /**
     * Address the order is sent to. It is filled by the address list load or by the select/new
     * address screens. While it is null, submit is refused.
     */
    private AddModel addModel;
    /**
     * Set once a loaded address list was non-empty. It decides whether tapping the address row
     * opens the select screen (code 1) or the new-address screen (code 3).
     */
    private boolean hasAddress = false;
    /**
     * Double-submit guard. It is raised when submit is tapped and cleared on a failed check, on a
     * failed request and on every onResume. It stays raised after a successful submit, so taps
     * made while leaving the screen do nothing.
     */
    private boolean isSubmited = false;

    /**
     * Holds only the most recently started worker; each post replaces the reference.
     */
    private TerminableThreadPool mTerminableThreadPool;
    /**
     * Raw response bodies written by the worker thread and read by the UI runnable it posts
     * afterwards. Null or empty is reported as a communication failure.
     */
    private String mGetAddressListResult;
    private String mCreateOrderResult;
    private SelectOrderTimePop mSelectOrderTimePop;
    /**
     * Makes view lookup and data setup run only on the first onResume.
     */
    private boolean isInit = false;
    /**
     * Member id sent with both requests. It stays 0 when neither in-memory user info nor a stored
     * id is available.
     */
    private int memberId = 0;

    /**
     * Payment type codes. postCreatOrder sends only PAY_TYPE_OFFLINE.
     */
    private final static int PAY_TYPE_ONLINE = 1;
    private final static int PAY_TYPE_OFFLINE = 2;

    private TextView txv_name;
    private TextView txv_sex;
    private TextView txv_tel;
    private TextView txv_add;
    private TextView txv_count_pay;
    private TextView txv_submit;
    private TextView txv_remark;

    private TextView icon_back;
    private TextView txv_title;
    private LinearLayout lin_back;

    private TextView icon_jump_add;
    private TextView icon_jump_remark;
    private LsvNoScroll lsv;
    private RelativeLayout rel_add;
    private LinearLayout lin_remark;
    private ProgressDialog progressDialog;
    private TextView icon_check;
    private LinearLayout select_send_time_lin;
    private TextView icon_jump_select_txv;

    private TextView unselect_time_txv;
    private TextView select_time_txv_1;
    private TextView select_time_txv_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here. Views are looked up on the first onResume, so every field
        // below stays null until then.
        setContentView(R.layout.activity_submit_order);
    }

    /**
     * Binds the view fields and wires the five click listeners. It must run before initData, which
     * uses these fields.
     */
    private void initView() {
        icon_back = (TextView) findViewById(R.id.icon_back);
        txv_title = (TextView) findViewById(R.id.txv_title);

        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txv_name = (TextView) findViewById(R.id.txv_name);
        txv_sex = (TextView) findViewById(R.id.txv_sex);
        icon_jump_add = (TextView) findViewById(R.id.icon_jump_add);
        txv_tel = (TextView) findViewById(R.id.txv_tel);
        txv_add = (TextView) findViewById(R.id.txv_add);
        txv_count_pay = (TextView) findViewById(R.id.txv_count_pay);
        lsv = (LsvNoScroll) findViewById(R.id.lsv);
        icon_check = (TextView) findViewById(R.id.icon_check);
        txv_remark = (TextView) findViewById(R.id.txv_remark);
        icon_jump_remark = (TextView) findViewById(R.id.icon_jump_remark);
        rel_add = (RelativeLayout) findViewById(R.id.rel_add);
        lin_remark = (LinearLayout) findViewById(R.id.lin_remark);
        txv_submit = (TextView) findViewById(R.id.txv_submit);

        select_send_time_lin = (LinearLayout) findViewById(R.id.select_send_time_lin);

        unselect_time_txv = (TextView) findViewById(R.id.unselect_time_txv);
        icon_jump_select_txv = (TextView) findViewById(R.id.icon_jump_select_txv);
        select_time_txv_1 = (TextView) findViewById(R.id.select_time_txv_1);
        select_time_txv_2 = (TextView) findViewById(R.id.select_time_txv_2);

        lin_back.setOnClickListener(backOnClickListener);
        lin_remark.setOnClickListener(remarkOnClickListener);
        rel_add.setOnClickListener(addOnClickListener);
        txv_submit.setOnClickListener(submitOnClickListener);
        select_send_time_lin.setOnClickListener(selectOnClickListener);
    }

    private void initData() {

        // Both time views start hidden and empty. Submit is refused until both hold text, and this
        // class never writes to them itself.
        select_time_txv_1.setVisibility(View.GONE);
        select_time_txv_2.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("提交中……");
        FontUtil fontUtil = FontUtil.getInstance(this);

        fontUtil.setTypeface(icon_back);
        fontUtil.setTypeface(icon_check);
        fontUtil.setTypeface(icon_jump_add);
        fontUtil.setTypeface(icon_jump_remark);
        fontUtil.setTypeface(icon_jump_select_txv);

        txv_title.setText("提交订单");

        // The launching intent must carry extras, because getExtras() is dereferenced directly. A
        // missing key falls back to an empty JSON array, which gives an empty list and a total of
        // 0.0.
        String gasModelStrs = getIntent().getExtras().getString("TAG_SELECT_GAS", "[]");

        // The anonymous TypeToken subclass keeps the generic type, so Gson builds OrderBuyItem
        // elements instead of maps.
        Type listType = new TypeToken<LinkedList<OrderBuyItem>>() {
        }.getType();
        Gson gson = new Gson();
        gasModels = gson.fromJson(gasModelStrs, listType);
        // The total is the sum of discountPrice times quantity. For example, two items at 12.5
        // plus one at 30 give 55.0.
        double countpay = 0;
        for (int i = 0; i < gasModels.size(); i++) {
            double count = gasModels.get(i).getDiscountPrice() * gasModels.get(i).getQuantity();
            countpay = countpay + count;
        }

        // Rounds to two decimals: 10.126 becomes 1012.6, rounds to 1013, then becomes 10.13.
        // Trailing zeros are not padded, so 55 shows as "55.0".
        txv_count_pay.setText(String.valueOf(Math.round(countpay * 100) / 100.0));
        SubmitOrderAdapter adapter = new SubmitOrderAdapter(this, gasModels);
        lsv.setAdapter(adapter);

        // The time popup is created once and reused on every tap of the time row.
        if (mSelectOrderTimePop == null) {
            mSelectOrderTimePop = new SelectOrderTimePop(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "requestCode " + requestCode);
        LogUtil.d(TAG, "resultCode " + resultCode);
        // A child screen that finishes without a result gives null data here, and nothing on
        // screen changes.
        if(data==null){
            LogUtil.d(TAG,"data is null");
        }else{
            LogUtil.d(TAG,"data no null");
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        addModel = (AddModel) data.getExtras().getSerializable("TAG_SELECT_ADDRESS");
                        txv_add.setText(addModel.getAddr());
                        txv_name.setText(addModel.getAddrLinker());
                        txv_sex.setText(addModel.getAddrCalled());
                        txv_tel.setText(addModel.getAddrPhone());
                    }
                    break;
                case 3:
                    if (resultCode == RESULT_OK) {
                        addModel = (AddModel) data.getExtras().getSerializable("TAG_ADDRESS");
                        txv_add.setText(addModel.getAddr());
                        txv_name.setText(addModel.getAddrLinker());
                        txv_sex.setText(addModel.getAddrCalled());
                        txv_tel.setText(addModel.getAddrPhone());
                    }
                    break;

                case 2:
                    if (resultCode == RESULT_OK) {
                        LogUtil.d(TAG, "REQUESTCODE_REMARK RESULT_OK");
                        // A missing remark key yields an empty string, which clears the shown
                        // remark.
                        String remark = data.getExtras().getString("TAG_REMARK", "");
                        LogUtil.d(TAG, "remark " + remark);
                        txv_remark.setText(remark);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取地址列表 查看是否有默认地址
     */
    private void postGetAddressList() {
        progressDialog.show();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try {
                    // The timestamp and nonce passed to EncryUtils.encry are the same values sent
                    // in the request, alongside the signature.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String nonce = String.valueOf(RandomUtils.getNonce());
                    final String TOKEN = "YOUR_TOKEN";
                    String encrypStr = EncryUtils.encry(TOKEN, timeStamp, nonce);

                    GetAddressList getAddressList = new GetAddressList();
                    getAddressList.setAppId("YOUR_APP_ID");
                    getAddressList.setEncrypStr(encrypStr);
                    getAddressList.setNonce(nonce);
                    getAddressList.setTimeStamp(timeStamp);
                    getAddressList.setMemberId(memberId);

                    LogUtil.d(TAG, "timeStamp：" + timeStamp);
                    LogUtil.d(TAG, "nonce：" + nonce);
                    LogUtil.d(TAG, "加密：" + encrypStr);
                    LogUtil.d(TAG, "json:" + new Gson().toJson(getAddressList));

                    PostUtils postUtils = new PostUtils();
                    mGetAddressListResult = postUtils.sendPost("https://api.shop.example/Address/GetAddressList", getAddressList);

                } catch (Exception e) {
                    // Any failure while signing or posting leaves a null result, which the UI step
                    // reports as a communication failure.
                    mGetAddressListResult = null;
                }
                // Views and the dialog are touched only inside runOnUiThread, because this code
                // runs on the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            LogUtil.d(TAG, "mGetAddressListResult:" + mGetAddressListResult);
                            if (StringUtils.getInstance().isEmpty(mGetAddressListResult)) {
                                ToastUtils.show(SubmitOrderActivity.this, "通讯失败", Gravity.CENTER);
                            } else {
                                String msg = DecodeHttpResultUtils.decodeResult(SubmitOrderActivity.this, mGetAddressListResult);

                                // An empty decoded payload leaves the screen unchanged apart from
                                // dismissing the dialog.
                                if (StringUtils.getInstance().isEmpty(msg)) {

                                } else {
                                    LogUtil.d(TAG, "msg:" + msg);

                                    Type listType = new TypeToken<LinkedList<AddModel>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    LinkedList<AddModel> addModels = gson.fromJson(msg, listType);
                                    // The first address is the fallback, and the first one flagged
                                    // as default replaces it. For example, [A, B(default), C]
                                    // picks B, and [A, B] with no default picks A. An empty list
                                    // keeps whatever addModel already held.
                                    if (addModels.size() > 0) {
                                        addModel = addModels.get(0);
                                    }

                                    for (int i = 0; i < addModels.size(); i++) {
                                        if (addModels.get(i).isIsDefault()) {
                                            addModel = addModels.get(i);
                                            break;
                                        }
                                    }

                                    // hasAddress is only ever set to true here.
                                    if (addModels.size() > 0) {
                                        hasAddress = true;
                                    }

                                    // Only address, contact and phone are filled here. txv_sex is
                                    // set only by addresses returned from the child screens.
                                    if (addModel != null) {
                                        txv_add.setText(addModel.getAddr());
                                        txv_name.setText(addModel.getAddrLinker());
                                        txv_tel.setText(addModel.getAddrPhone());
                                    }

                                }
                            }
                        } catch (Exception e) {

                        } finally {
                            // The dialog is dismissed even when parsing throws.
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        };
        mTerminableThreadPool = new TerminableThreadPool(runnable);
        mTerminableThreadPool.start();
    }

    /**
     * Posts the order on a worker thread and handles the reply on the UI thread, following the
     * same signing and threading pattern as postGetAddressList.
     */
    private void postCreatOrder() {
        progressDialog.show();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try {
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String nonce = String.valueOf(RandomUtils.getNonce());
                    final String TOKEN = "YOUR_TOKEN";
                    String encrypStr = EncryUtils.encry(TOKEN, timeStamp, nonce);
                    String remarks = txv_remark.getText().toString();

                    CreateOrder createOrder = new CreateOrder();
                    // The submit listener calls this only after checking addModel, and an address
                    // id of 0 is sent otherwise.
                    if (addModel != null) {
                        createOrder.setAddressId(addModel.getAddrId());
                    } else {
                        createOrder.setAddressId(0);
                    }
                    createOrder.setAppId("YOUR_APP_ID");
                    createOrder.setEncrypStr(encrypStr);
                    createOrder.setMemberId(memberId);
                    createOrder.setNonce(nonce);
                    // The items go into the request as a single JSON string, not as nested
                    // objects.
                    createOrder.setOrderItemlist(GsonUtils.toJson(gasModels));
                    // Orders are always created with the offline payment type.
                    createOrder.setPaytype(PAY_TYPE_OFFLINE);
                    createOrder.setRemarks(remarks);
                    createOrder.setTimeStamp(timeStamp);
                    // The delivery remark is a fixed prefix followed by the two time views' texts,
                    // with no separator between them.
                    createOrder.setDistributionRemarks("送气时间:" + select_time_txv_1.getText().toString()
                            + select_time_txv_2.getText().toString());

                    LogUtil.d(TAG, "timeStamp：" + timeStamp);
                    LogUtil.d(TAG, "nonce：" + nonce);
                    LogUtil.d(TAG, "加密：" + encrypStr);
                    LogUtil.d(TAG, "json:" + new Gson().toJson(createOrder));

                    PostUtils postUtils = new PostUtils();
                    mCreateOrderResult = postUtils.sendPost("https://api.shop.example/Order/CreateOrder", createOrder);

                } catch (Exception e) {
                    mCreateOrderResult = null;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtil.d(TAG, "mCreateOrderResult:" + mCreateOrderResult);
                            // An empty response, an empty decoded key or an exception all clear
                            // isSubmited so the user can submit again.
                            if (StringUtils.getInstance().isEmpty(mCreateOrderResult)) {
                                ToastUtils.show(SubmitOrderActivity.this, "通讯失败", Gravity.CENTER);
                                isSubmited = false;
                            } else {
                                String newkey = DecodeHttpResultUtils.decodeResult(SubmitOrderActivity.this,
                                        mCreateOrderResult);
                                if (StringUtils.getInstance().isEmpty(newkey)) {
                                    isSubmited = false;
                                } else {
                                    ToastUtils.show(SubmitOrderActivity.this, "提交成功", Gravity.CENTER);
                                    Bundle bundle = new Bundle();
                                    // On success, MainActivity is opened with clear-top, given
                                    // TAG_MAIN_INDEX 3 and the decoded key as TAG_ORDER_ID.
                                    bundle.putInt("TAG_MAIN_INDEX", 3);
                                    bundle.putString("TAG_ORDER_ID", newkey);
                                    IntentUtils.intentClearTop(SubmitOrderActivity.this, MainActivity.class, bundle);
                                }
                            }

                        } catch (Exception e) {
                            ToastUtils.show(SubmitOrderActivity.this, "通讯失败", Gravity.CENTER);
                            isSubmited = false;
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

    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the screen without creating an order.
            finish();
        }
    };

    private View.OnClickListener addOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The choice depends on the last address list load. Either screen returns the chosen
            // address through onActivityResult.
            if (hasAddress) {
                IntentUtils.initentForResult(SubmitOrderActivity.this, SelectAddActivity.class,
                        1);
            } else {
                IntentUtils.initentForResult(SubmitOrderActivity.this, NewAddActivity.class,
                        3);
            }
        }
    };

    private View.OnClickListener remarkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current remark is passed along, and the edited text comes back under request
            // code 2.
            Bundle bundle = new Bundle();
            bundle.putString("remark", txv_remark.getText().toString());
            IntentUtils.initentForResult(SubmitOrderActivity.this,
                    RemarkActivity.class, 2, bundle);
        }
    };

    private View.OnClickListener submitOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while a submit is pending.
            if (!isSubmited) {
                isSubmited = true;
                // The flag is raised before validation, so every rejected case below has to lower
                // it again.
                if (addModel == null) {
                    ToastUtils.show(SubmitOrderActivity.this, "请选择收货地址");
                    isSubmited = false;
                } else if (StringUtils.getInstance().isEmpty(select_time_txv_1
                        .getText().toString()) ||
                        StringUtils.getInstance().isEmpty(select_time_txv_2
                                .getText().toString())) {

                    ToastUtils.show(SubmitOrderActivity.this, "请选择送气时间");
                    isSubmited = false;
                } else {
                    postCreatOrder();
                }
            }
        }
    };

    private View.OnClickListener selectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup drops down below the submit button.
            mSelectOrderTimePop.showAsDropDown(txv_submit);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Resuming clears the submit guard, so a submit can be retried after returning from
        // another screen.
        isSubmited = false;

        if (!isInit) {
            isInit = true;

            // Prefers the in-memory user info. Otherwise it reads the stored member id, which
            // defaults to 0.
            if (Variable.userInfo == null) {
                memberId = SharePrefrenceUtils.read(this, "sp_user", "user_member_id", 0);
            } else {
                memberId = Variable.userInfo.getMemberId();
            }
            // initView must come first, because initData writes into the views it binds.
            initView();
            initData();
        }

        // Analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
        // The address list is reloaded on every resume, including the return from the address and
        // remark screens.
        postGetAddressList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics session opened in onResume.
        MobclickAgent.onPause(this);
    }

    /**
     * Exposes the time views to other classes. Replacing one through a setter changes what the
     * submit check and postCreatOrder read.
     */
    public TextView getUnselect_time_txv() {
        return unselect_time_txv;
    }

    public void setUnselect_time_txv(TextView unselect_time_txv) {
        this.unselect_time_txv = unselect_time_txv;
    }

    public TextView getSelect_time_txv_1() {
        return select_time_txv_1;
    }

    public void setSelect_time_txv_1(TextView select_time_txv_1) {
        this.select_time_txv_1 = select_time_txv_1;
    }

    public TextView getSelect_time_txv_2() {
        return select_time_txv_2;
    }

    public void setSelect_time_txv_2(TextView select_time_txv_2) {
        this.select_time_txv_2 = select_time_txv_2;
    }
}
