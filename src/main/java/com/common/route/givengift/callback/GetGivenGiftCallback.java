/*
 * One call delivers the whole result list; each map holds String values only, the quantity
 * included.
 */
package com.common.route.givengift.callback;

import java.util.List;
import java.util.Map;

/**
 * Callback with the queried gifts, one map {orderNo, prodId, quantity} per gift (empty on failure).
 */
public interface GetGivenGiftCallback {
    void onGivenGiftCallback(List<Map<String, String>> result);
}
