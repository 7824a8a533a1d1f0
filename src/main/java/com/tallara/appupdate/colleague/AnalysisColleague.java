/*
 * Turns an update strategy into one of three outcomes: show the update dialog, start a download
 * through the mediator, or do nothing. analysisSuccessData handles a parsed strategy, and
 * analysisErrorData handles the error path, where the strategy may be null. Both run a fixed
 * sequence of checks and stop at the first one that decides. Each path reports its decision once
 * to the ConfigDialogListener through notifyMediatorShowResult, and downloads start through
 * mediator.startDownload. Show counts, the silent-download counter, the saved strategy and the
 * wifi auto-download flag are kept in UpdateSpUtil, so results depend on earlier calls.
 */
package com.tallara.appupdate.colleague;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.VersionUtils;
import com.tallara.appupdate.data.UpdateApp;
import com.tallara.appupdate.data.UpdateAppBean;
import com.tallara.appupdate.listener.ConfigDialogListener;
import com.tallara.appupdate.mediator.IMediator;
import com.tallara.appupdate.utils.UpdateCommonUtils;
import com.tallara.appupdate.utils.UpdateSpUtil;

/**
 * <p>
 * Des : 分析 正确和错误数据
 */

public class AnalysisColleague extends AbColleague {

    private final String TAG = "Update-AnalysisColleague";

    public AnalysisColleague(IMediator mediator) {
        super(mediator);
    }


    /**
     * 分析弹窗策略
     *
     * @param updateApp
     * @param configDialogListener
     */
    private void analysisShowDialog(UpdateApp updateApp, ConfigDialogListener configDialogListener) {
        // Forced updates skip every limit below and always get the dialog; only optional updates
        // are checked against the day flag and the count and frequency limits.
        if (!updateApp.isForceUpdate()) {

            // 1.强制更新则忽略限制
            // 2.非强制更新判断是否今天展示过
            if (UpdateSpUtil.todayIsNotNeedShow()) {
                DBTLogger.LogD(TAG, "今天不再展示");
                notifyMediatorShowResult(configDialogListener, false);
                return;
            }

            // 3.展示次数限制
            // 4.展示频率限制
            if (UpdateSpUtil.isDisplayCountLimit(updateApp.getShowCountLimit())
                    || UpdateSpUtil.isDisplayFrequencyLimit(updateApp.getShowFrequencyLimit())) {
                DBTLogger.LogE(TAG, "非强制更新时生效，次数限制 或者 频率限制");
                notifyMediatorShowResult(configDialogListener, false);
                return;
            }
        }

        notifyMediatorShowResult(configDialogListener, true);

    }


    /**
     * 记录静默更新次数
     *
     * @param updateApp
     */
    private void checkSilentDownload(UpdateApp updateApp) {
        // Holds back a wifi-only silent download while off wifi. Each call bumps a saved counter
        // and returns until the counter reaches the control's silent_download value, then
        // downloads anyway. With silent_download 3 and a count of 0, three calls raise it to 1, 2
        // and 3, and the fourth downloads. On wifi, when wifi is not required, or with no control
        // block, it downloads at once.
        DBTLogger.LogD(TAG, "检查静默下载!");

        if (updateApp.isOnlyWifi() && !UpdateCommonUtils.isWifi()) {
            UpdateAppBean updateAppBean = (UpdateAppBean) updateApp;
            if (updateAppBean != null && updateAppBean.getControl() != null) {
                int silentDownload = updateAppBean.getControl().isSilent_download();
                int curiCount = UpdateSpUtil.getCurSilentDownloadCount();
                DBTLogger.LogD(TAG, "静默非WiFi条件次数：currentCount..>" + curiCount + "<..silent_download.>" + silentDownload);
                if (curiCount < silentDownload) {
                    curiCount++;
                    UpdateSpUtil.saveCurSilentDownloadCount(curiCount);
                    return;
                }
            }
        }
        DBTLogger.LogD(TAG, "进行静默下载!");
        mediator.startDownload(updateApp);
    }


    /**
     * 上次升级是否成功了
     *
     * @param context
     * @param version 升级的新版本号
     * @return
     */
    private boolean haveUpdateSuccess(Context context, String version) {
        //当前版本 和升级的新版本号
        String currVersion = VersionUtils.getInstance().getVersionName(context);
        // Success is judged only by exact string equality of the running versionName and the
        // target version, so "1.2" and "1.2.0" count as different.
        if (currVersion.equals(version)) {
            // 当前版本号和 当前升级版本号 相同  说明已经升级成功
            return true;
        }

        return false;
    }

    /**
     * 通知中介者展示弹窗情况
     *
     * @param configDialogListener
     * @param isShowDialog
     */
    private void notifyMediatorShowResult(ConfigDialogListener configDialogListener, boolean isShowDialog) {
        // A null listener drops the result silently, while the checks and any download started by
        // the caller still run.
        if (configDialogListener != null) {
            configDialogListener.onShowUpdateDialog(isShowDialog);
        }
    }


