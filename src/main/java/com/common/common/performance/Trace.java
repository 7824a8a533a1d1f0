/*
 * Measures the milliseconds between start and stop on the elapsedRealtime clock and reports the
 * eventId and that duration to PerformanceEventProxy.
 */
package com.common.common.performance;

import android.os.SystemClock;

@Deprecated
public class Trace {
    private String eventId;
    /**
     * Stays 0 until start runs, so stop without start would report the whole time since boot.
     */
    private long startTime;

    public Trace(String eventId) {
        this.eventId = eventId;
    }

    private long getDu() {
        long startTs = startTime;
        return SystemClock.elapsedRealtime() - startTs;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        CommonPerformanceManager.log("eventId：" + eventId + " 开始时间点：" + startTime);
    }

    public void stop() {
        // The cast to int holds durations up to about 24.8 days of milliseconds.
        int du = (int) getDu();
        CommonPerformanceManager.log("eventId：" + eventId + " 结束总时长：" + du);
        PerformanceEventProxy.onEvent(eventId, du);
    }
}
