/*
 * Carries a judgement on one order: member id, order code, a numeric judgement and its text. It
 * also holds appId, timeStamp, nonce and encrypStr strings, all plain settable values.
 */
package com.welbelor.fuqidao.model.net.order;

public class OrderJudge {
    /**
     * MemberId : 0
     * Ordercode : string
     * Judgement : 0
     * Judgeword : string
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private int memberId;
    private String Ordercode;
    /**
     * Judgement is an int here, while OrderManModel holds its Judgement as a String, so moving a
     * value between the two needs a conversion.
     */
    private int Judgement;
    private String Judgeword;
    /**
     * Nothing in this class generates or checks appId, timeStamp, nonce or encrypStr. Each stays
     * null until its setter is called, and it is returned exactly as stored.
     */
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getOrdercode() {
        return Ordercode;
    }

    public void setOrdercode(String Ordercode) {
        this.Ordercode = Ordercode;
    }

    public int getJudgement() {
        return Judgement;
    }

    public void setJudgement(int Judgement) {
        this.Judgement = Judgement;
    }

    public String getJudgeword() {
        return Judgeword;
    }

    public void setJudgeword(String Judgeword) {
        this.Judgeword = Judgeword;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getEncrypStr() {
        return encrypStr;
    }

    public void setEncrypStr(String encrypStr) {
        this.encrypStr = encrypStr;
    }
}
