/*
 * Presents a dialog pinned to the bottom of the screen at full width, offering share targets and a
 * copy-link action for a given message. alertDialog stores the activity and message, then runs
 * initDialog (create and show the window), initView (find the option rows and route their clicks
 * to onClick) and initData (set the close text's typeface), in that order because each step uses
 * views the one before set up. The dialog, its root view and the activity are static, so the
 * latest alertDialog call on any instance replaces them for all.
 */
package com.welbelor.fuqidao.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.ShareUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.welbelor.fuqidao.utils.UmentShareUtils;

/**
 * 分享弹窗
 */
public class ShareDialog implements View.OnClickListener {
	private TextView mCloseTxv;
	private LinearLayout mWechatImv;
	private LinearLayout mWeChatMomentImv;
	private LinearLayout mSinaImv;
	private LinearLayout mQQFriendImv;
	private LinearLayout mCopyLinkImv;
	private static Activity mActivity;
	private static View mView;
	private static AlertDialog myDialog;
	private static final String SHARE_MSG = "";
	private FontUtil mFontUtil;
	private String mShareMsg;

	public ShareDialog() {

	}

	public void alertDialog(Activity activity, String shareMsg) {
		mActivity = activity;
		mShareMsg = shareMsg;
		initDialog();
		initView();
		initData();
	}

	private void initDialog() {
		mView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share,
				null);
		// Any dialog from an earlier call that is still showing is dismissed before its reference
		// is replaced.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		myDialog = new AlertDialog.Builder(mActivity).create();
		try {
			myDialog.show();
		} catch (Exception e) {
		}
		WindowManager.LayoutParams params = myDialog.getWindow()
				.getAttributes();
		// Attributes are applied after show(): BOTTOM gravity with MATCH_PARENT width stretches
		// the window along the screen's lower edge.
		params.gravity = Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(params);
		myDialog.getWindow().setContentView(mView);
		myDialog.setCancelable(true);
	}

	private void initView() {
		mWechatImv = (LinearLayout) mView
				.findViewById(R.id.dialog_share_lin_wechat);
		mWeChatMomentImv = (LinearLayout) mView
				.findViewById(R.id.dialog_share_lin_wechat_memont);
		mSinaImv = (LinearLayout) mView.findViewById(R.id.dialog_share_lin_sina);
		mQQFriendImv = (LinearLayout) mView
				.findViewById(R.id.dialog_share_lin_qq_friend);
		mCopyLinkImv = (LinearLayout) mView
				.findViewById(R.id.dialog_share_lin_copy_link);
		mCloseTxv = (TextView) mView.findViewById(R.id.dialog_share_txv_close);
		mWechatImv.setOnClickListener(this);
		mWeChatMomentImv.setOnClickListener(this);
		mSinaImv.setOnClickListener(this);
		mQQFriendImv.setOnClickListener(this);
		mCopyLinkImv.setOnClickListener(this);
		mCloseTxv.setOnClickListener(this);
	}

	private void initData() {
		mFontUtil = FontUtil.getInstance(mActivity);
		mFontUtil.setTypeface(mCloseTxv);
	}

	@Override
	public void onClick(View v) {
		// WeChat, Moments and Sina go through the ShareUtils instance and QQ through a new
		// UmentShareUtils; unlike copy link and close, none of these cases dismisses the dialog.
		switch (v.getId()) {
		case R.id.dialog_share_lin_wechat_memont:
			ShareUtils.getInstance(mActivity).shareWechatMoments();
			break;
		case R.id.dialog_share_lin_wechat:
			ShareUtils.getInstance(mActivity).shareWechat();
			break;
		case R.id.dialog_share_lin_qq_friend:
			UmentShareUtils umentShareUtils = new UmentShareUtils(mActivity);
			umentShareUtils.shareQQ();
			break;
		case R.id.dialog_share_lin_sina:
			ShareUtils.getInstance(mActivity).shareSina();
			break;
		case R.id.dialog_share_lin_copy_link:
			ClipboardManager myClipboard;
			myClipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the message given to alertDialog as plain text, shows a centered toast, then
			// closes the dialog.
			ClipData myClip = ClipData.newPlainText("text", mShareMsg);
			myClipboard.setPrimaryClip(myClip);
			ToastUtils.show(mActivity, "复制成功", Gravity.CENTER);
			myDialog.dismiss();
			break;
		case R.id.dialog_share_txv_close:
			dismiss();
			break;
		}
	}

	public void show() {
		// Re-shows the last dialog, for example after dismiss(); does nothing if none was created
		// yet or it is already showing.
		if (myDialog != null && !myDialog.isShowing()) {
			myDialog.show();
		}
	}

	public void dismiss() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
	}
}
