/*
 * Request to add an address for a member. It carries the contact name, the int Called, the phone,
 * the address text and a Default flag, plus appId, timeStamp, nonce and encrypStr.
 */
package com.welbelor.fuqidao.model.net.my;

/**
 * 类描述：新增地址请求（Address/AddAddress）
 */
public class AddAddress {

    /**
     * MemberId : 0
     * Linker : string
     * Called : 0
     * Phone : string
     * Address : string
     * Default : false
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private int MemberId;
    private String Linker;
    private int Called;
    private String Phone;
    private String Address;
    /**
     * Default is a legal field name because Java keywords are lowercase; the flag stays false
     * unless setDefault is called.
     */
    private boolean Default;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    public void setMemberId(int MemberId) {
        this.MemberId = MemberId;
    }

    public void setLinker(String Linker) {
        this.Linker = Linker;
    }

    /**
     * Called has no values defined here; if it is never set it stays 0.
     */
    public void setCalled(int Called) {
        this.Called = Called;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setDefault(boolean Default) {
        this.Default = Default;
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
