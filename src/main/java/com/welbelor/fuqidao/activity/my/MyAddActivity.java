/*
 * Shows the member's delivery addresses in a ListViewCompat and reloads them after a new address
 * is added. The first onResume binds views, creates the progress dialog, resolves memberID and
 * calls postGetAddressList. That method sends a signed request from a TerminableThreadPool worker,
 * then on the UI thread parses the decoded JSON into AddModel items and sets a new MyAddAdapter on
 * the list. The add row opens NewAddActivity with request code 3, and onActivityResult fetches the
 * list again only when that activity returns RESULT_OK.
 */
package com.welbelor.fuqidao.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.adapter.my.MyAddAdapter;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.my.GetAddressList;
import com.welbelor.fuqidao.model.result.my.AddModel;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.welbelor.fuqidao.view.slideview.ListViewCompat;
import com.welbelor.fuqidao.view.slideview.MessageCommon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的送货地址
 */
public class MyAddActivity extends Activity {

	protected static final String TAG = "MyAddActivity";
	private TextView txv_title;
	private ListViewCompat lsv;
	/**
	 * Parallel lists of equal length: entry i here pairs with entry i of addModels, and both are
	 * passed to the adapter.
	 */
	private List<MessageCommon> messageCommons = new ArrayList<MessageCommon>();
	private List<AddModel> addModels = new ArrayList<AddModel>();
	private LinearLayout lin_back;
	private TextView icon_back;// 返回图标
	private TextView icon_jia;// 加号图标
	private LinearLayout lin_add;
	private TerminableThreadPool mTerminableThreadPool;
	private ProgressDialog progressDialog;
	/**
	 * Written on the worker thread and read in the UI callback; null means the request threw.
	 */
	private String mGetAddressListResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myadd);
	}

	/**
	 * 绑定控件
	 */
	private void initView() {
		icon_back = (TextView) findViewById(R.id.icon_back);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		txv_title = (TextView) findViewById(R.id.txv_title);
		lsv = (ListViewCompat) findViewById(R.id.lsv);

		lin_add = (LinearLayout) findViewById(R.id.lin_add);
		icon_jia = (TextView) findViewById(R.id.icon_jia);

		lin_back.setOnClickListener(backOnClickListener);
		lin_add.setOnClickListener(addOnClickListener);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		FontUtil fontUtil = FontUtil.getInstance(this);
		fontUtil.setTypeface(icon_jia);
		fontUtil.setTypeface(icon_back);
		txv_title.setText("我的送货地址");

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
	}
	/**
	 * 功能：获取送货地址列表
	 */
	private void postGetAddressList() {
		// Dismissed in the UI callback's finally block, including after the early returns.
		progressDialog.show();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {

					String timeStamp = String.valueOf(System.currentTimeMillis());// 时间戳
					String nonce = String.valueOf(RandomUtils.getNonce());// 随机数
					String encrypStr = EncryUtils.encry("YOUR_TOKEN",timeStamp,nonce);// 加密字符串
					GetAddressList  mGetAddressList = new GetAddressList();
					mGetAddressList.setAppId("YOUR_APP_ID");
					mGetAddressList.setEncrypStr(encrypStr);
					mGetAddressList.setNonce(nonce);
					mGetAddressList.setTimeStamp(timeStamp);
					mGetAddressList.setMemberId(memberID);

					LogUtil.d(TAG,"timeStamp："+timeStamp);
					LogUtil.d(TAG,"nonce："+nonce);
					LogUtil.d(TAG,"加密："+encrypStr);

					// Logs the full request body as JSON.
					LogUtil.d(TAG,"json:"+new Gson().toJson(mGetAddressList));

					// An exception sets the result to null, which the UI callback shows as a
					// communication failure.
					mGetAddressListResult = new PostUtils().sendPost("https://api.shop.example/Address/GetAddressList", mGetAddressList);					} catch (Exception e) {mGetAddressListResult = null;}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {

							LogUtil.d(TAG,"mGetAddressListResult:"+mGetAddressListResult);
							if(StringUtils.getInstance().isEmpty(mGetAddressListResult)){
								ToastUtils.show(MyAddActivity.this, "通讯失败", Gravity.CENTER);
								return;
							}
							// 获取到返回数据，开始解密，解密后的数据为字符串
							String msg = DecodeHttpResultUtils.decodeResult(MyAddActivity.this, mGetAddressListResult);
							if(StringUtils.getInstance().isEmpty(msg)){
								return;
							}
							LogUtil.d(TAG,"msg:"+msg);

							// TypeToken keeps the generic type LinkedList<AddModel>, which a plain
							// Class cannot express, so msg is parsed as a JSON array; a parse
							// error is thrown before the lists are cleared, leaving the current
							// rows in place.
							Type type = new TypeToken<LinkedList<AddModel>>() {}.getType();
							Gson gson = new Gson();
							LinkedList<AddModel> models = gson.fromJson(msg, type);
							// Clearing before refilling stops reloads from duplicating rows: two
							// addresses plus one new one gives three rows, not five.
							messageCommons.clear();
							addModels.clear();
							for (int i = 0; i < models.size(); i++) {
								messageCommons.add(new MessageCommon());
								addModels.add(models.get(i));
							}
							// A new adapter is built on each successful load instead of updating
							// the old one.
							MyAddAdapter adapter =new MyAddAdapter(MyAddActivity.this,
									addModels,messageCommons);
							lsv.setAdapter(adapter);
						} catch (Exception e) {
						} finally {
							progressDialog.dismiss();
						}
					}
				});
			}
		};
		mTerminableThreadPool =
				new TerminableThreadPool(runnable);
		mTerminableThreadPool.start();
	}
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
	 * 功能：新增收货地址
	 */
	private OnClickListener addOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Request code 3 must match the case handled in onActivityResult.
			IntentUtils.initentForResult(MyAddActivity.this, NewAddActivity.class, 3);
		}
	};

	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		LogUtil.d(TAG, "requestCode " + requestCode);
		LogUtil.d(TAG, "resultCode " + resultCode);
		switch (requestCode) {
			case 3:// 新增收货地址
				// A cancelled or other result leaves the list as it is.
				if (resultCode == RESULT_OK) {
					postGetAddressList();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean isInit = false;
	private int memberID =0;
	@Override
	public void onResume() {
		super.onResume();
		// The list is loaded on the first resume only; later resumes do not refetch, only a
		// RESULT_OK from the add screen does.
		if (!isInit) {
			isInit = true;
			initView();
			initData();
			if (Variable.userInfo == null) {
				memberID = SharePrefrenceUtils.read(
						this,
						"sp_user",
						"user_member_id", 0);
			} else {
				memberID = Variable.userInfo.getMemberId();
			}
			postGetAddressList();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
