/*
 * Lets the user change their login password. Views, listeners and the progress dialog are set up
 * once, on the first onResume, which also takes the member id from Variable.userInfo or, when that
 * is null, from shared preferences. A submit click reads the three fields and checks them on the
 * UI thread. Only if every check passes does postChangeLoginPwd send the request from a
 * TerminableThreadPool worker and return the response to the UI thread, where the activity closes
 * once the decoded message is non-empty. A text watcher on each field cuts input to 20 characters
 * as it is typed.
 */
package com.welbelor.fuqidao.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.my.ChangeLoginPwd;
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
import com.welbelor.fuqidao.view.CallServiceDialog;
import com.welbelor.fuqidao.view.TipMsgDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends Activity {

	protected static final String TAG = "ModifyPwdActivity";
	private TextView txv_title;
	private LinearLayout lin_back;
	private TextView icon_back;// 返回图标
	private EditText edt_pwd;// 原密码
	private EditText edt_new_pwd1;// 新密码1
	private EditText edt_new_pwd2;// 新密码2
	private Button btn_submit;// 提交
	private TerminableThreadPool mTerminableThreadPool;
	private ProgressDialog progressDialog;
	/**
	 * Written by the worker thread and read in the runOnUiThread callback; null means building or
	 * sending the request threw.
	 */
	private String mChangeLoginPwdResult;
	/**
	 * These three are fields so that the worker Runnable can read the values captured at the last
	 * submit click.
	 */
	private String pwd;
	private String newPwd1;
	private String newPwd2;
	private TextView txv_call_service;// 联系客服
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound in the first onResume rather than here.
		setContentView(R.layout.activity_modify_pwd);
	}

	/**
	 * 绑定控件
	 */
	private void initView() {
		icon_back = (TextView) findViewById(R.id.icon_back);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		txv_title = (TextView) findViewById(R.id.txv_title);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		edt_new_pwd1 = (EditText) findViewById(R.id.edt_new_pwd1);
		edt_new_pwd2 = (EditText) findViewById(R.id.edt_new_pwd2);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		txv_call_service = (TextView) findViewById(R.id.txv_call_service);
		// 事件监听
		btn_submit.setOnClickListener(submitOnClickListener);
		lin_back.setOnClickListener(backOnClickListener);
		edt_pwd.addTextChangedListener(new MyTextWatcher(edt_pwd));
		edt_new_pwd1.addTextChangedListener(new MyTextWatcher(edt_new_pwd1));
		edt_new_pwd2.addTextChangedListener(new MyTextWatcher(edt_new_pwd2));
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		FontUtil fontUtil = FontUtil.getInstance(this);
		fontUtil.setTypeface(icon_back);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交中……");
		txv_title.setText("修改密码");

		// 给下划线
		txv_call_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txv_call_service.setOnClickListener(callSServiceOnClickListener);
	}
	/**
	* 功能：提交
	 */
	private OnClickListener submitOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			pwd = edt_pwd.getText().toString();
			newPwd1 = edt_new_pwd1.getText().toString();
			newPwd2 = edt_new_pwd2.getText().toString();

			// Each check shows its own toast and returns false, and && short-circuits, so only the
			// first failing field is reported; e.g. an empty old password shows the empty-password
			// toast and the new fields are not checked.
			if(checkPwdlength(pwd)&&checkPwdlength(newPwd1)&&checkPwdlength(newPwd2)){
				// The two new entries must match before they are compared with the old password,
				// so a mismatch is reported even when one of them equals the old value.
				if (!comparePwd(newPwd1, newPwd2)) {// 密码不一致
					ToastUtils.show(ModifyPwdActivity.this,
							"新密码不一致", Gravity.CENTER);
				}else if(comparePwd(pwd, newPwd1)){// 新旧密码一样
					ToastUtils.show(ModifyPwdActivity.this,
							"新旧密码内容一致", Gravity.CENTER);
				}else{//符合条件，可以联网请求
					postChangeLoginPwd();
				}
			}
		}
	};
	/**
	 * 功能：返回
	 */
	private OnClickListener backOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * 功能：检查密码长度
	 */
	private boolean checkPwdlength(String content){
		boolean result = false;
		// Valid lengths are 6 to 20 inclusive: 5 characters fails, 6 and 20 pass, 21 fails.
		if(StringUtils.getInstance().isEmpty(content)){
			ToastUtils.show(ModifyPwdActivity.this,
					"密码不能空",
					Gravity.CENTER);
		}else if(content.length()<6){
            ToastUtils.show(ModifyPwdActivity.this,
                    "密码长度需为6~20之间",
                    Gravity.CENTER);
        }else if(content.length()>20){
            ToastUtils.show(ModifyPwdActivity.this,
                    "密码长度需为6~20之间",
                    Gravity.CENTER);
        }else{
            result = true;
        }
		return result;
	}
	/**
	 * 功能：比较密码是否一致
	 * return true:一致   false:不一致
	 */
	private boolean comparePwd(String content1, String content2){
		// Both arguments come from EditText getText().toString(), so content1 is not null here;
		// the match is exact and case-sensitive.
		if(content1.equals(content2)){
			return true;
		}
		return false;
	}


	/**
	 * 功能：修改密码	 */
	private void postChangeLoginPwd() {
		// The dialog is shown before the worker starts and dismissed only in the UI callback's
		// finally block.
		progressDialog.show();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {

					// The millisecond timestamp and random nonce go into EncryUtils.encry together
					// with the token, and all three values are sent alongside encrypStr.
					String timeStamp = String.valueOf(System.currentTimeMillis());// 时间戳
					String nonce = String.valueOf(RandomUtils.getNonce());// 随机数
					String encrypStr = EncryUtils.encry("YOUR_TOKEN",timeStamp,nonce);// 加密字符串
					ChangeLoginPwd mChangeLoginPwd = new ChangeLoginPwd();
					mChangeLoginPwd.setAppId("YOUR_APP_ID");
					mChangeLoginPwd.setEncrypStr(encrypStr);
					mChangeLoginPwd.setNonce(nonce);
					mChangeLoginPwd.setTimeStamp(timeStamp);
					mChangeLoginPwd.setMemberId(memberId);
					mChangeLoginPwd.setNewPwd(newPwd1);
					mChangeLoginPwd.setOldPwd(pwd);

					LogUtil.d(TAG,"timeStamp："+timeStamp);
					LogUtil.d(TAG,"nonce："+nonce);
					LogUtil.d(TAG,"加密："+encrypStr);

					// Any exception while building or posting sets the result to null, which the
					// UI callback reports as a communication failure.
					mChangeLoginPwdResult = new PostUtils().sendPost("https://api.shop.example/Account/ChangeLoginPwd", mChangeLoginPwd);						} catch (Exception e) {mChangeLoginPwdResult = null;}
				// Toasts, dialog dismissal and finish() must run on the UI thread, so response
				// handling is posted there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							LogUtil.d(TAG,"mChangeLoginPwdResult:"+mChangeLoginPwdResult);
							if(StringUtils.getInstance().isEmpty(mChangeLoginPwdResult)){
								ToastUtils.show(ModifyPwdActivity.this,
										"通讯失败",
										Gravity.CENTER);
								return;
							}
							// 获取到返回数据，开始解密，解密后的数据为字符串
							String msg = DecodeHttpResultUtils
									.decodeResult(ModifyPwdActivity.this, mChangeLoginPwdResult);
							// An empty decoded message returns without closing, so the user stays
							// on the form.
							if(StringUtils.getInstance().isEmpty(msg)){
								return;
							}
							LogUtil.d(TAG,"msg:"+msg);
							finish();
						} catch (Exception e) {
						} finally {
							// Runs after the early returns too, so the dialog never stays open
							// once the response is handled.
							progressDialog.dismiss();
						}
					}
				});
			}
		};
		// Each submit creates a new pool; the field only keeps the most recent one.
		mTerminableThreadPool = new TerminableThreadPool(runnable);
		mTerminableThreadPool.start();
	}

	private boolean isInit = false;
	/**
	 * Stays 0 until the first onResume sets it; the request reads it when the worker runs.
	 */
	private int memberId =0;
	@Override
	public void onResume() {
		super.onResume();
		// onResume runs every time the activity returns to the foreground; the flag makes setup
		// run once so listeners and watchers are not added again, while MobclickAgent.onResume
		// still runs each time, paired with onPause.
		if (!isInit) {
			isInit = true;
			initView();
			initData();
			if (Variable.userInfo == null) {
				memberId = SharePrefrenceUtils.read(
						this,
						"sp_user",
						"user_member_id", 0);
			} else {
				memberId = Variable.userInfo.getMemberId();
			}
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 功能：编辑框监听器
	 */
	private class MyTextWatcher implements TextWatcher {
		private EditText mEditText;

		public MyTextWatcher(EditText edt) {
			mEditText = edt;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Pasting 25 characters keeps the first 20. setText fires afterTextChanged again, but
			// the length is then 20, so this branch does not repeat; the cursor is then placed at
			// index 20, the end of the text.
			if (s.toString().length() > 20) {
				mEditText.setText(s.toString().substring(0, 20));
				Editable editable = mEditText.getText();
				Selection.setSelection(editable, 20);
				TipMsgDialog.alertDialog(ModifyPwdActivity.this,
						"最多只能输入20位");
			}

		}
	}

	private OnClickListener callSServiceOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog is given the number held in Variable.service_tel.
			CallServiceDialog.alertDialog(ModifyPwdActivity.this,
					Variable.service_tel);
		}
	};

}
