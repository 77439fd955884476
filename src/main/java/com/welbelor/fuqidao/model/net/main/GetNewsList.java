/*
 * Request with no query fields, only appId, timeStamp, nonce and encrypStr, so any call that needs
 * nothing more can send it.
 */
package com.welbelor.fuqidao.model.net.main;

/**
 * 类描述：资讯列表请求（News/GetNewsList，也用于 BusinessHour/GetDetail）
 */
public class GetNewsList {

    /**
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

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
