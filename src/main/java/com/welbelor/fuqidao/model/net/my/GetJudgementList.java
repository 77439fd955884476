/*
 * Request for one page of a member's evaluations, with PageIndex and PageSize choosing the page,
 * plus appId, timeStamp, nonce and encrypStr.
 */
package com.welbelor.fuqidao.model.net.my;

/**
 * 类描述：我的评价列表请求（Order/GetJudgementList）
 */
public class GetJudgementList {

    /**
     * MemberId : 0
     * PageIndex : 0
     * PageSize : 0
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private int MemberId;
    private int PageIndex;
    private int PageSize;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    public void setMemberId(int MemberId) {
        this.MemberId = MemberId;
    }

    /**
     * This class does not fix whether the first page is 0 or 1; both page fields stay 0 unless
     * set, the value the sample block shows.
     */
    public void setPageIndex(int PageIndex) {
        this.PageIndex = PageIndex;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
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
