/*
 * Lazily builds the two process-wide pools and combines their timing samples for upload. The cache
 * pool has no core threads, up to 400 threads, a direct hand-off queue and a 30 ms keep-alive;
 * when it is saturated, the task runs on the submitting thread. The IO pool keeps one core thread
 * per processor, queues 20 tasks, then grows to 64 threads, and sends any further overflow to the
 * cache pool. A burst of IO work can therefore end up running on the caller. The singleton uses
 * double-checked locking on a volatile field, with the CMWorkManager class as the lock.
 */
package com.common.common.workmanager;

import androidx.annotation.NonNull;

import com.common.common.workmanager.init.Config;
import com.common.common.workmanager.monitor.ThreadInfoBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Desc: 线程池管理.
 */
class ExecutorManager {
    private ProxyThreadPoolExecutor executorCacheService;
    private ProxyThreadPoolExecutor executorIoService;

    static ExecutorManager get() {
        if (executorManager == null) {
            synchronized (CMWorkManager.class) {
                if (executorManager == null) {
                    executorManager = new ExecutorManager();
                }
            }
        }
        return executorManager;
    }

    private static volatile ExecutorManager executorManager;

    @NonNull
    private HashMap<String, Object> getUploadData(String json, List<ThreadInfoBean> data) {
        // 上传数据
        HashMap<String, Object> map = new HashMap<>();
        map.put("thread_info", json);
        // When the sample list is empty, the max_runnable keys are left out and only thread_info
        // and count are sent.
        if (!data.isEmpty()) {
            long maxRunnableTime = data.get(0).rt;
            String maxRunnableName = data.get(0).nm;
            for (ThreadInfoBean runnableTime : data) {
                if (runnableTime.rt > maxRunnableTime) {
                    maxRunnableTime = runnableTime.rt;
                    maxRunnableName = runnableTime.nm;
                }
            }
            map.put("max_runnable_time", maxRunnableTime);
            map.put("max_runnable_name", maxRunnableName);
        }
        // count is completed plus active tasks across both pools: 10 completed and 2 active in the
        // cache pool, plus 5 and 1 in the IO pool, gives 18.
        int count = 0;
        if (executorCacheService != null) {
            long completedTaskCount = executorCacheService.getCompletedTaskCount();
            count += (completedTaskCount + executorCacheService.getActiveCount());
        }
        if (executorIoService != null) {
            long completedTaskCount1 = executorIoService.getCompletedTaskCount();
            count += (completedTaskCount1 + executorIoService.getActiveCount());
        }
        map.put("count", count);
        return map;
    }

    public void clearSamplingData() {
        if (executorCacheService != null) {
            executorCacheService.clearSamplingData();
        }

        if (executorIoService != null) {
            executorIoService.clearSamplingData();
        }
    }

    /**
     * 无核心线程，空闲线程很快回收；被拒绝时在提交任务的线程中直接执行
     */
    synchronized ProxyThreadPoolExecutor executorCacheService() {
        if (executorCacheService == null) {
            // A SynchronousQueue holds no tasks, so each submission needs an idle thread or a new
            // one, up to 400.
            executorCacheService = new ProxyThreadPoolExecutor(0, 400, 30L, TimeUnit.MILLISECONDS,
                    new SynchronousQueue<>(), new CMThreadFactory(), new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // After the pool is shut down, a rejected task is dropped without running.
                    if (!executor.isShutdown()) {
                        // On a SynchronousQueue nothing is queued to discard, so the task runs on
                        // the submitting thread.
                        r.run();
                        if (r instanceof NamedRunnable) {
                            // The log line is written after the task has finished on the
                            // submitting thread.
                            Config.printLog("rejectedExecution----name:" + ((NamedRunnable) r).name);
                        }
                    }
                }
            });
        }
        return executorCacheService;
    }

    /**
     * Io 密集型 大容量，长时间存活
     */
    synchronized ProxyThreadPoolExecutor executorIoService() {
        if (executorIoService == null) {
            int availableProcessors = Runtime.getRuntime().availableProcessors();
            // The core size is the processor count, and the maximum is fixed at 64.
            executorIoService = new ProxyThreadPoolExecutor(availableProcessors, 64, 30L,
                    TimeUnit.SECONDS, new ArrayBlockingQueue<>(20), new CMThreadFactory(), new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    if (!executor.isShutdown()) {
                        // Overflow goes to the cache pool, which may itself run the task on the
                        // thread that submitted it.
                        executorCacheService().execute(r);
                    }
                }
            });
        }
        return executorIoService;
    }

    /**
     * 从线程池队列中移除尚未执行的任务
     */
    public boolean remove(NamedRunnable command) {
        // Whenever the IO pool exists, its answer is returned without checking the cache pool. The
        // cache pool's hand-off queue never holds waiting tasks anyway.
        if (command != null) {
            if (executorIoService != null) {
                return executorIoService.remove(command);
            }
            if (executorCacheService != null) {
                return executorCacheService.remove(command);
            }
        }
        return false;
    }

    /**
     * 执行 单个 任务
     */
    synchronized void runCache(@NonNull NamedRunnable command) {
        // This and executorCacheService both lock on the manager, and the lock is reentrant, so
        // the nested call does not block.
        executorCacheService().execute(command);
    }

    /**
     * 执行 单个 任务
     */
    synchronized void runIo(@NonNull NamedRunnable command) {
        executorIoService().execute(command);
    }

    public void uploadThreadInfo() {
        try {
            List<ThreadInfoBean> data = new ArrayList<>();
            // getThreadInfo returns each pool's live list, and addAll copies its entries into a
            // local list before serialization.
            if (executorCacheService != null && executorCacheService.getThreadInfo() != null) {
                data.addAll(executorCacheService.getThreadInfo());
            }
            if (executorIoService != null && executorIoService.getThreadInfo() != null) {
                data.addAll(executorIoService.getThreadInfo());
            }

            String json = new Gson().toJson(data);
            // Any exception during collection, serialization or upload is printed and not
            // rethrown.
            Config.upload(getUploadData(json, data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
