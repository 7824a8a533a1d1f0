/*
 * Groups three outcome methods for one order, each naming the order by its id, so it must be
 * implemented as a class rather than a lambda; only the verified case carries a json payload, and
 * only the failure case an int code.
 */
package com.common.route.pay.callback;

/**
 * Callback for a new order started by the game: the order was created, the purchase was verified
 * by the pay server (json with the order's data), or it failed; PayManagerHelper reports
 * payFailedCallback("", -1, "") when no pay provider is registered.
 */
public interface NewOrderInfoCallback {
    void startNewOrderCallback(String orderId);

    void platSucceedCallback(String orderId, String json);

    void payFailedCallback(String orderId, int errorCode, String errorMsg);
}
