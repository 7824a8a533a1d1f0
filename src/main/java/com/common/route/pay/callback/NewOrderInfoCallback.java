package com.common.route.pay.callback;

/**
 * Callback for a new order started by the game; PayManagerHelper reports
 * payFailedCallback("", -1, "") when no pay provider is registered.
 */
public interface NewOrderInfoCallback {
    void payFailedCallback(String orderId, int errorCode, String errorMsg);
}
