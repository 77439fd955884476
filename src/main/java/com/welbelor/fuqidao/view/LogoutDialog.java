/*
 * Asks the user to confirm logging out. Confirming clears the saved account, password and member
 * id in sp_user, drops the in-memory user, then opens LoginActivity and finishes the current
 * screen. As in the other dialogs here, the view and the dialog are static and replaced on each
 * call.
 */
package com.welbelor.fuqidao.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.login.LoginActivity;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.MobileUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;

/**
 * 退出登录的对话框
 */
public class LogoutDialog {
	protected static final String TAG = "LogoutDialog";
	private static final String MESSAGE = "确定退出登录？";
	private static TextView txv_msg;
	private static Button btn_cancel;
	private static Button btn_submit;
	public static AlertDialog myDialog;

	public static void alertDialog(final Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_exit, null);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		txv_msg = (TextView) view.findViewById(R.id.txv_msg);
		txv_msg.setText(MESSAGE);
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		myDialog = new AlertDialog.Builder(activity).create();
		try {
			// The custom view goes on the window only after show, because AlertDialog applies its
			// own layout on first show.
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
				// Dismissed before the activity is finished, so the dialog window is not left
				// attached to a finishing activity.
				myDialog.dismiss();
				// 清除登录信息（保留账号列表），下次启动不再自动登录
				SharePrefrenceUtils.write(activity, "sp_user", "user_account", "");
				SharePrefrenceUtils.write(activity, "sp_user", "user_pwd", "");
				// With userInfo then null, CancelOrderDialog reads this stored 0 as the member id.
				SharePrefrenceUtils.write(activity, "sp_user", "user_member_id", 0);
				Variable.userInfo = null;
				// intentFinish starts LoginActivity and then finishes this activity, so back from
				// the login screen does not return here.
				IntentUtils.intentFinish(activity, LoginActivity.class);
			}
		});
	}

}
