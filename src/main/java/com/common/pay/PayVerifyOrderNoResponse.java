/*
 * Carries back both numbers of the verified purchase: the server's orderNo and the store's
 * platOrderNo, which match the keys verifyIn sends.
 */
package com.common.pay;

/**
 * Reply of the pay server's order verification; the order is paid only when its code is the
 * success code.
 */
public class PayVerifyOrderNoResponse extends NetResultBean {
    private String orderNo;
    private String platOrderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPlatOrderNo() {
        return platOrderNo;
    }
}
