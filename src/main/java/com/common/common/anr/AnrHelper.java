/*
 * Swaps the pending-work finisher collection inside the framework's QueuedWork class for a proxy
 * that wraps the original, using reflection. Below API 26 the static field is a
 * ConcurrentLinkedQueue named sPendingWorkFinishers. From API 26 on it is a LinkedList named
 * sFinishers. Any exception from the reflection is printed and swallowed, so a failed hook does
 * not reach the caller.
 */
package com.common.common.anr;

import android.os.Build;

import com.common.common.utils.Logger;
import com.common.common.utils.ReflectUtils;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AnrHelper {

    public static void tryHookQueuedWorkFinishers() {
        try {
            Logger.LogD("HookQueuedWorkANR", "hook start");
            ReflectUtils cls = ReflectUtils.reflect("android.app.QueuedWork");
            if (android.os.Build.VERSION.SDK_INT < 26) {
                ConcurrentLinkedQueue<Runnable> mWorkFinishers = cls.field("sPendingWorkFinishers").get();
                ConcurrentLinkedQueueProxy<Runnable> proxy = new ConcurrentLinkedQueueProxy<>(mWorkFinishers);
                // Writing the proxy back into the static field routes later framework calls on the
                // finisher collection through the proxy's overrides.
                cls.field("sPendingWorkFinishers", proxy);
            } else {
                LinkedList<Runnable> mWorkFinishers = cls.field("sFinishers").get();
                LinkedListProxy<Runnable> proxy = new LinkedListProxy<>(mWorkFinishers);
                cls.field("sFinishers", proxy);
            }
            Logger.LogD("HookQueuedWorkANR", "hook finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
