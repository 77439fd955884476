/*
 * Shows the signed-in member's order evaluations in a list that supports pull-to-refresh and
 * load-more, fetching them page by page from the server. The first onResume binds the views, wires
 * the refresh and load-more listeners, resolves memberId and requests page 1. postGetJudgementList
 * builds a signed request on a worker thread, keeps the raw reply in a field, then switches to the
 * UI thread to decode it. There it appends the page to the evaluationModels list shared with the
 * adapter and updates total. Refresh clears the list and resets pageIndex to 1, while load-more
 * advances pageIndex only while fewer rows are held than total.
 */
package com.welbelor.fuqidao.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.adapter.my.EvaluationAdapter;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.my.GetJudgementList;
import com.welbelor.fuqidao.model.result.order.GetJudgementListResult;
import com.welbelor.fuqidao.model.result.order.GetJudgementModel;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.GsonUtils;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.welbelor.fuqidao.view.lsv.PullAndLoadListView;
import com.welbelor.fuqidao.view.lsv.PullToRefreshListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价
 */
@SuppressLint("SimpleDateFormat")
public class MyEvaluationActivity extends Activity {

	protected static final String TAG = "MyEvaluationActivity";
	/**
	 * 图标返回
	 */
	private TextView icon_back;
	/**
	 * 布局返回
	 */
	private LinearLayout lin_back;
	/**
	 * 标题
	 */
	private TextView txv_title;
	/**
	 * 订单评价
	 */
	private PullAndLoadListView lsv;

	/**
	 * 查询评价返回结果
	 */
	private String mGetJudgementListResult;
	
	/**
	 * 终止线程池
	 */
	private TerminableThreadPool mTerminableThreadPool;

	/**
	 * 数据模型
	 */
	private List<GetJudgementModel> evaluationModels = new ArrayList<GetJudgementModel>();

	/**
	 * 适配器
	 */
	private EvaluationAdapter adapter = null;

	/**
	 * 进度框
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * 时间格式化
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	/**
	 * 每页显示10条
	 */
	private static final int PAGE_SIZE = 10;
	
	/**
	 * 第几页
	 */
	private int pageIndex = 1;
	
	/**
	 * 用户编号
	 */
	private int memberId = 0;
	
	/**
	 * 是否初始化（控制只初始化一次）
	 */
	private boolean isInit = false;
	
	/**
	 * 总条数
	 */
	private int total;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; view binding, listeners and the first request wait for the
		// first onResume, guarded by isInit.
		setContentView(R.layout.activity_my_evaluation);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		icon_back = (TextView) findViewById(R.id.icon_back);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		txv_title = (TextView) findViewById(R.id.txv_title);
		lsv = (PullAndLoadListView) findViewById(R.id.lsv);

