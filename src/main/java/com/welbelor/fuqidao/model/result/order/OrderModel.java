/*
 * Holds an order summary, the entry type of GetOrderListResult's OrderList: code, total amount,
 * creation time, state and judged flag.
 */
package com.welbelor.fuqidao.model.result.order;

/**
 * 订单模型
 */
public class OrderModel {

    /**
     * OrderCode : 20151222999814
     * TotalAmount : 96.0
     * CreateTime : /Date(1450741064940)/
     * State : 0
     * Judged : false
     */

    private String OrderCode;
    private double TotalAmount;
    private String CreateTime;
    private int State;
    private boolean Judged;

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public String getCreateTime() {
        // Removes "/Date(" and ")/", then trims, so " /Date(456)/ " yields "456", whereas
        // OrderManModel's getter would keep the spaces. A null CreateTime throws
        // NullPointerException here.
        return CreateTime.replace("/Date(", "").replace(")/", "").trim();
    }

    public void setCreateTime(String CreateTime) {
        // Stores the raw value with any wrapper; only the getter strips it.
        this.CreateTime = CreateTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public boolean isJudged() {
        return Judged;
    }

    public void setJudged(boolean Judged) {
        this.Judged = Judged;
    }
}
