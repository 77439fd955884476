/*
 * Shows a centered dialog with a phone number; cancel closes it, and the call button closes it and
 * opens the dialer with the number filled in. The views and the dialog are static fields shared by
 * every call, so each call replaces the previous ones.
 */
package com.welbelor.fuqidao.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.utils.MobileUtils;

/**
 * 拨打客服电话的对话框
 */
public class CallServiceDialog {
	protected static final String TAG = "CallServiceDialog";
	private static TextView txv_phone_number;
	private static Button call_service_dialog_cancel;
	private static Button call_service_dialog_just_call;
	public static AlertDialog myDialog;

	public static void alertDialog(final Activity activity, String phone) {
		// A null phone becomes an empty string, so the label and the tel: URI are still built and
		// the dialer opens with no number.
		final String number = phone == null ? "" : phone;
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_call_service, null);
		call_service_dialog_cancel = (Button) view.findViewById(R.id.call_service_dialog_cancel);
		call_service_dialog_just_call = (Button) view.findViewById(R.id.call_service_dialog_just_call);
		txv_phone_number = (TextView) view.findViewById(R.id.txv_phone_number);
		txv_phone_number.setText(number);
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		myDialog = new AlertDialog.Builder(activity).create();
		try {
			// show must come before setContentView on the window, because AlertDialog sets up its
			// own layout on first show and would replace the custom view.
			myDialog.show();
		} catch (Exception e) {
		}
		WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// 80% of the screen width, so 720 pixels gives 576.
		params.width = (int) (MobileUtils.getInstance().getScreenWidth(activity) * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(params);
		myDialog.getWindow().setContentView(view);
		myDialog.setCancelable(true);

		call_service_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		call_service_dialog_just_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				try {
					// ACTION_DIAL only opens the dialer with the number entered and does not place
					// the call; an exception from a missing dialer app is swallowed.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
					activity.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}

}
