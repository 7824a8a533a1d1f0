/*
 * Owns the update dialog on the mediator's side: showUpdateDialog builds and shows a dialog on the
 * game's current activity, and the dialog's start, cancel and install events are turned back into
 * mediator calls. Download progress, start, error and finish events from the mediator are passed
 * to the dialog only while it is showing, so events that arrive after it closes are dropped. The
 * dismiss event, or the lack of an activity, is what tells the caller through ShowDialogListener
 * that the dialog step is over.
 */
package com.common.appupdate.colleague;

import android.app.Activity;

import com.common.appupdate.data.UpdateAppBean;
import com.common.appupdate.dialogs.BaseDialog;
import com.common.appupdate.dialogs.UpdateDialog;
import com.common.appupdate.inter.IUpdateDialogColleague;
import com.common.appupdate.listener.ShowDialogListener;
import com.common.appupdate.mediator.IMediator;
import com.common.appupdate.utils.UpdateCommonUtils;
import com.common.appupdate.utils.UpdateStatisticUtil;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.itf.GamePublicInterface;
import com.common.common.utils.Logger;

import java.io.File;

public class UpdateDialogColleague extends AbColleague implements IUpdateDialogColleague {

    private final String TAG = "Update-UpdateDialogColleague";

    private UpdateDialog mUpdateDialog;
    private Activity activity;

    public UpdateDialogColleague(IMediator mediator) {
        super(mediator);
    }


    /**
     * Returns false when no dialog has been built yet, so callers can ask before the first
     * showUpdateDialog.
     */
    public boolean hasDialogShowing() {
        if (mUpdateDialog != null) {
            return mUpdateDialog.isShowing();
        }
        return false;
    }

    /**
     * Returns false both when no dialog exists and when it has been dismissed, since the dialog's
     * own flag is only read while it is showing.
     */
    public boolean isUserCancelDownload() {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            return mUpdateDialog.isUserCancelDownload();
        }
        return false;
    }


    @Override
    public void onDownloadProgress(float progress, long total) {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.onDownloadProgress(progress, total);
        }
    }

    @Override
    public void onDownloadStart() {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.onDownloadStart();
        }
    }

    @Override
    public void onError(String msg) {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.onError(msg);
        }
    }

    @Override
    public void onFinish(File file) {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.onFinish(file);
        }
    }

    @Override
    public void showUpdateDialog(final ShowDialogListener showDialogListener) {
        // The dialog needs a live Activity, which is taken from the game template on each call and
        // stored in the field only after both null checks pass.
        final GamePublicInterface gameTemplate = ActManager.getInstance().getGameTemplate();
        if (gameTemplate != null && gameTemplate.getAct() != null) {
            activity = gameTemplate.getAct();
            final UpdateAppBean updateApp = mediator.getConfigData();

            // Tells the dialog whether the APK for this config is already on disk, and also
            // decides which of the two show statistics is reported below.
            boolean isInstall = UpdateCommonUtils.appIsDownloaded(updateApp);
            Logger.LogD(TAG, "showUpdateDialog isInstall = " + isInstall);
            // Each call builds a new dialog and overwrites the reference, so the forwarding
            // methods above reach only the latest one.
            mUpdateDialog = new UpdateDialog(activity, updateApp, isInstall);
            mUpdateDialog.setOnUpdateEventListener(new BaseDialog.OnUpdateEventListener() {
                @Override
                public void onStartDownloadApk() {
                    mediator.startDownload(updateApp);
                }

                @Override
                public void onCancelDownloadApk() {
                    mediator.cancelDownload();
                }

                @Override
                public void onInstallApk() {
                    // The APK path is worked out again from the config when the event fires,
                    // rather than taken from the file passed to onFinish.
                    mediator.installApk(UpdateCommonUtils.getAppFile(updateApp));
                }

                @Override
                public void onUpdateDismiss() {
                    if (showDialogListener != null) {
                        showDialogListener.showDialogResult();
                    }
                }
            });
            mUpdateDialog.show();

            if (isInstall) {
                UpdateStatisticUtil.reportInstallDialogShow();
            } else {
                UpdateStatisticUtil.reportDialogShow();
            }

        } else {
            // With no activity the listener is still called at once, so the caller's flow goes on
            // instead of waiting for a dismiss that will not come.
            UpdateStatisticUtil.reportGameActNotExist();
            if (showDialogListener != null) {
                showDialogListener.showDialogResult();
            }
        }
    }
}
