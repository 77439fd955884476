/*
 * Lays out every item of a BaseAdapter as a child of a LinearLayout, so all items appear at once
 * instead of in a scrolling list. setAdapter and refresh both clear the children and rebuild them
 * through bindLinearLayout, so the item click listener must be set before one of those calls to
 * reach the rebuilt views.
 */
package com.welbelor.fuqidao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LsvNoScroll extends LinearLayout {

	private BaseAdapter mAdapter;
	private OnClickListener mOnItemClickListener = null;

	public void bindLinearLayout() {
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// No convertView or parent is passed, so the adapter gets no old view to reuse.
			View v = mAdapter.getView(i, null, null);
			if(mOnItemClickListener != null){
				v.setOnClickListener(mOnItemClickListener);
			}
			addView(v, i);
		}
	}

	public LsvNoScroll(Context context) {
		super(context);
	}

	public LsvNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseAdapter getAdpater() {
		return mAdapter;
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		bindLinearLayout();
	}

	/**
	 * 获取点击监听器
	 * 
	 * @return
	 */
	public OnClickListener getOnItemclickListner() {
		return mOnItemClickListener;
	}

	/**
	 * 设置item的点击监听器
	 * 
	 * @param onItemClickListener
	 */
	public void setOnItemclickLinstener(OnClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public void refresh() {
		removeAllViews();
		bindLinearLayout();
	}
}
