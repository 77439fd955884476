/*
 * Registration request carrying the login name, password, mobile, contact name, an int Called and
 * the address, plus appId, timeStamp, nonce and encrypStr. Every field is write-only here, and
 * nothing is validated.
 */
package com.welbelor.fuqidao.model.net.account;

/**
 * 类描述：会员注册请求（Account/MemberReg）
 */
public class MemberReg {

    /**
     * LoginName : string
     * LoginPwd : string
     * Mobile : string
     * Linker : string
     * Called : 0
     * Address : string
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private String LoginName;
    private String LoginPwd;
    private String Mobile;
    private String Linker;
    private int Called;
    private String Address;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    /**
     * Field names match the keys in the sample block, so renaming a field breaks that match.
     */
    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public void setLoginPwd(String LoginPwd) {
        this.LoginPwd = LoginPwd;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setLinker(String Linker) {
        this.Linker = Linker;
    }

    /**
     * Called is an int whose values are not defined in this class; if it is never set it stays 0,
     * the value the sample block shows.
     */
    public void setCalled(int Called) {
        this.Called = Called;
    }

    public void setAddress(String Address) {
        this.Address = Address;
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
