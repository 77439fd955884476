/*
 * Lets the user rate an order as satisfied or not, build a text review from quick phrases and
 * server-supplied tags, and submit it. On the first onResume the member id is resolved, views are
 * bound and set up, and the tag list is fetched. Both requests run a Runnable on a
 * TerminableThreadPool, store the raw response in a field, then hand back to the UI thread with
 * runOnUiThread to parse it and dismiss the progress dialog. initData must run before either
 * request, since it creates the dialog they show.
 */
package com.welbelor.fuqidao.activity.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.adapter.order.EvaluationTagAdapter;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.order.GetTagByParentName;
import com.welbelor.fuqidao.model.net.order.OrderJudge;
import com.welbelor.fuqidao.model.result.order.TagByParentNameModel;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.FontUtil;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 评价
 */
public class EvaluationActivity extends Activity implements View.OnClickListener {

	protected static final String TAG = "EvaluationActivity";

	/**
	 * Order state passed to OrderDetailActivity after a successful submit.
	 */
	private static final int STATE_EVALUATION = 100;

	/**
	 * Set from the TAG_ORDER_ID intent extra, defaulting to "" when that key is absent.
	 */
	private String ordercode;
	/**
	 * Raw response strings: written on the worker thread, then read inside the UI-thread runnable
	 * it posts.
	 */
	private String mOrderJudgeResult;

	private String mTagByParentNameResult;
	/**
	 * Each request builds a new pool and overwrites this reference with it.
	 */
	private TerminableThreadPool mTerminableThreadPool;

	private TextView icon_back;
	private LinearLayout lin_back;
	private TextView txv_title;
	private TextView icon_satisfaction;
	private LinearLayout lin_satisfaction;
	private TextView icon_dis_satisfaction;
	private LinearLayout lin_dis_satisfaction;
	private TextView txv_evaluation1;
	private TextView txv_evaluation2;
	private TextView txv_evaluation4;
	private EditText edt_content;
	private Button btn_submit;

	/**
	 * 1 for satisfied, 0 for dissatisfied, as set in onClick; sent as the judgement of the order.
	 */
	private int Judgement = 1;

	private GridView evaluation_grv;

	private ProgressDialog progressDialog;

	/**
	 * Backing list for the tag grid; item-click positions index straight into it.
	 */
	ArrayList<TagByParentNameModel> mTagByParentNameList = new ArrayList<TagByParentNameModel>();

	/**
	 * Keeps the view and data setup in onResume to a single run per instance.
	 */
	private boolean isInit = false;

