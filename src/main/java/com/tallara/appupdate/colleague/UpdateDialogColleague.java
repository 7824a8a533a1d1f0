/*
 * Decides whether a pending update is offered as an install prompt or an update prompt. It builds
 * the matching dialog on the game's current activity and relays download events to that dialog.
 * showUpdateOrInstallDialog resolves the activity, then picks the install prompt when the APK is
 * already downloaded. Every path either shows a dialog with the caller's dismiss listener attached
 * or calls that listener at once.
 */
package com.tallara.appupdate.colleague;

import android.app.Activity;
import android.os.Bundle;

import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.itf.GamePublicInterface;
import com.weltaria.common.utils.DBTLogger;
import com.tallara.appupdate.data.UPConstant;
import com.tallara.appupdate.data.UpdateApp;
import com.tallara.appupdate.dialogs.UpdateBaseDialog;
import com.tallara.appupdate.dialogs.UpdateNormalDlg;
import com.tallara.appupdate.dialogs.UpdateWithBannerDlg;
import com.tallara.appupdate.mediator.IMediator;
import com.tallara.appupdate.utils.UpdateCommonUtils;
import com.tallara.appupdate.utils.UpdateSpUtil;
import com.tallara.appupdate.utils.UpdateStatisticUtil;

import java.io.File;

public class UpdateDialogColleague extends AbColleague {

    private final String TAG = "Update-UpdateDialogColleague";
    private Activity mActivity;
    /**
     * Holds the last dialog built. The event relays and hasDialogShowing act on it only while it
     * is showing.
     */
    private UpdateNormalDlg mUpdateDialog;

    public UpdateDialogColleague(IMediator mediator) {
        super(mediator);
    }

    /**
     * Called when no dialog can be shown, so the caller carries on as if the prompt had been
     * dismissed.
     */
    private void notifyShowResult(UpdateBaseDialog.OnUpdateDismissListener updateDismissListener) {
        if (updateDismissListener != null) {
            updateDismissListener.onUpdateDismiss();
        }
    }

    private void showInstallDialog(UpdateApp updateApp, UpdateBaseDialog.OnUpdateDismissListener updateDismissListener) {
        if (mActivity == null || mActivity.isFinishing() || updateApp == null) {
            DBTLogger.LogD(TAG, "context 为空或当前界面正在结束");
            notifyShowResult(updateDismissListener);
            return;
        }

        Bundle themeBundle = new Bundle();
        themeBundle.putSerializable(UPConstant.INTENT_KEY, updateApp);
        // FUNCTION_KEY 1 marks the install variant. showUpdateDialog passes 0 in the same bundle
        // layout.
        themeBundle.putInt(UPConstant.FUNCTION_KEY, 1);

        mUpdateDialog = new UpdateNormalDlg(mActivity, updateApp);
        mUpdateDialog.setUpdateDismissListener(updateDismissListener);
        DBTLogger.LogD(TAG, "安装弹窗展示~");
        mUpdateDialog.setThemeBundle(themeBundle).showAlert();
        UpdateStatisticUtil.reportInstallDialogShow();
    }

    private void showUpdateDialog(UpdateApp updateApp, UpdateBaseDialog.OnUpdateDismissListener updateDismissListener) {
        if (mActivity == null || mActivity.isFinishing()) {
            DBTLogger.LogD(TAG, "context 为空或当前界面正在结束");
            notifyShowResult(updateDismissListener);
            return;
        }

        Bundle themeBundle = new Bundle();
        themeBundle.putSerializable(UPConstant.INTENT_KEY, updateApp);
        themeBundle.putInt(UPConstant.FUNCTION_KEY, 0);

        // A store update or alert type 1 gets the plain dialog, and any other alert type gets the
        // banner dialog. The store check comes first, so a store update with alert type 2 still
        // gets the plain dialog.
        if (1 == updateApp.getUpdateStore()) {//去商店更新
            DBTLogger.LogI(TAG, "UPDATE_FROM_STORE");
            mUpdateDialog = new UpdateNormalDlg(mActivity, updateApp);
        } else if (updateApp.getAlertType() == 1) {//普通的更新提示弹框
            DBTLogger.LogI(TAG, "ALERT_TYPE_NO_PIC");
            mUpdateDialog = new UpdateNormalDlg(mActivity, updateApp);
        } else {
            DBTLogger.LogI(TAG, "ALERT_TYPE_WITH_PIC");
            mUpdateDialog = new UpdateWithBannerDlg(mActivity, updateApp);
        }

        mUpdateDialog.setUpdateDismissListener(updateDismissListener);
        mUpdateDialog.setThemeBundle(themeBundle).showAlert();
        UpdateStatisticUtil.reportDialogShow();
        // Only optional updates count toward today's display limit, and getShowCountLimit is
        // passed along with the count.
        if (!updateApp.isForceUpdate()) {
            //非强制更新才计入今日展示次数
            UpdateSpUtil.increaseTodayDisplayCount(updateApp.getShowCountLimit());
        }
    }

    public boolean hasDialogShowing(){
        if(mUpdateDialog != null){
            return mUpdateDialog.isShowing();
        }else {
            return false;
        }
    }

    /**
     * All four relays drop events when no dialog is showing, so progress from a download with no
     * dialog on screen is ignored here.
     */
    public void onDownloadProgress(float progress, long total) {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.onDownloadProgress(progress, total);
        }
    }

    public void onDownloadStart() {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.onDownloadStart();
        }
    }

    public void onError(String errorMsg) {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.onError(errorMsg);
        }
    }

    public void onFinish(File apkFile) {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.onFinish(apkFile);
        }
    }

    public void showUpdateOrInstallDialog(UpdateApp app, UpdateBaseDialog.OnUpdateDismissListener updateDismissListener) {
        // The activity is looked up from the game template once and then kept. If none is
        // available it stays null, and both show methods fall back to notifyShowResult.
        if (mActivity == null) {
            GamePublicInterface mGamePublicInterface = ActManager.getInstance().getGameTemplate();
            if (mGamePublicInterface != null && mGamePublicInterface.getAct() != null) {
                mActivity = mGamePublicInterface.getAct();
            }
        }

        if (UpdateCommonUtils.appIsDownloaded(app)) {
            showInstallDialog(app, updateDismissListener);
        } else {
            showUpdateDialog(app, updateDismissListener);
        }
    }
}
