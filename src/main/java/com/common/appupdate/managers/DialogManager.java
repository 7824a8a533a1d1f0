/*
 * Decides whether an update or install prompt may appear, then builds and shows it on the
 * Activity's UI thread. showDialogWithType takes the install path when the package is already
 * downloaded and the update path otherwise. Each path first runs its own check method, then posts
 * a Runnable that builds the dialog, shows it only when the Activity is in the foreground and no
 * dialog is up, and reports a statistic. The static UpdateBaseDialog.isShow flag is the shared
 * guard across managers. dismissDialog clears the Activity, so later show calls are refused.
 */
package com.common.appupdate.managers;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.common.appupdate.data.UPConstant;
import com.common.appupdate.data.UpdateApp;
import com.common.appupdate.dialogs.UpdateBaseDialog;
import com.common.appupdate.dialogs.UpdateNormalDlg;
import com.common.appupdate.dialogs.UpdateWithBannerDlg;
import com.common.appupdate.utils.UpdateCommonUtils;
import com.common.appupdate.utils.UpdateSpUtil;
import com.common.appupdate.utils.UpdateStatisticUtil;
import com.weltaria.common.utils.DBTLogger;

import java.lang.reflect.UndeclaredThrowableException;

public class DialogManager {
    private static final String TAG = "Com-DoConfig-DialogManager";
    private Activity mActivity;
    private UpdateApp mUpdateApp;
    /**
     * Holds the last dialog built by either path, including one that was built but not shown.
     */
    private UpdateBaseDialog mUpdateDialog;

    public DialogManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * 校验当前是否符合弹出升级窗口的条件
     */
    private boolean checkDialogIsNoNeedToShow(UpdateApp upd) {

        // A true return means skip the dialog. A null or finishing Activity, or missing update
        // data, stops here before any other check.
        if (mActivity == null || mActivity.isFinishing() || upd == null) {
            DBTLogger.LogE(TAG, "context \u4e3a\u7a7a\uff0c\u6216 \u5f53\u524d\u754c\u9762\u6b63\u5728\u7ed3\u675f");
            return true;
        }

        if (isDialogShowing()) {
            DBTLogger.LogE(TAG, "\u5f53\u524d\u6709\u5f39\u7a97\u6b63\u5728\u5c55\u793a");
            return true;
        }

        if (UpdateCommonUtils.checkDownloadServiceIsRunning()) {
            DBTLogger.LogE(TAG, "\u5f53\u524d\u6b63\u5728\u4e0b\u8f7d\uff0c\u4e0d\u5c55\u793a\u5f39\u7a97");
            return true;
        }

        // The remaining limits apply only when isConstraint() is nonzero. A value of 0 bypasses
        // the silent-download, today, ignored-version and count/frequency checks.
        if (upd.isConstraint() != 0) {
            //检验非wifi静默条件
            int conditionCiShu = upd.getIsSilentDownload();
            int curSilentDownloadCiShu = UpdateSpUtil.getCurSilentDownloadCount();
            //如果开启了静默条件，非wifi下条件限制
            if (conditionCiShu > 0 && curSilentDownloadCiShu < conditionCiShu) {
                DBTLogger.LogE(TAG, "\u5f53\u524d\u9759\u9ed8\u975eWiFi\u4e0b\u8f7d\u6761\u4ef6\u9650\u5236\u6b21\u6570:" + conditionCiShu + ",\u5f53\u524d\u6b21\u6570:" + curSilentDownloadCiShu + ",\u4e0d\u5c55\u793a\u5f39\u7a97");
                return true;
            }

            if (UpdateSpUtil.todayIsNotNeedShow()) {//校验今天不在展示
                DBTLogger.LogE(TAG, "\u4eca\u5929\u4e0d\u518d\u5c55\u793a");
                return true;
            }

            if (UpdateSpUtil.isNeedIgnoreCurVersion(upd.getNewVersion())) {//校验版本
                DBTLogger.LogE(TAG, "\u7528\u6237\u9009\u62e9\u5ffd\u7565\u8be5\u7248\u672c");
                return true;
            }

            // Either the total-count limit or the frequency limit alone blocks the dialog; both
            // are read from state kept by UpdateSpUtil.
            if (UpdateSpUtil.isDisplayCountLimit(upd.getShowCountLimit())
                    || UpdateSpUtil.isDisplayFrequencyLimit(upd.getShowFrequencyLimit())) {
                DBTLogger.LogE(TAG, "\u975e\u5f3a\u5236\u66f4\u65b0\u65f6\u751f\u6548\uff0c\u6b21\u6570\u9650\u5236 \u6216\u8005 \u9891\u7387\u9650\u5236");
                return true;
            }
        }

        return false;
    }

