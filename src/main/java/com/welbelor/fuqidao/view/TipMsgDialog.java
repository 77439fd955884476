/*
 * Shows a centered dialog, 80% of the screen width, with the caller's text and one button that
 * closes it. alertDialog dismisses any instance still showing in the static myDialog, then creates
 * and shows a new one, and only then applies its window size and content view.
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
import com.welbelor.fuqidao.utils.MobileUtils;

/**
 * 提示信息的对话框
 */
public class TipMsgDialog {
	private static TextView txv_tip_msg;
	private static Button btn_check;
	public static AlertDialog myDialog;

	public static void alertDialog(final Activity activity, String tipMsg) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tip_msg, null);
		// The button found under this id does nothing but dismiss the dialog.
		btn_check = (Button) view.findViewById(R.id.call_service_dialog_just_call);
		txv_tip_msg = (TextView) view.findViewById(R.id.txv_tip_msg);
		txv_tip_msg.setText(tipMsg);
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
		// With a screen width of 1080 pixels the window is 864 pixels wide; the cast drops any
		// fraction.
		params.width = (int) (MobileUtils.getInstance().getScreenWidth(activity) * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(params);
		myDialog.getWindow().setContentView(view);
		myDialog.setCancelable(true);

		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

	}

}
