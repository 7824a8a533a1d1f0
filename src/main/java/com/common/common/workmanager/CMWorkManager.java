/*
 * Static entry point to the shared executors in ExecutorManager. runCache and runIo submit
 * NamedRunnable tasks, remove drops a task that has not started, and newSingleExecutor builds a
 * separate single-thread scheduler. It also controls task timing: stopSampling turns off Config's
 * sampling flag and discards collected samples, and uploadThreadInfo sends samples only while that
 * flag is on.
 */
package com.common.common.workmanager;

import androidx.annotation.NonNull;

import com.common.common.workmanager.init.Config;
import com.common.common.workmanager.init.InitListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * @Desc: WorkManager 管理类
 */
public class CMWorkManager {

    /**
     * 超过时间不会被使用的工作线程，从线程池中移除。
     */
    public static ProxyThreadPoolExecutor getCacheThreadPoolExecutor() {
        // The pool is built on first use and the same instance is returned afterwards.
        return ExecutorManager.get().executorCacheService();
    }

    /**
     * 创建一个大容量，长期存在的线程池。核心线程数=cpu数量。最大可以支持64个线程。
     */
    public static ProxyThreadPoolExecutor getIoThreadPoolExecutor() {
        return ExecutorManager.get().executorIoService();
    }

    /**
     * 初始化
     */
    public static void init(boolean debug, String versionName, InitListener listener) {
        Config.init(debug, versionName, listener);
    }

    /**
     * 新建单任务线程
     */
    public static ScheduledExecutorService newSingleExecutor(String name) {
        // Each call builds a new executor owned by the caller, and this class does not track it.
        // An empty name gives numbered threads.
        return Executors.newSingleThreadScheduledExecutor(new CMThreadFactory(name));
    }

    /**
     * 会移除工作线程中的任务
     */
    public static boolean remove(NamedRunnable command) {
        return ExecutorManager.get().remove(command);
    }

    /**
     * 可以使用超时线程池执行任务
     */
    public static void runCache(@NonNull NamedRunnable command) {
        ExecutorManager.get().runCache(command);
    }

    /**
     * 可以使用IO线程池执行任务
     */
    public static void runIo(@NonNull NamedRunnable command) {
        ExecutorManager.get().runIo(command);
    }

    /**
     * 停止采集数据
     */
    public static void stopSampling() {
        // The flag is cleared first so that tasks starting afterwards stop recording samples
        // before the existing lists are dropped.
        Config.sIsSample = false;
        ExecutorManager.get().clearSamplingData();
    }

    /**
     * 上传线程池采集数据
     */
    public static void uploadThreadInfo() {
        if (Config.sIsSample) {
            ExecutorManager.get().uploadThreadInfo();
        }
    }

}
