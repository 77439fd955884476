/*
 * Shows the read-only line items of an order being submitted: name, unit price, discounted price,
 * and quantity written as "X" plus the count. Rows are recycled with a ViewHolder kept in the view
 * tag, so each visual state set in getView is set in both branches of the price comparison to
 * overwrite whatever the recycled row showed before.
 */
package com.welbelor.fuqidao.adapter.main;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.home.SubmitOrderActivity;
import com.welbelor.fuqidao.model.main.OrderBuyItem;
import com.welbelor.fuqidao.utils.FontUtil;

import java.util.List;

public class SubmitOrderAdapter extends BaseAdapter{

	private List<OrderBuyItem> gasModels = null;
	private SubmitOrderActivity activity;
	private FontUtil fontUtil;
	
	public SubmitOrderAdapter(SubmitOrderActivity activity, List<OrderBuyItem>gasModel){
		this.activity = activity;
		this.gasModels = gasModel;
		fontUtil = FontUtil.getInstance(activity);
	}

	@Override
	public int getCount() {
		return gasModels.size();
	}

	@Override
	public Object getItem(int position) {
		return gasModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_submit_order, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txv_name.setText(gasModels.get(position).getGCName());
		holder.txv_privce.setText("￥" + String.valueOf(gasModels.get(position).getUnitPrice()));
		holder.txv_cut_price.setText("￥" + String.valueOf(gasModels.get(position).getDiscountPrice()));
		// A quantity of 3 reads "X3".
		holder.txv_sum.setText("X" + String.valueOf(gasModels.get(position).getQuantity()));
		// When the two prices are equal, the discount views are hidden and any strike-through left
		// on a recycled row is cleared by masking out STRIKE_THRU_TEXT_FLAG; otherwise the
		// discount views are shown and FontUtil.addMiddleLine is applied to the unit price.
		if (gasModels.get( position).getDiscountPrice() == gasModels.get( position).getUnitPrice()) {
			holder.txv_cut_price.setVisibility(View.GONE);
			holder.txv_cut_name.setVisibility(View.GONE);
			holder.txv_privce.setPaintFlags(holder.txv_privce.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.txv_cut_price.setVisibility(View.VISIBLE);
			holder.txv_cut_name.setVisibility(View.VISIBLE);
			fontUtil.addMiddleLine(holder.txv_privce);
		}
		return convertView;
	}
	
	private class ViewHolder{
		
		TextView txv_name;
		
		TextView txv_cut_name;
		
		TextView txv_cut_price;
		
		/**
		 * Bound to R.id.txv_price and shows the unit price, which is the view the strike-through
		 * logic acts on.
		 */
		TextView txv_privce;
		
		TextView txv_sum;
		public ViewHolder(View convertView) {
			
			this.txv_name = (TextView) convertView.findViewById(R.id.txv_name);
			
			this.txv_sum = (TextView) convertView.findViewById(R.id.txv_sum);
			
			this.txv_privce = (TextView) convertView.findViewById(R.id.txv_price);
			
			this.txv_cut_name = (TextView) convertView.findViewById(R.id.txv_cut_name);
			
			this.txv_cut_price = (TextView) convertView.findViewById(R.id.txv_cut_price);
			
		}

	}

}
