/*
 * Broadcast receiver that shows the home fragment's no-network bar when no connection is active
 * and hides it otherwise, checking the network again on each broadcast.
 */
package com.welbelor.fuqidao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.welbelor.fuqidao.fragment.HomeFragment;
import com.welbelor.fuqidao.utils.NetCheckUtils;

/**
 * 网络变化监听：无网络时显示首页的提示条
 */
public class NetChangeReceiver extends BroadcastReceiver {

	private HomeFragment mFragment;

	public NetChangeReceiver(HomeFragment fragment) {
		this.mFragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LinearLayout lin_no_net = mFragment.getLin_no_net();
		// A null bar leaves nothing to update, so the broadcast is ignored instead of causing a
		// NullPointerException.
		if (lin_no_net == null) {
			return;
		}
		if (NetCheckUtils.isNetworkAvailable(context)) {
			lin_no_net.setVisibility(View.GONE);
		} else {
			lin_no_net.setVisibility(View.VISIBLE);
		}
	}
}
