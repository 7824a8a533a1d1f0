// Stand-in for com.android.volley.ThreadPriorityEnum of the SDK's modified Volley (not served by any registry).
package com.android.volley;

import android.os.Process;

/** Priority of a RequestQueue's worker threads (android.os.Process values). */
public enum ThreadPriorityEnum {
    /** Volley's usual priority for its dispatchers. */
    NORMAL(Process.THREAD_PRIORITY_BACKGROUND),
    /** One step above NORMAL. */
    SLIGHT_HIGH(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);

    private final int priority;

    ThreadPriorityEnum(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
