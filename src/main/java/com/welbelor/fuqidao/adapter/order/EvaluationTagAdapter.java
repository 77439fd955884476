/*
 * List adapter that shows each evaluation tag's name in one TextView per item. Instead of a holder
 * class, the TextView itself is stored as the item view's tag, so recycled views skip
 * findViewById. getItemId returns the position, so an id follows the slot rather than the tag.
 */
package com.welbelor.fuqidao.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.model.result.order.TagByParentNameModel;

import java.util.List;

/**
 * 评价标签适配器
 */
public class EvaluationTagAdapter extends BaseAdapter {

	private List<TagByParentNameModel> mTags;
	private Context mContext;

	public EvaluationTagAdapter(Context context, List<TagByParentNameModel> tags) {
		this.mContext = context;
		this.mTags = tags;
	}

	@Override
	public int getCount() {
		return mTags.size();
	}

	@Override
	public Object getItem(int position) {
		return mTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txv_evaluation_tag;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_evaluation_tag, null);
			txv_evaluation_tag = (TextView) convertView.findViewById(R.id.txv_evaluation_tag);
			// Storing the TextView itself as the tag is what lets the else branch cast getTag()
			// straight to TextView.
			convertView.setTag(txv_evaluation_tag);
		} else {
			txv_evaluation_tag = (TextView) convertView.getTag();
		}
		txv_evaluation_tag.setText(mTags.get(position).getTagName());
		return convertView;
	}
}
