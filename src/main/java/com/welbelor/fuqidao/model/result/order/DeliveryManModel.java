/*
 * Delivery worker's name and phone number, filled by Gson, which matches the JSON keys to the
 * exact field names, capitals included.
 */
package com.welbelor.fuqidao.model.result.order;

/**
 * 类描述：送气员（Order/GetOrderDetail 的 DeliveryMan）
 */
public class DeliveryManModel {

    /**
     * TrueName : 张师傅
     * MobilePhone : 13800000000
     */

    private String TrueName;
    private String MobilePhone;

    public String getTrueName() {
        return TrueName;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }
}