    /**
     * 校验当前是否符合弹出安装窗口的条件
     */
    private boolean checkInstallDialogIsNoNeedToShow(UpdateApp updateApp) {
        // Tests the mUpdateApp field rather than the argument; its only caller sets the field to
        // the argument just before calling.
        if (mActivity == null || mActivity.isFinishing() || mUpdateApp == null) {
            DBTLogger.LogE(TAG, "context \u4e3a\u7a7a\uff0c\u6216 \u5f53\u524d\u754c\u9762\u6b63\u5728\u7ed3\u675f");
            return true;
        }

        //强制更新时必定展示
        if (updateApp.isConstraint() == 0) {
            DBTLogger.LogE(TAG, "\u5f3a\u5236\u5347\u7ea7\u5fc5\u987b\u5c55\u793a");
            return false;
        }

        if (isDialogShowing()) {
            DBTLogger.LogE(TAG, "\u5f53\u524d\u6709\u5f39\u7a97\u6b63\u5728\u5c55\u793a");
            return true;
        }

        if (UpdateSpUtil.todayIsNotNeedShow()) {
            DBTLogger.LogE(TAG, "\u5b89\u88c5\u5f39\u7a97\u4eca\u5929\u4e0d\u5c55\u793a");
            return true;
        }

        return false;
    }

    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        if (mUpdateDialog != null) {
            mUpdateDialog.cancel();
            mUpdateDialog = null;
            DBTLogger.LogI(TAG, " mUpdateDialog dismiss ");
        } else {
            DBTLogger.LogI(TAG, "mUpdateDialog is null ");
        }
        // From here on this manager refuses to show anything. Both check methods return true for a
        // null Activity, and no method reassigns mActivity.
        mActivity = null;
    }

    public boolean isDialogShowing() {
        // Static flag shared by all dialogs and managers, not tied to mUpdateDialog.
        return UpdateBaseDialog.isShow;
    }

    /**
     * 展示升级弹窗
     */
    public void showDialog(UpdateApp updateApp, @Nullable final UpdateBaseDialog.OnUpdateDismissListener dis) {
        // Stored in a field because the UI-thread Runnable reads mUpdateApp when it runs, not the
        // argument.
        mUpdateApp = updateApp;

        //弹窗校验
        if (checkDialogIsNoNeedToShow(updateApp)) {
            // dis is not called on this early return, unlike in showInstallDialog.
            return;
        }
        //在UI线程构建对话框
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle intentBundle = new Bundle();
                intentBundle.putSerializable(UPConstant.INTENT_KEY, mUpdateApp);
                // 0 marks the update function; showInstallDialog puts 1 under the same key.
                intentBundle.putInt(UPConstant.FUNCTION_KEY, 0);
                // Choice: getUpdateStore() of 1 always uses the plain dialog. Otherwise
                // getAlertType() of 1 gives the plain dialog, and any other value gives the banner
                // dialog.
                if (1 == mUpdateApp.getUpdateStore()) {
                    DBTLogger.LogI(TAG, "UPDATE_FROM_STORE");
                    mUpdateDialog = new UpdateNormalDlg(mActivity, mUpdateApp);
                } else {
                    if (mUpdateApp.getAlertType() == 1) {
                        DBTLogger.LogI(TAG, "ALERT_TYPE_NO_PIC");
                        mUpdateDialog = new UpdateNormalDlg(mActivity, mUpdateApp);
                    } else {
                        DBTLogger.LogI(TAG, "ALERT_TYPE_WITH_PIC");
                        mUpdateDialog = new UpdateWithBannerDlg(mActivity, mUpdateApp);
                    }
                }
                mUpdateDialog.setUpdateDismissListener(dis);
                boolean foreground = UpdateCommonUtils.isForeground(mActivity.getClass().getName());
                DBTLogger.LogI(TAG, "showDialog .dialog.isShow.>" + UpdateBaseDialog.isShow + "<.foreground.>" + foreground);
                //当且仅当弹窗没展示且activity在前台才可以展示
                if (foreground && !UpdateBaseDialog.isShow) {
                    DBTLogger.LogI(TAG, "\u5347\u7ea7\u5f39\u7a97\u5c55\u793a~");
                    mUpdateDialog.setThemeBundle(intentBundle).showAlert();
                    UpdateStatisticUtil.reportDialogShow();
                    // Set after showAlert, so the next check sees a dialog as up.
                    UpdateBaseDialog.isShow = true;
                    //当且仅当非强制更新时，增加今天展示次数
                    if (mUpdateApp.isConstraint() != 0) {
                        UpdateSpUtil.increaseTodayDisplayCount(mUpdateApp.getShowCountLimit());
                    }
                } else {
                    // When not shown, the flag is cleared and the built dialog stays in
                    // mUpdateDialog unshown.
                    UpdateBaseDialog.isShow = false;
                }
            }
        });

    }

    public void showDialogWithType(UpdateApp updateApp, UpdateBaseDialog.OnUpdateDismissListener dis) {
        try {
            // A package that is already downloaded goes straight to the install prompt.
            if (UpdateCommonUtils.appIsDownloaded(updateApp)) {
                showInstallDialog(updateApp, dis);
            } else {
                showDialog(updateApp, dis);
            }
        } catch (UndeclaredThrowableException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示安装窗口
     */
    public void showInstallDialog(UpdateApp updateApp, final UpdateBaseDialog.OnUpdateDismissListener dis) {
        mUpdateApp = updateApp;

        //弹窗校验
        if (checkInstallDialogIsNoNeedToShow(updateApp)) {
            // Unlike showDialog, this path tells the listener at once when the dialog is skipped,
            // so dis must be non-null here.
            dis.onUpdateDismiss();
            return;
        }
        //在UI线程构建对话框
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle intentBundle = new Bundle();
                intentBundle.putSerializable(UPConstant.INTENT_KEY, mUpdateApp);
                intentBundle.putInt(UPConstant.FUNCTION_KEY, 1);
                // The install prompt always uses the plain dialog, whatever the store or alert
                // type.
                mUpdateDialog = new UpdateNormalDlg(mActivity, mUpdateApp);
                mUpdateDialog.setUpdateDismissListener(dis);
                boolean foreground = UpdateCommonUtils.isForeground(mActivity.getClass().getName());
                DBTLogger.LogI(TAG, "showInstallDialog dialog.isShow.>" + UpdateBaseDialog.isShow + "<.foreground.>" + foreground);
                //当且仅当弹窗没展示且activity在前台才可以展示
                if (foreground && !UpdateBaseDialog.isShow) {
                    DBTLogger.LogI(TAG, "\u5b89\u88c5\u5f39\u7a97\u5c55\u793a~");
                    mUpdateDialog.setThemeBundle(intentBundle).showAlert();
                    UpdateStatisticUtil.reportInstallDialogShow();
                    UpdateBaseDialog.isShow = true;
                } else {
                    UpdateBaseDialog.isShow = false;
                }
            }
        });
    }
}
