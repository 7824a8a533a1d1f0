/*
 * Downloads one file over HttpURLConnection on an AsyncTask worker thread, resuming from where an
 * earlier attempt stopped. Resume state lives in DownloadProgressHelper. The task checks that the
 * stored file name matches and the stored length equals the local file size, then requests the
 * rest with a Range header. It writes at that offset and saves the new length after every chunk.
 * FileCallback is called directly on the worker thread: onBefore, onProgress per chunk, then
 * onResponse or onError.
 */
package com.tallara.appupdate.utils;

import android.os.AsyncTask;
import android.os.Build;

import com.weltaria.common.utils.DBTLogger;
import com.tallara.appupdate.listener.HttpManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileTask extends AsyncTask<String, Integer, String> {
    private final String TAG = "Update-DownloadFileTask";
    private final HttpManager.FileCallback callback;
    /**
     * Local path of the target file; the remote URL arrives as the first execute argument.
     */
    private final String localUrl;

    public DownloadFileTask(String localUrl, HttpManager.FileCallback callback) {
        this.localUrl = localUrl;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        DBTLogger.LogD(TAG, "下载地址:" + params[0]);
        DBTLogger.LogD(TAG, "本地APK地址:" + localUrl);
        callback.onBefore();
        HttpURLConnection connection = null;
        RandomAccessFile accessFile = null;
        BufferedInputStream inputStream = null;
        try {
            File file = new File(localUrl);
            long startPos = 0;
            // A new file, or one whose name differs from the stored name, resets the stored length
            // to zero through setCurDownloadFileName. The resume check below can therefore only
            // continue a file this helper was already tracking.
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                DownloadProgressHelper.getInstance().setCurDownloadFileName(file.getName());
            } else {
                DBTLogger.LogD(TAG, "本地已有文件长度.." + ">" + file.length());
                String curDownloadFileName = DownloadProgressHelper.getInstance().loadCurDownloadFileName();
                if (!file.getName().equals(curDownloadFileName)) {
                    //非同一个下载任务，删除进度
                    DownloadProgressHelper.getInstance().setCurDownloadFileName(file.getName());
                }
            }
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            // Loaded after the name handling above, because that handling may have just reset it
            // to zero.
            startPos = DownloadProgressHelper.getInstance().loadCurDownloadLength();
            // Resumes only when the saved length matches the bytes on disk. For example, saved
            // 1000 with a 1000-byte file requests bytes=1000-, while saved 1000 with an 800-byte
            // file restarts at 0.
            if (startPos > 0 && startPos == file.length()) {
                DBTLogger.LogD(TAG, "本地已有文件，从 " + startPos + " 处开始下载......>");
                connection.setRequestProperty("Range", "bytes=" + startPos + "-");
            } else {
                //进度与本地文件不符，从头下载
                startPos = 0;
            }

            connection.connect();
            // A response other than 206 means the server ignored the range and is sending the
            // whole file, so writing must start at offset 0.
            if (startPos > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                //服务器未按范围返回，从头下载
                startPos = 0;
            }
            long contentLength = Build.VERSION.SDK_INT > 23 ? connection.getContentLengthLong() : connection.getContentLength();//文件总长
            // For a ranged response the reported length covers only the remaining bytes, so the
            // resumed offset is added: 1000 already on disk plus 4000 sent gives 5000 in total.
            contentLength += startPos;
            DBTLogger.LogD(TAG, "需要下载文件总长度:" + contentLength);
            inputStream = new BufferedInputStream(connection.getInputStream());
            accessFile = new RandomAccessFile(file, "rw");

            long curTotalLen = startPos;
            int len = 0;
            byte[] buffer = new byte[1024 * 4];
            // Writing starts at startPos so the new bytes follow the ones already on disk.
            accessFile.seek(startPos);
            while ((len = inputStream.read(buffer)) != -1) {
                curTotalLen += len;
                // Percentage of the whole file, e.g. 3000 of 5000 bytes gives 60.0.
                float progress = (curTotalLen * 100.0f / contentLength);
                publishProgress((int) progress);
                callback.onProgress(progress, contentLength);
                accessFile.write(buffer, 0, len);
                DBTLogger.LogD(TAG, "已下载长度..." + ">" + curTotalLen + "<" + ".progress." + ">" + progress);
                // Saving after each chunk keeps the stored length equal to the bytes written so
                // far, so an interrupted run can resume from there.
                DownloadProgressHelper.getInstance().setCurDownloadLength(curTotalLen);
            }
            DBTLogger.LogD(TAG, "更新包下载成功:" + localUrl);
            // Clears the stored name and length so the next download starts fresh.
            DownloadProgressHelper.getInstance().deleteProgress();
            callback.onResponse(file);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failure while closing also reports onError, even after onResponse has
                    // already run.
                    callback.onError(e.getMessage());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError(e.getMessage());
                }
            }
        }
        // Always returns null; results reach the caller only through the callback.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }


}
