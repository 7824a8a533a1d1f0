/*
 * Filled from the pay server's new-order reply; orderNo and sign are only read here, through their
 * getters, and never set in this code.
 */
package com.common.pay;

/**
 * Reply of the pay server's new order: the own order number and its signature.
 */
public class PayNewOrderOut extends NetResultBean {
    private String orderNo;
    private String sign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getSign() {
        return sign;
    }
}
