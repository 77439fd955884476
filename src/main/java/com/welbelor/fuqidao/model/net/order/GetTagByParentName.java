/*
 * Write-only request body for a tag lookup by parent name; Gson serializes fields by their exact
 * names, so TagName goes out with a capital T.
 */
package com.welbelor.fuqidao.model.net.order;

/**
 * 类描述：按父标签名取标签请求（Tag/GetTagByParentName）
 */
public class GetTagByParentName {

    /**
     * TagName : string
     * appId : 0
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private String TagName;
    private int appId;
    private String timeStamp;
    private String nonce;
    /**
     * The timeStamp, nonce and encrypStr fields are filled per request, the way CancelOrderDialog
     * fills CancelOrder.
     */
    private String encrypStr;

    public void setTagName(String TagName) {
        this.TagName = TagName;
    }

    public void setAppId(int appId) {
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
