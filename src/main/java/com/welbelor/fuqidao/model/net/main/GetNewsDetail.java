/*
 * Request for one news item's detail by NewsId, plus appId, timeStamp, nonce and encrypStr.
 */
package com.welbelor.fuqidao.model.net.main;

/**
 * 类描述：资讯详情请求（News/GetNewsDetail）
 */
public class GetNewsDetail {

    /**
     * NewsId : 0
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private int NewsId;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    /**
     * An unset NewsId stays 0, the value shown in the sample block.
     */
    public void setNewsId(int NewsId) {
        this.NewsId = NewsId;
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
