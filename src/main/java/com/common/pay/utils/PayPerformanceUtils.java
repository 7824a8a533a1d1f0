/*
 * Keeps one start time for the whole process, so only one order-creation timing can be measured at
 * a time.
 */
package com.common.pay.utils;

import android.os.SystemClock;

/**
 * Times the creation of an order: from the game's call to the pay server's answer.
 */
public class PayPerformanceUtils {
    private static long createOrderStart;

    public static void startCreateOrderPre() {
        // SystemClock.elapsedRealtime counts from boot and ignores wall-clock changes; calling
        // this again restarts the timing.
        createOrderStart = SystemClock.elapsedRealtime();
    }

    /** Milliseconds since startCreateOrderPre. */
    public static long getCreateOrderCost() {
        // Without a prior start the field is 0, so the result is the whole time since boot.
        return SystemClock.elapsedRealtime() - createOrderStart;
    }
}
