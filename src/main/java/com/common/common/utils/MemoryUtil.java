/*
 * Reports whether the system considers memory low by filling an ActivityManager.MemoryInfo; a
 * missing context or service yields false.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存状态
 */
public class MemoryUtil {

    /**
     * 系统是否处于低内存状态（ActivityManager.MemoryInfo.lowMemory）
     */
    public static boolean sysLowMemory(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the given object in place, so it has to be created first.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.lowMemory;
    }
}
