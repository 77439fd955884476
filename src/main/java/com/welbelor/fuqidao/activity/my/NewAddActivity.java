/*
 * Collects a new delivery address from a form (contact name, honorific, phone, address) and saves
 * it as the member's default in two chained requests. Save snapshots the fields, validates them in
 * order, and posts AddAddress from a worker thread. On the UI thread the decoded reply is parsed
 * as the new address id. An AddModel is built from the form and passed to postUpdateAddAddress,
 * which posts UpdateAddress for that id with the default flag set. When that reply decodes to a
 * non-empty message, the AddModel is returned to the caller with RESULT_OK and the screen closes.
 * Both requests store their raw reply in the same mAddAddressResult field, and both use the same
 * progress dialog.
 */
package com.welbelor.fuqidao.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.my.AddAddress;
import com.welbelor.fuqidao.model.net.my.UpdateAddress;
import com.welbelor.fuqidao.model.result.my.AddModel;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.RegexUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

/**
 * 新增地址
 */
public class NewAddActivity extends Activity {

	protected static final String TAG = "NewAddActivity";
	/**
	 * 图标返回
	 */
	private TextView icon_back;
	/**
	 * 布局返回
	 */
	private LinearLayout lin_back;
	/**
	 * 标题
	 */
	private TextView txv_title;
	/**
	 * 保存
	 */
	private Button btn_save;
	/**
	 * 姓名
	 */
	private EditText edt_name;
	/**
	 * 图标男士
	 */
	private TextView icon_select_man;
	/**
	 * 男士
	 */
	private TextView txv_man;
	/**
	 * 图标女士
	 */
	private TextView icon_select_woman;
	/**
	 * 女士
	 */
	private TextView txv_woman;
	/**
	 * 电话
	 */
	private EditText edt_tel;
	/**
	 * 地址
	 */
	private EditText edt_add;

	/**
	 * 终止线程池
	 */
	private TerminableThreadPool mTerminableThreadPool;

	/**
	 * 新增地址返回结果
	 */
	private String mAddAddressResult;
	/**
	 * 联系人姓名
	 */
	private String linker;
	/**
	 * 联系人电话
	 */
	private String phone;
	/**
	 * 送货地址
	 */
	private String address;
	/**
	 * 称呼（默认：先生）
	 */
	private int called = 1;
	/**
	 * 是否默认：否
	 */
	private boolean isdefault = false;
	/**
	 * 进度框
	 */
	private ProgressDialog progressDialog;
	/**
	 * 是否初始化（控制只初始化一次）
	 */
	private boolean isInit = false;

	/**
	 * 用户编号
	 */
	private int memberId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding and setup wait for the first onResume, guarded by isInit.
		setContentView(R.layout.activity_new_add);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		icon_back = (TextView) findViewById(R.id.icon_back);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		txv_title = (TextView) findViewById(R.id.txv_title);
		edt_name = (EditText) findViewById(R.id.edt_name);
		icon_select_man = (TextView) findViewById(R.id.icon_select_man);
		txv_man = (TextView) findViewById(R.id.txv_man);
		icon_select_woman = (TextView) findViewById(R.id.icon_select_woman);
		txv_woman = (TextView) findViewById(R.id.txv_woman);
		edt_tel = (EditText) findViewById(R.id.edt_tel);
		edt_add = (EditText) findViewById(R.id.edt_add);
		btn_save = (Button) findViewById(R.id.btn_save);

		// The honorific icon and its label share one listener each, so tapping either one selects
		// that honorific.
		btn_save.setOnClickListener(saveOnClickListener);
		icon_select_man.setOnClickListener(selectManOnClickListener);
		icon_select_woman.setOnClickListener(selectWomanOnClickListener);
		txv_man.setOnClickListener(selectManOnClickListener);
		txv_woman.setOnClickListener(selectWomanOnClickListener);
		lin_back.setOnClickListener(backOnClickListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Applies the icon font to the TextViews that draw glyphs: the back icon and the two
		// honorific icons.
		FontUtil fontUtil = FontUtil.getInstance(this);
		fontUtil.setTypeface(icon_back);
		fontUtil.setTypeface(icon_select_man);
		fontUtil.setTypeface(icon_select_woman);

		txv_title.setText("新增地址");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("保存中……");
	}

