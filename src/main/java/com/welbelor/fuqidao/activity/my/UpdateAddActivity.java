/*
 * Edits an existing delivery address passed in as the serializable extra "TAG_ADDRESS". On the
 * first resume the form is filled from that address. The user then changes the contact name,
 * honorific, phone and address, and saving validates the fields before posting an update. The post
 * runs on a TerminableThreadPool worker, which builds a signed UpdateAddress request with the
 * timestamp, nonce, member id and the original address id, and stores the raw reply in a field.
 * The UI thread then decodes that reply: a non-empty message is toasted, RESULT_OK is set and the
 * screen closes, and in every case the progress dialog is hidden.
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

public class UpdateAddActivity extends Activity{

	protected static final String TAG = "UpdateAddActivity";
	
	//字体图标
	private TextView icon_back;//返回按钮
	private TextView icon_select_man;//男
	private TextView icon_select_woman;//女
	//布局
	private String linker,phone,address;
	/**
	 * Their text is copied into linker, phone and address on each save tap, and only those copies
	 * are sent.
	 */
	private EditText edt_name,edt_tel,edt_add;
	private Button btn_save;
	private LinearLayout lin_back;//返回按钮布局
	private TextView txv_title,txv_man,txv_woman;//标题
	//空  1  男 2 女
	private int called = 1;
	//是否默认地址
	private boolean isdefault = false;
	
	/**
	 * Created in initData and shown before the worker starts; it is dismissed in the finally block
	 * of the UI callback.
	 */
	private ProgressDialog progressDialog;
	
	//修改地址返回结果
	private String mAddAddressResult;
	//用户 id
	private int memberId = 0;
	/**
	 * The address being edited; it supplies the initial form values, the default flag and the
	 * address id sent with the update.
	 */
	private AddModel addModel;
	
	private boolean isInit = false;
	
	/**
	 * 定义一个可控线程池
	 */
	private TerminableThreadPool mTerminableThreadPool;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_add);
	}
	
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
		
		btn_save.setOnClickListener(saveOnClickListener);
		icon_select_man.setOnClickListener(selectManOnClickListener);
		icon_select_woman.setOnClickListener(selectWomanOnClickListener);
		txv_man.setOnClickListener(selectManOnClickListener);
		txv_woman.setOnClickListener(selectWomanOnClickListener);
		lin_back.setOnClickListener(backOnClickListener);
	}
	
	private void initData() {
		FontUtil fontUtil = FontUtil.getInstance(this);
		fontUtil.setTypeface(icon_back);
		fontUtil.setTypeface(icon_select_man);
		fontUtil.setTypeface(icon_select_woman);
		
		txv_title.setText("编辑地址");
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("保存中……");
		
		Bundle extras = getIntent().getExtras();
		addModel = (AddModel) extras.getSerializable("TAG_ADDRESS");
		
		// The default flag is kept as received; this screen has no control that changes it.
		isdefault = addModel.isIsDefault();
		edt_add.setText(addModel.getAddr());
		edt_name.setText(addModel.getAddrLinker());
		edt_tel.setText(addModel.getAddrPhone());
		//先生  女士
		if(!"先生".equals(addModel.getAddrCalled())){
			// Any stored honorific other than the one for men, including null, selects 2 and
			// recolours the icons; otherwise called keeps its initial 1 and the icons keep their
			// layout colours.
			called = 2;
			icon_select_woman.setTextColor(getResources().getColor(R.color.new_add_icon_select_color));
			icon_select_man.setTextColor(getResources().getColor(R.color.new_add_icon_unselect_color));
		}
	}
	
	/**
	 * 保存按钮监听
	 */
	private View.OnClickListener saveOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			linker = edt_name.getText().toString();
			phone = edt_tel.getText().toString();
			address = edt_add.getText().toString();
			
			// The && short-circuits, so at most one toast appears: with an empty name, the phone
			// and address are not checked, and no request is sent unless all three checks pass.
			if(checkLinker() && checkPhone() && checkAdd()){
				postUpdateAddress();
			}
		}
	};
	
	/**
	 * 返回按钮监听
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			UpdateAddActivity.this.finish();
		}
	};
	
	/**
	 * 选择男按钮监听
	 */
	private View.OnClickListener selectManOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			icon_select_man.setTextColor(getResources().getColor(R.color.new_add_icon_select_color));
			icon_select_woman.setTextColor(getResources().getColor(R.color.new_add_icon_unselect_color));
			called = 1;
		}
	};
	
	/**
	 * 选择女按钮监听
	 */
	private View.OnClickListener selectWomanOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			icon_select_woman.setTextColor(getResources().getColor(R.color.new_add_icon_select_color));
			icon_select_man.setTextColor(getResources().getColor(R.color.new_add_icon_unselect_color));
			called = 2;
		}
	};
	
	/**
	 * 发送请求保存修改的地址
	 */
	private void postUpdateAddress(){
		
		progressDialog.show();
		
		Runnable run = new Runnable() {
			
			@Override
			public void run() {

				try {
					// The timestamp and nonce are both sent in the request and both fed into
					// encrypStr, so all three must come from the same call.
					String mTimeStamp = String.valueOf(System.currentTimeMillis());
					String nonce = String.valueOf(RandomUtils.getNonce());
					String encrypStr = EncryUtils.encry("YOUR_SECRET_KEY", mTimeStamp, nonce);
					
					UpdateAddress updatAddres = new UpdateAddress();
					updatAddres.setAppId("YOUR_APP_ID");
					updatAddres.setEncrypStr(encrypStr);
					updatAddres.setNonce(nonce);
					updatAddres.setTimeStamp(mTimeStamp);
					// memberId is set in onResume after initData, so it is already filled by the
					// time the save button can be tapped.
					updatAddres.setMemberId(memberId);
					updatAddres.setCalled(called);
					updatAddres.setIsdefault(isdefault);
					updatAddres.setLinker(linker);
					updatAddres.setPhone(phone);
					updatAddres.setAddress(address);
					// The address id always comes from the original AddModel; the form cannot
					// change it.
					updatAddres.setAddrId(addModel.getAddrId());
					
					LogUtil.d(TAG, "timeStamp："+mTimeStamp);
					LogUtil.d(TAG, "nonce："+nonce);
					LogUtil.d(TAG, "加密："+encrypStr);
					LogUtil.d(TAG, "json:"+new Gson().toJson(updatAddres));
					
					PostUtils postUtils = new PostUtils();
					mAddAddressResult = postUtils.sendPost("https://if2.station.example/Address/UpdateAddress", updatAddres);
				} catch (Exception e) {
					// Any failure while building or posting leaves the reply null instead of a
					// stale value from an earlier save.
					mAddAddressResult = null;
				}
				
				// Views and toasts must be touched on the main thread, so the reply is handled in
				// a Runnable posted back with runOnUiThread; the worker only writes
				// mAddAddressResult.
				UpdateAddActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							
							LogUtil.d(TAG, "mAddFeedbackResult:"+mAddAddressResult);
							
							String msg = "";
							if(StringUtils.getInstance().isEmpty(mAddAddressResult)){
								ToastUtils.show(UpdateAddActivity.this, "通讯失败", Gravity.CENTER);
								// Returning here still runs the finally block, so the progress
								// dialog is hidden on a communication failure too.
								return;
							}
							// DecodeHttpResultUtils turns the raw reply into a message; an empty
							// message leaves the screen open with no toast, and only the dialog is
							// closed.
							msg = DecodeHttpResultUtils.decodeResult(UpdateAddActivity.this,mAddAddressResult);
							
							if(!StringUtils.getInstance().isEmpty(msg)){
								
								LogUtil.d(TAG, "msg:"+msg);
								
								ToastUtils.show(UpdateAddActivity.this, msg, Gravity.CENTER);
								// Success is signalled to the calling activity by RESULT_OK alone;
								// no data is attached.
								UpdateAddActivity.this.setResult(Activity.RESULT_OK);
								UpdateAddActivity.this.finish();
							}
							
						} catch (Exception e) {
						}finally{
							// This runs on every path through the callback, including swallowed
							// exceptions, so the dialog does not stay on screen once a reply is
							// handled.
							progressDialog.dismiss();
						}
					}
				});
			}
		};
		
		mTerminableThreadPool = new TerminableThreadPool(run);
		mTerminableThreadPool.start();
	}
	
	/**
	 * 检验联系人姓名
	 */
	private boolean checkLinker(){
		if(StringUtils.getInstance().isEmpty(linker)){
			ToastUtils.show(UpdateAddActivity.this, "用户名不能为空", Gravity.CENTER);
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 检验联系人电话
	 */
	private boolean checkPhone(){
		if(StringUtils.getInstance().isEmpty(phone)){
			ToastUtils.show(UpdateAddActivity.this, "联系电话不能为空", Gravity.CENTER);
			return false;
		}else if(!RegexUtils.isMobileNO(phone)){
			// RegexUtils.isMobileNO decides the phone format; an empty value is caught first so
			// the user sees the more specific message.
			ToastUtils.show(UpdateAddActivity.this, "请输入正确的手机号码 ", Gravity.CENTER);
			return false;
		}
		else{
			return true;
		}
	}
	
	/**
	 * 检验地址
	 */
	private boolean checkAdd(){
		if(StringUtils.getInstance().isEmpty(address)){
			ToastUtils.show(UpdateAddActivity.this, "地址不能为空", Gravity.CENTER);
			return false;
		}else{
			return true;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(!isInit){
			isInit = true;
			initView();
			initData();
			if(Variable.userInfo == null){
				// Without cached user info, the member id falls back to the SharedPreferences file
				// "sp_user", key "user_member_id", and defaults to 0 when the key is absent.
				memberId = SharePrefrenceUtils.read(UpdateAddActivity.this, "sp_user", "user_member_id", 0);
			}else{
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
}
