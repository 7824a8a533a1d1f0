/*
 * Abstracts the HTTP layer the updater uses. GET and POST calls return the raw response body as a
 * JSON string through Callback. APK downloads report through FileCallback and can be stopped with
 * cancelDownload.
 */
package com.common.appupdate.listener;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    /*
    * 异步请求回调接口
    * */
    interface Callback {
        void onResponse(String jsonStr);

        void onError(String error);
    }

    /*
     * 文件下载回调接口
     * */
    interface FileCallback {

        void onBefore();

        /**
         * In DownloadFileTask, progress is a percentage and totalSize is the full file length
         * including resumed bytes, e.g. 2500 of 5000 bytes gives 50.0.
         */
        void onProgress(float progress, long totalSize);

        void onResponse(File file);

        void onError(String error);
    }

    /*
    * 异步请求
    * */
    void asyncGet(@NonNull String path, @NonNull Map<String, String> params, @NonNull final Callback callback);

    /*
    * 异步Post请求
    * */
    void asyncPost(@NonNull String path, @NonNull Map<String, String> params, @NonNull final Callback callback);

    /*
    * 下载APK
    * */
    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback callback);

    /*
    * 停止APK下载
    * */
    void cancelDownload();
}
