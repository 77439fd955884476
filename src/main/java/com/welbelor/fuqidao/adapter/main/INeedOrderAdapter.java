/*
 * Lists orderable gas products grouped by category and lets the user change each product's
 * quantity with reduce and add buttons. Each tap writes the new count into the INeedGasModel, asks
 * INeedGasActivity to recompute the payment through caculatePay, and then updates the row's count
 * text. A category header appears on the first row and on every row whose GCTName differs from the
 * row above it, so the list must already be sorted by category for each group to get one header.
 * The buttons keep counts between 0 and 99.
 */
package com.welbelor.fuqidao.adapter.main;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.home.INeedGasActivity;
import com.welbelor.fuqidao.model.main.INeedGasModel;
import com.welbelor.fuqidao.utils.FontUtil;

import java.util.List;

public class INeedOrderAdapter extends BaseAdapter{

	private List<INeedGasModel> gasModels = null;
	private INeedGasActivity activity;
	private FontUtil fontUtil;

	public INeedOrderAdapter(INeedGasActivity activity, List<INeedGasModel> gasModel){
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
		// A new row is inflated on every call and convertView is never reused, so each row starts
		// from the layout defaults and the strike-through flag set below never carries over to
		// another product.
		View itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_i_need_order, null);
		final ViewHolder holder = new ViewHolder(itemView);
		// The first row always shows its category text, with view_first hidden.
		if (position == 0) {
			holder.txv_category.setVisibility(View.VISIBLE);
			holder.view_first.setVisibility(View.GONE);
		}
		// Later rows show the header and view_first only when the category name changes; for
		// example, names A, A, B give headers on rows 0 and 2.
		if (position > 0 && !gasModels.get( position).getGCTName().equals(gasModels.get( position - 1).getGCTName())) {
			holder.txv_category.setVisibility(View.VISIBLE);
			holder.view_first.setVisibility(View.VISIBLE);
		}
		holder.txv_category.setText(gasModels.get( position).getGCTName());
		holder.txv_price.setText("￥" + gasModels.get( position).getPrice());
		holder.txv_sum.setText(String.valueOf(gasModels.get( position).getSum()));
		holder.txv_cut.setText("￥" + gasModels.get( position).getDisCountPrice());
		holder.goods_name.setText(gasModels.get( position).getGCName());
		// When the discounted price differs from the list price, the discount line appears and the
		// list price is struck through.
		if (gasModels.get( position).getDisCountPrice() != gasModels.get( position).getPrice()) {
			holder.txv_cut.setVisibility(View.VISIBLE);
			holder.txv_cut_name.setVisibility(View.VISIBLE);
			holder.txv_price.setPaintFlags(holder.txv_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.txv_cut.setVisibility(View.GONE);
			holder.txv_cut_name.setVisibility(View.GONE);
		}
		fontUtil.setTypeface(holder.icon_push);
		fontUtil.setTypeface(holder.icon_reduce);
		holder.icon_reduce.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The count is decremented only when it is above zero; reaching 0 turns the reduce
				// button gray, and the add button always takes its selected background because the
				// count is now below the cap.
				int count = gasModels.get(position).getSum();
				if (count > 0) {
					count--;
					if (count == 0) {
						holder.icon_reduce.setBackgroundResource(R.drawable.shape_left_top_bottom);
						holder.icon_reduce.setTextColor(activity.getResources().getColor(R.color.gray_dadada));
					}
					holder.icon_push.setBackgroundResource(R.drawable.shape_right_top_bottom_selected);
					// The model is updated before caculatePay, so the recomputed payment includes
					// this change.
					gasModels.get(position).setSum(count);
					activity.caculatePay();
					holder.txv_sum.setText(String.valueOf(count));
				}					
			}
		});
		holder.icon_push.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				int count = gasModels.get(position).getSum();
				// At 99 or more the count is not raised and the add button takes its plain
				// background; for example, 98 becomes 99 on one tap and stays 99 on the next.
				if (count >= 99) {
					holder.icon_push.setBackgroundResource(R.drawable.shape_right_top_bottom);
				} else {
					// Any increment lifts the count above zero, so the reduce button gets back its
					// clickable colour and selected background.
					holder.icon_reduce.setTextColor(activity.getResources().getColor(R.color.i_need_order_clickable));
					holder.icon_reduce.setBackgroundResource(R.drawable.shape_left_top_bottom_selected);
					count++;
					gasModels.get(position).setSum(count);
					activity.caculatePay();
					holder.txv_sum.setText(String.valueOf(count));
				}	
			}
		});
		return itemView;
	}

	/**
	 * Looks up one row's views and applies the FontUtil typeface to the two stepper icons.
	 */
	private class ViewHolder {
		TextView txv_category;
		TextView goods_name;
		TextView txv_price_name;
		TextView txv_price;
		TextView txv_cut_name;
		TextView txv_cut;
		TextView icon_push;
		TextView txv_sum;
		TextView icon_reduce;
		View view_first;
		public ViewHolder(View view) {
			txv_category = (TextView) view.findViewById(R.id.txv_category);
			goods_name = (TextView) view.findViewById(R.id.goods_name);
			txv_price_name = (TextView) view.findViewById(R.id.txv_price_name);
			txv_price = (TextView) view.findViewById(R.id.txv_price);
			txv_cut_name = (TextView) view.findViewById(R.id.txv_cut_name);
			txv_cut = (TextView) view.findViewById(R.id.txv_cut);
			icon_push = (TextView) view.findViewById(R.id.icon_push);
			txv_sum = (TextView) view.findViewById(R.id.txv_sum);
			icon_reduce = (TextView) view.findViewById(R.id.icon_reduce);
			view_first = view.findViewById(R.id.view_first);
			fontUtil.setTypeface(icon_push);
			fontUtil.setTypeface(icon_reduce);
		}
	}
}
