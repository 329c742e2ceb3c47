/*
 * Serializable holder for a payment return: an int source type plus the order number and paid
 * amount, both kept as strings. The constructor sets all three fields, and plain getters and
 * setters expose them.
 */
package com.norridor.beautycode.mainManager.model;

import java.io.Serializable;

public class OrderPayBackModel implements Serializable {

    private int typeFrom;
    private String payOrder;
    /**
     * The amount stays text exactly as passed in; nothing here parses or checks it.
     */
    private String payForMoney;

    public OrderPayBackModel(int type, String orderNo, String payMoney) {
        this.typeFrom = type;
        this.payOrder = orderNo;
        this.payForMoney = payMoney;
    }

    public int getTypeFrom() {
        return typeFrom;
    }

    public void setTypeFrom(int typeFrom) {
        this.typeFrom = typeFrom;
    }

    public String getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(String payOrder) {
        this.payOrder = payOrder;
    }

    public String getPayForMoney() {
        return payForMoney;
    }

    public void setPayForMoney(String payForMoney) {
        this.payForMoney = payForMoney;
    }
}
