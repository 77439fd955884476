/*
 * Shows a single order's details and lets the user confirm, evaluate, cancel or call service for
 * it. On the first onResume the member id is resolved, then initView binds widgets and click
 * listeners, and initData reads the intent extras. initData then sets section visibility from the
 * passed order state and starts the detail request. Each request is built and posted on a
 * TerminableThreadPool worker, which stores the raw response in a field and then hands it to the
 * UI thread. There it is decoded through DecodeHttpResultUtils and written into the views. The
 * progress dialog is shown before each request and dismissed in the UI callback's finally block.
 */
package com.welbelor.fuqidao.activity.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;
import com.welbelor.fuqidao.adapter.order.OrderDetailAdapter;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.order.ConfirmOrder;
import com.welbelor.fuqidao.model.net.order.GetOrderDetail;
import com.welbelor.fuqidao.model.result.order.GetOrderDeatilResult;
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
import com.welbelor.fuqidao.view.CallServiceDialog;
import com.welbelor.fuqidao.view.CancelOrderDialog;
import com.welbelor.fuqidao.view.LsvNoScroll;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单详情
 */
public class OrderDetailActivity extends Activity {

	protected static final String TAG = "OrderDetailActivity";
	/**
	 * Formats the order's createTime, which is parsed as epoch milliseconds, in the device's
	 * default time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private LinearLayout lin_back;
	private LinearLayout lin_call;
	private TextView txv_title;
	private TextView txv_order_state;
	private TextView txv_cancel_order;
	private TextView icon_back;
	private TextView icon_call;
	private TextView icon_qianbi;
	private TextView txv_order_id;
	private TextView txv_order_datetime;
	private TextView txv_linker;
	private TextView txv_tel;
	private TextView txv_add;
	private TextView txv_pay_way;
	private TextView txv_remark;
	private TextView txv_price;
	private LsvNoScroll lsv;
	private LinearLayout lin_shipment;
	private TextView txv_shipment_linker;
	private TextView txv_shipment_tel;
	private Button btn_evaluation;
	private Button btn_subimt_end;
	private LinearLayout lin_envalution;
	private TextView txv_evaluation_state;
	private TextView txv_evaluation;
	/**
	 * Sent as the ordercode in both requests and passed on to the evaluation screen and the cancel
	 * dialog; it defaults to an empty string when the extra is absent.
	 */
	private String orderId;
	/**
	 * Chooses the visible sections in swichView; it defaults to 0, the cancelled layout, when
	 * TAG_ORDER_STATE is missing.
	 */
	private int orderState;
	/**
	 * Only consulted for state 100, where it picks the completed layout over the
	 * awaiting-evaluation one.
	 */
	private boolean isJudge = false;
	/**
	 * These codes are compared against the TAG_ORDER_STATE extra. STATE_EVALUATION and
	 * STATE_SUBMIT_SHIPMENT share the value 100, and swichView uses only the latter as a case
	 * label.
	 */
	private static final int STATE_CANCEL = 0;
	private static final int STATE_WAIT_PAY = 1;
	private static final int STATE_WAIT_ALLOT = 2;
	private static final int STATE_WAIT_SHIPMENT = 3;
	private static final int STATE_SHIPMENT = 4;
	private static final int STATE_EVALUATION = 100;
	private static final int STATE_SUBMIT_SHIPMENT = 100;
	/**
	 * A value of 2 makes back navigation return to MainActivity with a cleared top; any other
	 * value just finishes.
	 */
	private int from = 1;
	/**
	 * Makes onResume run the setup only once, so returning from the evaluation screen does not
	 * re-bind views or re-request details.
	 */
	private boolean isInit = false;
	/**
	 * Stays 0 until onResume reads it, and it is read there before initData, so the detail request
	 * already carries the real id.
	 */
	private int memberId = 0;

