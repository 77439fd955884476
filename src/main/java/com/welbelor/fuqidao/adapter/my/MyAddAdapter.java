/*
 * Shows the member's saved addresses as swipeable rows, each wrapped in a SlideView, with an icon
 * that opens the edit screen and a delete area. addModels and messageCommons are parallel lists
 * indexed by the same position: the address text comes from addModels, while each MessageCommon
 * records the SlideView currently showing that row. A delete posts a signed request on a
 * TerminableThreadPool thread, then on the UI thread removes the entry from both lists and
 * refreshes. The progress dialog and the last expanded row are adapter state shared by all rows.
 */
package com.welbelor.fuqidao.adapter.my;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.my.MyAddActivity;
import com.welbelor.fuqidao.activity.my.UpdateAddActivity;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.main.DeleteAddress;
import com.welbelor.fuqidao.model.result.my.AddModel;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.welbelor.fuqidao.view.slideview.MessageCommon;
import com.welbelor.fuqidao.view.slideview.SlideView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 我的地址列表适配器
 */
public class MyAddAdapter extends BaseAdapter {
    private static final String TAG = "MyAddAdapter";

    private MyAddActivity activity;
    /**
     * Row last reported as expanded; another row's slide collapses it.
     */
    private SlideView mLastSlideViewWithStatusOn;
    private List<AddModel> addModels = null;
    private List<MessageCommon> messageCommons = null;
    private ProgressDialog progressDialog;

    // 删除地址返回结果
    private String mDeleteAddressResult;
    // 删除任务线程
    private TerminableThreadPool mTerminableThreadPool;
    private int memberId = 0;

    public MyAddAdapter(MyAddActivity activity, List<AddModel> addModels, List<MessageCommon> messageCommons) {
        this.activity = activity;
        this.addModels = addModels;
        this.messageCommons = messageCommons;
        // The dialog is created once per adapter and reused for every delete.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(activity);
        // The member id sent with deletes comes from Variable.userInfo when set, otherwise from
        // the sp_user preferences, defaulting to 0.
        if (Variable.userInfo == null)
            memberId = SharePrefrenceUtils.read(activity, "sp_user", "user_member_id",
                    0);
        else
            memberId = Variable.userInfo.getMemberId();
    }

    @Override
    public int getCount() {
        return addModels.size();
    }

    /**
     * Returns the MessageCommon, not the AddModel, for the position; getCount counts addModels, so
     * the two lists must stay the same length.
     */
    @Override
    public Object getItem(int position) {
        return messageCommons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is already a SlideView holding the ViewHolder in its tag; only a new row
        // is inflated, wrapped and given a slide listener.
        SlideView slideView = (SlideView) convertView;
        ViewHolder holder = null;
        if (slideView == null) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_my_add, null);

            // 内容详情
            slideView = new SlideView(activity);
            slideView.setContentView(itemView);

            holder = new ViewHolder(slideView);

