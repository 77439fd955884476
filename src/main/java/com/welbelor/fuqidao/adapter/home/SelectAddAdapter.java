/*
 * Lists saved addresses as swipeable rows, with each AddModel's content wrapped in a SlideView. A
 * shared slide listener shrinks the previously opened row whenever a different row slides, so an
 * earlier opened row closes as a new one opens. The messageCommons list, read at the same
 * position, receives each row's SlideView when it is bound. Tapping a row passes the address and
 * its position to SelectAddActivity, and the edit icon opens UpdateAddActivity with the address in
 * a bundle.
 */
package com.welbelor.fuqidao.adapter.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.home.SelectAddActivity;
import com.welbelor.fuqidao.activity.my.UpdateAddActivity;
import com.welbelor.fuqidao.model.result.my.AddModel;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.view.slideview.MessageCommon;
import com.welbelor.fuqidao.view.slideview.SlideView;

import java.io.Serializable;
import java.util.List;

public class SelectAddAdapter extends BaseAdapter {

	/**
	 * Last row reported open by the slide listener; it is shared across all rows so that opening
	 * one row can close another.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private List<AddModel> addModels = null;
	/**
	 * Read in step with addModels: getView indexes both lists at the same position, so
	 * messageCommons needs at least as many entries as addModels.
	 */
	private List<MessageCommon> messageCommons = null;
	private SelectAddActivity activity;
	private FontUtil fontUtil;

	public SelectAddAdapter(SelectAddActivity activity, List<AddModel> addModels,
			List<MessageCommon> messageCommons) {
		this.activity = activity;
		this.addModels = addModels;
		this.messageCommons = messageCommons;
		fontUtil = FontUtil.getInstance(activity);
	};

	@Override
	public int getCount() {
		return addModels.size();
	}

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
		// A recycled row can be cast to SlideView because this method only ever returns
		// SlideViews.
		SlideView slideView = (SlideView) convertView;
		ViewHolder holder;
		if (slideView == null) {
			View itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_select_add, null);
			slideView = new SlideView(activity);
			slideView.setContentView(itemView);
			// The holder is built from the SlideView, so its findViewById calls search the wrapped
			// content view.
			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(new SlideView.OnSlideListener() {
				@Override
				public void onSlide(View view, int status) {

					if (mLastSlideViewWithStatusOn != null
							&& mLastSlideViewWithStatusOn != view) {
						mLastSlideViewWithStatusOn.shrink();
					}
					// 2: the view has been slid open
					if (status == 2) {
						mLastSlideViewWithStatusOn = (SlideView) view;
					}
				}
			});
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		MessageCommon message = messageCommons.get(position);
		message.slideView = slideView;
		// Shrinking on every bind makes a recycled row appear closed even if the row it showed
		// before had been slid open.
		message.slideView.shrink();
		fontUtil.setTypeface(holder.icon_default);
		holder.txv_add.setText(addModels.get(position).getAddr());;
		holder.txv_name.setText(addModels.get(position).getAddrLinker());
		holder.txv_sex.setText(addModels.get(position).getAddrCalled());
		holder.txv_tel.setText(addModels.get(position).getAddrPhone());
		// The default address gets a green marker icon; every other address gets gray.
		if (addModels.get(position).isIsDefault()) {
			holder.icon_default.setTextColor(activity.getResources().getColor(R.color.green));
		} else {
			holder.icon_default.setTextColor(activity.getResources().getColor(R.color.gray_cccccc));
		}
		// Listeners are set again on every bind and capture the final position, so a recycled row
		// acts on the address it now shows.
		holder.imv_modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The address travels under the key "TAG_ADDRESS"; the cast succeeds only if the
				// AddModel is Serializable at runtime.
				bundle.putSerializable("TAG_ADDRESS", (Serializable)addModels.get(position));
				IntentUtils.intent(activity, UpdateAddActivity.class, bundle);
			}
		});
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		slideView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.postUpdateAddAddress(addModels.get(position), position);
			}
		});
		return slideView;
	}

	class ViewHolder {
		TextView txv_name;
		TextView txv_sex;
		TextView txv_tel;
		TextView txv_add;
		ImageView imv_modify;
		ViewGroup deleteHolder;
		TextView icon_default;
		
		public ViewHolder(View view) {
			txv_name = (TextView) view.findViewById(R.id.txv_name);
			txv_sex = (TextView) view.findViewById(R.id.txv_sex);
			txv_tel = (TextView) view.findViewById(R.id.txv_tel);
			txv_add = (TextView) view.findViewById(R.id.txv_add);
			imv_modify = (ImageView) view.findViewById(R.id.imv_modify);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			icon_default = (TextView) view.findViewById(R.id.icon_default);
		}
	}
}
