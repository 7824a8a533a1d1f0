/*
 * Contract the update flow uses to drive its dialog: show it, then report the download start,
 * progress, errors or the finished file.
 */
package com.common.appupdate.inter;

import com.common.appupdate.listener.ShowDialogListener;

import java.io.File;

/**
 * The dialog colleague: shows the update dialog and follows the download on it.
 */
public interface IUpdateDialogColleague {

    void onDownloadProgress(float progress, long total);

    void onDownloadStart();

    void onError(String msg);

    void onFinish(File file);

    void showUpdateDialog(ShowDialogListener showDialogListener);
}
