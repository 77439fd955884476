/*
 * Request for a member's gas usage statistics between BeginDate and EndDate, plus appId,
 * timeStamp, nonce and encrypStr. The dates are plain strings, so their format is whatever the
 * caller passes.
 */
package com.welbelor.fuqidao.model.net.main;

/**
 * 类描述：用气统计请求（Order/GetGasUsedStat）
 */
public class GetGasUsedStat {

    /**
     * MemberId : 0
     * BeginDate : string
     * EndDate : string
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private int MemberId;
    private String BeginDate;
    private String EndDate;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    public void setMemberId(int MemberId) {
        this.MemberId = MemberId;
    }

    /**
     * Nothing here checks that BeginDate comes before EndDate or that either is set; left unset,
     * both stay null.
     */
    public void setBeginDate(String BeginDate) {
        this.BeginDate = BeginDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setEncrypStr(String encrypStr) {
        this.encrypStr = encrypStr;
    }
}
