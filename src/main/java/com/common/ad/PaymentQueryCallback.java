/*
 * Three outcomes of an order status query: a general error, success with both order ids, or
 * failure of one order.
 */
package com.common.ad;

/**
 * Result of PaymentQueryTask.
 */
public interface PaymentQueryCallback {
    void onResultError(String msg);

    void onResultSuccess(String orderId, String platOrderId);

    void onResultFail(String orderId, String msg);
}
