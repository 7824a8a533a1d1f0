/*
 * Declares one method, so a lambda can serve as the callback; each map holds one order's string
 * fields to fix.
 */
package com.common.route.pay.callback;

import java.util.List;
import java.util.Map;

/**
 * Callback with the orders of the pay platform that need fixing, one string map per order (empty
 * when no pay provider is registered).
 */
public interface GetFixOrdersByPlatCallback {
    void getFixOrdersByPlatCallback(List<Map<String, String>> orderInfoList);
}
