/*
 * Collects feedback text and posts it to the server. The first onResume resolves the member id,
 * binds the views and prepares the progress dialog. The submit listener reads the text, rejects
 * empty input and calls postAddFeedback. That method builds a signed AddFeedback request on a
 * worker thread, then returns to the UI thread to decode the reply. The activity closes only when
 * decoding yields a non-empty message. Fields shared between the threads are content, memberId and
 * mAddFeedbackResult.
 */
package com.welbelor.fuqidao.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.my.AddFeedback;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description 意见反馈
 * 
 */
public class FeedbackActivity extends Activity {

	private static final String TAG = "FeedbackActivity";// 显示的Tag

	private TextView icon_back; // 后退
	private TextView txv_title; // 标题
	private LinearLayout lin_back; // 返回layout

	/**
	 * Guards onResume so the member lookup and view setup happen only once per instance.
	 */
	private boolean isInit = false;// 是否初始化

	private EditText edt_content; // 内容
	private Button btn_submit; // 提交

	/** 提交监听 */
	private View.OnClickListener submbitOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Stored in a field because the worker thread reads it when it builds the request.
			content = edt_content.getText().toString();

			// 验证不能为空
			if (StringUtils.getInstance().isEmpty(content)) {
				ToastUtils.show(FeedbackActivity.this, "内容不能为为空",
						Gravity.CENTER);
				return;
			}

			postAddFeedback();
		};
	};

	/** 后退监听 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	/**
	 * Stays 0 when there is no in-memory user and no stored id.
	 */
	private int memberId = 0; // 会员
	private String content; // 内容
	private ProgressDialog progressDialog; // 进度条
	private String mAddFeedbackResult; // 意见反馈返回json

	private TerminableThreadPool mTerminableThreadPool; // 线程池类对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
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
		btn_submit.setOnClickListener(submbitOnClickListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		FontUtil fontUtil = FontUtil.getInstance(this);
		fontUtil.setTypeface(icon_back);
		txv_title.setText("意见反馈");

		// Must exist before any submit, because postAddFeedback shows it at once.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交中……");
	}

	/**
	 * Post添加意见反馈
	 * 
	 */
	private void postAddFeedback() {
		// Each valid click starts a new worker; the dialog covers the screen while it runs.
		progressDialog.show();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					String timeStamp = String.valueOf(System
							.currentTimeMillis());
					String nonce = String.valueOf(RandomUtils.getNonce());
					String encodingAesKey = "YOUR_TOKEN";
					String encrypStr = EncryUtils.encry(encodingAesKey,
							timeStamp, nonce);

					AddFeedback addFeedback = new AddFeedback();
					addFeedback.setAppId("YOUR_APP_ID");
					addFeedback.setEncrypStr(encrypStr);
					addFeedback.setNonce(nonce);
					addFeedback.setTimeStamp(timeStamp);
					// memberId was set in onResume before the submit button got its listener, so
					// it is always resolved here.
					addFeedback.setMemberId(memberId);
					addFeedback.setContent(content);

					LogUtil.d(TAG, "timeStamp：" + timeStamp);
					LogUtil.d(TAG, "nonce：" + nonce);
					LogUtil.d(TAG, "加密：" + encrypStr);

					String json = new Gson().toJson(addFeedback);
					LogUtil.d(TAG, "json:" + json);

					PostUtils postUtils = new PostUtils();
					mAddFeedbackResult = postUtils.sendPost(
							"https://if2.appserver.example/FeedBack/AddFeedback", addFeedback);

				} catch (Exception e) {
					// Reset to null on failure so the UI callback shows the failure toast rather
					// than reusing an earlier reply.
					mAddFeedbackResult = null;
				}

				FeedbackActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							LogUtil.d(TAG, "mAddFeedbackResult:"
									+ mAddFeedbackResult);

							// A null or empty reply means the post failed or returned nothing; the
							// user stays on the form to retry.
							if (StringUtils.getInstance().isEmpty(
									mAddFeedbackResult)) {
								ToastUtils.show(FeedbackActivity.this, "通讯失败",
										Gravity.CENTER);
								return;
							}
							String msg = DecodeHttpResultUtils.decodeResult(
									FeedbackActivity.this, mAddFeedbackResult);
							// An empty decoded message keeps the form open; the finally block
							// still dismisses the dialog.
							if (StringUtils.getInstance().isEmpty(msg)) {
								return;
							}
							LogUtil.d(TAG, "msg:" + msg);

							// The screen closes only on a successful, non-empty decoded reply.
							finish();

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

	/**
	 * onResume时生命周期响应调用
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isInit) {
			isInit = true;

			/** 获得memberId */
			if (Variable.userInfo == null) {
				memberId = SharePrefrenceUtils.read(FeedbackActivity.this,
						"sp_user", "user_member_id", 0);
			} else {
				memberId = Variable.userInfo.getMemberId();
			}

			initView();
			initData();

		}
		// Paired with MobclickAgent.onPause to track the analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
