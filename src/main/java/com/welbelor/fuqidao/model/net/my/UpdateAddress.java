/*
 * Request to change an existing address. AddrId picks one of MemberId's addresses, and the contact
 * name, Called, phone, address text and Isdefault flag give its new values, plus appId, timeStamp,
 * nonce and encrypStr.
 */
package com.welbelor.fuqidao.model.net.my;

/**
 * 类描述：修改地址请求（Address/UpdateAddress）
 */
public class UpdateAddress {

    /**
     * MemberId : 0
     * AddrId : 0
     * Linker : string
     * Called : 0
     * Phone : string
     * Address : string
     * Isdefault : false
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private int MemberId;
    private int AddrId;
    private String Linker;
    private int Called;
    private String Phone;
    private String Address;
    /**
     * The default flag is named Isdefault here but Default in AddAddress, each matching its own
     * sample block, so code that fills both requests must use two different setters.
     */
    private boolean Isdefault;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    public void setMemberId(int MemberId) {
        this.MemberId = MemberId;
    }

    /**
     * An AddrId left unset stays 0.
     */
    public void setAddrId(int AddrId) {
        this.AddrId = AddrId;
    }

    public void setLinker(String Linker) {
        this.Linker = Linker;
    }

    public void setCalled(int Called) {
        this.Called = Called;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setIsdefault(boolean Isdefault) {
        this.Isdefault = Isdefault;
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
