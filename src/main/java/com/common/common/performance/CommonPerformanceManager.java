/*
 * Keeps one Trace per eventId between startTrace and stopTrace. startTrace gets or creates the
 * Trace and records its start time. stopTrace reports the elapsed time through Trace.stop and then
 * removes the entry. Starting the same eventId twice before stopping it reuses the same Trace and
 * moves its start time forward.
 */
package com.common.common.performance;

import com.common.common.UserAppHelper;

import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class CommonPerformanceManager {
    /**
     * A concurrent map, so start and stop calls can come from different threads without corrupting
     * it.
     */
    private ConcurrentHashMap<String, Trace> traceCache;
    private volatile static CommonPerformanceManager instance;

    public CommonPerformanceManager() {
        traceCache = new ConcurrentHashMap<String, Trace>();

    }

    private Trace getTraceByEventId(String eventId) {
        if (traceCache == null) {
            traceCache = new ConcurrentHashMap<String, Trace>();
        }
        Trace trace = traceCache.get(eventId);
        // Reuses an existing entry, so a second startTrace with the same id restarts that trace's
        // clock rather than creating a new one.
        if (trace == null) {
            trace = newTrace(eventId);
            traceCache.put(eventId, trace);
        }
        return trace;
    }

    public static CommonPerformanceManager instance() {
        if (instance == null) {
            synchronized (CommonPerformanceManager.class) {
                if (instance == null) {
                    instance = new CommonPerformanceManager();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "COM-Performance";

    public static void log(String content) {
        UserAppHelper.LogD(TAG, content);

    }

    private Trace newTrace(String eventId) {
        return new Trace(eventId);
    }

    /**
     * 开始性能检测（需开发者自定义，谨慎使用eventId，必须有配对的stopTrace提交性能检测结果数据）
     */
    public void startTrace(String eventId) {
        log("开始性能检测eventId：" + eventId);
        getTraceByEventId(eventId).start();
    }

    /**
     * 停止性能检测并提交性能检测结果数据（需开发者自定义）
     */
    public void stopTrace(String eventId) {
        log("结束性能检测eventId：" + eventId);
        // A stop without a matching start only logs. Since the entry is removed after stopping, a
        // second stop for the same id also only logs.
        if (traceCache != null && traceCache.get(eventId) != null) {
            traceCache.get(eventId).stop();
            traceCache.remove(eventId);
        } else {
            log("请先调用startTrace开始自定义eventId性能检测eventId：" + eventId);
        }
    }
}