	/**
	 * 提交新增地址
	 */
	private void postAddAddress() {
		// Dismissed in the finally block of the UI callback below.
		progressDialog.show();
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					// A new timestamp and nonce are made per request, and both go into encrypStr
					// and the body.
					String timeStamp = String.valueOf(System.currentTimeMillis());
					String nonce = String.valueOf(RandomUtils.getNonce());
					String encrypStr = EncryUtils.encry("YOUR_API_TOKEN", timeStamp, nonce);
					AddAddress addAddress = new AddAddress();
					addAddress.setAppId("YOUR_APP_ID");
					addAddress.setEncrypStr(encrypStr);
					addAddress.setNonce(nonce);
					addAddress.setTimeStamp(timeStamp);
					// linker, phone and address come from the snapshot taken in the save click,
					// not from re-reading the inputs.
					addAddress.setMemberId(memberId);
					addAddress.setCalled(called);
					addAddress.setDefault(isdefault);
					addAddress.setLinker(linker);
					addAddress.setPhone(phone);
					addAddress.setAddress(address);
					LogUtil.d(TAG, "timeStamp：" + timeStamp);
					LogUtil.d(TAG, "nonce：" + nonce);
					LogUtil.d(TAG, "加密：" + encrypStr);
					Gson gson = new Gson();
					String json = gson.toJson(addAddress);
					LogUtil.d(TAG, "json:" + json);
					PostUtils postUtils = new PostUtils();
					// Any exception sets the reply to null, which produces the failure toast.
					mAddAddressResult = postUtils.sendPost("https://api.shop.example/Address/AddAddress",
							addAddress);
				} catch (Exception e) {
					mAddAddressResult = null;
				}

