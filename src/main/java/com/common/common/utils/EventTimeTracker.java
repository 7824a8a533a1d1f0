/*
 * Process-wide singleton that keeps the last recorded timestamp for each event name, so later code
 * can ask how many milliseconds have passed since that event. The map is concurrent, so records
 * and queries may come from different threads.
 */
package com.common.common.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录事件发生的时间点（毫秒，System.currentTimeMillis），用于计算事件到现在的时长。
 */
public class EventTimeTracker {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile EventTimeTracker instance;
    private final ConcurrentHashMap<String, Long> trackTimes = new ConcurrentHashMap<>();

    private EventTimeTracker() {
    }

    public static EventTimeTracker getInstance() {
        if (instance == null) {
            synchronized (EventTimeTracker.class) {
                if (instance == null) {
                    instance = new EventTimeTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 记录事件时间点，同名事件再次记录时覆盖
     */
    public void setTrackTime(String event, long timeMillis) {
        if (event != null) {
            trackTimes.put(event, timeMillis);
        }
    }

    /**
     * 事件到现在经过的毫秒数，事件没有记录过时返回 null
     */
    public Long getNowTimeDiffFromEvent(String event) {
        // Null names are never stored, so a null event always yields null.
        Long time = event == null ? null : trackTimes.get(event);
        // The caller supplies the stored time, so a value in the future produces a negative
        // difference.
        return time == null ? null : System.currentTimeMillis() - time;
    }
}
