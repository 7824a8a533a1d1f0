/*
 * Sends "in_app_purchase" statistic events for the given-gift flow. A query event is sent for each
 * order map, built from its orderNo, prodId and quantity entries. A result event is sent with just
 * the order number.
 */
package com.common.common.givengift.statistic;

import android.text.TextUtils;

import com.common.common.utils.Logger;
import com.common.common.utils.StatisticUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赠送礼包统计
 */
public class GivenGiftStatisticUtils {
    private static String TAG = "GivenGiftStatisticUtils";

    /**
     * 统计单个订单的查询赠送礼包事件，数量解析失败时按1计
     */
    private static void queryGivenGiftEvent(Map<String, String> map) {
        Logger.LogD(TAG, "queryGivenGiftEvent");
        String orderId = map.get("orderNo");
        String skuId = map.get("prodId");
        String qtyStr = map.get("quantity");
        // One is kept whenever quantity is missing, empty or not an integer. For example, "abc"
        // throws NumberFormatException, which is printed, and qty stays 1; "3" gives 3.
        int qty = 1;
        if (qtyStr != null && !TextUtils.isEmpty(qtyStr)) {
            try {
                qty = Integer.parseInt(qtyStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HashMap<String, Object> statisticMap = new HashMap<>();
        statisticMap.put("action", "send_given_gift_query");
        // A missing orderNo or prodId is put into the event as null, not skipped.
        statisticMap.put("dbt_orderId", orderId);
        statisticMap.put("sku", skuId);
        statisticMap.put("quantity", qty);
        // The query event uses the onNewEvent overload that also takes an int array; the result
        // event below does not.
        StatisticUtils.onNewEvent("in_app_purchase", statisticMap,
                                  new int[]{1});
    }

    /**
     * 逐个订单统计查询赠送礼包事件
     */
    public static void queryGivenGiftStatistic(List<Map<String, String>> orderList) {
        Logger.LogD(TAG, "queryGivenGiftStatistic");
        // A null or empty list sends nothing. A null element throws NullPointerException out of
        // this loop, so the orders after it are not reported.
        if (null != orderList && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                queryGivenGiftEvent(orderList.get(i));
            }
        }
    }

    /**
     * 统计赠送礼包结果
     */
    public static void sendGivenGiftResultStatistic(String orderNo) {
        Logger.LogD(TAG, "sendGivenGiftResultStatistic---orderNo:" + orderNo);
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "send_given_gift_result");
        map.put("dbt_orderId", orderNo);
        StatisticUtils.onNewEvent("in_app_purchase", map);
    }
}
