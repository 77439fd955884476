/*
 * Combines three parts of an order's detail: the list of OrderDetailModel line items, the order's
 * own OrderManModel record and a DeliveryManModel record. Each part is held by reference and is
 * null until its setter runs.
 */
package com.welbelor.fuqidao.model.result.order;

import java.util.List;

/**
 * 类描述：返回的订单详情结果
 */
public class GetOrderDeatilResult{

    private List<OrderDetailModel> Gascylinder;
    private OrderManModel Order;
    private DeliveryManModel DeliveryMan;

    public List<OrderDetailModel> getGascylinder() {
        return Gascylinder;
    }

    public void setGascylinder(List<OrderDetailModel> gascylinder) {
        Gascylinder = gascylinder;
    }

    public OrderManModel getOrder() {
        return Order;
    }

    public void setOrder(OrderManModel order) {
        Order = order;
    }

    public DeliveryManModel getDeliveryMan() {
        return DeliveryMan;
    }

    public void setDeliveryMan(DeliveryManModel deliveryMan) {
        DeliveryMan = deliveryMan;
    }
}
