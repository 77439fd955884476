/*
 * Request for one page of a member's orders, filtered by an int State, with PageIndex and PageSize
 * choosing the page, plus appId, timeStamp, nonce and encrypStr.
 */
package com.welbelor.fuqidao.model.net.order;

/**
 * 类描述：订单列表请求（Order/GetOrderList）
 */
public class GetOrderList {

    /**
     * MemberId : 0
     * PageIndex : 0
     * PageSize : 0
     * State : 0
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private int MemberId;
    private int PageIndex;
    private int PageSize;
    private int State;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    public void setMemberId(int MemberId) {
        this.MemberId = MemberId;
    }

    public void setPageIndex(int PageIndex) {
        this.PageIndex = PageIndex;
    }

    /**
     * A PageSize left at 0 stays 0; nothing here supplies a default size.
     */
    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    /**
     * State values are not defined in this class; if it is never set it stays 0, as in the sample
     * block.
     */
    public void setState(int State) {
        this.State = State;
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
