/*
 * Request to delete one address of a member, identified by MemberId and AddrId, plus appId,
 * timeStamp, nonce and encrypStr.
 */
package com.welbelor.fuqidao.model.net.main;

/**
 * 类描述：删除地址请求（Address/DeleteAddress）
 */
public class DeleteAddress {

    /**
     * MemberId : 0
     * AddrId : 0
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private int MemberId;
    private int AddrId;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    public void setMemberId(int MemberId) {
        this.MemberId = MemberId;
    }

    /**
     * Both ids are plain ints; either one left unset stays 0, which is also the value in the
     * sample block.
     */
    public void setAddrId(int AddrId) {
        this.AddrId = AddrId;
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
