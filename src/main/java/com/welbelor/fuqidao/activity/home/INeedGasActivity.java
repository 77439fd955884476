/*
 * Loads a list of gas items from the server, shows them in a list with a category header that
 * follows scrolling, totals the discounted price of the chosen quantities, and passes the chosen
 * rows on to SubmitOrderActivity. Setup is deferred to the first onResume, which runs initView,
 * initData and then postGetGasList in that order, because the request needs the dialog from
 * initData and the list view from initView. postGetGasList signs and sends the request on a
 * TerminableThreadPool worker, keeps the raw reply in a field, then on the UI thread decodes it,
 * copies each GasModel into an INeedGasModel and attaches a new adapter. The rows in gasModels are
 * shared by the scroll listener, caculatePay and the pay button.
 */
package com.welbelor.fuqidao.activity.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.adapter.main.INeedOrderAdapter;
import com.welbelor.fuqidao.model.main.GasModel;
import com.welbelor.fuqidao.model.main.INeedGasModel;
import com.welbelor.fuqidao.model.main.OrderBuyItem;
import com.welbelor.fuqidao.model.net.main.GetGasList;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.welbelor.fuqidao.view.OrderNullDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class INeedGasActivity extends Activity {
	
	private TextView txv_title;
	private TextView icon_back;
	private TextView txv_back;
	private LinearLayout lin_back;
	private TextView icon_tip;
	private TextView txv_count_price;
	private TextView txv_pay;
	/**
	 * Changed only inside the UI-thread callback of postGetGasList, so the UI-thread readers never
	 * see it half filled; row positions in the ListView equal indexes here because the adapter is
	 * built on this same list.
	 */
	private List<INeedGasModel> gasModels = new ArrayList<INeedGasModel>();
	private ListView lsv;
	protected static final String TAG = "INeedGasActivity";
	private ProgressDialog progressDialog;
	/**
	 * Written on the worker thread and read by the runnable posted afterwards; if sendPost throws,
	 * the field keeps its previous value.
	 */
	private String mGetGasListResult;
	private TerminableThreadPool mTerminableThreadPool;
	private TextView txv_category;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; view lookup and loading wait for the first onResume.
		setContentView(R.layout.activity_i_need_order);
	}
	
	private void initView() {
		icon_back = (TextView)findViewById(R.id.icon_back);
		
		txv_back = (TextView)findViewById(R.id.txv_back);
		
		txv_title = (TextView)findViewById(R.id.txv_title);
		
		lin_back = (LinearLayout)findViewById(R.id.lin_back);
		
		icon_tip = (TextView)findViewById(R.id.icon_tip);
		
		lsv = (ListView)findViewById(R.id.lsv);
		
		txv_count_price = (TextView)findViewById(R.id.txv_count_price);
		
		txv_pay = (TextView)findViewById(R.id.txv_pay);
		
		txv_category = (TextView)findViewById(R.id.txv_category);
		
		txv_pay.setOnClickListener(payOnClickListener);
		
		lin_back.setOnClickListener(backOnClickListener);
		
		lsv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The size check matters because firstVisibleItem is 0 for an empty list, and
				// get(0) on an empty list would throw; the header shows the GCTName of the topmost
				// visible row.
				if(gasModels.size() > 0){
					txv_category.setText(gasModels.get(firstVisibleItem).getGCTName());
					
					view.getHeight();
				}
				
			}
		});
	}
	
	private void initData() {
		FontUtil fontUtil = FontUtil.getInstance(this);
		
		fontUtil.setTypeface(icon_back);
		
		fontUtil.setTypeface(icon_tip);
		
		txv_back.setText("首页");
		
		txv_title.setText("我要下单");
		
		progressDialog = new ProgressDialog(this);
		
		progressDialog.setMessage("加载中……");
	}
	
	private void postGetGasList() {
		// Shown before the worker starts; the finally block of the UI callback dismisses it on
		// every path, including the early return.
		progressDialog.show();
		
		Runnable runnabe = new Runnable(){

			@Override
			public void run() {
				try {
					// A fresh timestamp and nonce are made for each request and signed together
					// with the token, and all three are sent so the request carries the values its
					// signature was built from.
					String timeStamp = String.valueOf(System.currentTimeMillis());
					
					String nonce = String
							.valueOf(RandomUtils.getNonce());
					
					String encrypStr = EncryUtils.encry("YOUR_TOKEN", timeStamp, nonce);
					
					GetGasList getGasList = new GetGasList();
					
					getGasList.setAppId("YOUR_APP_ID");
					
					getGasList.setEncrypStr(encrypStr);
					
					getGasList.setNonce(nonce);
					
					getGasList.setTimeStamp(timeStamp);
					
					LogUtil.d(TAG, "timeStamp："+timeStamp);
					
					LogUtil.d(TAG, "nonce："+nonce);
					
					LogUtil.d(TAG, "加密："+encrypStr);
					
					LogUtil.d(TAG, "json:"+new Gson().toJson(getGasList));
					
					PostUtils postutils = new PostUtils();
					
					mGetGasListResult = postutils.sendPost("https://api.example/Gas/GetGasList", getGasList);
				} catch (Exception e) {
					
				}
				
				// Posted even when the request threw, so the dialog is still dismissed and the
				// failure toast can appear.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							LogUtil.d(TAG, TAG + ":" + mGetGasListResult);
							
							if(StringUtils.getInstance().isEmpty(mGetGasListResult)){
								ToastUtils.show(INeedGasActivity.this, "通讯失败", Gravity.CENTER);
							}else{
								String msg = DecodeHttpResultUtils.decodeResult(INeedGasActivity.this, mGetGasListResult);
								
								if(StringUtils.getInstance().isEmpty(msg)){
									// Returning inside try still runs finally, so the dialog
									// closes and the current list is kept.
									return;
								}
								
								LogUtil.d(TAG, "msg:"+msg);
								
								// Generic types are erased at runtime, so Gson needs this
								// TypeToken to know the elements are GasModel.
								Type type = new TypeToken<LinkedList<GasModel>>(){}.getType();
								
								Gson gson = new Gson();
								
								LinkedList<GasModel> list = gson.fromJson(msg, type);
								
								LogUtil.d(TAG, "list size:" + list.size());
								
								// Clearing before refilling makes a repeated load replace the rows
								// instead of appending to them.
								gasModels.clear();
								
								LogUtil.d(TAG, "list size:" + list.size());
								
								for(int i = 0; i < list.size(); i ++){
									LogUtil.d(TAG, "list size:" + list.size());
									
									GasModel gasModel = list.get(i);
									
									INeedGasModel model = new INeedGasModel();
									
									model.setDiscount(gasModel.getDiscount());
									
									model.setDisCountPrice(gasModel.getDisCountPrice());
									
									model.setGCId(gasModel.getGCId());

									model.setGCName(gasModel.getGCName());
									
									model.setGCTId(gasModel.getGCTId());
									
									model.setGCTName(gasModel.getGCTName());
									
									model.setPrice(gasModel.getPrice());
									
									gasModels.add(model);
								}
								
								LogUtil.d(TAG, "gasModels size:"+gasModels.size());
								
								// A new adapter is set on each successful load, wrapping the
								// refilled gasModels list.
								INeedOrderAdapter adapter = new INeedOrderAdapter(INeedGasActivity.this, gasModels);
								
								lsv.setAdapter(adapter);
							}
						}catch(Exception e){
							e.printStackTrace();
						}finally{
							progressDialog.dismiss();
						}
					}
				});
			}
			
		};
		
		mTerminableThreadPool = new TerminableThreadPool(runnabe);
		
		mTerminableThreadPool.start();
		
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Sums getDisCountPrice times getSum over all rows and rounds to two decimals; for example
	 * 7.456 × 3 = 22.368, Math.round(2236.8) = 2237, shown as 22.37, while a whole total such as
	 * 20 is shown as 20.0.
	 */
	public void caculatePay(){
		double payCount = 0;
		
		for(int i = 0; i < gasModels.size(); i ++){
			double count = gasModels.get(i).getDisCountPrice() * gasModels.get(i).getSum();
			
			payCount = payCount + count;
		}
		
		txv_count_price.setText(String.valueOf(Math.round(payCount * 100) / 100.0));
	}
	
	/**
	 * Rebuilt on each pay click from the rows whose quantity is positive.
	 */
	private List<OrderBuyItem> gasModels_select = new ArrayList<OrderBuyItem>();
	
	private View.OnClickListener payOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Cleared first so repeated taps do not add the same rows twice.
			gasModels_select.clear();
			
			for(int i = 0; i < gasModels.size(); i ++){
				INeedGasModel gasModel = gasModels.get(i);
				
				// Rows with quantity 0 are skipped; the subtotal uses the discounted price, e.g. 2
				// × 6.5 = 13.0, while the unit price keeps the undiscounted getPrice.
				if(gasModel.getSum() > 0){
					OrderBuyItem orderBuyItem = new OrderBuyItem();
					
					orderBuyItem.setDiscount(gasModel.getDiscount());
					
					orderBuyItem.setDiscountPrice(gasModel.getDisCountPrice());
					
					orderBuyItem.setGCId(gasModel.getGCId());
					
					orderBuyItem.setGCName(gasModel.getGCName());
					
					orderBuyItem.setQuantity(gasModel.getSum());
					
					double subtotal = gasModel.getSum() * gasModel.getDisCountPrice();

					orderBuyItem.setSubtotal(subtotal);
					
					orderBuyItem.setUnitPrice(gasModel.getPrice());
					
					gasModels_select.add(orderBuyItem);
				}
			}
			
			if(gasModels_select.size() > 0){
				Bundle bundle = new Bundle();
				
				// The selection is handed over as one JSON string under the key TAG_SELECT_GAS.
				bundle.putString("TAG_SELECT_GAS", new Gson().toJson(gasModels_select));
				
				IntentUtils.intent(INeedGasActivity.this, SubmitOrderActivity.class, bundle);
			}else {
				// With nothing selected no screen is opened and a dialog is shown instead.
				OrderNullDialog.alertDialog(INeedGasActivity.this);
			}
		}
	};
	/**
	 * Makes the view setup and the first load run once per activity instance; later resumes only
	 * report to analytics.
	 */
	private boolean isInit = false;
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(!isInit){
			isInit = true;
			
			initView();
			
			initData();
			
			postGetGasList();
		}
		
		// Paired with MobclickAgent.onPause below so Umeng analytics can track time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}
	
	@Override   
	public void onPause() {   
	    super.onPause(); 
	    MobclickAgent.onPause(this);
	}

}
