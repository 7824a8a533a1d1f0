/*
 * Downloads the update APK through an HttpManager, shows its progress in a single system
 * notification and passes each download event on to the mediator. startDownload resets the error
 * count, checks the URL, makes sure the storage folder exists, starts the transfer and then
 * registers a connectivity receiver. From there the callback in downloadApk drives everything.
 * onBefore builds the notification, and the progress and finish steps reuse its builder. onError
 * may retry once. Success or a final failure unregisters the receiver. isDownloading and
 * curDownloadErrorCount are shared by the callback, the receiver and the public methods.
 */
package com.common.appupdate.colleague;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.Logger;
import com.common.appupdate.data.UpdateAppBean;
import com.common.appupdate.listener.HttpManager;
import com.common.appupdate.listener.INetWorKChangeListener;
import com.common.appupdate.mediator.IMediator;
import com.common.appupdate.receiver.NetWorkChangeReceiver;
import com.common.appupdate.utils.UpdateCommonUtils;
import com.common.appupdate.utils.UpdateAppHttpUtil;
import com.common.appupdate.utils.UpdateStatisticUtil;
import com.common.update.R;

import java.io.File;

public class DownloadColleague extends AbColleague {

    private final String TAG = "Update-DownloadColleague";
    private NotificationManager mNotificationManager;
    private UpdateAppBean mUpdateApp;
    private final HttpManager mHttpManager = new UpdateAppHttpUtil();
    private boolean isDownloading;
    /**
     * With a limit of 1, only the first failure of a run can trigger the automatic retry or the
     * restart on network change. A second failure makes the count 2, which matches neither check.
     */
    private final int ERROR_COUNT_MAX = 1;
    private int curDownloadErrorCount;

    private static final String CHANNEL_ID = "app_update_id";
    private static final CharSequence CHANNEL_NAME = "app_update_channel";//通知显示名称
    /**
     * All states share this id, so each notify call replaces the previous notification instead of
     * adding one.
     */
    private static final int NOTIFY_ID = 0;//通知id
    private NotificationCompat.Builder mBuilder;
    private NetWorkChangeReceiver mNetChangeReceiver;

