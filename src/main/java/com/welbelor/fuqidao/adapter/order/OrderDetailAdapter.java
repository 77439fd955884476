/*
 * Lists the line items of one order, showing name, unit price, discounted price and a quantity
 * worked out from the subtotal. When the discounted price differs from the unit price, the
 * discount views are shown and the unit price view is passed to FontUtil.addMiddleLine; otherwise
 * the discount views are hidden and the strike-through flag is cleared. Rows are reused through a
 * ViewHolder in the view tag.
 */
package com.welbelor.fuqidao.adapter.order;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.order.OrderDetailActivity;
import com.welbelor.fuqidao.model.result.order.OrderDetailModel;
import com.welbelor.fuqidao.utils.FontUtil;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
    private OrderDetailActivity mActivity;
    private List<OrderDetailModel> mOrderModels;
    private FontUtil fontUtil;

    public OrderDetailAdapter(OrderDetailActivity activity, List<OrderDetailModel> orderModels) {
        mActivity = activity;
        mOrderModels = orderModels;
        fontUtil = FontUtil.getInstance(activity);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_submit_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.txv_name.setText(mOrderModels.get(position).getGCName());
        holder.txv_privce.setText("￥" + String.valueOf(mOrderModels.get(position).getPrice()));
        holder.txv_cut_price.setText("￥" + String.valueOf(mOrderModels.get(position).getDisCountPrice()));
        // Quantity is derived, not read: subtotal divided by discounted price, truncated to int,
        // e.g. subtotal 30.0 at 10.0 gives X3, and 25.0 at 10.0 gives X2.
        int sum = (int) (mOrderModels.get(position).getSubtotal() / mOrderModels.get(position).getDisCountPrice());
        holder.txv_sum.setText("X" + sum);

        // True only when the two prices are exactly equal, e.g. 12.0 and 12.0 hides the discount
        // views, while 12.0 and 9.9 shows them.
        boolean isCut = mOrderModels.get(position).getDisCountPrice() == mOrderModels.get(position).getPrice();

        if (isCut) {
            holder.txv_cut_price.setVisibility(View.GONE);
            holder.txv_cut_name.setVisibility(View.GONE);
            // Clearing just the STRIKE_THRU_TEXT_FLAG bit keeps the view's other paint flags; it
            // runs on every full-price bind because the row may be a reused one.
            holder.txv_privce.setPaintFlags(holder.txv_privce.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.txv_cut_price.setVisibility(View.VISIBLE);
            holder.txv_cut_name.setVisibility(View.VISIBLE);
            fontUtil.addMiddleLine(holder.txv_privce);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView txv_name, txv_sum, txv_privce, txv_cut_price, txv_cut_name;

        public ViewHolder(View convertView) {
            txv_name = (TextView) convertView.findViewById(R.id.txv_name);
            txv_sum = (TextView) convertView.findViewById(R.id.txv_sum);
            txv_privce = (TextView) convertView.findViewById(R.id.txv_price);
            txv_cut_name = (TextView) convertView.findViewById(R.id.txv_cut_name);
            txv_cut_price = (TextView) convertView.findViewById(R.id.txv_cut_price);
        }
    }
}
