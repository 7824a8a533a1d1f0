/*
 * Plain data holder for one sampled thread-pool task; its public fields are set once in the
 * constructor, with no checks.
 */
package com.common.common.workmanager.monitor;

/**
 * One sampled task of the thread pools: its name, the time since the pools started and its run time
 * (ms). Serialised with Gson under these short names.
 */
public class ThreadInfoBean {
    public String nm;
    public long om;
    public long rt;

    public ThreadInfoBean(String nm, long om, long rt) {
        this.nm = nm;
        this.om = om;
        this.rt = rt;
    }
}
