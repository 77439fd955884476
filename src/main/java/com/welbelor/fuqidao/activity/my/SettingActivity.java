/*
 * Shows the settings screen with a back button, feedback and about entries, the installed version
 * and an update entry. On the first onResume it binds the views and listeners, then reads the
 * latest version and its download URL from the launching intent's extras and compares that version
 * with the installed one from MobileUtils. A mismatch shows the update tip image and makes the
 * update entry open UpdateDialog with the download URL; otherwise that entry only shows a toast.
 * Every resume and pause is also reported to MobclickAgent.
 */
package com.welbelor.fuqidao.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.MobileUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.welbelor.fuqidao.view.UpdateDialog;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends Activity{

	protected static final String TAG = "SettingActivity";
	
	//默认的下载地址
	private static final String DEFAULT_DOWNLOADURL = "http://app.station.example/down/gasservice.apk";
	//字体图标
	private TextView icon_back,//返回按钮
					 icon_feedback,//评价反馈
					 icon_about;//关于我们
	//界面组件
	private TextView txv_title,//标题
					 txv_version;//当前版本
	//布局
	private LinearLayout lin_back,//返回按钮布局
						 lin_feedback,//评价反馈布局
						 lin_about,//关于我们布局
						 lin_version;//版本更新布局
	private ImageView imv_version_tip;//版本更新提示
	
	/**
	 * Read from the intent extra "VERSION" in initData; both update checks compare it with the
	 * installed version.
	 */
	private String newVersion;//最新版本
	/**
	 * Taken from the intent extra "TAG_VERSION_DOWNLOAD_URL" and passed to UpdateDialog when the
	 * versions differ.
	 */
	private String mDownLoadUrl;//最新版本的下载地址
	/**
	 * Set on the first onResume so that initView and initData run once per instance, not on every
	 * return to the screen.
	 */
	private boolean isInit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}
	
	/**
	 * 初始化布局
	 */
	private void initView() {
		icon_back = (TextView) findViewById(R.id.icon_back);
		txv_title = (TextView) findViewById(R.id.txv_title);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		
		txv_version = (TextView) findViewById(R.id.txv_version);
		lin_feedback = (LinearLayout) findViewById(R.id.lin_feedback);
		lin_about = (LinearLayout) findViewById(R.id.lin_about);
		lin_version = (LinearLayout) findViewById(R.id.lin_version);
		imv_version_tip = (ImageView) findViewById(R.id.imv_version_tip);
		icon_feedback = (TextView) findViewById(R.id.icon_feedback);
		icon_about = (TextView) findViewById(R.id.icon_about);
		
		lin_about.setOnClickListener(aboutOnClickListener);
		lin_feedback.setOnClickListener(feedbackOnClickListener);
		lin_version.setOnClickListener(versionOnClickListener);
		lin_back.setOnClickListener(backOnClickListener);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		FontUtil fontUtil = FontUtil.getInstance(this);
		fontUtil.setTypeface(icon_back);
		fontUtil.setTypeface(icon_feedback);
		fontUtil.setTypeface(icon_about);
		
		txv_title.setText("设置");
		
		Bundle extras = getIntent().getExtras();
		newVersion = extras.getString("VERSION");
		mDownLoadUrl = extras.getString("TAG_VERSION_DOWNLOAD_URL");
		
		//获取当前版本
		txv_version.setText(MobileUtils.getInstance().getVersion(this));
		
		//检查版本
		if(!newVersion.equals(MobileUtils.getInstance().getVersion(this))){
			// This is plain string inequality, not an ordering: latest "2.1" against installed
			// "2.0" shows the tip, and so would latest "1.9"; only an exact match keeps it hidden.
			imv_version_tip.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 反馈按钮
	 */
	private View.OnClickListener feedbackOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			IntentUtils.intent(SettingActivity.this, FeedbackActivity.class);
		}
	};
	/**
	 * 关于我们按钮
	 */
	private View.OnClickListener aboutOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			IntentUtils.intent(SettingActivity.this, AboutActivity.class);
		}
	};
	/**
	 * 版本更新按钮
	 */
	private View.OnClickListener versionOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Repeats the initData comparison at click time, so the dialog opens exactly when the
			// tip was shown.
			if(!newVersion.equals(MobileUtils.getInstance().getVersion(SettingActivity.this))){
				UpdateDialog.alertDialog(SettingActivity.this, mDownLoadUrl);
			}else{
				ToastUtils.show(SettingActivity.this, "当前已是最新版本", Gravity.CENTER);
			}
		}
	};
	/**
	 * 返回按钮
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			SettingActivity.this.finish();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		if(!isInit){
			isInit = true;
			// initView must come first, because initData writes into the views it looks up.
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
