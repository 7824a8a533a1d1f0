/*
 * Declares one method, so a lambda fits; status arrives as an int while the expiry date stays a
 * string.
 */
package com.common.route.pay.callback;

/**
 * Callback with the state of a subscription queried through
 * PayProvider.getSubscriptionResultStatic ("", "", 0, "" when no pay provider is registered).
 */
public interface SubscriptionResultCallback {
    void getSubscriptionResultCallBack(String plat, String productId, int status, String expiresDate);
}
