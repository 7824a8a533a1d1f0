/*
 * Downloads a file on a background thread into the path given at construction, resuming from a
 * byte offset kept by DownloadProgressHelper when that offset matches the file already on disk.
 * doInBackground first prepares the target file and its saved name, then opens a GET connection,
 * adds a Range header when resuming, and drops back to offset 0 unless the server answers 206.
 * Bytes are written through a RandomAccessFile positioned at the offset, and the persisted length
 * is updated after every chunk so an interrupted run can resume. On completion the saved progress
 * is cleared and the callback receives the file.
 */
package com.common.appupdate.utils;

import android.os.AsyncTask;
import android.os.Build;

import com.common.appupdate.listener.HttpManager;
import com.common.common.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：下载APK文件任务
 * 1.配合DownloadProgressHelper.java，优先判断本地是否有缓存包
 * 2.下载支持断点下载
 */
public class DownloadFileTask extends AsyncTask<String, Integer, String> {

    private static final String TAG = "Com-DoConfig-DownloadFileTask";

    /**
     * Full path of the target file on disk; the URL to fetch arrives separately as the first
     * execute argument.
     */
    private final String localUrl;
    /**
     * Receives onBefore, then onProgress per chunk, then onResponse or onError, all called from
     * the background thread.
     */
    private final HttpManager.FileCallback callback;

    public DownloadFileTask(String loadUrl, HttpManager.FileCallback fileCallback) {
        this.localUrl = loadUrl;
        this.callback = fileCallback;

    }

    /**
     * params[0] must be the download URL. The return value is always null; results reach callers
     * only through callback.
     */
    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection httpURLConnection = null;
        RandomAccessFile randomAccessFile = null;
        BufferedInputStream bufferedInputStream = null;

        Logger.LogD(TAG, "下载地址:" + params[0]);
        callback.onBefore();

        File updateFile;
        try {
            int urlLine;
            long totalLenghtSize;//总文件长度
            long downLoadedSize = 0;//已下载长度

            updateFile = new File(localUrl);
            if (!updateFile.exists()) {
                //先创建文件夹在创建文件，没有路径会报错
                if (!updateFile.getParentFile().exists()) {
                    updateFile.getParentFile().mkdirs();
                }
                //创建文件
                updateFile.createNewFile();
                // setCurDownloadFileName also resets the saved length to 0, so the resume check
                // below cannot match for a newly created file.
                DownloadProgressHelper.getInstance().setCurDownloadFileName(updateFile.getName());//保存新文件名
            } else {
                //本地已有文件时，获取下载长度
                long loadFileLoadLength = updateFile.length();
                Logger.LogD(TAG, "本地已有文件长度..>" + loadFileLoadLength);
                String loadFileName = DownloadProgressHelper.getInstance().loadCurDownloadFileName();
                if (!updateFile.getName().equals(loadFileName)) {
                    // Saving a different name resets the persisted length to 0, so a file left by
                    // another download is written again from offset 0 rather than appended to.
                    DownloadProgressHelper.getInstance().setCurDownloadFileName(updateFile.getName());//保存新文件名
                }
            }

            //设置httpURLConnection
            URL url = new URL(params[0]);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(5 * 1000);

            //从上次断点处下载
            downLoadedSize = DownloadProgressHelper.getInstance().loadCurDownloadLength();
            // Resumes only if the saved length equals the current file size. For example, saved
            // 1,000,000 with a 1,000,000-byte file sends Range bytes=1000000-, while saved
            // 1,000,000 with a 900,000-byte file restarts at 0.
            if (downLoadedSize > 0 && downLoadedSize == updateFile.length()) {
                //长度不为0，添加头属性(必须可以通过接口来下载文件)
                Logger.LogD(TAG, "本地已有文件，从 " + downLoadedSize + " 处开始下载......>");
                httpURLConnection.setRequestProperty("Range", "bytes=" + downLoadedSize + "-");
            } else {
                downLoadedSize = 0;
            }

            httpURLConnection.connect();
            // Any reply other than 206 carries the whole body, so the offset is dropped and
            // writing starts at byte 0.
            if (downLoadedSize > 0 && httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                //服务器未按范围返回，从头下载
                downLoadedSize = 0;
            }

            //获取需要下载文件的总长度
            if (Build.VERSION.SDK_INT > 23) {
                // In a 206 reply the content length covers only the remaining bytes, so the offset
                // is added back. For example, 1,000,000 bytes on disk plus 4,000,000 remaining
                // gives 5,000,000. getContentLengthLong is used from API 24 upward.
                totalLenghtSize = (httpURLConnection.getContentLengthLong() + downLoadedSize);
            } else {
                totalLenghtSize = httpURLConnection.getContentLength() + downLoadedSize;
            }

            Logger.LogD(TAG, "需要下载文件总长度:" + totalLenghtSize);

            bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            randomAccessFile = new RandomAccessFile(updateFile, "rw");

            byte[] buffer = new byte[1024 * 4];
            float progress;

            //编辑开始位置(如果本地已有文件，从下载下标整处下载)
            randomAccessFile.seek(downLoadedSize);
            //循环读取并写入文件
            while ((urlLine = bufferedInputStream.read(buffer)) != -1) {
                downLoadedSize = downLoadedSize + urlLine;//已下载文件长度
                // Percent as a float. For example, 2,500,000 of 5,000,000 gives 50.0.
                progress = downLoadedSize * 100f / totalLenghtSize;
                // onProgressUpdate adds nothing, so callers follow progress through
                // callback.onProgress.
                publishProgress((int) progress);//进度条刷新

                callback.onProgress(progress, totalLenghtSize);
                //==>写入文件
                randomAccessFile.write(buffer, 0, urlLine);
                // The saved length is updated only after the chunk is written, so a resumed run's
                // offset never exceeds what the file holds.
                Logger.LogD(TAG, "已下载长度...>" + downLoadedSize + "<.progress.>" + progress);

                //更新进度
                DownloadProgressHelper.getInstance().setCurDownloadLength(downLoadedSize);
            }

            Logger.LogD(TAG, "更新包下载成功:" + localUrl);
            //下载完毕
            DownloadProgressHelper.getInstance().deleteProgress();//清空进度
            // Progress is cleared before this call, so a later run on the same file finds a name
            // mismatch and restarts from 0.
            callback.onResponse(updateFile);

        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        } finally {
            // Runs on every path. Close failures are also reported through onError.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                callback.onError(e.getMessage());
            }
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                callback.onError(e.getMessage());
            }
        }

        return null;
    }

    /**
     * Adds nothing to the default behavior; all results go through callback inside doInBackground.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
