/*
 * Drives the login screen: it fills the account field from saved preferences, validates the typed
 * account and password, and posts a signed login request on a background thread whose result is
 * decoded back on the UI thread. Login needs a customer-service number in Variable.service_tel
 * first, so when that is empty the phone request runs and then chains into postLogin. A successful
 * login stores the account, password and member id, adds the account to an underscore-separated
 * history used by the account picker, and moves to MainActivity. Results pass from worker to UI
 * thread through the mLogingResult and mGetPhoneService fields.
 */
package com.welbelor.fuqidao.activity.login;

import java.util.Arrays;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.account.GetServicePhone;
import com.welbelor.fuqidao.model.net.account.MemberLogin;
import com.welbelor.fuqidao.model.result.account.UserInfo;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.GsonUtils;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.welbelor.fuqidao.view.AccountListDialog;
import com.welbelor.fuqidao.view.CallServiceDialog;
import com.welbelor.fuqidao.view.ExitDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends Activity{
	private TextView txv_title,icon_accout,icon_pwd_del,icon_accont_del;
	private Button btn_login;
	private TextView txv_regist,txv_find_pwd;
	private EditText edt_account,edt_pwd;
	private ProgressDialog progressDialog;
	private TerminableThreadPool mTerminableThreadPool;
	/**
	 * Written by the login worker thread and read later inside its runOnUiThread callback; null
	 * marks a request that threw.
	 */
	private String mLogingResult;
	/**
	 * mGetPhoneService carries the raw phone reply the same way; accountLists is the saved history
	 * split on "_", left null when nothing is saved so the picker never opens.
	 */
	private String mGetPhoneService,accountLists[];
	private static final String TAG = "LoginActivity";
	/**
	 * Tells postGetServicePhone what to do once the number arrives: TYPE_PHONE_AND_LOGIN continues
	 * into postLogin, TYPE_PHONE shows the call dialog.
	 */
	private static final int TYPE_PHONE_AND_LOGIN = 2;
	private static final int TYPE_PHONE = 1;
	public EditText getEdt_account() {
		return edt_account;
	}

	public void setEdt_account(EditText edt_account) {
		this.edt_account = edt_account;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// initView must run first, because initData writes into the views that initView looks up.
		initView();
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		txv_title = (TextView) findViewById(R.id.txv_title);
		icon_accout = (TextView) findViewById(R.id.icon_accout);
		icon_pwd_del = (TextView) findViewById(R.id.icon_pwd_del);
		icon_accont_del = (TextView) findViewById(R.id.icon_accont_del);
		edt_account = (EditText) findViewById(R.id.edt_account);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);

		txv_regist = (TextView) findViewById(R.id.txv_regist);
		txv_find_pwd = (TextView) findViewById(R.id.txv_find_pwd);

		icon_accout.setOnClickListener(moreAccountListener);
		icon_accont_del.setOnClickListener(delAccountOnClickListener);
		icon_pwd_del.setOnClickListener(delpwdOnClickListener);
		btn_login.setOnClickListener(loginOnClickListener);
		txv_regist.setOnClickListener(registOnClickListener);
		txv_find_pwd.setOnClickListener(findpwdOnClickListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		txv_title.setText("登录");
		FontUtil fontUtil = FontUtil.getInstance(LoginActivity.this);
		fontUtil.setTypeface(icon_accout);
		fontUtil.setTypeface(icon_pwd_del);
		fontUtil.setTypeface(icon_accont_del);
		// Both values come from the "sp_user" preferences that a successful login writes, so on
		// first use both come back as the default.
		String account = SharePrefrenceUtils.read(this, "sp_user", "user_account", "");
		String accountList = SharePrefrenceUtils.read(this, "sp_user", "user_list", "");
		if(!StringUtils.getInstance().isEmpty(accountList)){
			// For example a stored history "alice_bob" becomes the two entries "alice" and "bob".
			accountLists=accountList.split("_");
		}
		edt_account.setText(account);
		// One dialog is created here and shared by both requests, which set its message before
		// each show.
		progressDialog = new ProgressDialog(this);
	}

	/**
	 * 删除账户
	 */
	private OnClickListener delAccountOnClickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				edt_account.setText("");
			}
		};
		/**
		 * 删除密码
		 */
	private OnClickListener delpwdOnClickListener =new OnClickListener(){
			@Override
			public void onClick(View v) {
				edt_pwd.setText("");
			}
		};
		/**
		 * 显示账号
		 */
	private OnClickListener moreAccountListener =new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(accountLists!=null){
				AccountListDialog.alertDialog(LoginActivity.this,accountLists);
			}
		}
		};
		/** 
		 * 登陆
		 */
	private OnClickListener loginOnClickListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String account = edt_account.getText().toString();
				String pwd = edt_pwd.getText().toString();
				// The checks run in order, so an empty account is reported even when the password
				// is also empty; nothing is sent until both fields have text.
				if (StringUtils.getInstance().isEmpty(account)) {
					ToastUtils.show(LoginActivity.this, "账号不能为空",Gravity.CENTER);
				} else if (StringUtils.getInstance().isEmpty(pwd)) {
					ToastUtils.show(LoginActivity.this, "密码不能为空",Gravity.CENTER);
				} else {
					// Without a cached service number the phone request goes first and calls
					// postLogin itself on success; if that request fails, login is not attempted.
					if (StringUtils.getInstance().isEmpty(Variable.service_tel)) {
						postGetServicePhone(TYPE_PHONE_AND_LOGIN);
					}else{
						postLogin();
					}
				}
			}
		};
		/** 注册 */
	private OnClickListener registOnClickListener=new OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtils.intentFinish(LoginActivity.this,
						RegistActivity.class);
			}
		};
		/**
		 * 忘记密码
		 */
	private OnClickListener findpwdOnClickListener=new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the cached number when present; otherwise fetches it, and the request
				// callback shows the dialog.
				if (!StringUtils.getInstance().isEmpty(Variable.service_tel)) {
					CallServiceDialog.alertDialog(LoginActivity.this, Variable.service_tel);
				}else{
					postGetServicePhone(TYPE_PHONE);
				}
			}
		};
	/**
	 * 登陆请求
	 */
	public void postLogin() {
		progressDialog.setMessage("登录中……");
		progressDialog.show();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					String loginName=edt_account.getText().toString();
					String loginPwd=edt_pwd.getText().toString();
					// The millisecond timestamp and random nonce are sent with the request and
					// also fed to EncryUtils.encry to make the signature, so all three must come
					// from this same run.
					String timeStamp = String.valueOf(System.currentTimeMillis());
					String nonce=String.valueOf(RandomUtils.getNonce());
					String encrypStr=EncryUtils.encry("YOUR_TOKEN", timeStamp, nonce);
					MemberLogin memberLogin=new MemberLogin();
					memberLogin.setAppId("2");
					memberLogin.setEncrypStr(encrypStr);
					memberLogin.setLoginName(loginName);
					memberLogin.setLoginPwd(loginPwd);
					memberLogin.setNonce(nonce);
					memberLogin.setTimeStamp(timeStamp);
					LogUtil.d(TAG, "timeStamp："+timeStamp);
					LogUtil.d(TAG, "nonce："+nonce);
					LogUtil.d(TAG, "加密："+encrypStr);
					String url="https://api.sample.example/Account/MemberLogin";
					PostUtils postUtils=new PostUtils();
					mLogingResult=postUtils.sendPost(url,memberLogin);
				} catch (Exception e) {
					// Any exception while building or sending lands here, and the null result is
					// later shown as a communication failure.
					mLogingResult=null;
				}
				// Skips the UI callback when the activity is already finishing, so no toast or
				// navigation touches a closing screen.
				if(!isFinishing()){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							LogUtil.d(TAG, "mLogingResult:"+mLogingResult);
								// 请求返回失败
								if (StringUtils.getInstance().isEmpty(mLogingResult)) {
									ToastUtils.show(LoginActivity.this, "通讯失败",Gravity.CENTER);
								} else {
									// 请求返回正确
									String msg = DecodeHttpResultUtils.decodeResult(LoginActivity.this,mLogingResult);
									if(!StringUtils.getInstance().isEmpty(msg)){
										LogUtil.d(TAG,"msg:"+msg);
										// The parsed user is kept in Variable.userInfo even when
										// the account turns out to be suspended.
										Variable.userInfo=GsonUtils.fromJson(msg, UserInfo.class);
										// A state of 0 shows the suspension toast and keeps the
										// user on this screen with nothing saved.
										if(Variable.userInfo.getState()==0){
											ToastUtils.show(LoginActivity.this, "该账户被暂停使用");
										}else{
										SharePrefrenceUtils.write(LoginActivity.this, "sp_user", "user_account", edt_account.getText().toString());
										SharePrefrenceUtils.write(LoginActivity.this, "sp_user", "user_pwd", edt_pwd.getText().toString());
										SharePrefrenceUtils.write(LoginActivity.this, "sp_user", "user_member_id", Variable.userInfo.getMemberId());
										// Keeps the history free of duplicates: the first login
										// stores the name alone, and later ones append "_name"
										// only if that exact name is not already in the split
										// list, e.g. "a_b" plus "c" gives "a_b_c", while "a_b"
										// plus "b" stays unchanged.
										String accountList = SharePrefrenceUtils.read(LoginActivity.this, "sp_user", "user_list", "");
										if(StringUtils.getInstance().isEmpty(accountList)){
											SharePrefrenceUtils.write(LoginActivity.this, "sp_user", "user_list", edt_account.getText().toString());
										}else if(!Arrays.asList(accountList.split("_")).contains(edt_account.getText().toString())){
											 SharePrefrenceUtils.write(LoginActivity.this, "sp_user", "user_list", accountList+"_"+edt_account.getText().toString());
										}
										LogUtil.d(TAG, "result:"+msg);
										IntentUtils.intentFinish(LoginActivity.this,MainActivity.class);
										}
									}
								}
						} catch (Exception e) {
						} finally {
							// finally also runs after a caught exception, so a malformed reply
							// still closes the progress dialog.
							progressDialog.dismiss();
						}
					}
				});
				}
			}
		};
		// Each request replaces this field with a new pool, so it refers only to the most recent
		// request.
		mTerminableThreadPool = new TerminableThreadPool(runnable);
		mTerminableThreadPool.start();
		
	}

	/**
	 * 获取客服电话
	 */
	public void postGetServicePhone(final int type) {
		if(type==TYPE_PHONE){
			progressDialog.setMessage("登录中……");
		}else{
			progressDialog.setMessage("加载中……");
		}
		progressDialog.show();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					String timeStamp = String.valueOf(System.currentTimeMillis());
					String nonce=String.valueOf(RandomUtils.getNonce());
					String encrypStr=EncryUtils.encry("YOUR_TOKEN", timeStamp, nonce);
					GetServicePhone getServicePhone=new GetServicePhone();
					getServicePhone.setAppId("2");
					getServicePhone.setEncrypStr(encrypStr);
					getServicePhone.setNonce(nonce);
					getServicePhone.setTimeStamp(timeStamp);
					String data=new Gson().toJson(getServicePhone);
					LogUtil.d(TAG, "timeStamp："+timeStamp);
					LogUtil.d(TAG, "nonce："+nonce);
					LogUtil.d(TAG, "加密："+encrypStr);
					LogUtil.d(TAG, "json:"+data);
					String url="https://api.sample.example/ServicePhone/GetServicePhone";
					PostUtils postUtils=new PostUtils();
					mGetPhoneService=postUtils.sendPost(url,getServicePhone);
				} catch (Exception e) {
					mGetPhoneService=null;
				}
				if(!isFinishing()){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							LogUtil.d(TAG, "mGetPhoneService:"+mGetPhoneService);
								// 请求返回失败
								if (StringUtils.getInstance().isEmpty(mGetPhoneService)) {
									ToastUtils.show(LoginActivity.this, "通讯失败",Gravity.CENTER);
								} else {
									// 请求返回正确
									String msg = DecodeHttpResultUtils.decodeResult(LoginActivity.this,mGetPhoneService);
									// The decoded payload is cached even when empty, in which case
									// the next login or call click fetches it again.
									Variable.service_tel=msg;
									LogUtil.d(TAG,"msg:"+msg);
									// With TYPE_PHONE_AND_LOGIN the login request starts from
									// inside this callback, after the service number has been
									// cached.
									if(type==TYPE_PHONE_AND_LOGIN){
										postLogin();
									}else{
										CallServiceDialog.alertDialog(LoginActivity.this, msg);
									}
								}
						} catch (Exception e) {
						} finally {
							progressDialog.dismiss();
						}
					}
				});
				}
			}
		};
		// Same single-runnable pattern as postLogin, again overwriting the shared pool field.
		mTerminableThreadPool = new TerminableThreadPool(runnable);
		mTerminableThreadPool.start();
	}

	@Override
	public void onBackPressed() {
		// Back press opens the exit confirmation instead of closing the activity directly.
		ExitDialog.alertDialog(LoginActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The paired onResume and onPause calls let the analytics agent time this screen's
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