		lin_back.setOnClickListener(backOnClickListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		FontUtil fontUtil = FontUtil.getInstance(this);
		fontUtil.setTypeface(icon_back);

		txv_title.setText("我的评价");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");

		lsv.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// total is the count reported by the last reply and starts at 0. Until a reply
				// arrives, load-more therefore reports everything loaded. Example: total 23 with
				// 20 rows held moves pageIndex from 2 to 3, and that page of 10 brings rows 21 to
				// 23.
				if( evaluationModels.size() >= total){
					lsv.onLoadMoreComplete("已经全部加载完毕");
				}else{
					pageIndex = pageIndex+1;
					postGetJudgementList();
				}
			}
		});

		lsv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The list is cleared before the request because replies are appended; without
				// this, page 1 would be added after the old rows.
				evaluationModels.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				postGetJudgementList();
			}
		});

		// The adapter holds this same list instance, so clear/addAll on evaluationModels followed
		// by notifyDataSetChanged is what updates the screen.
		adapter = new EvaluationAdapter(this, evaluationModels);
		lsv.setAdapter(adapter);
	}

	/**
	 * 提交查询评价数据
	 */
	public void postGetJudgementList() {
		// Shown on the calling UI thread and dismissed in the finally block of the UI callback
		// below.
		progressDialog.show();
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					// Each request gets a new timestamp and nonce. Both are encrypted into
					// encrypStr and also sent in the body next to it.
					String timeStamp = String.valueOf(System.currentTimeMillis());
					String nonce = String.valueOf(RandomUtils.getNonce());
					String encrypStr = EncryUtils.encry("YOUR_API_TOKEN", timeStamp, nonce);
					GetJudgementList getJudgementList = new GetJudgementList();
					getJudgementList.setMemberId(memberId);
					getJudgementList.setAppId("YOUR_APP_ID");
					getJudgementList.setEncrypStr(encrypStr);
					getJudgementList.setNonce(nonce);
					getJudgementList.setTimeStamp(timeStamp);
					getJudgementList.setPageIndex(pageIndex);
					getJudgementList.setPageSize(PAGE_SIZE);
					LogUtil.d(TAG, "timeStamp：" + timeStamp);
					LogUtil.d(TAG, "nonce：" + nonce);
					LogUtil.d(TAG, "加密：" + encrypStr);
					Gson gson = new Gson();
					String json = gson.toJson(getJudgementList);
					LogUtil.d(TAG, "json:" + json);
					PostUtils postUtils = new PostUtils();
					// The reply is kept in a field because the UI-thread callback reads it. Any
					// exception here sets it to null, which leads to the failure toast.
					mGetJudgementListResult = postUtils.sendPost(
							"https://api.shop.example/Order/GetJudgementList", getJudgementList);
					LogUtil.d(TAG, "getStatuCode:" + postUtils.getStatuCode());
				} catch (Exception e) {
					mGetJudgementListResult = null;
				}

				// When the activity is finishing, the UI callback is skipped entirely, including
				// its finally block.
				if(!isFinishing()){
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								LogUtil.d(TAG, "mGetJudgementListResult:" + mGetJudgementListResult);
								if (StringUtils.getInstance().isEmpty(
										mGetJudgementListResult)) {
									ToastUtils.show(MyEvaluationActivity.this, "通讯失败", Gravity.CENTER);
									return;
								}
								// An empty decoded message ends handling with nothing added; the
								// finally block still runs.
								String msg = DecodeHttpResultUtils.decodeResult(
										MyEvaluationActivity.this, mGetJudgementListResult);
								if (StringUtils.getInstance().isEmpty(msg)) {
									return;
								}
								LogUtil.d(TAG, "msg:" + msg);
								GetJudgementListResult getJudgementListResult = GsonUtils.fromJson(msg, GetJudgementListResult.class);
								total = getJudgementListResult.getTotalCount();
								// Pages accumulate across load-more calls; only refresh empties
								// the list.
								evaluationModels.addAll(getJudgementListResult.getJudgementList());
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								LogUtil.e(TAG, "error:" + e.getMessage());
							} finally{
								// Runs on every outcome, including early returns and parse errors,
								// so the refresh indicator and dialog never stay up after a reply
								// is handled.
								lsv.onRefreshComplete();
								progressDialog.dismiss();
							}
						}
					});
				}
			}
		};
		// Each call creates a new pool and overwrites the field with it.
		mTerminableThreadPool = new TerminableThreadPool(runnable);
		mTerminableThreadPool.start();
	}
	
	/**
	 * 返回
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			MyEvaluationActivity.this.finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs each time the screen comes to the front. The flag limits setup and the
		// first fetch to the first resume, so listeners are not added twice and returning from
		// another screen does not reload the list.
		if (!isInit) {
			//只初始化一次
			isInit = true;
			initView();
			initData();
			// Uses the in-memory user when present, otherwise the id stored in preferences, which
			// defaults to 0.
			if (Variable.userInfo == null) {
				// 账号
				memberId = SharePrefrenceUtils.read(this, "sp_user",
						"user_member_id", 0);
			} else {
				memberId = Variable.userInfo.getMemberId();
			}
			postGetJudgementList();
		}
		// Paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
