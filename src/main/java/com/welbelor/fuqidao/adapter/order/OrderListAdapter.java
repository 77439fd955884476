/*
 * Binds a fragment's order list: each row shows order code, creation time, total amount and a
 * state label whose text and background come from the order's state code and judged flag. Tapping
 * a row opens OrderDetailActivity with that order's state, code and judged flag. Rows are reused
 * through a ViewHolder in the view tag, so every field and the click listener are set again on
 * each bind.
 */
package com.welbelor.fuqidao.adapter.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.order.OrderDetailActivity;
import com.welbelor.fuqidao.model.result.order.OrderModel;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Suppresses the lint warning for building SimpleDateFormat without an explicit locale; the
 * default locale is used.
 */
@SuppressLint("SimpleDateFormat")
public class OrderListAdapter extends BaseAdapter {
    private static final String TAG = "OrderListAdapter";
    /**
     * State codes compared with OrderModel.getState() in getView.
     */
    private static final int STATE_CANCEL = 0;
    private static final int STATE_WAIT_ALLOT = 2;
    private static final int STATE_WAIT_SHIPMENT = 3;
    private static final int STATE_SUBMIT_SHIPMENT = 4;
    private static final int STATE_SHIPMENT = 4;
    private static final int STATE_EVALUATION = 100;

    /**
     * Replaced by the list passed to the constructor; the adapter reads that list directly, so
     * callers must call notifyDataSetChanged after changing it.
     */
    private List<OrderModel> mOrderModels = new ArrayList<>();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private Fragment mFragment;

    public OrderListAdapter(Fragment fragment, List<OrderModel> orderModels) {
        mFragment = fragment;
        mOrderModels = orderModels;
    }

    @Override
    public int getCount() {
        return mOrderModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * createTime is parsed directly as epoch milliseconds, so a non-numeric string makes
     * Long.parseLong throw NumberFormatException; the inflater comes from the fragment's activity,
     * so the fragment must be attached when rows are built.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.adapter_orderlist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 订单号
        holder.txv_order_id.setText(mOrderModels.get(position).getOrderCode());
        // 时间
        holder.txv_date.setText(sdf.format(new Date(Long.parseLong(mOrderModels.get(position).getCreateTime()))));
        // 设置总价
        holder.txv_price.setText("￥" + String.valueOf(mOrderModels.get(position).getTotalAmount()));
        // 设置订单状态
        int state = mOrderModels.get(position).getState();
        // State 0 is cancelled, 2 and 3 are waiting to ship on a blue background, 4 is shipped,
        // 100 is finished or awaiting review depending on isJudged, and any other code gets an
        // empty gray label.
        switch (state) {
            case STATE_CANCEL:
                // 设置状态为已取消
                holder.txv_state.setBackgroundResource(R.drawable.shape_dotted_gray);
                holder.txv_state.setText("已取消");
                break;

            case STATE_WAIT_ALLOT:
            case STATE_WAIT_SHIPMENT:
                // 设置状态为待发货-蓝色
                holder.txv_state.setBackgroundResource(R.drawable.shape_dotted_blue);
                holder.txv_state.setText("待发货");
                break;

            case STATE_SHIPMENT:
                // 设置状态为已发货-灰色
                holder.txv_state.setBackgroundResource(R.drawable.shape_dotted_gray);
                holder.txv_state.setText("已发货");
                break;

            // Both branches use the gray background; only the text tells a reviewed order from one
            // still awaiting review.
            case STATE_EVALUATION:
                //判断订单是否评价
                if (mOrderModels.get(position).isJudged()) {
                    //已评价
                    holder.txv_state.setBackgroundResource(R.drawable.shape_dotted_gray);
                    holder.txv_state.setText("已完成");
                } else {
                    //未评价
                    holder.txv_state.setBackgroundResource(R.drawable.shape_dotted_gray);
                    holder.txv_state.setText("待评价");
                }
                break;

            default:
                // 复用的行：清掉上一条订单的状态
                holder.txv_state.setBackgroundResource(R.drawable.shape_dotted_gray);
                holder.txv_state.setText("");
                break;
        }

        // 设置点击事件
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 比较数据是否存在
                if (position > mOrderModels.size() - 1) {
                    // position is fixed when the listener is made; if the list has shrunk since,
                    // the index may be past the end, so a toast is shown instead of opening
                    // details.
                    ToastUtils.show(mFragment.getActivity(), "数据不存在");
                } else {
                    // The detail screen gets the state under TAG_ORDER_STATE, the order code under
                    // TAG_ORDER_ID and the judged flag under TAG_ORDER_JUDGE, all read at click
                    // time rather than bind time.
                    Bundle bundle = new Bundle();
                    bundle.putInt("TAG_ORDER_STATE", mOrderModels.get(position).getState());
                    bundle.putString("TAG_ORDER_ID", mOrderModels.get(position).getOrderCode());
                    bundle.putBoolean("TAG_ORDER_JUDGE", mOrderModels.get(position).isJudged());
                    IntentUtils.intent(mFragment.getActivity(), OrderDetailActivity.class, bundle);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView txv_order_id, txv_date, txv_price, txv_state;

        public ViewHolder(View view) {
            txv_order_id = (TextView) view.findViewById(R.id.txv_order_id);
            txv_price = (TextView) view.findViewById(R.id.txv_price);
            txv_date = (TextView) view.findViewById(R.id.txv_date);
            txv_state = (TextView) view.findViewById(R.id.txv_state);
        }
    }
}
