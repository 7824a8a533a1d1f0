/*
 * Builds fixed-size download pools whose threads are numbered from 1 within each pool.
 */
package com.common.net.filedownload;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools of the downloader: a fixed number of named threads over an unbounded queue.
 */
public class DownloadExecutors {

    public static ThreadPoolExecutor newDefaultThreadPool(int nThreads, final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
        // queue and never start more than nThreads threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(nThreads, nThreads, 15, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, DownloadUtils.getThreadPoolName(prefix) + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        // Lets even core threads end after 15 seconds idle, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
