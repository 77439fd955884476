/*
 * List adapter that shows one row per gas matter entry with its title. Tapping a row opens the
 * detail screen for that entry and passes its id under "TAG_GAS_MATTER_ID". Rows are recycled
 * through a ViewHolder kept in the view's tag, so findViewById and the typeface call happen only
 * when a row is first inflated. The constructor stores the caller's list by reference, so changes
 * the caller makes appear after notifyDataSetChanged.
 */
package com.welbelor.fuqidao.adapter.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.home.GasMatterDetailActivity;
import com.welbelor.fuqidao.model.result.main.GetGasListModel;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.IntentUtils;

import java.util.List;

/**
 * 燃气事项列表适配器
 */
public class GasMatterAdapter extends BaseAdapter {

	private List<GetGasListModel> mGasMatters;
	private Activity mActivity;

	private class ViewHolder {
		TextView txv_item_title;
		TextView icon_to;

		public ViewHolder(View view) {
			txv_item_title = (TextView) view.findViewById(R.id.txv_item_title);
			icon_to = (TextView) view.findViewById(R.id.icon_to);
		}
	}

	public GasMatterAdapter(Activity activity, List<GetGasListModel> gasMatters) {
		this.mActivity = activity;
		this.mGasMatters = gasMatters;
	}

	@Override
	public int getCount() {
		return mGasMatters.size();
	}

	@Override
	public Object getItem(int position) {
		return mGasMatters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh inflate builds a holder; a recycled view already carries one in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_gasmatterlist, null);
			holder = new ViewHolder(convertView);
			FontUtil.getInstance(mActivity).setTypeface(holder.icon_to);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txv_item_title.setText(mGasMatters.get(position).getTitle());

		// A new listener is set on every bind and replaces the one from the row's previous
		// position, so a recycled row opens the entry it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("TAG_GAS_MATTER_ID", mGasMatters.get(position).getGasMatterId());
				IntentUtils.intent(mActivity, GasMatterDetailActivity.class, bundle);
			}
		});
		return convertView;
	}
}
