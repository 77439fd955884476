/*
 * Shows one news item, whose id comes from the launching intent or, failing that, from the id last
 * stored in shared preferences. On the first onResume, initView and initData run, the saved id is
 * used if the intent gave 0, and postNewDetail then sends a signed request on a
 * TerminableThreadPool worker. The reply is decoded on the UI thread, where its Title is shown as
 * plain text and its Detail as HTML. If the activity is already finishing when the reply arrives,
 * the UI update is skipped.
 */
package com.welbelor.fuqidao.activity.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.model.net.main.GetNewsDetail;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class NewsDetailActivity extends Activity {
	
	protected static final String TAG = "NewsDetailActivity";
	private TextView icon_back;
	private LinearLayout lin_back;
	private TextView txv_title;
	private TextView txv_detail;
	private TextView txv_content_title;
	/**
	 * 0 means no id was supplied; valid ids are taken to be nonzero.
	 */
	private int newsId = 0;
	private ProgressDialog progressDialog;
	private String mGetNewsDetailResult;
	private TerminableThreadPool mTerminableThreadPool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
	}
	
	private void initView(){
		icon_back = (TextView)findViewById(R.id.icon_back);
		lin_back = (LinearLayout)findViewById(R.id.lin_back);
		txv_title = (TextView)findViewById(R.id.txv_title);
		txv_detail = (TextView)findViewById(R.id.txv_detail);
		txv_content_title = (TextView)findViewById(R.id.txv_content_title);
		
		lin_back.setOnClickListener(backOnClickListener);
	}
	
	private void initData(){
		progressDialog = new ProgressDialog(this);
		
		progressDialog.setMessage("加载中……");
		
		FontUtil fontUtil = FontUtil.getInstance(this);
		
		fontUtil.setTypeface(icon_back);
		
		txv_title.setText("通知公告");
		
		// getExtras() returns null when the intent carries no extras, so this screen has to be
		// started with a Bundle.
		newsId = getIntent().getExtras().getInt("TAG_HOME_NEWS_ID", 0);
		
		// Only a nonzero id is saved, so an intent without an id does not overwrite the last
		// stored one.
		if (newsId != 0) {
			SharePrefrenceUtils.write(this, "sp_news", "news_id", newsId);
		}
	}
	
	private void postNewDetail(){
		progressDialog.show();
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					String timeStamp = String.valueOf(System.currentTimeMillis());
					
					String nonce = String
							.valueOf(RandomUtils.getNonce());
					
					String encrypStr = EncryUtils.encry("YOUR_TOKEN", timeStamp, nonce);
					
					GetNewsDetail getNewsDetail = new GetNewsDetail();
					
					getNewsDetail.setAppId("YOUR_APP_ID");
					
					getNewsDetail.setEncrypStr(encrypStr);
					
					getNewsDetail.setNonce(nonce);
					
					getNewsDetail.setTimeStamp(timeStamp);
					
					getNewsDetail.setNewsId(newsId);
					
					LogUtil.d(TAG, "timeStamp："+timeStamp);
					
					LogUtil.d(TAG, "nonce："+nonce);
					
					LogUtil.d(TAG, "加密："+encrypStr);
					
					LogUtil.d(TAG, "json:"+new Gson().toJson(getNewsDetail));
					
					PostUtils postutils = new PostUtils();
					
					mGetNewsDetailResult = postutils.sendPost("https://api.example/News/GetNewsDetail", getNewsDetail);
				} catch (Exception e) {
					
				}
				
				// Skips the UI work when the activity is closing, so its views and dialog are not
				// touched after finish().
				if(!isFinishing()){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								LogUtil.d(TAG, "GetNewsDetail:"+mGetNewsDetailResult);
								
								if(StringUtils.getInstance().isEmpty(mGetNewsDetailResult)){
									ToastUtils.show(NewsDetailActivity.this, "通讯失败", Gravity.CENTER);
								}else{
									String msg = DecodeHttpResultUtils.decodeResult(NewsDetailActivity.this, mGetNewsDetailResult);
									
									if(StringUtils.getInstance().isEmpty(msg)){
										// The return still runs the finally block, so the dialog
										// is dismissed and the views keep their current text.
										return;
									}
									
									LogUtil.d(TAG, "msg:"+msg);
									
									JSONObject jsonObject = new JSONObject(msg);
									
									// optString with a default gives empty text for a missing key
									// instead of throwing.
									String title = jsonObject.optString("Title", "");
									
									String detail = jsonObject.optString("Detail", "");
									
									// Html.fromHtml turns the markup in Detail into styled text
									// for the TextView.
									txv_detail.setText(Html.fromHtml(detail));
									
									txv_content_title.setText(title);
								} 
							}catch(Exception e) {
								
							}finally{
								progressDialog.dismiss();
							}
						}
					});
				}
			}
		};
		
		mTerminableThreadPool = new TerminableThreadPool(runnable);
		
		mTerminableThreadPool.start();
	}
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private boolean isInit = false;
	
	@Override
	public void onResume(){
		super.onResume();
		
		if(!isInit){
			isInit = true;
			
			initView();
			
			initData();
			
			// Runs after initData has read the intent; for example, an intent without an id makes
			// this read the last saved id, and 0 if none was ever saved.
			if(newsId==0){
				newsId = SharePrefrenceUtils.read(this, "sp_news", "news_id", 0);
			}
			
			// The worker reads newsId when it runs, so the fallback above must be done before this
			// call.
			postNewDetail();
		}
		
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Pairs with the MobclickAgent.onResume call so Umeng analytics can close the session for
		// this screen.
		MobclickAgent.onPause(this);
	}

}
