/*
 * Request body asking for one gas matter's detail by GasMatterId, together with the appId,
 * timeStamp, nonce and encrypStr fields that every request class here carries. It has setters
 * only.
 */
package com.welbelor.fuqidao.model.net.account;

/**
 * 类描述：燃气事项详情请求（GasMatter/GetGasMatterDetail）
 */
public class GetGasMatterDetail {

    /**
     * GasMatterId : 0
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private int GasMatterId;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    /**
     * An id left unset stays 0, the value shown in the sample block.
     */
    public void setGasMatterId(int GasMatterId) {
        this.GasMatterId = GasMatterId;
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
