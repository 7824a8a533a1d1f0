/*
 * Routes the app-update flow between four colleague objects for config, dialog, download and
 * install. Each colleague is built with a reference back to this mediator, so colleagues reach one
 * another only through its methods. The update data bean is held here; syncConfigData replaces it
 * and getConfigData reads it. Download events (start, progress, finish, error) are forwarded to
 * the dialog colleague.
 */
package com.common.appupdate.mediator;

import com.common.appupdate.colleague.ConfigColleague;
import com.common.appupdate.colleague.DownloadColleague;
import com.common.appupdate.colleague.InstallColleague;
import com.common.appupdate.colleague.UpdateDialogColleague;
import com.common.appupdate.data.UpdateAppBean;
import com.common.appupdate.listener.ConfigDialogListener;
import com.common.appupdate.listener.ShowDialogListener;

import java.io.File;

public class UpdateMediator implements IMediator {
    private String TAG = "Update-UpdateMediator";
    private ConfigColleague mConfigColleague;
    private InstallColleague mInstallColleague;
    private DownloadColleague mDownloadColleague;
    private UpdateDialogColleague mUpdateDialogColleague;

    /**
     * Shared update data; null until syncConfigData is first called, so getConfigData can return
     * null before then.
     */
    private UpdateAppBean mUpdateApp;

    public UpdateMediator() {
        mConfigColleague = new ConfigColleague(this);
        mInstallColleague = new InstallColleague(this);
        mDownloadColleague = new DownloadColleague(this);
        mUpdateDialogColleague = new UpdateDialogColleague(this);
    }

    public UpdateAppBean getConfigData() {
        return mUpdateApp;
    }

    public void syncConfigData(UpdateAppBean updateApp) {
        mUpdateApp = updateApp;
    }

    public void getUpdateConfig(ConfigDialogListener listener) {
        mConfigColleague.getUpdateConfig(listener);
    }

    public void showUpdateDialog(final ShowDialogListener showDialogListener) {
        mUpdateDialogColleague.showUpdateDialog(showDialogListener);
    }

    public boolean isDialogShowing() {
        return mUpdateDialogColleague.hasDialogShowing();
    }

    public void startDownload(UpdateAppBean data) {
        mDownloadColleague.startDownload(data);
    }

    public void onDownloadStart() {
        mUpdateDialogColleague.onDownloadStart();
    }

    public void onDownloadProgress(float progress, long total) {
        mUpdateDialogColleague.onDownloadProgress(progress, total);
    }

    /**
     * Install is requested first and the dialog is told of the finished file second; if installApk
     * throws, the dialog's onFinish is never reached.
     */
    public void onFinish(File file) {
        installApk(file);
        mUpdateDialogColleague.onFinish(file);
    }

    public void onError(String msg) {
        mUpdateDialogColleague.onError(msg);
    }

    @Override
    public void cancelDownload() {
        mDownloadColleague.cancelDownload();
    }

    @Override
    public boolean isUserCancelDownload() {
        return mUpdateDialogColleague.isUserCancelDownload();
    }

    @Override
    public void installApk(File file) {
        mInstallColleague.installApk(file);
    }
}
