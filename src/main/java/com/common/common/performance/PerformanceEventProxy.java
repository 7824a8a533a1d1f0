/*
 * Sends one performance measurement as a dbt_performance statistics event, after logging it.
 */
package com.common.common.performance;

import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * 把性能检测的结果作为统计事件 dbt_performance 上报：type 为 eventId，duration 为耗时（毫秒）。
 */
public class PerformanceEventProxy {
    public static final String EVENT_ID = "dbt_performance";

    public static void onEvent(String eventId, int duration) {
        CommonPerformanceManager.log("上报性能数据 eventId：" + eventId + " duration：" + duration);
        // The map always has the same two keys, type and duration, so every measurement shares one
        // event whose type tells them apart.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", eventId);
        map.put("duration", duration);
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }
}