	//获取订单详情
	private String mGetOrderDetail;
	/**
	 * Replaced by every post call, so only the most recently started worker stays referenced.
	 */
	private TerminableThreadPool mTerminableThreadPool;
	/**
	 * Created in initData, so neither post method may run before initData.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Written on the worker thread and read back inside the runOnUiThread callback.
	 */
	private String mConfirmOrder;
	private String mCancelOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the layout is set here; widget lookup and data loading wait for the first onResume,
		// after memberId is known.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
	}

	/**
	 * Must run before initData, which writes to txv_title and the icon views looked up here.
	 */
	private void initView() {
		// 初始化控件
		icon_back = (TextView) findViewById(R.id.icon_back);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		txv_title = (TextView) findViewById(R.id.txv_title);
		txv_order_state = (TextView) findViewById(R.id.txv_order_state);
		txv_cancel_order = (TextView) findViewById(R.id.txv_cancel_order);
		lin_call = (LinearLayout) findViewById(R.id.lin_call);
		icon_call = (TextView) findViewById(R.id.icon_call);
		icon_qianbi = (TextView) findViewById(R.id.icon_qianbi);
		txv_order_id = (TextView) findViewById(R.id.txv_order_id);
		txv_order_datetime = (TextView) findViewById(R.id.txv_order_datetime);
		txv_linker = (TextView) findViewById(R.id.txv_linker);
		txv_tel = (TextView) findViewById(R.id.txv_tel);
		txv_add = (TextView) findViewById(R.id.txv_add);
		txv_pay_way = (TextView) findViewById(R.id.txv_pay_way);
		txv_remark = (TextView) findViewById(R.id.txv_remark);
		txv_price = (TextView) findViewById(R.id.txv_price);
		lsv = (LsvNoScroll) findViewById(R.id.lsv);
		lin_shipment = (LinearLayout) findViewById(R.id.lin_shipment);
		txv_shipment_linker = (TextView) findViewById(R.id.txv_shipment_linker);
		txv_shipment_tel = (TextView) findViewById(R.id.txv_shipment_tel);
		btn_evaluation = (Button) findViewById(R.id.btn_evaluation);
		btn_subimt_end = (Button) findViewById(R.id.btn_subimt_end);
		lin_envalution = (LinearLayout) findViewById(R.id.lin_envalution);
		txv_evaluation_state = (TextView) findViewById(R.id.txv_evaluation_state);
		txv_evaluation = (TextView) findViewById(R.id.txv_evaluation);
		
		
		// Back, evaluate, confirm, cancel and call are all routed through the listener fields
		// declared below.
		lin_back.setOnClickListener(backOnClickListener);
		btn_evaluation.setOnClickListener(evaluationOnClickListener);
		btn_subimt_end.setOnClickListener(submitOnClickListener);
		txv_cancel_order.setOnClickListener(cancelOnClickListener);
		lin_call.setOnClickListener(callOnclickListener);
	}

	private void initData() {
		// 初始化数据源
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		txv_title.setText("订单详情");
		FontUtil fontUtil = FontUtil.getInstance(this);
		fontUtil.setTypeface(icon_back);
		fontUtil.setTypeface(icon_call);
		fontUtil.setTypeface(icon_qianbi);
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		Bundle bundle = getIntent().getExtras();
		orderId = bundle.getString("TAG_ORDER_ID", "");
		orderState = bundle.getInt("TAG_ORDER_STATE", 0);
		isJudge = bundle.getBoolean("TAG_ORDER_JUDGE", false);
		from = bundle.getInt("TAG_FROM_PAGE", 1);
		// The passed state sets visibility right away; the later detail response can still hide
		// lin_envalution when no judgement exists.
		swichView();
		postGetOrderDetail();
	}

	/**
	 * Maps orderState to a status label and section visibility. Codes 2 and 3 share the "awaiting
	 * shipment" layout, and 100 splits on isJudge. A value matching no case, such as 5, leaves the
	 * layout's XML defaults untouched.
	 */
	private void swichView() {
		// 根据状态切换不同页面显示
		switch (orderState) {
		case STATE_CANCEL:
			txv_order_state.setText("已取消");
			txv_cancel_order.setVisibility(View.GONE);
			btn_evaluation.setVisibility(View.GONE);
			lin_shipment.setVisibility(View.GONE);
			lin_envalution.setVisibility(View.GONE);
			btn_subimt_end.setVisibility(View.GONE);
			break;
		case STATE_WAIT_PAY:
			txv_order_state.setText("待付款");
			lin_shipment.setVisibility(View.GONE);
			lin_envalution.setVisibility(View.GONE);
			txv_cancel_order.setVisibility(View.VISIBLE);
			btn_evaluation.setVisibility(View.GONE);
			btn_subimt_end.setVisibility(View.GONE);
			break;
		case STATE_WAIT_ALLOT:
		// Falls through from STATE_WAIT_ALLOT, so both states render identically.
		case STATE_WAIT_SHIPMENT:
			txv_order_state.setText("待发货");
			lin_shipment.setVisibility(View.GONE);
			lin_envalution.setVisibility(View.GONE);
			btn_evaluation.setVisibility(View.GONE);
			btn_subimt_end.setVisibility(View.GONE);
			txv_cancel_order.setVisibility(View.VISIBLE);
			break;
		case STATE_SHIPMENT:
			txv_order_state.setText("已发货");
			lin_shipment.setVisibility(View.VISIBLE);
			lin_envalution.setVisibility(View.GONE);
			btn_evaluation.setVisibility(View.GONE);
			btn_subimt_end.setVisibility(View.VISIBLE);
			txv_cancel_order.setVisibility(View.GONE);
			break;
		case STATE_SUBMIT_SHIPMENT:
			// A judged order shows the shipment and evaluation sections; an unjudged one offers
			// the evaluation button instead.
			if(isJudge){
				txv_order_state.setText("已完成");
				txv_cancel_order.setVisibility(View.GONE);
				btn_evaluation.setVisibility(View.GONE);
				lin_shipment.setVisibility(View.VISIBLE);
				lin_envalution.setVisibility(View.VISIBLE);
				btn_subimt_end.setVisibility(View.GONE);
			}else{
				txv_order_state.setText("待评价");
				lin_shipment.setVisibility(View.VISIBLE);
				lin_envalution.setVisibility(View.GONE);
				txv_cancel_order.setVisibility(View.GONE);
				btn_evaluation.setVisibility(View.VISIBLE);
				btn_subimt_end.setVisibility(View.GONE);
			}
			break;
		}
	}

	private OnClickListener backOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same routing as onBackPressed, so the toolbar back button and the system back key
			// behave alike.
			if (from == 2) {
				Bundle bundle = new Bundle();
				bundle.putInt("TAG_MAIN_INDEX", 0);
				IntentUtils.intentClearTop(OrderDetailActivity.this,
						MainActivity.class, bundle);
			} else {
				finish();
			}
		}
	};
	private OnClickListener evaluationOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("TAG_ORDER_ID", orderId);
			// Hands only the order id to EvaluationActivity.
			IntentUtils.intent(OrderDetailActivity.this,
					EvaluationActivity.class, bundle);
		}
	};
	private OnClickListener submitOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Confirms receipt; on success the UI callback swaps this button for the evaluation
			// button.
			postConfirmOrder();
		}
	};
	private OnClickListener cancelOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CancelOrderDialog.alertDialog(OrderDetailActivity.this, orderId);
		}
	};
	private OnClickListener callOnclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog receives the global service number from Variable, not a number taken from
			// this order.
			CallServiceDialog.alertDialog(OrderDetailActivity.this,
					Variable.service_tel);
		}
	};

	/**
	 * 获取订单详情
	 */
	private void postGetOrderDetail() {
		// Shown on the UI thread before the worker starts; the UI callback's finally block
		// dismisses it.
		progressDialog.show();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// A fresh timestamp and nonce are generated per request, and EncryUtils.encry
					// combines them with the token into the signature sent alongside them.
					String timeStamp = String.valueOf(System
							.currentTimeMillis());
					String nonce = String.valueOf(RandomUtils.getNonce());
					String encrypStr = EncryUtils.encry("YOUR_API_TOKEN",
							timeStamp, nonce);
					GetOrderDetail getOrderDetail = new GetOrderDetail();
					getOrderDetail.setAppId("2");
					getOrderDetail.setEncrypStr(encrypStr);
					getOrderDetail.setNonce(nonce);
					getOrderDetail.setTimeStamp(timeStamp);
					getOrderDetail.setMemberId(memberId);
					getOrderDetail.setOrdercode(orderId);
					LogUtil.d(TAG, "timeStamp：" + timeStamp);
					LogUtil.d(TAG, "nonce：" + nonce);
					LogUtil.d(TAG, "加密：" + encrypStr);
					Gson gson = new Gson();
					// sendPost receives the request object itself; this JSON string is only
					// logged.
					String json = gson.toJson(getOrderDetail);
					LogUtil.d(TAG, "json:" + json);
					// Blocks on the worker thread. Any exception is swallowed, so mGetOrderDetail
					// keeps its previous value, which is null on the first call, and the UI
					// callback reports it as a communication failure.
					mGetOrderDetail = new PostUtils().sendPost(
							"https://api.orders.example/Order/GetOrderDetail", getOrderDetail);
				} catch (Exception e) {
				}

				// Skips the UI update once the activity is finishing.
				if (!isFinishing()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								LogUtil.d(TAG, "mGetOrderDetail:"
										+ mGetOrderDetail);
								// The early return still runs the finally block, so the dialog is
								// dismissed on this path too.
								if (StringUtils.getInstance().isEmpty(
										mGetOrderDetail)) {
									ToastUtils.show(OrderDetailActivity.this,
											"通讯失败", Gravity.CENTER);
									return;
								}

								// An empty decoded payload ends the callback without touching any
								// detail views.
								String msg = DecodeHttpResultUtils.decodeResult(
										OrderDetailActivity.this,
										mGetOrderDetail);
								if (StringUtils.getInstance().isEmpty(msg)) {
									return;
								}
								Type listType = new TypeToken<GetOrderDeatilResult>() {
								}.getType();
								Gson gson = new Gson();
								GetOrderDeatilResult getOrderDeatilResult = gson
										.fromJson(msg, listType);
								// The goods list comes from getGascylinder and is shown in the
								// non-scrolling list view.
								OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(
										OrderDetailActivity.this,
										getOrderDeatilResult.getGascylinder());
								lsv.setAdapter(orderDetailAdapter);
								
								// An empty address shows "无" (none); the linker and phone fields
								// below use the same fallback.
								if(StringUtils.getInstance().isEmpty(getOrderDeatilResult.getOrder().getAddress())){
									txv_add.setText("无");
								}else{
									txv_add.setText(getOrderDeatilResult.getOrder().getAddress());
								}
								
								String judgement = getOrderDeatilResult.getOrder().getJudgement();
								if(!StringUtils.getInstance().isEmpty(judgement)){
									// Only "1" shows as satisfied; any other non-empty value shows
									// as unsatisfied. An empty judgement hides the evaluation
									// section even if swichView had shown it.
									if("1".equals(judgement)){
										txv_evaluation_state.setText("满意");
									}else{
										txv_evaluation_state.setText("不满意");
									}
									txv_evaluation.setText(getOrderDeatilResult.getOrder().getJudgeword());
								}else{
									lin_envalution.setVisibility(View.GONE);
								}
								
								
								if(StringUtils.getInstance().isEmpty(getOrderDeatilResult.getOrder().getLinker())){
									txv_linker.setText("无");
								}else{
									txv_linker.setText(getOrderDeatilResult.getOrder().getLinker());
								}
									
								// Expects createTime as a numeric millisecond string. A
								// non-numeric value throws, the catch below handles it, and every
								// field set after this line stays at its layout default.
								txv_order_datetime.setText(sdf.format(new Date(
										Long.parseLong(getOrderDeatilResult
												.getOrder().getCreateTime()))));
								txv_order_id.setText(getOrderDeatilResult
										.getOrder().getOrderCode());
								// Only payType 2 sets the text to cash on delivery; other values
								// keep whatever the layout holds.
								if (getOrderDeatilResult.getOrder()
										.getPayType() == 2) {
									txv_pay_way.setText("货到付款");
								}
								// Prefixes the yuan sign to String.valueOf of the total amount.
								txv_price.setText("￥"
										+ String.valueOf(getOrderDeatilResult
												.getOrder().getTotalAmount()));
								if (!StringUtils.getInstance().isEmpty(
										getOrderDeatilResult.getOrder()
												.getRemarks())) {
									txv_remark.setText("备注："
											+ getOrderDeatilResult.getOrder()
													.getRemarks());
								} else {
									txv_remark.setText("备注：无");
								}
								// If getDeliveryMan() returns null, these calls throw into the
								// catch below, leaving the contact phone unset.
								txv_shipment_linker.setText(getOrderDeatilResult.getDeliveryMan().getTrueName());
								txv_shipment_tel.setText(getOrderDeatilResult.getDeliveryMan().getMobilePhone());
									
								if(!StringUtils.getInstance().isEmpty(getOrderDeatilResult.getOrder().getPhone())){
									txv_tel.setText(getOrderDeatilResult.getOrder().getPhone());
								}else{
									txv_tel.setText("无");
								}
								
								LogUtil.d(TAG, "msg:" + msg);
							} catch (Exception e) {
								// Logs any parsing or binding failure; the finally block then
								// dismisses the dialog whatever the outcome.
								LogUtil.d(TAG, "异常" + e.getMessage());
								e.printStackTrace();
							} finally {
								progressDialog.dismiss();
							}
						}
					});
				}
			}
		};
		// Each request gets a new pool wrapping its runnable, started immediately.
		mTerminableThreadPool = new TerminableThreadPool(runnable);
		mTerminableThreadPool.start();
	}
	
	/**
	 * 确认订单
	 */
	private void postConfirmOrder() {
		// Same threading and signing scheme as postGetOrderDetail, posted with a ConfirmOrder
		// body.
		progressDialog.show();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					String timeStamp = String.valueOf(System
							.currentTimeMillis());
					String nonce = String.valueOf(RandomUtils.getNonce());
					String encrypStr = EncryUtils.encry("YOUR_API_TOKEN",
							timeStamp, nonce);
					ConfirmOrder confirmOrder = new ConfirmOrder();
					confirmOrder.setAppId("2");
					confirmOrder.setEncrypStr(encrypStr);
					confirmOrder.setNonce(nonce);
					confirmOrder.setTimeStamp(timeStamp);
					confirmOrder.setMemberId(memberId);
					confirmOrder.setOrdercode(orderId);
					LogUtil.d(TAG, "timeStamp：" + timeStamp);
					LogUtil.d(TAG, "nonce：" + nonce);
					LogUtil.d(TAG, "加密：" + encrypStr);
					Gson gson = new Gson();
					String json = gson.toJson(confirmOrder);
					LogUtil.d(TAG, "json:" + json);
					// A failure is swallowed here too, leaving mConfirmOrder unchanged before the
					// UI check.
					mConfirmOrder = new PostUtils().sendPost(
							"https://api.orders.example/Order/ConfirmOrder", confirmOrder);
				} catch (Exception e) {
				}

				if (!isFinishing()) runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							LogUtil.d(TAG, "mConfirmOrder:" + mConfirmOrder);
							if (StringUtils.getInstance().isEmpty(mConfirmOrder)) {
								ToastUtils.show(OrderDetailActivity.this,
										"通讯失败", Gravity.CENTER);
								return;
							}
							// decodeResult4 returns an int code, and only 0 is treated as success;
							// other codes change no views here.
							int msg = DecodeHttpResultUtils
									.decodeResult4(OrderDetailActivity.this,
											mConfirmOrder);
							if (msg == 0) {
								ToastUtils.show(OrderDetailActivity.this,
										"提交成功");
								// Only the buttons change; orderState and the status text keep
								// their earlier values.
								btn_evaluation.setVisibility(View.VISIBLE);
								btn_subimt_end.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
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

	@Override
	public void onBackPressed() {
		// from == 2 sends the user to MainActivity with TAG_MAIN_INDEX 0 via
		// IntentUtils.intentClearTop, instead of popping back.
		if (from == 2) {
			Bundle bundle = new Bundle();
			bundle.putInt("TAG_MAIN_INDEX", 0);
			IntentUtils.intentClearTop(OrderDetailActivity.this,
					MainActivity.class, bundle);
		} else {
			finish();
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		// The member id comes from the in-memory Variable.userInfo when set, and otherwise from
		// the "sp_user" preferences, where it defaults to 0.
		if(!isInit){
			isInit = true;
			if(Variable.userInfo == null){
				memberId = SharePrefrenceUtils
						.read(OrderDetailActivity.this,
								"sp_user",
								"user_member_id",
								0);
			}else{
				memberId = Variable.userInfo.getMemberId();
			}
			// initView must precede initData because initData writes to the views and starts the
			// request that fills them.
			initView();
			initData();
		}
		// Paired with the onPause call so the analytics agent can track this screen's sessions.
		MobclickAgent.onResume(this); 	
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
