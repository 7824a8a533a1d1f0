/*
 * A ThreadPoolExecutor that times each task while Config.sIsSample is on. beforeExecute stores the
 * start time and task name in the worker's thread-locals. afterExecute turns them into a
 * ThreadInfoBean and appends it to a shared list. Each bean holds the name, the milliseconds since
 * Config.sStartTime at completion, and the run time. The list is created by the first sampled
 * task, discarded by clearSamplingData, and handed out live by getThreadInfo.
 */
package com.common.common.workmanager;

import com.common.common.workmanager.init.Config;
import com.common.common.workmanager.monitor.ThreadInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Desc: 线程池代理类，可以用来采样任务执行的运行时间
 */

public class ProxyThreadPoolExecutor extends ThreadPoolExecutor {
    /**
     * Timing state is kept per worker thread, so overlapping tasks keep their own start time and name.
     */
    private final ThreadLocal<Long> taskStartTime = new ThreadLocal<>();
    private final ThreadLocal<String> taskRunnableName = new ThreadLocal<>();
    /**
     * The list stays null until a task runs while sampling is on; appends and clearing lock on the
     * list object itself.
     */
    private ArrayList<ThreadInfoBean> dataList;

    public ProxyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    public ProxyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public ProxyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public ProxyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // If sampling is turned off while a task runs, the thread-locals are not cleared here; the
        // next sampled beforeExecute on that worker overwrites them.
        if (Config.sIsSample) {
            Long start = taskStartTime.get();
            // A missing or zero start time means the task began before sampling was on, so no
            // sample is recorded for it.
            if (start != null && start != 0) {
                synchronized (dataList) {
                    long om = System.currentTimeMillis() - Config.sStartTime;
                    // A task that started at 1000 and ends at 1250 is recorded with a run time of
                    // 250.
                    long rt = System.currentTimeMillis() - start;
                    ThreadInfoBean bean = new ThreadInfoBean(taskRunnableName.get(), om, rt);
                    if (dataList != null) {
                        dataList.add(bean);
                    }
                }
            }
            // Clearing the thread-locals stops a reused worker from carrying this task's values
            // into the next one.
            taskStartTime.remove();
            taskRunnableName.remove();
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        if (Config.sIsSample) {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            taskStartTime.set(System.currentTimeMillis());
            if (r instanceof NamedRunnable) {
                taskRunnableName.set(((NamedRunnable) r).name);
            } else {
                taskRunnableName.set(r.toString());
            }
        }
    }

    @Deprecated
    @Override
    public void shutdown() {
    }

    @Deprecated
    @Override
    protected void terminated() {
    }

    /**
     * After clearing, the list is set to null, and the next sampled task creates a new one.
     */
    public void clearSamplingData() {
        if (dataList != null) {
            synchronized (dataList) {
                if (dataList != null) {
                    dataList.clear();
                    dataList = null;
                }
            }
        }
    }

    /**
     * Returns the live list rather than a copy, and null when no samples have been collected since
     * the last clear.
     */
    List<ThreadInfoBean> getThreadInfo() {
        return dataList;
    }
}
