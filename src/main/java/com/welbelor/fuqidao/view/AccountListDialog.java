/*
 * Shows a centered dialog listing saved accounts on the login screen; tapping one puts it in the
 * activity's account field and closes the dialog. The list view and the dialog are static fields,
 * so only the most recent dialog is tracked.
 */
package com.welbelor.fuqidao.view;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.login.LoginActivity;
import com.welbelor.fuqidao.utils.MobileUtils;

/**
 * 已登录过的账号列表对话框
 */
public class AccountListDialog {
	protected static final String TAG = "AccountListDialog";
	private static ListView lsv;
	public static AlertDialog myDialog;

	public static void alertDialog(final LoginActivity activity, final String[] accounts) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_account_list, null);
		lsv = (ListView) view.findViewById(R.id.lsv);
		lsv.setAdapter(new ArrayAdapter<String>(activity, R.layout.adapter_accounts,
				R.id.txv_account, accounts));
		// A dialog still showing from an earlier call is dismissed before the static reference is
		// replaced.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		myDialog = new AlertDialog.Builder(activity).create();
		try {
			// The content view is set on the window only after show, because AlertDialog installs
			// its own layout when first shown and would replace the custom view; an exception from
			// show is ignored.
			myDialog.show();
		} catch (Exception e) {
		}
		WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// Width is 80% of the screen, so a 1080-pixel-wide screen gives 864.
		params.width = (int) (MobileUtils.getInstance().getScreenWidth(activity) * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(params);
		myDialog.getWindow().setContentView(view);
		myDialog.setCancelable(true);

		lsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes the same accounts array the adapter was built from.
				activity.getEdt_account().setText(accounts[position]);
				myDialog.dismiss();
			}
		});
	}

}
