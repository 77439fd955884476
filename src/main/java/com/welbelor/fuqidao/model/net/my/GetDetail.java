/*
 * Request for the about-us detail with no query fields, only appId, timeStamp, nonce and
 * encrypStr, each set through its own setter and never read back here.
 */
package com.welbelor.fuqidao.model.net.my;

/**
 * 类描述：关于我们请求（AboutUs/GetDetail）
 */
public class GetDetail {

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
