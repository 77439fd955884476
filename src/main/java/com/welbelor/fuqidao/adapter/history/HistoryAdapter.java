/*
 * Binds a list of GasStatItem records to list rows, each showing the item's gas name and its
 * amount followed by its unit. Rows are recycled through convertView, and a ViewHolder kept in the
 * view's tag means the two TextViews are looked up only once per inflated row.
 */
package com.welbelor.fuqidao.adapter.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.model.result.history.GasStatItem;
import com.welbelor.fuqidao.utils.StringUtils;

import java.util.List;

public class HistoryAdapter extends BaseAdapter{

	private List<GasStatItem> mGasStatItems;
	private Activity mActivity;
	private class ViewHolder{

		TextView txv_name;

		TextView txv_sum;

		public ViewHolder(View view) {

			txv_name = (TextView) view.findViewById(R.id.txv_name);

			txv_sum = (TextView) view.findViewById(R.id.txv_sum);
		}
	}
	
	/**
	 * Keeps the given list by reference and uses the activity only as the inflater's context.
	 */
	public HistoryAdapter(Activity activity, List<GasStatItem> gasStatItems) {

		this.mActivity = activity;

		this.mGasStatItems = gasStatItems;
	}

	@Override
	public int getCount() {
		
		// The row count follows the list's current size, so the list passed in must not be null.
		return mGasStatItems.size();
	}

	@Override
	public Object getItem(int position) {

		return mGasStatItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_history, null);

			holder = new ViewHolder(convertView);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		holder.txv_name.setText(mGasStatItems.get(position).getGasName());

		String sum = mGasStatItems.get(position).getGasAmount();

		// An amount that StringUtils reports as empty is shown as "0", so an item with no amount
		// and unit U reads "0U" instead of just the unit.
		if (StringUtils.getInstance().isEmpty(sum)) {

			sum = "0";
		}

		holder.txv_sum.setText(sum + mGasStatItems.get(position).getGCTUnit());
		
		return convertView;
	}
}