    public DownloadColleague(IMediator mediator) {
        super(mediator);
        mNotificationManager = (NotificationManager) UserApp.curApp().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * isDownloading is set before the transfer starts. It is cleared on success, on a final
     * failure and by cancelDownload, but it stays true while an automatic retry runs.
     */
    private void downloadApk(String dirPaath, String fileName) {
        isDownloading = true;
        mHttpManager.download(mUpdateApp.getApkFileUrl(), dirPaath, fileName,
                new HttpManager.FileCallback() {
                    @Override
                    public void onBefore() {
                        Logger.LogD(TAG, "更新包下载开始");
                        initNotification();
                        mediator.onDownloadStart();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Logger.LogD(TAG, "更新包下载失败:" + errorMsg);
                        curDownloadErrorCount++;
                        removeCurNotification();
                        // Example: a first failure on Wi-Fi with no user cancel makes the count 1
                        // and calls downloadApk again with the same arguments. A failure off
                        // Wi-Fi, or a second failure (count 2), falls through to reporting the
                        // error.
                        if (curDownloadErrorCount == ERROR_COUNT_MAX && UpdateCommonUtils.isWifi()
                                && !mediator.isUserCancelDownload()) {//当前是wifi状态且不是因为取消下载而导致的错误
                            downloadApk(dirPaath, fileName);//失败直接重新下载
                        } else {
                            unRegisterReceiver();
                            mediator.onError(errorMsg);
                            isDownloading = false;
                        }
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        updateNotification(progress, total);
                        mediator.onDownloadProgress(progress, total);
                    }

                    @Override
                    public void onResponse(File file) {
                        curDownloadErrorCount = 0;
                        isDownloading = false;
                        Logger.LogE(TAG, "更新包下载完成:" + file.getAbsolutePath());
                        UpdateStatisticUtil.reportNormalDownloadSuccess();
                        notifyNotificationFinish(file);
                        unRegisterReceiver();
                        mediator.onFinish(file);
                    }
                });
    }

    /**
     * 通过通知提示下载更新进度
     */
    private void initNotification() {
        // Android 8.0 and later need a channel before posting. Low importance, with vibration and
        // lights off, keeps progress updates quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            mChannel.enableVibration(false);
            mChannel.enableLights(false);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // The builder is kept in mBuilder so that updateNotification and notifyNotificationFinish
        // change this same notification rather than post a new one.
        mBuilder = new NotificationCompat.Builder(UserAppHelper.curApp(), CHANNEL_ID);
        mBuilder.setContentTitle(UserAppHelper.curApp().getString(R.string.start_download))
                .setContentText(UserAppHelper.curApp().getString(R.string.downloading))
                .setSmallIcon(R.mipmap.do_config_app_update_icon)
                .setLargeIcon(UpdateCommonUtils.getAppIcon())
                .setOngoing(true)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        Notification notification = mBuilder.build();
        mNotificationManager.notify(NOTIFY_ID, notification);
    }

    private void initRegisterReceiver(){
        // Registers the receiver at most once. unRegisterReceiver sets the field back to null,
        // which lets a later run register again.
        if (mNetChangeReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetChangeReceiver = new NetWorkChangeReceiver();
        mNetChangeReceiver.setINetWorKChangeListener(new INetWorKChangeListener() {
            @Override
            public void onNetWorkChange(boolean connected, boolean isWiFi) {
                Logger.LogD(TAG,"netWorkChange...>"+connected);
                // Restarts only when connectivity returns after exactly one recorded failure.
                // startDownload resets the count to 0, and its own initRegisterReceiver call
                // returns early because this receiver is still set.
                if (connected && curDownloadErrorCount == ERROR_COUNT_MAX) {
                    Logger.LogD(TAG,"reDownload...>");
                    if (mUpdateApp != null) {
                        startDownload(mUpdateApp);
                    }
                }
            }
        });
        UserAppHelper.curApp().registerReceiver(mNetChangeReceiver,intentFilter);
    }

    private void notifyNotificationFinish(File file) {
        try {
            Intent intent1 = UpdateCommonUtils.getInstallAppIntent(UserApp.curApp(),file);
            // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's
            // extras, so a tap opens the installer for the file just downloaded.
            PendingIntent pendingIntent = PendingIntent.getActivity(UserApp.curApp(), 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent)
                    .setContentTitle(UpdateCommonUtils.getAppName(UserApp.curApp()))
                    .setContentText(UserApp.curApp().getString(R.string.download_success_click_install))
                    .setProgress(0, 0, false)
                    .setDefaults(Notification.DEFAULT_ALL);
            Notification notification = mBuilder.build();
            // Assigning flags replaces every flag the builder set, including the ongoing flag. The
            // finished notification can therefore be swiped away, and it clears itself when
            // tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL; //点击了之后自动消失
            mNotificationManager.notify(NOTIFY_ID, notification);
            Logger.LogI(TAG,"应用更新下载完成");
        } catch (Exception e) {
            // Any failure here, such as building the install intent, is only logged. The caller
            // still unregisters the receiver and delivers onFinish to the mediator afterwards.
            Logger.LogE(TAG, "update notify exception..>" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void removeCurNotification() {
        mNotificationManager.cancel(NOTIFY_ID);
    }

    private void unRegisterReceiver() {
        if (mNetChangeReceiver != null) {
            UserAppHelper.curApp().unregisterReceiver(mNetChangeReceiver);
            mNetChangeReceiver = null;
        }
    }

    /**
     * 更新通知描述信息
     */
    int oldRate = 0;
    long currentTime = 0L;
    /**
     * Refreshes only when the rounded percentage has changed and more than 100 ms have passed
     * since the last refresh. Example: progress 42.6 rounds to 43. With oldRate 42 and 150 ms
     * elapsed, the notification shows 43% and both fields update. With only 50 ms elapsed nothing
     * changes, so oldRate stays 42 and a later callback can still refresh.
     */
    private void updateNotification(float progress, long total) {
        int rate = Math.round(progress);
        if(oldRate != rate){
            long time = System.currentTimeMillis() - currentTime;
            Logger.LogI(TAG, "currentTimeMillis - currentTime :" + time);
            if (time > 100) {
                if (mBuilder != null) {
                    Logger.LogI(TAG, "rate :" + rate);
                    mBuilder.setContentTitle(UserApp.curApp().getString(R.string.notify_downloading) + "：" + UpdateCommonUtils.getAppName(UserApp.curApp()))
                            .setContentText(rate + "%")
                            .setProgress(100, rate, false)
                            .setWhen(System.currentTimeMillis());
                    Notification notification = mBuilder.build();
                    // ONLY_ALERT_ONCE keeps each progress refresh from alerting again. As in the
                    // finish step, assigning flags drops the ongoing flag set by the builder.
                    notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
                    mNotificationManager.notify(NOTIFY_ID, notification);
                }
                currentTime = System.currentTimeMillis();
                oldRate = rate;
            }
        } else {
            Logger.LogI(TAG, "oldRate == rate");
        }
    }

    /**
     * Clears the flag at once. If the cancel makes the transfer fail, onError skips the automatic
     * retry only when the mediator reports a user cancel.
     */
    public void cancelDownload() {
        isDownloading = false;
        mHttpManager.cancelDownload();
    }

    public boolean isDownloading(){
        return isDownloading;
    }

    public void startDownload(UpdateAppBean updateApp) {
        curDownloadErrorCount = 0;
        this.mUpdateApp = updateApp;
        if (TextUtils.isEmpty(mUpdateApp.getApkFileUrl())) {
            mediator.onError("配置的APK下载地址为空！");
            return;
        }
        String apkName = UpdateCommonUtils.getApkName(mUpdateApp);
        String path = UpdateCommonUtils.loadStoragePath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The download starts before the receiver is registered, so the network listener exists
        // for the whole transfer, including a retry.
        downloadApk(path, apkName);
        initRegisterReceiver();
    }
}
