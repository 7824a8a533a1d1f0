/*
 * Runs one download of a DownloadTask on a worker thread. It first resolves the local file and
 * asks the server for the file length. An existing local file is then reused, resumed or deleted,
 * based on the byte count saved through DownloadSpHelper. Next it sends a GET, with a Range header
 * when resuming, and writes the body into a RandomAccessFile, reporting progress to the task's
 * listener and to the saved count after each chunk. The outcome is kept in mDownloadState and
 * mFailedMsg and reported at most once from the finally block. cancelDownload only sets a flag
 * that run polls between steps and after each chunk.
 */
package com.common.net.filedownload;

import android.os.Build;
import android.text.TextUtils;

import com.common.net.utils.NLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载线程
 */
public class DownloadRunnable implements Runnable {

    /**
     * Log tag; the constructor replaces it with one built from the task tag when that tag is
     * non-empty.
     */
    private String taskTag = "FileDownloader-DownloadRunnable";

    private final DownloadTask mTask;
    /**
     * Full path of the local file; only setDownloadStart sets it, so run must call that before
     * building the File.
     */
    private String curFilePath;


    /**
     * Connection of the main GET, kept in a field so the finally block can disconnect it whichever
     * way run exits.
     */
    private HttpURLConnection conn = null;
    /**
     * Set by cancelDownload from another thread and polled by run at each cancel check, including
     * after every written chunk.
     */
    private boolean isCanceled = false;


    /**
     * Result read by the finally block: null means no callback at all (cancelled or stopped
     * early), true reports success, false reports failure with mFailedMsg.
     */
    private Boolean mDownloadState = null;
    private String mFailedMsg = null;

    /**
     * True from construction until run's finally block ends; exposed through isStateAlive.
     */
    private final AtomicBoolean alive;

    public DownloadRunnable(DownloadTask task) {

        mTask = task;
        alive = new AtomicBoolean(true);
        if (!TextUtils.isEmpty(mTask.getTag())) {

            taskTag = "FileDownloader-" + mTask.getTag();
        }
    }

    /**
     * 得到网络文件长度
     */
    private long getNetFileLength(String urlPath) throws Exception {

        long length = 0;
        URL url = new URL(urlPath);
        // A separate connection with default settings and without the task headers, opened only to
        // read the declared length; HttpURLConnection gives -1 when the length is unknown.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.connect();
        length = conn.getContentLength();
        conn.disconnect();
        return length;
    }

    private void setDownloadFailed(String message) {

        // The listener is called before the status changes, so inside failed the task still shows
        // its previous status.
        if (mTask.getListener() != null) {
            mTask.getListener().failed(mTask, message);
        }
        mTask.setDownloadStatus(DownloadStatus.DOWNLOAD_FAILED);
    }

    private void setDownloadProgress(long currentBytes, long totalBytes) {

        if (mTask.getListener() != null) {
            mTask.getListener().progress(mTask, currentBytes, totalBytes);
        }
        // Persists the count after every chunk, so a later run with the same task id can resume
        // from it.
        DownloadSpHelper.getInstance().setCurDownloadLength(mTask.getId(), currentBytes);
    }

    private void setDownloadStart() {


        if (mTask.getListener() != null) {
            mTask.getListener().started(mTask);
        }

        mTask.setDownloadStatus(DownloadStatus.DOWNLOADING);

        // In directory mode the path and the file name are joined, e.g. "/sdcard/dl" and "a.apk"
        // give "/sdcard/dl/a.apk"; otherwise the path already names the file.
        if (mTask.isPathAsDirectory()) {
            String fileName = mTask.getFilename();
            this.curFilePath = mTask.getPath() + File.separator + fileName;
        } else {
            this.curFilePath = mTask.getPath();
        }


    }

    private void setDownloadSuccess() {

        if (mTask.getListener() != null) {
            mTask.getListener().success(mTask);
        }

        mTask.setDownloadStatus(DownloadStatus.DOWNLOAD_SUCCESS);

        // Clears the saved count so a later run with this id does not try to resume from the
        // finished size.
        DownloadSpHelper.getInstance().setCurDownloadLength(mTask.getId(), 0);
    }

    private void showLog(String content) {

        NLog.i(taskTag, "任务ID：" + mTask.getId() + " " + "日志详情：" + content);
    }


    /**
     * 停止下载
     */
    public void cancelDownload() {

        // Only raises the flag; the worker stops at its next check, so a read already in progress
        // finishes first.
        this.isCanceled = true;
        NLog.e(taskTag, "任务ID：" + mTask.getId() + " " + "下载取消....>");
    }


    public int getCurId() {
        if (mTask != null) {
            return mTask.getId();
        }
        return 0;
    }

