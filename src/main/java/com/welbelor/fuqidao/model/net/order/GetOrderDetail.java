/*
 * Request for one order's detail, identified by the member id and the order code string, plus
 * appId, timeStamp, nonce and encrypStr.
 */
package com.welbelor.fuqidao.model.net.order;

/**
 * 类描述：订单详情请求（Order/GetOrderDetail）
 */
public class GetOrderDetail {

    /**
     * MemberId : 0
     * Ordercode : string
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private int MemberId;
    private String Ordercode;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    public void setMemberId(int MemberId) {
        this.MemberId = MemberId;
    }

    /**
     * The order code is a String, not an int like the other ids here; it stays null if never set.
     */
    public void setOrdercode(String Ordercode) {
        this.Ordercode = Ordercode;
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
