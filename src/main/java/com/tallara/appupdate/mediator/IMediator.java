/*
 * Central contract through which the updater's parts talk without knowing each other. Callers
 * fetch the update config, ask for a show decision via ConfigDialogListener, then show the dialog.
 * APK downloads are started and cancelled here. The download path reports start, progress, finish
 * and error back through this same interface, so the dialog can follow each step.
 */
package com.tallara.appupdate.mediator;

import androidx.annotation.NonNull;

import com.tallara.appupdate.data.UpdateApp;
import com.tallara.appupdate.listener.ConfigDialogListener;
import com.tallara.appupdate.listener.HttpManager;
import com.tallara.appupdate.listener.ShowDialogListener;

import java.io.File;
import java.util.Map;

public interface IMediator {
    /*
    * 网络请求
    * */
    void asyncGet(@NonNull String path, @NonNull Map<String, String> params, @NonNull final HttpManager.Callback callback);

    /*
    * 下载APK
    * */
    void downloadApk(String domainUrl, final String apkUrl, String apkName, HttpManager.FileCallback callback);

    /*
     * 取消下载APK
     * */
    void cancelDownloadApk();

    /*
     * 更新配置
     * */
    void getUpdateConfig(ConfigDialogListener configDialogListener);

    /*
     * 获取更新结果
     * */
    void analysisShowUpdateDialog(boolean isError, ConfigDialogListener configDialogListener);

    /*
     * 是否有弹窗展示
     * */
    boolean isDialogShowing();

    /*
     * 显示弹框
     * */
    void showUpdateDialog(ShowDialogListener dialogListener);

    /*
     * 开启下载服务
     * */
    void startDownload(UpdateApp updateApp);

    /*
     * 下载进度回调
     * */
    void onDownloadProgress(float progress, long total);

    /*
     * 开始下载回调
     * */
    void onDownloadStart();

    /*
     * 下载APK 完成回调
     * */
    void onFinish(File file);

    /*
     * 下载APK 失败回调
     * */
    void onError(String msg);
}
