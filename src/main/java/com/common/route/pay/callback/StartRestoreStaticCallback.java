/*
 * Declares one method, so a lambda fits; each map holds one restored order's fields as string keys
 * and values.
 */
package com.common.route.pay.callback;

import java.util.List;
import java.util.Map;

/**
 * Callback with the orders found by a purchase restore, one string map per order (empty when no
 * pay provider is registered).
 */
public interface StartRestoreStaticCallback {
    void startRestoreStaticCallback(List<Map<String, String>> orderInfoList);
}