	/** 当前用户Id */
	private int memberId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only inflates the layout; views are bound later, on the first onResume.
		setContentView(R.layout.activity_evaluation);
	}

	/**
	 * Must run before initData, which applies the icon typeface to views found here.
	 */
	private void initView() {
		icon_back = (TextView) findViewById(R.id.icon_back);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		txv_title = (TextView) findViewById(R.id.txv_title);
		icon_satisfaction = (TextView) findViewById(R.id.icon_satisfaction);
		lin_satisfaction = (LinearLayout) findViewById(R.id.lin_satisfaction);
		icon_dis_satisfaction = (TextView) findViewById(R.id.icon_dis_satisfaction);
		lin_dis_satisfaction = (LinearLayout) findViewById(R.id.lin_dis_satisfaction);
		edt_content = (EditText) findViewById(R.id.edt_content);
		txv_evaluation1 = (TextView) findViewById(R.id.txv_evaluation1);
		txv_evaluation2 = (TextView) findViewById(R.id.txv_evaluation2);
		txv_evaluation4 = (TextView) findViewById(R.id.txv_evaluation4);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		evaluation_grv = (GridView) findViewById(R.id.evaluation_grv);

		lin_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		lin_satisfaction.setOnClickListener(this);
		lin_dis_satisfaction.setOnClickListener(this);
		txv_evaluation1.setOnClickListener(this);
		txv_evaluation2.setOnClickListener(this);
		txv_evaluation4.setOnClickListener(this);

		evaluation_grv.setOnItemClickListener(mTagItemClickListener);
	}

	private void initData() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交中……");

		// --->icon字体
		FontUtil fontUtil = FontUtil.getInstance(this);
		fontUtil.setTypeface(icon_back);
		fontUtil.setTypeface(icon_dis_satisfaction);
		fontUtil.setTypeface(icon_satisfaction);
		// <---

		txv_title.setText("评价");
		// 获取订单号
		ordercode = getIntent().getExtras().getString("TAG_ORDER_ID", "");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.lin_satisfaction: // 满意
			// Tapping either choice recolours both icons, so only the selected one is green.
			Judgement = 1;
			icon_dis_satisfaction.setTextColor(getResources().getColor(R.color.gray_cccccc));
			icon_satisfaction.setTextColor(getResources().getColor(R.color.green));
			break;
		case R.id.lin_dis_satisfaction: // 不满意
			Judgement = 0;
			icon_satisfaction.setTextColor(getResources().getColor(R.color.gray_cccccc));
			icon_dis_satisfaction.setTextColor(getResources().getColor(R.color.green));
			break;
		case R.id.txv_evaluation1:
			// Appends the quick phrase plus a space, so tapping two phrases A then B yields "A B
			// ".
			edt_content.append(txv_evaluation1.getText().toString());
			edt_content.append(" ");
			break;
		case R.id.txv_evaluation2:
			edt_content.append(txv_evaluation2.getText().toString());
			edt_content.append(" ");
			break;
		case R.id.txv_evaluation4:
			edt_content.append(txv_evaluation4.getText().toString());
			edt_content.append(" ");
			break;
		case R.id.btn_submit: // 提交
			postOrderJudge();
			break;
		case R.id.lin_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the review tags and fills the grid; shows the progress dialog until the UI callback
	 * finishes.
	 */
	private void postGetTagByParentName() {
		progressDialog.show();

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					// A fresh millisecond timestamp and nonce are made per request, and the
					// encrypted string is derived from them.
					String timeStamp = String.valueOf(System.currentTimeMillis());
					String nonce = String.valueOf(RandomUtils.getNonce());
					String encrypStr = EncryUtils.encry("YOUR_TOKEN", timeStamp, nonce);

					GetTagByParentName getTagByParentName = new GetTagByParentName();
					getTagByParentName.setEncrypStr(encrypStr);
					getTagByParentName.setNonce(nonce);
					getTagByParentName.setTimeStamp(timeStamp);
					getTagByParentName.setTagName("评价标签");
					// App id 2 goes in as an int here but as the string "2" in the order request.
					getTagByParentName.setAppId(Integer.parseInt("2"));

					LogUtil.d(TAG, "timeStamp：" + timeStamp);
					LogUtil.d(TAG, "nonce：" + nonce);
					LogUtil.d(TAG, "加密：" + encrypStr);
					LogUtil.d(TAG, "json:" + new Gson().toJson(getTagByParentName));

					PostUtils utils = new PostUtils();
					// Blocking POST, which is why it runs on the worker thread rather than the UI
					// thread.
					mTagByParentNameResult = utils.sendPost("https://api.example/Tag/GetTagByParentName", getTagByParentName);
				} catch (Exception e) {

				}

				// The UI update is posted only while the activity is not finishing.
				if (!isFinishing()) runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							LogUtil.d(TAG, "mTagByParentNameResult:" + mTagByParentNameResult);
							// A null or empty response means the request failed or threw, and
							// shows a "communication failed" toast.
							if (StringUtils.getInstance().isEmpty(mTagByParentNameResult)) {
								ToastUtils.show(EvaluationActivity.this, "通讯失败", Gravity.CENTER);
							} else {
								// decodeResult yields the payload text, parsed here as a JSON list
								// of tag models.
								String msg = DecodeHttpResultUtils.decodeResult(EvaluationActivity.this, mTagByParentNameResult);

								Type listType = new TypeToken<LinkedList<TagByParentNameModel>>() {
								}.getType();
								Gson gson = new Gson();
								LinkedList<TagByParentNameModel> tagByParentNameModels = gson.fromJson(msg, listType);

								// Tags are appended without clearing first; the fetch runs only
								// once per instance because of isInit.
								for (TagByParentNameModel tagByParentNameModel : tagByParentNameModels) {
									mTagByParentNameList.add(tagByParentNameModel);
								}

								EvaluationTagAdapter adapter = new EvaluationTagAdapter(EvaluationActivity.this, mTagByParentNameList);
								evaluation_grv.setAdapter(adapter);
							}
						} catch (Exception e) {

						} finally {
							// Runs on every outcome of the UI runnable, including parse errors, so
							// the dialog never stays up.
							progressDialog.dismiss();
						}
					}
				});
			}
		};

		mTerminableThreadPool = new TerminableThreadPool(runnable);
		mTerminableThreadPool.start();
	}

	/**
	 * 评价
	 */
	private void postOrderJudge() {
		progressDialog.show();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					String timeStamp = String.valueOf(System.currentTimeMillis());
					String nonce = String.valueOf(RandomUtils.getNonce());
					String encrypStr = EncryUtils.encry("YOUR_TOKEN", timeStamp, nonce);

					OrderJudge orderJudge = new OrderJudge();
					orderJudge.setAppId("2");
					orderJudge.setEncrypStr(encrypStr);
					orderJudge.setNonce(nonce);
					orderJudge.setTimeStamp(timeStamp);
					orderJudge.setMemberId(memberId);
					orderJudge.setJudgement(Judgement);
					// The review text is read from the EditText on the worker thread just before
					// sending.
					String content = edt_content.getText().toString();
					orderJudge.setJudgeword(content);
					orderJudge.setOrdercode(ordercode);

					LogUtil.d(TAG, "timeStamp：" + timeStamp);
					LogUtil.d(TAG, "nonce：" + nonce);
					LogUtil.d(TAG, "加密：" + encrypStr);
					LogUtil.d(TAG, "json:" + new Gson().toJson(orderJudge));

					mOrderJudgeResult = new PostUtils().sendPost("https://api.example/Order/OrderJudge", orderJudge);
				} catch (Exception e) {
					// Cleared on failure so the UI step shows the failure toast instead of acting
					// on an earlier response.
					mOrderJudgeResult = null;
				}

				if (!isFinishing()) runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							LogUtil.d(TAG, "mOrderJudgeResult:" + mOrderJudgeResult);
							if (StringUtils.getInstance().isEmpty(mOrderJudgeResult)) {
								ToastUtils.show(EvaluationActivity.this, "通讯失败", Gravity.CENTER);
							} else {
								// decodeResult4 returns an error code; only 0 counts as success,
								// and any other value leaves the user on this screen.
								int errcode = DecodeHttpResultUtils.decodeResult4(EvaluationActivity.this, mOrderJudgeResult);
								if (errcode == 0) {
									// Tells OrderDetailActivity which order was judged and which
									// state to show, e.g. TAG_ORDER_STATE = 100.
									Bundle bundle = new Bundle();
									bundle.putString("TAG_ORDER_ID", ordercode);
									bundle.putInt("TAG_ORDER_STATE", STATE_EVALUATION);
									bundle.putBoolean("TAG_ORDER_JUDGE", true);
									// Opens the order detail with a clear-top intent, so this
									// screen leaves the back stack.
									IntentUtils.intentClearTop(EvaluationActivity.this, OrderDetailActivity.class, bundle);
								}
							}
						} catch (Exception e) {

						} finally {
							progressDialog.dismiss();
						}
					}
				});
			}
		};
		mTerminableThreadPool = new TerminableThreadPool(runnable);
		mTerminableThreadPool.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isInit) {
			isInit = true;
			// Falls back to the stored member id, default 0, when no user is held in memory.
			if (Variable.userInfo == null) {
				memberId = SharePrefrenceUtils.read(this, "sp_user", "user_member_id", 0);
			} else {
				memberId = Variable.userInfo.getMemberId();
			}
			// Order matters: views are bound, then the dialog and fonts are set up, and only then
			// does the fetch show the dialog.
			initView();
			initData();
			postGetTagByParentName();
		}

		// Paired with the analytics call in onPause for session tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Appends the tapped tag's name and a space to the review text.
	 */
	private AdapterView.OnItemClickListener mTagItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			// Position maps directly to mTagByParentNameList, the same list the adapter was built
			// on.
			edt_content.append(mTagByParentNameList.get(position).getTagName());
			edt_content.append(" ");
		}
	};
}
