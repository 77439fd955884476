/*
 * Holds one gas product entry as plain values: two id and name pairs, a list price, a discount
 * rate and a discounted price, each with a getter and setter.
 */
package com.welbelor.fuqidao.model.main;

/**
 * 类描述： 气品信息
 */
public class GasModel {

    /**
     * GCId : 7
     * GCName : 瓦斯
     * Price : 47.0
     * GCTId : 7
     * GCTName : 中装
     * Discount : 0.9
     * DisCountPrice : 45.5
     */

    private int GCId;
    private int GCTId;
    private String GCName;
    private String GCTName;
    /**
     * Price, Discount and DisCountPrice are stored independently, and no getter computes one from
     * another. With a price of 20.0 and a discount of 0.5, DisCountPrice still reads whatever was
     * set, not 10.0.
     */
    private double Price;
    private double Discount;
    private double DisCountPrice;

    public int getGCId() {
        return GCId;
    }

    public void setGCId(int GCId) {
        this.GCId = GCId;
    }

    public int getGCTId() {
        return GCTId;
    }

    public void setGCTId(int GCTId) {
        this.GCTId = GCTId;
    }

    public String getGCName() {
        return GCName;
    }

    public void setGCName(String GCName) {
        this.GCName = GCName;
    }

    public String getGCTName() {
        return GCTName;
    }

    public void setGCTName(String GCTName) {
        this.GCTName = GCTName;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        // The parameter price differs from the field Price only by case, so this bare assignment
        // targets the field without needing this.
        Price = price;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

    public double getDisCountPrice() {
        return DisCountPrice;
    }

    public void setDisCountPrice(double disCountPrice) {
        DisCountPrice = disCountPrice;
    }
}
