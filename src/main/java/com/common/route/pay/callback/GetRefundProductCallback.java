/*
 * Declares one method, so a lambda fits; each map carries one refunded product's fields as string
 * keys and values.
 */
package com.common.route.pay.callback;

import java.util.List;
import java.util.Map;

/**
 * Callback with the refunded products, one string map per product (empty when no pay provider is
 * registered).
 */
public interface GetRefundProductCallback {
    void onRefundProductCallback(List<Map<String, String>> products);
}