    /**
     * 分析异常数据
     *
     * @param updateApp
     * @param configDialogListener
     */
    public void analysisErrorData(UpdateApp updateApp, ConfigDialogListener configDialogListener) {

        // 1.没拉取到策略
        if (updateApp == null) {
            DBTLogger.LogD(TAG, "本地无升级策略");
            notifyMediatorShowResult(configDialogListener, false);
            return;
        }

        // 策略分析与处理
        // 2.判断是否已经升级完成
        if (haveUpdateSuccess(UserApp.curApp(), updateApp.getNewVersion())) {
            DBTLogger.LogD(TAG, "已经升级完成，不需要下载!");
            notifyMediatorShowResult(configDialogListener, false);
            return;
        }

        // 3.判断安装包是否已经下载完成
        if (UpdateCommonUtils.appIsDownloaded(updateApp)) {
            DBTLogger.LogD(TAG, "安装包已经下载完成，不需要下载!");

            // A package that is already downloaded still needs the dialog to install, and it is
            // limited only by the day flag, not by count or frequency.
            if (UpdateSpUtil.todayIsNotNeedShow()) {
                DBTLogger.LogD(TAG, "今天不再展示");
                notifyMediatorShowResult(configDialogListener, false);

            } else {
                notifyMediatorShowResult(configDialogListener, true);
            }
            return;
        }

        // 4.wifi情况下 可以选择智能下载方式，直接开始下载
        if (UpdateSpUtil.getIsWhenWifiToDownload() && UpdateCommonUtils.isWifi()) {
            DBTLogger.LogD(TAG, "wifi下自动下载，不需要展示弹窗!");
            // The listener is told false before the download starts, so no dialog accompanies the
            // automatic download.
            notifyMediatorShowResult(configDialogListener, false);
            mediator.startDownload(updateApp);
            return;
        }

        // Last step: the dialog is shown only when isConstraint() is 0; any other value keeps it
        // hidden.
        notifyMediatorShowResult(configDialogListener, updateApp.isConstraint() == 0);

    }


    /**
     * 分析正常策略解析结果
     *
     * @param updateApp
     * @param configDialogListener
     */
    public void analysisSuccessData(UpdateApp updateApp, ConfigDialogListener configDialogListener) {

        //0.更新操作开关
        if (!updateApp.isUpdate()) {
            DBTLogger.LogD(TAG, "当前没有升级任务 不执行后续操作");
            notifyMediatorShowResult(configDialogListener, false);
            return;
        }


        // 1.比较是否更新策略
        UpdateApp bean = UpdateSpUtil.getUserAppJsonBean();
        // 如果策略有变化 则重置掉本地数据，不然规则会根据上次本地最新数据进行规则判断
        if (bean == null || !TextUtils.equals(updateApp.getStrategyID(), bean.getStrategyID())) {
            // 重置本地数据
            DBTLogger.LogD(TAG, "策略有变 重置本地数据");
            UpdateSpUtil.saveUpdateAppJsonBean(updateApp);
            // 保存当前版本号  作为判断安装是否成功的标准
            UpdateSpUtil.saveAppOldVersion();
            // Forced strategies turn wifi auto-download off, so step 4 cannot replace the dialog;
            // optional ones restart the show count, so displays from an earlier strategy do not
            // count against the new limit.
            if (updateApp.isForceUpdate()){
                // 如果新的策略是强制升级  wifi下自动下载 关闭
                UpdateSpUtil.saveIsWhenWifiToDownload(false);
            }else {
                // 如果新的策略非强制升级   则显示次数重置为0
                UpdateSpUtil.resetUpdateShowCount();
            }
        }


        // 2.是否升级成功
        if (haveUpdateSuccess(UserApp.curApp(), updateApp.getNewVersion())) {
            DBTLogger.LogD(TAG, "已经升级完成，不需要下载!");
            notifyMediatorShowResult(configDialogListener, false);
            return;
        }

        // 3.判断安装包是否已经下载完成
        if (UpdateCommonUtils.appIsDownloaded(updateApp)) {
            DBTLogger.LogD(TAG, "安装包已经下载完成，不需要下载!");

            if (UpdateSpUtil.todayIsNotNeedShow()) {
                DBTLogger.LogD(TAG, "今天不再展示");
                notifyMediatorShowResult(configDialogListener, false);

            } else {
                notifyMediatorShowResult(configDialogListener, true);
            }
            return;
        }

        // 4.wifi情况下 可以选择智能下载方式，直接开始下载
        if (UpdateSpUtil.getIsWhenWifiToDownload() && UpdateCommonUtils.isWifi()) {
            DBTLogger.LogD(TAG, "wifi下自动下载，不需要展示弹窗!");
            notifyMediatorShowResult(configDialogListener, false);
            mediator.startDownload(updateApp);
            return;
        }

        // 5.非强制更新的静默升级
        if (!updateApp.isForceUpdate()) {
            if (updateApp.getIsSilentDownload() > 0) {
                // Silent download applies only when the strategy's silent value is positive and
                // updateStore is not 1. The dialog is reported hidden even when
                // checkSilentDownload postpones the download.
                if (1 != updateApp.getUpdateStore()) {
                    checkSilentDownload(updateApp);
                    notifyMediatorShowResult(configDialogListener, false);
                    return;
                }
            }
        }

        // Reached only when none of the checks above decided the outcome.
        analysisShowDialog(updateApp, configDialogListener);
    }


}
