/*
 * Declares the calls the update flow's parts make on one shared mediator: reading and syncing the
 * update config, starting or cancelling a download, reporting its start, progress, finish or
 * error, and installing the file.
 */
package com.common.appupdate.mediator;

import com.common.appupdate.data.UpdateAppBean;

import java.io.File;

/**
 * What the colleagues ask of the mediator: the config data, the download and install steps, and
 * the dialog's state.
 */
public interface IMediator {

    UpdateAppBean getConfigData();

    void syncConfigData(UpdateAppBean updateApp);

    void startDownload(UpdateAppBean data);

    void onDownloadStart();

    void onDownloadProgress(float progress, long total);

    void onFinish(File file);

    void onError(String msg);

    boolean isDialogShowing();

    void cancelDownload();

    boolean isUserCancelDownload();

    void installApk(File file);
}
