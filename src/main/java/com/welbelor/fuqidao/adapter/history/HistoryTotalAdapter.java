/*
 * Shows per-type totals from a list of TypeTotalItem, one row per item with the gas type name and
 * the total prefixed with ￥. getView reuses recycled rows and takes their ViewHolder back from the
 * view tag instead of searching the layout again.
 */
package com.welbelor.fuqidao.adapter.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.model.result.history.TypeTotalItem;
import com.welbelor.fuqidao.utils.StringUtils;

import java.util.List;

public class HistoryTotalAdapter extends BaseAdapter{
	
	private List<TypeTotalItem>mTotalItems;
	
	/**
	 * Any Context works here, because it is only used to obtain a LayoutInflater.
	 */
	private Context mActivity;
	
	/**
	 * Holds the name and price views of one inflated row, found once when the row is created.
	 */
	private class ViewHolder{
		
		
		private TextView history_total_item_name;
		
		private TextView history_total_item_price;
		
		
		public ViewHolder(View view) {
			
			this.initView(view);
			
		}

		private void initView(View view) {
			
			history_total_item_name = (TextView) view.findViewById(R.id.history_total_item_name);
			
			history_total_item_price = (TextView) view.findViewById(R.id.history_total_item_price);
		}
		
	}

	public HistoryTotalAdapter(Context activity, List<TypeTotalItem> typeTotal) {
		
		this.mActivity = activity;
		
		this.mTotalItems = typeTotal;
	}
	

	@Override
	public int getCount() {
		
		return mTotalItems.size();
	}

	@Override
	public Object getItem(int position) {

		return mTotalItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		
		if (convertView ==null) {
			
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_history_total, null);
			
			holder = new ViewHolder(convertView);
			
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			
		}

		holder.history_total_item_name.setText(mTotalItems.get(position).getGasTypeName());
		
		String priceString = mTotalItems.get(position).getTotal();
		
		// A missing total falls back to "0", which then displays as "￥0.0" after the parse below.
		if (StringUtils.getInstance().isEmpty(priceString)) {
			
			priceString = "0";
		}
		
		// The total is parsed and printed again as a double, so "12.50" shows as "￥12.5"; a string
		// that is not a number makes parseDouble throw NumberFormatException.
		double price = Double.parseDouble(priceString);
		
		holder.history_total_item_price.setText("￥" + String.valueOf(price));
		
		return convertView;
	}

}