    @Override
    public void run() {

        BufferedInputStream bis = null;
        RandomAccessFile raf = null;
        try {
            // do-while(false) lets every early exit use break and still pass through the finally
            // block with the current mDownloadState.
            do {

                if (isCanceled) {
                    break;
                }

                // An empty URL is turned into a failure that the finally block reports.
                if (TextUtils.isEmpty(mTask.getUrl())) {
                    mDownloadState = false;
                    mFailedMsg = "下载链接不能为空";
                    break;
                }

                setDownloadStart();
                showLog("开始下载文件..>" + mTask.getUrl());


                File file = new File(curFilePath);

                // The server length is fetched before the local file is examined, because it
                // decides whether the file is already complete.
                long netFileSize = getNetFileLength(mTask.getUrl());
                long savedLength = 0;
                // A missing file is created empty, with its parent directories, and savedLength
                // stays 0.
                if (!file.exists()) {

                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                } else {

                    // 文件长度一致，不需要重新下载
                    if (file.length() == netFileSize) {

                        showLog("本地文件已有该文件，无需下载..>" + file.getAbsolutePath());
                        // Counts as success without any GET, so the finally block still calls
                        // setDownloadSuccess.
                        mDownloadState = true;
                        break;

                    } else {

                        // Byte count stored by the last run through setDownloadProgress, or 0 if
                        // none was stored.
                        savedLength = DownloadSpHelper.getInstance().loadCurDownloadLength(mTask.getId());
                        showLog("本地已有文件长度..>" + file.length() + "<savelenght..>" + savedLength);

                        //和之前记录的本地长度不一致，删除重新下载
                        if (file.length() != savedLength) {
                            showLog("本地已有文件长度与保存长度不一致，删除重新下载...>");
                            // For example, a file of 500 bytes with 300 saved is deleted; its
                            // length then reads 0, so the range check below fails and the download
                            // starts from byte 0.
                            file.delete();
                        }
                    }

                }

                if (isCanceled) {
                    break;
                }

                URL url = new URL(mTask.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Only the connect timeout is set; reads keep the connection's default timeout.
                conn.setConnectTimeout(5 * 1000);
                //添加请求头
                if (mTask.getHeaders() != null) {

                    // Task headers are added before connect, since request properties cannot be
                    // changed once the connection is open.
                    for (Map.Entry<String, String> stringStringEntry : mTask.getHeaders().entrySet()) {

                        conn.addRequestProperty(stringStringEntry.getKey(), stringStringEntry.getValue());
                    }

                }


                //判断是否有之前的文件已经下载了一部分，如果有，则断点续传
                if (savedLength > 0 && savedLength == file.length()) {

                    showLog("本地已有文件，" + "从 " + savedLength + " 处开始下载......>");
                    conn.setRequestProperty("Range", "bytes=" + savedLength + "-" + netFileSize);
                } else {
                    // Any other case downloads the whole file from offset 0.
                    savedLength = 0;
                }

                conn.connect();
                if (isCanceled) {
                    break;
                }
                if (savedLength > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    // The server ignored the range and sends the whole file, so it is written from the start.
                    savedLength = 0;
                }

                long currentLength = 0;
                long currentTotal = 0;
                // 某些API版本使用getContentLength获取要下载数据的长度为int类型
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                    currentLength = conn.getContentLengthLong();
                    // The response length covers only the remaining bytes, so the saved part is
                    // added back, e.g. 700 remaining plus 300 saved gives a total of 1000.
                    currentTotal = currentLength + savedLength;
                    showLog("剩余长度:" + conn.getContentLengthLong());

                } else {
                    currentLength = conn.getContentLength();
                    currentTotal = currentLength + savedLength;
                    showLog("剩余长度:" + conn.getContentLength());
                }

                showLog("需要下载文件总长度:" + currentTotal);

                if (isCanceled) {
                    break;
                }

                // A response length of 0 makes the total equal savedLength; no body is read and
                // the run still ends as success.
                if (currentTotal != savedLength) {
                    // 文件流
                    bis = new BufferedInputStream(conn.getInputStream());
                    // 随机存储文件
                    raf = new RandomAccessFile(file, "rw");

                    byte[] buffer = new byte[4096];
                    int len = 0;
                    // Writing starts after the kept bytes; when the server ignored the range,
                    // savedLength was reset above, so the file is overwritten from its start.
                    raf.seek(savedLength);
                    while (true) {
                        if (((len = bis.read(buffer)) != -1)) {
                            savedLength += len;
                            raf.write(buffer, 0, len);
                            // Progress is measured against the full total, e.g. 300 resumed plus
                            // one 4096-byte chunk reports 4396 of the total.
                            setDownloadProgress(savedLength, currentTotal);
                        } else {
                            showLog("文件下载成功，保存地址为：" + curFilePath);
                            break;
                        }

                        // 取消时不回调结果
                        if (isCanceled) {
                            // Returning here leaves mDownloadState null, so no callback fires,
                            // while the saved count keeps the last chunk for a later resume.
                            return;
                        }
                    }
                } else {

                    showLog("本地已有该文件，不需要重复下载");
                }

                // Reached after a complete read or when there was no body to read.
                mDownloadState = true;
            } while (false);

        } catch (Exception e) {

            // An interrupted read other than a socket timeout counts as a cancel, so no failure
            // is reported and the state stays as it was.
            if (e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException)) {

                showLog("文件下载取消");
            } else {
                // Any other exception becomes a failure that carries the exception message.
                e.printStackTrace();
                showLog("文件下载失败:" + e.getMessage());
                mDownloadState = false;
                mFailedMsg = e.getMessage();
            }

        } finally {

            if (conn != null) {

                conn.disconnect();
            }

            try {
                if (raf != null) {

                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (bis != null) {

                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Cleared before the callbacks, so isStateAlive already reports false while success or
            // failed run.
            alive.set(false);
            if (mDownloadState == null) {
                // A null state (cancel or stop) ends run without calling the listener.
                return;
            }

            // 回调状态
            if (mDownloadState) {
                setDownloadSuccess();
            } else {
                setDownloadFailed(mFailedMsg);
            }
        }
    }

    public boolean isStateAlive() {
        return alive.get();
    }


    public String getCurTag() {

        if (mTask != null) {
            return mTask.getTag();
        }

        return null;
    }
}
