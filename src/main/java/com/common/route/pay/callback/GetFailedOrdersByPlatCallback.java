/*
 * Declares one method, so a lambda can serve as the callback; each map holds one failed order's
 * string fields.
 */
package com.common.route.pay.callback;

import java.util.List;
import java.util.Map;

/**
 * Callback with the failed orders of the pay platform, one string map per order (empty when no
 * pay provider is registered).
 */
public interface GetFailedOrdersByPlatCallback {
    void getFailedOrdersByPlatCallback(List<Map<String, String>> orderInfoList);
}
