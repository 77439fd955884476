/*
 * Plain data holder for one line of an order: product id and name, unit price, discount,
 * discounted price, subtotal and quantity. Nothing here computes a value, so the subtotal is
 * whatever the caller sets and must be kept in step with price and quantity by the caller. In the
 * sample block, the subtotal 91.0 is the discounted price 45.5 times the quantity 2.
 */
package com.welbelor.fuqidao.model.main;

/**
 * 类描述：订单中的一项商品（序列化进 CreateOrder.OrderItemlist）
 */
public class OrderBuyItem {

    /**
     * GCId : 7
     * GCName : 瓦斯
     * UnitPrice : 47.0
     * Discount : 0.9
     * DiscountPrice : 45.5
     * Subtotal : 91.0
     * Quantity : 2
     */

    private int GCId;
    private String GCName;
    private double UnitPrice;
    private double Discount;
    private double DiscountPrice;
    private double Subtotal;
    private int Quantity;

    /**
     * GCId, Discount and Subtotal have setters only, so nothing in this class reads them back.
     */
    public void setGCId(int GCId) {
        this.GCId = GCId;
    }

    public String getGCName() {
        return GCName;
    }

    public void setGCName(String GCName) {
        this.GCName = GCName;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double UnitPrice) {
        this.UnitPrice = UnitPrice;
    }

    public void setDiscount(double Discount) {
        this.Discount = Discount;
    }

    public double getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(double DiscountPrice) {
        this.DiscountPrice = DiscountPrice;
    }

    public void setSubtotal(double Subtotal) {
        this.Subtotal = Subtotal;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int Quantity) {
        this.Quantity = Quantity;
    }
}
