/*
 * One tag returned by a parent-name lookup, holding only its name, filled by Gson.
 */
package com.welbelor.fuqidao.model.result.order;

/**
 * 类描述：评价标签（Tag/GetTagByParentName 的元素）
 */
public class TagByParentNameModel {

    /**
     * TagName : 送气及时
     */

    private String TagName;

    public String getTagName() {
        return TagName;
    }
}
