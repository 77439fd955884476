/*
 * Shows an about page whose HTML comes from the server. onCreate only sets the layout; the first
 * onResume binds the views, sets the title, icon font and progress dialog, and then starts the
 * fetch. postGetdetail builds a signed GetDetail request from a timestamp, a nonce and the string
 * EncryUtils derives from them, and posts it on a worker thread. It then hops back to the UI
 * thread, where it decodes the reply and loads it into the WebView. The worker and the UI callback
 * share the result through mAboutResult.
 */
package com.welbelor.fuqidao.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.model.net.my.GetDetail;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 *
 */
public class AboutActivity extends Activity {

	private static final String TAG = "AboutActivity";// 显示的Tag

	private TextView icon_back; // 左边操作图标
	private LinearLayout lin_back; // 返回layout

	private TextView txv_title; // 标题

	private WebView adbout_webV; // 关于我们

	private ProgressDialog progressDialog; // 进度条

	/** 后退监听 */
	private View.OnClickListener backOncClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	/**
	 * Holds the worker that runs the blocking post; postGetdetail creates a new one on each call.
	 */
	private TerminableThreadPool mTerminableThreadPool; // 线程池类对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up later in onResume, so this layout must be set before initView runs.
		setContentView(R.layout.activity_about);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		icon_back = (TextView) findViewById(R.id.icon_back);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		txv_title = (TextView) findViewById(R.id.txv_title);
		adbout_webV = (WebView) findViewById(R.id.adbout_webV);

		// The page is rendered from server HTML, so scripts inside it only run with JavaScript on.
		adbout_webV.getSettings().setJavaScriptEnabled(true);
		adbout_webV.setWebChromeClient(new WebChromeClient());

		lin_back.setOnClickListener(backOncClickListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		FontUtil fontUtil = FontUtil.getInstance(this);
		fontUtil.setTypeface(icon_back);
		txv_title.setText("关于我们");

		// postGetdetail shows this dialog, so initData must run before the fetch starts.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
	}

	/**
	 * Passed to loadDataWithBaseURL so the decoded string is rendered as UTF-8 HTML.
	 */
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	private String mAboutResult; // 关于我们返回json

	/**
	 * Post 获取数据
	 */
	private void postGetdetail() {
		// The dialog is shown before the thread starts and dismissed in the UI callback's finally
		// block, so every exit path, including the early returns, closes it.
		progressDialog.show();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					// The same timestamp and nonce go into EncryUtils.encry and onto the request,
					// so the encrypted string and its inputs travel together.
					String timeStamp = String.valueOf(System
							.currentTimeMillis());
					String nonce = String.valueOf(RandomUtils.getNonce());
					String encodingAesKey = "YOUR_TOKEN";
					String encrypStr = EncryUtils.encry(encodingAesKey,
							timeStamp, nonce);

					GetDetail getDetail = new GetDetail();
					getDetail.setAppId("YOUR_APP_ID");
					getDetail.setEncrypStr(encrypStr);
					getDetail.setNonce(nonce);
					getDetail.setTimeStamp(timeStamp);

					LogUtil.d(TAG, "timeStamp：" + timeStamp);
					LogUtil.d(TAG, "nonce：" + nonce);
					LogUtil.d(TAG, "加密：" + encrypStr);

					String json = new Gson().toJson(getDetail);
					LogUtil.d(TAG, "json:" + json);

					PostUtils postUtils = new PostUtils();
					// sendPost blocks until the server answers, which is why this runs off the UI
					// thread.
					mAboutResult = postUtils.sendPost(
							"https://if2.appserver.example/AboutUs/GetDetail", getDetail);

					LogUtil.d(TAG, "getStatuCode：" + postUtils.getStatuCode());
				} catch (Exception e) {
				}

				// Touching views needs the main thread, so the result is handed over through the
				// mAboutResult field.
				AboutActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							LogUtil.d(TAG, "mAboutResult:" + mAboutResult);

							// An empty or null reply counts as a communication failure and is
							// reported with a toast.
							if (StringUtils.getInstance()
									.isEmpty(mAboutResult)) {
								ToastUtils.show(AboutActivity.this, "通讯失败",
										Gravity.CENTER);
								return;
							}
							String msg = DecodeHttpResultUtils.decodeResult(
									AboutActivity.this, mAboutResult);
							// An empty decoded message leaves the WebView untouched; the finally
							// block still closes the dialog.
							if (StringUtils.getInstance().isEmpty(msg)) {
								return;
							}
							LogUtil.d(TAG, "msg:" + msg);

							adbout_webV.loadDataWithBaseURL(null, msg,
									mimeType, encoding, null);

						} catch (Exception e) {
						} finally {
							progressDialog.dismiss();
						}
					}
				});
			}
		};
		mTerminableThreadPool = new TerminableThreadPool(runnable);
		mTerminableThreadPool.start();
	}

	private boolean isInit = false;

	@Override
	public void onResume() {
		super.onResume();

		// Setup and fetch run only on the first resume, so coming back from the background does
		// not refetch.
		if (!isInit) {
			isInit = true;

			initView();
			initData();
			postGetdetail();
		}
		// Paired with MobclickAgent.onPause so the analytics session covers the visible time.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
