/*
 * Declares one method with six values, so a lambda fits; the finish time is a long and the raw
 * receipt is passed as a string.
 */
package com.common.route.pay.callback;

/**
 * Callback that hands the pay platform's result of a purchase to the game for reporting to its
 * server; PayManagerHelper passes "0" as the second value when no pay provider is registered.
 */
public interface TrackPlatPayResultToServerCallback {
    void trackPlatPayResultToServer(String orderId, String productId, String purchaseToken, String productType, long finishTime, String receipt);
}
