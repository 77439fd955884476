/*
 * Static screen that shows the user agreement, taking its title and body from string resources,
 * with a back row that closes it. onCreate only sets the layout. The views are found and filled on
 * the first onResume, and isInit keeps that to one run.
 */
package com.welbelor.fuqidao.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.utils.FontUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议
 */
public class ProtocolActivity extends Activity {

	private static final String TAG = "ProtocolActivity";

	private TextView icon_back; // 后退
	private TextView txv_title; // 标题
	private LinearLayout lin_back; // 返回layout
	private TextView txv_protocol; // 协议内容

	/**
	 * Flips to true on the first resume, so later resumes skip setup and only report to the
	 * analytics agent.
	 */
	private boolean isInit = false;// 是否初始化

	/** 后退监听 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		icon_back = (TextView) findViewById(R.id.icon_back);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		txv_title = (TextView) findViewById(R.id.txv_title);
		txv_protocol = (TextView) findViewById(R.id.txv_protocol);

		lin_back.setOnClickListener(backOnClickListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		FontUtil fontUtil = FontUtil.getInstance(this);
		// Only icon_back is passed to FontUtil; txv_title and txv_protocol keep the typeface they
		// already have.
		fontUtil.setTypeface(icon_back);
		txv_title.setText(R.string.protocol_title);
		txv_protocol.setText(R.string.protocol_content);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isInit) {
			isInit = true;
			initView();
			initData();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
