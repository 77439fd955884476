/*
 * Holds one line item of an order detail as plain values: name, list price, discount, discounted
 * price and subtotal.
 */
package com.welbelor.fuqidao.model.result.order;

public class OrderDetailModel {

    /**
     * GCName : 钢瓶气-氮
     * Price : 14.0
     * DisCount : 1
     * DisCountPrice : 14.0
     * Subtotal : 14.0
     */

    private String GCName;
    private double Price;
    /**
     * DisCount, DisCountPrice and Subtotal are all stored as given, and no getter computes one
     * from another. With a price of 20.0 and a discount of 0.5, DisCountPrice and Subtotal read
     * whatever was set, not 10.0.
     */
    private double DisCount;
    private double DisCountPrice;
    private double Subtotal;

    public String getGCName() {
        return GCName;
    }

    public void setGCName(String GCName) {
        this.GCName = GCName;
    }

    public double getSubtotal() {
        return Subtotal;
    }

    public void setSubtotal(double subtotal) {
        Subtotal = subtotal;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getDisCount() {
        return DisCount;
    }

    public void setDisCount(double disCount) {
        DisCount = disCount;
    }

    public double getDisCountPrice() {
        return DisCountPrice;
    }

    public void setDisCountPrice(double disCountPrice) {
        DisCountPrice = disCountPrice;
    }
}
