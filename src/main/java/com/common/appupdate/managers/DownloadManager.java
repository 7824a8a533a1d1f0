/*
 * Drives an update-package download through a bound DownloadService. Progress events go to an
 * optional dialog callback and a required finish listener. download binds the service, keeps the
 * returned binder and starts it with a callback from loadDownloadCallback. Stop and status calls
 * use that same binder, so they do nothing until the connection completes. A failed download is
 * retried once automatically under the conditions tested in onError.
 */
package com.common.appupdate.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.common.appupdate.data.UpdateApp;
import com.common.appupdate.dialogs.UpdateNormalDlg;
import com.common.appupdate.listener.IUpdateDownloadCallback;
import com.common.appupdate.service.DownloadService;
import com.common.appupdate.utils.UpdateCommonUtils;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;

import java.io.File;

public class DownloadManager {
    //下载失败次数
    private int curDownloadErrorCount = 0;
    private final OnDownloadFinishListener mDownloadListener;
    private final Context mContext;
    private IUpdateDownloadCallback mDialogDownloadCallback;
    private DownloadService.DownloadBinder mDownloadBinder;
    private UpdateApp mUpdateApp;

    public DownloadManager(OnDownloadFinishListener onDownloadFinishListener) {
        mContext = UserAppHelper.curApp();
        mDownloadListener = onDownloadFinishListener;
    }

    /**
     * 加载下载进度回调
     */
    private DownloadService.DownloadCallback loadDownloadCallback() {
        return new DownloadService.DownloadCallback() {

            @Override
            public void onError(String error) {
                DBTLogger.LogE("Com-DoConfig", "\u66f4\u65b0\u5305\u4e0b\u8f7d\u5931\u8d25:" + error);
                // The counter is shared by every callback instance: a retry creates a new callback
                // but reads the same field. Example: a first error on Wi-Fi with no user stop
                // gives a count of 1 and a restart. A second error gives 2 and goes to the
                // dialog's onDownloadError instead.
                curDownloadErrorCount++;
                // Stops the failed run before any restart on the same binder.
                stopDownload();
                //第一次下载失败，当前网络又是WiFi,则重新开启下载
                //标记第一次下载失败后重新下载
                if (curDownloadErrorCount == 1 && UpdateCommonUtils.isWifi() && !UpdateNormalDlg.isStopByUser) {
                    mDownloadBinder.start(mUpdateApp, loadDownloadCallback());
                }
                // 否则通知弹窗下载失败
                else {
                    if (mDialogDownloadCallback != null) {
                        mDialogDownloadCallback.onDownloadError(error);
                    }
                }
            }

            @Override
            public boolean onFinish(File file) {

                // The dialog callback is optional and can be swapped at any time through
                // setDownloadCallbackByDialog. The finish listener is notified next in every case.
                if (mDialogDownloadCallback != null) {
                    mDialogDownloadCallback.onDownloadFinish(file);
                }

                //通知上层下载完成调起安装
                mDownloadListener.onDownloadFinish(file);
                return false;
            }

            @Override
            public void onProgress(float progress, long downloadUrl) {
                if (mDialogDownloadCallback != null) {
                    mDialogDownloadCallback.onDownloadProgress(progress, downloadUrl);
                }
            }

            @Override
            public void onStart() {
                if (mDialogDownloadCallback != null) {
                    mDialogDownloadCallback.onDownloadStart();
                }
            }

            @Override
            public void setMax(long total) {
                if (mDialogDownloadCallback != null) {
                    mDialogDownloadCallback.onSetDownloadMax(total);
                }
            }
        };
    }

    /**
     * 下载升级包
     */
    public void download(UpdateApp updateApp) {
        mUpdateApp = updateApp;
        //重置下载次数为0
        curDownloadErrorCount = 0;
        //绑定服务
        DownloadService.bindService(mContext, new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder exists only after connection; until then isDownloading returns false
                // and stopDownload does nothing.
                mDownloadBinder = (DownloadService.DownloadBinder) service;
                mDownloadBinder.start(mUpdateApp, loadDownloadCallback());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        });
    }

    /**
     * 当前下载失败次数
     */
    public int getCurDownloadErrorCount() {
        return curDownloadErrorCount;
    }

    /**
     * 若正在下载则终止下载
     */
    public void ifNotDownloadClearNotify() {
        // Stops only when the binder reports an active download.
        if(isDownloading()) {
            stopDownload();
        }
    }

    /**
     * 当前是否正在下载
     */
    public boolean isDownloading() {
        if (mDownloadBinder != null) {
            return mDownloadBinder.isDownloading;
        }
        return false;
    }

    /**
     * 重置弹窗内的下载回调
     */
    public void setDownloadCallbackByDialog(IUpdateDownloadCallback dialogDownloadCallback) {
        this.mDialogDownloadCallback = dialogDownloadCallback;
    }

    /**
     * 终止下载过程
     */
    public void stopDownload() {
        // Needs both a bound service and a requested update; otherwise it does nothing.
        if (mDownloadBinder != null && mUpdateApp != null) {
            mDownloadBinder.stop(mUpdateApp);
        }
    }

    public interface OnDownloadFinishListener {
        void onDownloadFinish(File file);
    }
}
