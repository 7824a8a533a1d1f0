/*
 * Forwards the start and stop of a trace to the CommonPerformanceManager instance, keyed by
 * eventId.
 */
package com.common.common.performance;

/**
 * 性能检测入口：startTrace 开始计时，stopTrace 结束并通过 PerformanceEventProxy 上报耗时。
 * 同一 eventId 必须成对调用。
 */
public class PerformanceManager {
    /** 启动页：从 WelcomeGameAct.onCreate 开始 */
    public static final String EVENT_ID_STRATACT = "dbt_start_act";
    /** 在线参数请求耗时 */
    public static final String EVENT_ID_ONLINE_TIME_CONFIG = "dbt_online_config";

    public static void startTrace(String eventId) {
        CommonPerformanceManager.instance().startTrace(eventId);
    }

    /**
     * Pass the same eventId string given to startTrace; use the constants above for the built-in
     * traces.
     */
    public static void stopTrace(String eventId) {
        CommonPerformanceManager.instance().stopTrace(eventId);
    }
}
