/*
 * Request body for the gas matter list. It has no query fields, only appId, timeStamp, nonce and
 * encrypStr, each set through its own setter.
 */
package com.welbelor.fuqidao.model.net.account;

/**
 * 类描述：燃气事项列表请求（GasMatter/GetGasMatterList）
 */
public class GetGasMatterList {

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

    /**
     * Any of the four strings left unset stays null.
     */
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
