/*
 * Screen for editing an order remark. It pre-fills the text box from the "remark" extra. On
 * confirm it returns the typed text to the calling screen under "TAG_REMARK" with RESULT_OK, while
 * the back row just finishes and returns no data. Views are looked up and wired on the first
 * onResume rather than in onCreate, with isInit guarding that step so a later resume does not
 * rewire them or overwrite what the user has typed. initView must run before initData, because
 * initData writes into the views that initView finds.
 */
package com.welbelor.fuqidao.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.utils.FontUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 订单备注
 */
public class RemarkActivity extends Activity {

	private static final String TAG = "RemarkActivity";

	private TextView icon_back; // 后退
	private TextView txv_title; // 标题
	private LinearLayout lin_back; // 返回layout

	/**
	 * Set on the first resume, so initView and initData run once per instance and later resumes
	 * only report to the analytics agent.
	 */
	private boolean isInit = false;// 是否初始化

	private EditText edt_content; // 备注内容
	private Button btn_submit; // 确定

	/** 确定监听 */
	private View.OnClickListener submitOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			// Sends the text exactly as typed; an empty box yields an empty string, not null.
			intent.putExtra("TAG_REMARK", edt_content.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	};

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
		setContentView(R.layout.activity_remark);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		icon_back = (TextView) findViewById(R.id.icon_back);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		txv_title = (TextView) findViewById(R.id.txv_title);
		edt_content = (EditText) findViewById(R.id.edt_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		lin_back.setOnClickListener(backOnClickListener);
		btn_submit.setOnClickListener(submitOnClickListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		FontUtil fontUtil = FontUtil.getInstance(this);
		fontUtil.setTypeface(icon_back);
		txv_title.setText("备注");

		String remark = getIntent().getStringExtra("remark");
		if (remark != null) {
			edt_content.setText(remark);
			// Moves the cursor to the end of the pre-filled text, e.g. to index 4 for a
			// four-character remark, so typing continues after it.
			edt_content.setSelection(remark.length());
		}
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
