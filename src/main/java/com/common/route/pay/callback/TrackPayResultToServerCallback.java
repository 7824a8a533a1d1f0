/*
 * Declares one method, so a lambda fits; the finish date is passed as a long, the other values as
 * strings.
 */
package com.common.route.pay.callback;

/**
 * Callback that hands a purchase confirmed by the user to the game for reporting to its server
 * ("", "", "", 0 when no pay provider is registered).
 */
public interface TrackPayResultToServerCallback {
    void trackPayResultToServer(String iapOrderId, String skuId, String purchaseToken, long finishDate);
}
