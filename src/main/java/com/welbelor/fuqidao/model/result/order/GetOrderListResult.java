/*
 * Holds a TotalCount int and a list of OrderModel summaries. TotalCount is stored as given, not
 * taken from the list's size.
 */
package com.welbelor.fuqidao.model.result.order;

import java.util.List;

public class GetOrderListResult {

    private int TotalCount;
    private List<OrderModel> OrderList;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public List<OrderModel> getOrderList() {
        return OrderList;
    }

    public void setOrderList(List<OrderModel> OrderList) {
        this.OrderList = OrderList;
    }
}
