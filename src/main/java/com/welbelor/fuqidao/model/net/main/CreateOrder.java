/*
 * Order submission request. It carries the member, the delivery address id, the order items as one
 * string, the pay type and two remark texts, plus appId, timeStamp, nonce and encrypStr. The items
 * are held as a string, not a list, so the caller must turn its OrderBuyItem list into a string
 * before calling setOrderItemlist.
 */
package com.welbelor.fuqidao.model.net.main;

/**
 * 类描述：提交订单请求（Order/CreateOrder）
 */
public class CreateOrder {

    /**
     * MemberId : 0
     * AddressId : 0
     * OrderItemlist : string
     * Paytype : 0
     * Remarks : string
     * DistributionRemarks : string
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private int MemberId;
    private int AddressId;
    private String OrderItemlist;
    private int Paytype;
    private String Remarks;
    private String DistributionRemarks;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    public void setMemberId(int MemberId) {
        this.MemberId = MemberId;
    }

    public void setAddressId(int AddressId) {
        this.AddressId = AddressId;
    }

    /**
     * Takes item data that is already serialized; this class does not check its format.
     */
    public void setOrderItemlist(String OrderItemlist) {
        this.OrderItemlist = OrderItemlist;
    }

    /**
     * Paytype is an int with no values defined here; if it is never set it stays 0.
     */
    public void setPaytype(int Paytype) {
        this.Paytype = Paytype;
    }

    public void setRemarks(String Remarks) {
        this.Remarks = Remarks;
    }

    public void setDistributionRemarks(String DistributionRemarks) {
        this.DistributionRemarks = DistributionRemarks;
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
