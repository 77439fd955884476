/*
 * Fills each row of the evaluation list from a GetJudgementModel: order code, a formatted time, a
 * satisfied or unsatisfied label and the written comment. Rows are recycled through a ViewHolder
 * kept in the view's tag, so every field is set again on each bind.
 */
package com.welbelor.fuqidao.adapter.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.my.MyEvaluationActivity;
import com.welbelor.fuqidao.model.result.order.GetJudgementModel;
import com.welbelor.fuqidao.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EvaluationAdapter extends BaseAdapter {
	private MyEvaluationActivity activity;
	private List<GetJudgementModel> evaluationModels = new ArrayList<>();
	/**
	 * Pattern for the evaluation time; the no-locale constructor formats with the device's default
	 * locale and time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	public EvaluationAdapter(MyEvaluationActivity activity, List<GetJudgementModel> evaluationModels) {
		this.activity = activity;
		this.evaluationModels = evaluationModels;
	}

	@Override
	public int getCount() {
		return evaluationModels.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluationModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * createTime arrives wrapped as /Date(N)/; removing both wrappers leaves N, which is read as
	 * epoch milliseconds, so any other shape makes Long.parseLong throw NumberFormatException.
	 * Judgement 1 shows satisfied and every other value shows unsatisfied.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_evaluation, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置订单号
		holder.txv_orderId.setText(evaluationModels.get(position).getOrderCode());
		// 设置评价时间
		holder.txv_datetime.setText(sdf.format(
				new Date(Long.parseLong(evaluationModels.get(position).getCreateTime().replace("/Date(", "").replace(")/", "")))));
		// 设置是否满意
		if (evaluationModels.get(position).getJudgement() == 1)
			holder.txv_evaluation.setText("满意");
		else
			holder.txv_evaluation.setText("不满意");
		// 设置评价详情
		String judgeword = evaluationModels.get(position).getJudgeword();
		// A comment that StringUtils judges empty shows 无 instead, so a recycled row never keeps
		// the previous row's comment.
		if (!StringUtils.getInstance().isEmpty(judgeword)) {
			holder.txv_desc.setText(judgeword);
		} else
			holder.txv_desc.setText("无");

		return convertView;
	}

	class ViewHolder {
		TextView txv_orderId, txv_evaluation, txv_desc, txv_datetime;

		public ViewHolder(View view) {
			txv_orderId = (TextView) view.findViewById(R.id.txv_orderId);
			txv_datetime = (TextView) view.findViewById(R.id.txv_datetime);
			txv_evaluation = (TextView) view.findViewById(R.id.txv_evaluation);
			txv_desc = (TextView) view.findViewById(R.id.txv_desc);
		}
	}
}
