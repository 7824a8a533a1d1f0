/*
 * Callback contract for download tasks: start, byte progress, success, failure with a message, and
 * completion of a whole batch.
 */
package com.common.net.filedownload;

import java.util.List;

public interface BaseDownloadIml {
    //开始
    void started(DownloadTask task);

    //进度
    void progress(DownloadTask task, long currentOffset, long total);

    //下载完成
    void success(DownloadTask task);

    void failed(DownloadTask task, String msg);

    void allCompleted(List<DownloadTask> completeTasks);
}