            // 展开一项时收起上一个展开的项
            slideView.setOnSlideListener(new SlideView.OnSlideListener() {
                @Override
                public void onSlide(View view, int status) {

                    // Comparing against the sliding view skips collapsing the row that is itself
                    // opening.
                    if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
                        mLastSlideViewWithStatusOn.shrink();
                    }

                    // 2 表示已展开
                    if (status == 2) {
                        // Only a fully open row is remembered; other statuses leave the previous
                        // record in place.
                        mLastSlideViewWithStatusOn = (SlideView) view;
                    }
                }

            });
            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
        }
        final MessageCommon messageCommon = messageCommons.get(position);
        // Pointing the MessageCommon at this view and shrinking it makes a recycled row start
        // closed, even if it was open for another address.
        messageCommon.slideView = slideView;
        messageCommon.slideView.shrink();

        // 设置地址
        holder.txv_add.setText(addModels.get(position).getAddr());
        holder.txv_name.setText(addModels.get(position).getAddrLinker());
        holder.txv_sex.setText(addModels.get(position).getAddrCalled());
        holder.txv_tel.setText(addModels.get(position).getAddrPhone());

        // Listeners are set on every bind so the captured position matches the row's current
        // address.
        holder.imv_modify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 修改地址
                Bundle bundle = new Bundle();
                bundle.putSerializable("TAG_ADDRESS", (Serializable) addModels.get(position));
                // The address goes to UpdateAddActivity as a Serializable under TAG_ADDRESS, with
                // request code 3.
                IntentUtils.initentForResult(activity, UpdateAddActivity.class,
                        3, bundle);
            }
        });

        holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 调用删除地址接口
                postDeleteAddress(addModels.get(position).getAddrId(), position);
            }
        });
        return slideView;
    }

    /**
     * 删除地址
     *
     * @param addrId 地址ID
     */
    private void postDeleteAddress(final int addrId, final int position) {
        // Shown at once; it is dismissed only in the UI-thread finally block below, which runs on
        // every outcome including the early returns.
        progressDialog.show();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    String token = "YOUR_TOKEN";
                    // The request is signed from the token, the current time in milliseconds and a
                    // random nonce; the same timestamp and nonce travel with the signature so the
                    // server side can match them.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String nonce = String.valueOf(RandomUtils.getNonce());
                    String encrypStr = EncryUtils.encry(token, timeStamp, nonce);

                    DeleteAddress deleteAddress = new DeleteAddress();
                    deleteAddress.setAppId("YOUR_APP_ID");
                    deleteAddress.setEncrypStr(encrypStr);
                    deleteAddress.setNonce(nonce);
                    deleteAddress.setTimeStamp(timeStamp);
                    deleteAddress.setMemberId(memberId);
                    deleteAddress.setAddrId(addrId);

                    LogUtil.d(TAG, "timeStamp：" + timeStamp);
                    LogUtil.d(TAG, "nonce：" + nonce);
                    LogUtil.d(TAG, "加密：" + encrypStr);

                    // Serialized only to be logged; sendPost receives the DeleteAddress object
                    // itself.
                    String json = new Gson().toJson(deleteAddress);
                    LogUtil.d(TAG, "json:" + json);

                    PostUtils postUtils = new PostUtils();
                    mDeleteAddressResult = postUtils.sendPost("https://api.shop.example/Address/DeleteAddress", deleteAddress);
                } catch (Exception e) {
                    // Any failure while building or sending leaves a null result for the UI step.
                    mDeleteAddressResult = null;
                }

                // The result is handed over through the mDeleteAddressResult field, written on the
                // worker thread and read here on the UI thread.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            LogUtil.d(TAG, "mDeleteAddressResult:" + mDeleteAddressResult);
                            if (StringUtils.getInstance().isEmpty(mDeleteAddressResult)) {
                                ToastUtils.show(activity, "通讯失败", Gravity.CENTER);
                                return;
                            }
                            String msg = DecodeHttpResultUtils.decodeResult(activity, mDeleteAddressResult);
                            // An empty decoded message ends without removing anything; the row
                            // stays and only the dialog closes.
                            if (StringUtils.getInstance().isEmpty(msg))
                                return;
                            ToastUtils.show(activity, "删除成功");
                            // 移除此地址
                            addModels.remove(position);
                            // Removing the same index from both lists keeps them aligned;
                            // notifyDataSetChanged then rebinds rows with their new positions.
                            messageCommons.remove(position);
                            notifyDataSetChanged();
                        } catch (Exception e) {

                        } finally {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        };
        // Each delete builds and starts a new pool for this one task, replacing the previous
        // reference.
        mTerminableThreadPool = new TerminableThreadPool(runnable);
        mTerminableThreadPool.start();
    }

    class ViewHolder {
        TextView txv_name, txv_sex, txv_tel, txv_add;
        ImageView imv_modify;
        ViewGroup deleteHolder;

        public ViewHolder(View view) {
            txv_name = (TextView) view.findViewById(R.id.txv_name);
            txv_sex = (TextView) view.findViewById(R.id.txv_sex);
            txv_tel = (TextView) view.findViewById(R.id.txv_tel);
            txv_add = (TextView) view.findViewById(R.id.txv_add);
            imv_modify = (ImageView) view.findViewById(R.id.imv_modify);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }
}
