/*
 * Shows a QR-code card for a fixed download address. On the first resume it binds the views and
 * sets the title and icon font. ProduceCodeUtils encodes the address into a bitmap, which is shown
 * with a logo image on top. The bitmap is kept in a field so onDestroy can recycle it.
 */
package com.welbelor.fuqidao.activity.my;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.ProduceCodeUtils;
import com.google.zxing.WriterException;

/**
 * 二维码名片
 * 
 */
public class DownloadQrcodeActivity extends Activity {

	private TextView txv_title; // 标题
	private TextView icon_back; // 左边操作图标
	private LinearLayout lin_back; // 后退layout
	private ImageView download_qrcode_imv; // 生成二维码
	private ImageView download_qrcode_logo; // logo
	/**
	 * Stays null if encoding throws or initData never ran.
	 */
	private Bitmap bmp; // 二维码图像

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_qrcode);
	}

	/** 初始化控件 */
	private void initView() {
		txv_title = (TextView) findViewById(R.id.txv_title);
		icon_back = (TextView) findViewById(R.id.icon_back);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(backOncClickListener);

		download_qrcode_imv = (ImageView) findViewById(R.id.download_qrcode_imv);
		download_qrcode_logo = (ImageView) findViewById(R.id.download_qrcode_logo);
	}

	/** 初始化数据 */
	private void initData() {
		txv_title.setText("二维码名片");
		FontUtil fontUtil = FontUtil.getInstance(this);
		fontUtil.setTypeface(icon_back);
		try {
			// If encoding throws a WriterException, neither the code nor the logo is set and the
			// card stays blank.
			bmp = ProduceCodeUtils.getInstance().Create2DCode(
					"http://www.appsite.example/mapp/download");
			download_qrcode_imv.setImageBitmap(bmp);

			download_qrcode_logo.setImageResource(R.drawable.logo);
		} catch (WriterException e) {
		}
	}

	/** 回收Bitmap */
	@Override
	protected void onDestroy() {
		// The null check covers a failed encode or an activity destroyed before its first resume.
		if (bmp != null) {
			bmp.recycle();
		}
		super.onDestroy();
	}

	private boolean isInit = false; // 是否已经执行了onResume

	/**
	 * onResume时生命周期响应调用
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs setup once, so later resumes do not rebuild the bitmap.
		if (!isInit) {
			isInit = true;
			initView();
			initData();
		}

	}

	/** 后退监听 */
	private View.OnClickListener backOncClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
}
