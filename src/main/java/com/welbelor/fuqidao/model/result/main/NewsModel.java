/*
 * One news entry; Gson fills NewId and Title from JSON keys with the same names.
 */
package com.welbelor.fuqidao.model.result.main;

/**
 * 类描述：资讯（News/GetNewsList 的元素）
 */
public class NewsModel {

    /**
     * NewId : 1
     * Title : 安全用气小贴士
     */

    private int NewId;
    private String Title;

    public int getNewId() {
        return NewId;
    }

    public String getTitle() {
        return Title;
    }
}
