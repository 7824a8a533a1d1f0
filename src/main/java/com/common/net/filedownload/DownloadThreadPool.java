/*
 * Tracks download runnables by integer id in a SparseArray and runs them on an executor built by
 * DownloadExecutors, sized by a maximum network thread count that is clamped to at least 1.
 * execute registers a runnable and recreates the executor if cancelAll has shut it down. The
 * cancel methods first prune entries whose runnables are no longer alive, then call cancelDownload
 * on each match and try to pull it from the executor's queue. The map and the executor field are
 * guarded by the instance lock, and setMaxNetworkThreadCount rebuilds the executor only while no
 * live runnable remains.
 */
package com.common.net.filedownload;

import android.text.TextUtils;
import android.util.SparseArray;

import com.common.net.utils.NLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 文件下载的线程池管理
 */
public class DownloadThreadPool {
    /**
     * Thread name prefix handed to every executor this class creates.
     */
    private final String threadPrefix = "ComDownloadRunnable";
    private ThreadPoolExecutor mThreadPool;
    /**
     * Maps a runnable's id to the runnable; it can hold finished or dead runnables until
     * filterOutNoExist prunes them.
     */
    private SparseArray<DownloadRunnable> mRunnablePool;
    /**
     * Always at least 1 once set: a requested count of 0 or -3 is stored as 1.
     */
    private int curMaxNetCount;

    public static final String TAG = "FileDownloader-ThreadPool";

    DownloadThreadPool(int maxNetworkThreadCount) {
        this.mRunnablePool = new SparseArray<>();
        this.curMaxNetCount = maxNetworkThreadCount;
        if (curMaxNetCount < 1) {
            curMaxNetCount = 1;

        }
        mThreadPool = DownloadExecutors.newDefaultThreadPool(curMaxNetCount,threadPrefix);

    }


    /**
     * Builds a fresh map holding only non-null entries whose isStateAlive() is true, then swaps it
     * in instead of editing the live map during the scan.
     */
    private synchronized void filterOutNoExist() {
        SparseArray<DownloadRunnable> finalRunnablePool = new SparseArray<>();
        DownloadRunnable downloadRunnable;
        for (int i = 0, size = mRunnablePool.size(); i < size; i++) {
            final int key = mRunnablePool.keyAt(i);
            downloadRunnable = mRunnablePool.get(key);
            if (downloadRunnable == null || !downloadRunnable.isStateAlive()) {
                continue;
            }
            finalRunnablePool.put(key, downloadRunnable);
        }
        mRunnablePool = finalRunnablePool;
    }

    /**
     * ThreadPoolExecutor.remove only succeeds for a runnable still waiting in the queue; one
     * already running must stop on its own after cancelDownload. An unknown or pruned id reaches
     * only the map removal.
     */
    public void cancel(int id) {
        filterOutNoExist();
        DownloadRunnable runnable;
        synchronized (this) {
            runnable = mRunnablePool.get(id);
            if (runnable != null) {
                runnable.cancelDownload();
                if (mThreadPool != null) {
                    boolean removeSuccess = mThreadPool.remove(runnable);
                    NLog.i(TAG, DownloadUtils.formatString("取消线程 %d ，状态 %B", id, removeSuccess));
                }
            }
            mRunnablePool.remove(id);
        }
    }


    /**
     * Close the thread pool, and make current pause current download task.
     */
    public void cancelAll() {
        filterOutNoExist();
        synchronized (this) {
            DownloadRunnable stopTask;

            // iterate backwards so removing entries does not skip any
            for (int i = mRunnablePool.size() - 1; i >= 0; i--) {
                final int key = mRunnablePool.keyAt(i);
                stopTask = mRunnablePool.get(key);
                if (stopTask != null) {
                    stopTask.cancelDownload();
                    if (mThreadPool != null) {
                        boolean removeSuccess = mThreadPool.remove(stopTask);
                        NLog.i(TAG, DownloadUtils.formatString("取消线程 %d ，状态 %B", key, removeSuccess));
                    }
                }
                mRunnablePool.remove(key);
            }
            // shutdownNow interrupts running workers and drops queued ones; nulling the field
            // makes the next execute build a new executor.
            if (mThreadPool != null) {
                //Need care about any actively operation.
                mThreadPool.shutdownNow();
                mThreadPool = null;
            }

        }
    }

    public void cancelByTag(String tag) {
        filterOutNoExist();
        synchronized (this) {
            DownloadRunnable stopTask;

            // iterate backwards so removing entries does not skip any
            for (int i = mRunnablePool.size() - 1; i >= 0; i--) {
                final int key = mRunnablePool.keyAt(i);
                stopTask = mRunnablePool.get(key);
                if (stopTask != null) {
                    final String curTag = stopTask.getCurTag();
                    // A runnable with a null or empty tag is never matched, even when the
                    // requested tag is empty.
                    if (!TextUtils.isEmpty(curTag) && curTag.equals(tag)) {
                        stopTask.cancelDownload();
                        mRunnablePool.remove(key);
                        if (mThreadPool != null) {
                            boolean removeSuccess = mThreadPool.remove(stopTask);
                            NLog.i(TAG, DownloadUtils.formatString("取消线程标签 %s ，状态 %B", curTag, removeSuccess));
                        }
                    }

                }
            }
        }
    }

    /**
     * Counts only live runnables, because the map is pruned before it is measured.
     */
    public synchronized int exactSize() {
        filterOutNoExist();
        return mRunnablePool.size();
    }


    /**
     * The map entry is written and the executor created and used under the lock, so cancelAll
     * cannot drop the executor in between. A runnable with a repeated id replaces the earlier map
     * entry while both stay submitted.
     */
    public void execute(DownloadRunnable runnable) {
        synchronized (this) {
            mRunnablePool.put(runnable.getCurId(), runnable);
            if (mThreadPool == null) {
                mThreadPool = DownloadExecutors.newDefaultThreadPool(curMaxNetCount,threadPrefix);
            }
            mThreadPool.execute(runnable);
        }
    }


    /**
     * Does not prune; it checks the stored runnable's liveness directly, so a dead entry still
     * reports false.
     */
    public synchronized boolean isInThreadPool(int id) {
        DownloadRunnable runnable = mRunnablePool.get(id);
        return runnable != null && runnable.isStateAlive();
    }

    public synchronized boolean setMaxNetworkThreadCount(int count) {
        // exactSize takes the same monitor again, which Java allows because the lock is reentrant.
        if (exactSize() > 0) {
            NLog.e(TAG, "Can't change the max network thread count, because the " +
                    " network thread pool isn't in IDLE, please try again after all running tasks are" +
                    " completed or invoking FileDownloader#pauseAll directly.");
            return false;
        }
        curMaxNetCount = count;
        if (curMaxNetCount < 1) {
            curMaxNetCount = 1;
        }
        // The new executor is sized by the clamped count, e.g. a count of 4 allows four concurrent
        // downloads.
        mThreadPool = DownloadExecutors.newDefaultThreadPool(curMaxNetCount,threadPrefix);
        return true;
    }
}
