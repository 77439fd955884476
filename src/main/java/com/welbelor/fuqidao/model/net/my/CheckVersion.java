/*
 * Version check request that sends the app's current version string, plus appId, timeStamp, nonce
 * and encrypStr.
 */
package com.welbelor.fuqidao.model.net.my;

/**
 * 类描述：版本检查请求（Version/CheckVersion）
 */
public class CheckVersion {

    /**
     * CurrentVersion : string
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private String CurrentVersion;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    /**
     * The version is stored as given; this class does not parse or compare it.
     */
    public void setCurrentVersion(String CurrentVersion) {
        this.CurrentVersion = CurrentVersion;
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