				runOnUiThread(new Runnable() {
					public void run() {
						try {
							LogUtil.d(TAG, "mAddFeedbackResult:"
									+ mAddAddressResult);
							if (StringUtils.getInstance().isEmpty(
									mAddAddressResult)) {
								ToastUtils.show(NewAddActivity.this, "通讯失败",
										Gravity.CENTER);
								return;
							}
							String msg = DecodeHttpResultUtils.decodeResult(NewAddActivity.this, mAddAddressResult);
							if(StringUtils.getInstance().isEmpty(msg))
								return;
							LogUtil.d(TAG, "msg:" + msg);
							
							AddModel addModel = new AddModel();
							// The model is filled from the current EditText contents when the
							// reply arrives.
							addModel.setAddr(edt_add.getText().toString());
							// called is 1 for the man honorific, set by the select listeners. Any
							// other value maps to the woman label, and postUpdateAddAddress maps
							// the label back to a code.
							if(called == 1)
								addModel.setAddrCalled("先生");
							else
								addModel.setAddrCalled("女士");
							// The decoded message must be the numeric new id; for example, "57"
							// gives addrId 57. A non-numeric message throws, the catch swallows
							// it, and no update is sent.
							addModel.setAddrId(Integer.parseInt(msg));
							addModel.setAddrLinker(edt_name.getText().toString());
							addModel.setAddrPhone(edt_tel.getText().toString());
							addModel.setIsDefault(false);
							// The model ends with isDefault true, matching the flag sent in the
							// update request.
							addModel.setIsDefault(true);
							// Chains the second request from the UI thread using the id just
							// assigned.
							postUpdateAddAddress(addModel);
						} catch (Exception e) {
						} finally{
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
	 * 提交修改地址
	 */
	public void postUpdateAddAddress(final AddModel addModel){
		progressDialog.show();
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					String timeStamp = String.valueOf(System.currentTimeMillis());
					String nonce = String.valueOf(RandomUtils.getNonce());
					String encrypStr = EncryUtils.encry("YOUR_API_TOKEN", timeStamp, nonce);
					UpdateAddress updatAddres = new UpdateAddress();
					updatAddres.setAppId("YOUR_APP_ID");
					updatAddres.setEncrypStr(encrypStr);
					updatAddres.setNonce(nonce);
					updatAddres.setTimeStamp(timeStamp);
					updatAddres.setMemberId(memberId);
					// Reverses the label mapping: "先生" becomes 1 and any other label becomes 2.
					if("先生".equals(addModel.getAddrCalled()))
						updatAddres.setCalled(1);
					else
						updatAddres.setCalled(2);
					// The address is always saved as the default here, whatever isdefault holds.
					updatAddres.setIsdefault(true);
					updatAddres.setLinker(addModel.getAddrLinker());
					updatAddres.setPhone(addModel.getAddrPhone());
					updatAddres.setAddress(addModel.getAddr());
					// The id from the add reply selects which record the update changes.
					updatAddres.setAddrId(addModel.getAddrId());
					LogUtil.d(TAG, "timeStamp：" + timeStamp);
					LogUtil.d(TAG, "nonce：" + nonce);
					LogUtil.d(TAG, "加密：" + encrypStr);
					Gson gson = new Gson();
					String json = gson.toJson(updatAddres);
					LogUtil.d(TAG, "json:" + json);
					PostUtils postUtils = new PostUtils();
					// Overwrites the same field that held the add reply.
					mAddAddressResult = postUtils.sendPost("https://api.shop.example/Address/UpdateAddress",
							updatAddres);
				} catch (Exception e) {
					mAddAddressResult = null;
				}

				runOnUiThread(new Runnable() {
					public void run() {
						try {
							LogUtil.d(TAG, "SelectAddActivity:"
									+ mAddAddressResult);
							if (StringUtils.getInstance().isEmpty(
									mAddAddressResult)) {
								ToastUtils.show(NewAddActivity.this, "通讯失败",
										Gravity.CENTER);
								return;
							}
							String msg = DecodeHttpResultUtils.decodeResult(NewAddActivity.this, mAddAddressResult);
							if(StringUtils.getInstance().isEmpty(msg))
								return;
							LogUtil.d(TAG, "msg:" + msg);
							// The decoded message is shown to the user before the screen closes.
							ToastUtils.show(NewAddActivity.this, msg, Gravity.CENTER);
							Intent intent=new Intent();
							Bundle bundle = new Bundle();
							// putSerializable requires AddModel to be Serializable. The caller
							// reads the model under the key "TAG_ADDRESS".
							bundle.putSerializable("TAG_ADDRESS", addModel);
							intent.putExtras(bundle);
							// The result must be set before finish so the caller receives
							// RESULT_OK with the address.
							setResult(Activity.RESULT_OK, intent);
							finish();
						} catch (Exception e) {
						} finally{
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
	 * 保存
	 */
	private View.OnClickListener saveOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// These fields are read by the checks and by the worker thread, so they fix the values
			// at click time.
			linker = edt_name.getText().toString();
			phone = edt_tel.getText().toString();
			address = edt_add.getText().toString();
			// Checks run in order and stop at the first failure, so only one toast appears.
			if(!checkLinker())
				return;
			if(!checkPhone())
				return;
			if(!checkAdd())
				return;
			postAddAddress();
		}
	};

	/**
	 * 返回
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			NewAddActivity.this.finish();
		}
	};

	/**
	 * 选择男士
	 */
	private View.OnClickListener selectManOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			icon_select_man.setTextColor(getResources().getColor(
					R.color.new_add_icon_select_color));
			icon_select_woman.setTextColor(getResources().getColor(
					R.color.new_add_icon_unselect_color));
			// The honorific code sent with the request; 1 also matches the field's initial value.
			called = 1;
		}
	};

	/**
	 * 选择女士
	 */
	private View.OnClickListener selectWomanOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			icon_select_woman.setTextColor(getResources().getColor(
					R.color.new_add_icon_select_color));
			icon_select_man.setTextColor(getResources().getColor(
					R.color.new_add_icon_unselect_color));
			// 2 is sent for the woman honorific and is also the fallback code in the update
			// request.
			called = 2;
		}
	};

	/**
	 * 检查联系人格式
	 */
	private boolean checkLinker() {
		// Valid unless the name is empty; no other format rule is applied.
		boolean flag = true;
		if (StringUtils.getInstance().isEmpty(linker)) {
			flag = false;
			ToastUtils.show(this, "用户名不能为空", Gravity.CENTER);
		}
		return flag;
	}

	/**
	 * 检查电话格式
	 */
	private boolean checkPhone() {
		// Starts invalid and becomes valid only when the phone is non-empty and
		// RegexUtils.isMobileNO accepts it.
		boolean flag = false;
		if (StringUtils.getInstance().isEmpty(phone)) {
			// 电话为空
			ToastUtils.show(this, "联系电话不能为空", Gravity.CENTER);
		} else if (!RegexUtils.isMobileNO(phone)) {
			// 输入电话格式有误
			ToastUtils.show(this, "请输入正确的手机号码 ", Gravity.CENTER);
		} else {
			// 电话正确
			flag = true;
		}
		return flag;
	}

	/**
	 * 检查地址格式
	 */
	private boolean checkAdd() {
		// Valid unless the address is empty.
		boolean flag = true;
		if (StringUtils.getInstance().isEmpty(address)) {
			flag = false;
			ToastUtils.show(this, "地址不能为空", Gravity.CENTER);
		}
		return flag;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Limits view binding and listener wiring to the first resume.
		if (!isInit) {
			// 只初始化一次
			isInit = true;
			initView();
			initData();
			
			// Uses the in-memory user when present, otherwise the stored id, which defaults to 0.
			if (Variable.userInfo == null) {
				// 账号
				memberId = SharePrefrenceUtils.read(this, "sp_user",
						"user_member_id", 0);
			} else {
				memberId = Variable.userInfo.getMemberId();
			}
		}
		// Paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
