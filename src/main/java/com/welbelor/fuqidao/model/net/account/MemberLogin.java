/*
 * Login request holding the login name and the password together with appId, timeStamp, nonce and
 * encrypStr. Values are stored as given; nothing here trims, checks or hashes them.
 */
package com.welbelor.fuqidao.model.net.account;

/**
 * 类描述：会员登录请求（Account/MemberLogin）
 */
public class MemberLogin {

    /**
     * LoginName : string
     * LoginPwd : string
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private String LoginName;
    private String LoginPwd;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    /**
     * The password is stored as passed in, in a plain String field.
     */
    public void setLoginPwd(String LoginPwd) {
        this.LoginPwd = LoginPwd;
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
