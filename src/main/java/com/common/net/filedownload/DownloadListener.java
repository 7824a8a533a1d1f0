/*
 * Gives every callback of the download contract an empty body, so a caller can subclass it and
 * override only the events it needs.
 */
package com.common.net.filedownload;

import java.util.List;

/**
 * description: 通用下载回调
 */
public class DownloadListener implements BaseDownloadIml {

    @Override
    public void started(DownloadTask task) {

    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long total) {

    }

    @Override
    public void success(DownloadTask task) {

    }

    @Override
    public void failed(DownloadTask task, String msg) {

    }

    @Override
    public void allCompleted(List<DownloadTask> completeTasks) {
    }
}
