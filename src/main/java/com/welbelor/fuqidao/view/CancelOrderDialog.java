/*
 * Asks the user to confirm cancelling an order, then posts a cancel request on a background thread
 * and reads the reply on the UI thread. When the error code is 0 it shows a toast and reopens
 * OrderDetailActivity with the cancelled state, closing screens above it; whatever the result, the
 * dialog is dismissed in a finally block. The dialog and its views are static, so each call
 * replaces those of the previous one.
 */
package com.welbelor.fuqidao.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.order.OrderDetailActivity;
import com.welbelor.fuqidao.common.HttpConstant;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.order.CancelOrder;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.MobileUtils;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.ToastUtils;

/**
 * 取消订单的对话框
 */
public class CancelOrderDialog {
	protected static final String TAG = "CancelOrderDialog";
	private static final String MESSAGE = "确定取消该订单？";
	/**
	 * Sent as TAG_ORDER_STATE to the detail screen after a successful cancel.
	 */
	private static final int STATE_CANCEL = 0;
	private static TextView txv_msg;
	private static Button btn_cancel;
	private static Button btn_submit;
	public static AlertDialog myDialog;

	public static void alertDialog(final Activity activity, final String orderCode) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_cancel_order, null);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		txv_msg = (TextView) view.findViewById(R.id.txv_msg);
		txv_msg.setText(MESSAGE);
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		myDialog = new AlertDialog.Builder(activity).create();
		try {
			myDialog.show();
		} catch (Exception e) {
		}
		WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = (int) (MobileUtils.getInstance().getScreenWidth(activity) * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(params);
		myDialog.getWindow().setContentView(view);
		myDialog.setCancelable(true);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before posting so repeated taps cannot send a second request; it is
				// never enabled again because the dialog is dismissed once the reply is handled.
				btn_submit.setEnabled(false);
				postCancelOrder(activity, orderCode, myDialog);
			}
		});
	}

	/**
	 * 取消订单请求
	 */
	private static void postCancelOrder(final Activity activity, final String orderCode,
			final AlertDialog dialog) {
		// Worked out on the UI thread before the worker starts: the in-memory user's id if one is
		// set, otherwise the id saved in sp_user, and 0 when none is stored.
		final int memberId;
		if (Variable.userInfo == null) {
			memberId = SharePrefrenceUtils.read(activity, "sp_user", "user_member_id", 0);
		} else {
			memberId = Variable.userInfo.getMemberId();
		}
		Runnable runnable = new Runnable() {
			// Written on the worker thread and read on the UI thread; it stays null when building
			// or sending the request throws or when sendPost fails.
			private String mCancelOrderResult;

			@Override
			public void run() {
				try {
					// The timestamp is milliseconds since the epoch and the nonce a fresh random
					// int; the encrypted string is derived from both, so the values in the body
					// must be these same ones.
					String timeStamp = String.valueOf(System.currentTimeMillis());
					String nonce = String.valueOf(RandomUtils.getNonce());
					String encrypStr = EncryUtils.encry(HttpConstant.TOKEN, timeStamp, nonce);
					CancelOrder cancelOrder = new CancelOrder();
					cancelOrder.setAppId(HttpConstant.APPID);
					cancelOrder.setEncrypStr(encrypStr);
					cancelOrder.setNonce(nonce);
					cancelOrder.setTimeStamp(timeStamp);
					cancelOrder.setMemberId(memberId);
					cancelOrder.setOrdercode(orderCode);
					LogUtil.d(TAG, "timeStamp：" + timeStamp);
					LogUtil.d(TAG, "nonce：" + nonce);
					LogUtil.d(TAG, "加密：" + encrypStr);
					// A new PostUtils for each request keeps its status code apart from other
					// requests; a null result means there was no 2xx reply.
					mCancelOrderResult = new PostUtils().sendPost(
							HttpConstant.ORDER_CANCELORDER, cancelOrder);
				} catch (Exception e) {
				}

				// The reply is handled on the UI thread because that code shows a toast, starts an
				// activity and dismisses the dialog.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							LogUtil.d(TAG, "mCancelOrderResult:" + mCancelOrderResult);
							// decodeResult4 receives the raw reply, which may be null; only a
							// returned 0 leads to navigation, and any exception here is swallowed.
							int errcode = DecodeHttpResultUtils.decodeResult4(activity,
									mCancelOrderResult);
							if (errcode == 0) {
								ToastUtils.show(activity, "取消成功", Gravity.CENTER);
								Bundle bundle = new Bundle();
								bundle.putString("TAG_ORDER_ID", orderCode);
								bundle.putInt("TAG_ORDER_STATE", STATE_CANCEL);
								bundle.putBoolean("TAG_ORDER_JUDGE", false);
								// The bundle carries the order id, state 0 and TAG_ORDER_JUDGE
								// false; CLEAR_TOP closes any screens above an existing detail
								// screen.
								IntentUtils.intentClearTop(activity, OrderDetailActivity.class, bundle);
							}
						} catch (Exception e) {
						} finally {
							// Errors from dismiss, such as a window that is no longer attached,
							// are caught so the finally block cannot throw.
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}
						}
					}
				});
			}
		};
		// The task runs on the shared cached pool; the TerminableThreadPool is not stored, so no
		// reference is left to cancel this request.
		new TerminableThreadPool(runnable).start();
	}

}
