/*
 * Password change request carrying the member id and the old and new passwords, plus appId,
 * timeStamp, nonce and encrypStr.
 */
package com.welbelor.fuqidao.model.net.my;

/**
 * 类描述：修改登录密码请求（Account/ChangeLoginPwd）
 */
public class ChangeLoginPwd {

    /**
     * MemberId : 0
     * OldPwd : string
     * NewPwd : string
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private int MemberId;
    private String OldPwd;
    private String NewPwd;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    /**
     * An unset MemberId stays 0.
     */
    public void setMemberId(int MemberId) {
        this.MemberId = MemberId;
    }

    /**
     * Both passwords are kept as given; nothing here compares them or checks their strength.
     */
    public void setOldPwd(String OldPwd) {
        this.OldPwd = OldPwd;
    }

    public void setNewPwd(String NewPwd) {
        this.NewPwd = NewPwd;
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
