/*
 * One order evaluation, read by Gson from JSON keys matching these field names: order code,
 * creation time, score and text.
 */
package com.welbelor.fuqidao.model.result.order;

/**
 * 类描述：评价（Order/GetJudgementList 的元素）
 */
public class GetJudgementModel {

    /**
     * OrderCode : 20151222999814
     * CreateTime : /Date(1450741064940)/
     * Judgement : 1
     * Judgeword : 送气及时
     */

    private String OrderCode;
    /**
     * Kept as the raw string in the /Date(ms)/ form shown above, so any conversion to a date is
     * left to the caller.
     */
    private String CreateTime;
    private int Judgement;
    private String Judgeword;

    public String getOrderCode() {
        return OrderCode;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getJudgement() {
        return Judgement;
    }

    public String getJudgeword() {
        return Judgeword;
    }
}
