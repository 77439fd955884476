/*
 * Request body for submitting feedback: the member id and the feedback text, plus the four common
 * signing fields, filled only through setters.
 */
package com.welbelor.fuqidao.model.net.my;

/**
 * 类描述：意见反馈请求（FeedBack/AddFeedback）
 */
public class AddFeedback {

    /**
     * MemberId : 0
     * Content : string
     * appId : string
     * timeStamp : string
     * nonce : string
     * encrypStr : string
     */

    private int MemberId;
    /**
     * Content is sent as given; nothing here checks its length or whether it is empty.
     */
    private String Content;
    private String appId;
    private String timeStamp;
    private String nonce;
    private String encrypStr;

    /**
     * MemberId is a primitive int, so a body built without it carries 0, not null.
     */
    public void setMemberId(int MemberId) {
        this.MemberId = MemberId;
    }

    public void setContent(String Content) {
        this.Content = Content;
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
