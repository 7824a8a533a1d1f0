/*
 * Decides whether and when the game sees the update dialog. onWelcomeLoadConfig runs first: it
 * either settles the state to "no config" at once from an online switch or the location check, or
 * asks UpdateMediator for the config and records the answer when the callback fires.
 * showUpgradeDialog stores the game's callback and acts on the current state: report no config,
 * show the dialog and report when it closes, or, while the config is still pending, answer at once
 * on the first call or wait through an observer. updateConfigState and isFirstShowUpgradeDialog
 * are the state shared by the two paths.
 */
package com.common.appupdate.component;

import com.common.appupdate.listener.ConfigDialogListener;
import com.common.appupdate.listener.ShowDialogListener;
import com.common.appupdate.mediator.UpdateMediator;
import com.common.appupdate.utils.UpdateCommonUtils;
import com.common.appupdate.utils.UpdateStatisticUtil;
import com.common.common.BaseActivityHelper;
import com.common.common.utils.LocationUtils;
import com.common.common.utils.Logger;
import com.common.common.utils.TypeUtil;
import com.common.route.upgrade.IUpgradeCallBack;
import com.common.route.upgrade.UpgradeProvider;

public class UpgradeProviderImpl implements UpgradeProvider {

    private final String TAG = "Update-UpgradeProviderImpl";

    //在线参数 DoConfigSwitch
    private static String DO_CONFIG_SWITCH = "DoConfigSwitch";

    private UpdateMediator mUpdateMediator;
    private IUpgradeCallBack mUpgradeCallBack;
    private final String VERSION_CODE = "1.1.2";

    private final int UPDATE_CONFIG_DATA_NORMAL = -1;
    private final int UPDATE_CONFIG_DATA_NULL = 0;
    private final int UPDATE_CONFIG_DATA_HAVE = 1;


    private boolean isFirstShowUpgradeDialog = true;

    /**
     * Starts at UPDATE_CONFIG_DATA_NORMAL (-1), meaning no answer yet, and becomes 0 or 1 once the
     * switch, the location check or the fetched config decides.
     */
    private int updateConfigState = UPDATE_CONFIG_DATA_NORMAL;

    /**
     * 监听升级配置是否有数据;
     */
    interface IConfigObserver {
        void notifyObserve();
    }

    /**
     * Set only by a non-first showUpgradeDialog call that arrives while the config is pending, and
     * cleared after it has run once.
     */
    private IConfigObserver iConfigObserver;

    @Override
    public void onWelcomeLoadConfig() {
        Logger.LogD(TAG, "onWelcomeLoadConfig()");

        // Both early exits leave the mediator uncreated; they set state 0, and the 0 branch of
        // checkUpdateConfig never uses the mediator.
        boolean closeUpdate = isCloseUpdateFunction();
        if (closeUpdate) {
            return;
        }

        boolean isLocalInForeign = isLocalInForeign();
        if (isLocalInForeign) {
            return;
        }

        //检查更新安装成功的应用
        UpdateCommonUtils.checkIsNewVersionInstallSuccess();

        // Created lazily and reused, so repeated welcome loads send new config requests through
        // the same mediator.
        if (mUpdateMediator == null) {
            mUpdateMediator = new UpdateMediator();
        }

        mUpdateMediator.getUpdateConfig(new ConfigDialogListener() {
            @Override
            public void onShowUpdateDialog(boolean isShow) {
                Logger.LogD(TAG, "检查更新回调..> " + isShow);
                // Set before notifying, so the observer's rerun of checkUpdateConfig sees 0 or 1
                // and cannot fall back into the waiting branch.
                updateConfigState = isShow ? UPDATE_CONFIG_DATA_HAVE : UPDATE_CONFIG_DATA_NULL;
                //通知监听
                notifyConfigObserver();
            }
        });
    }

    /**
     * 是否关闭升级开关
     */
    private boolean isCloseUpdateFunction() {
        final int doNothing = 0;//关闭更新功能

        String doConfigSwitch = BaseActivityHelper.getOnlineConfigParams(DO_CONFIG_SWITCH);
        // A missing or unparsable value defaults to 0, the same as the "off" value, so the update
        // feature stays off unless the parameter holds a nonzero number such as 1.
        int doUpdateFunction = TypeUtil.ObjectToIntDef(doConfigSwitch, 0);
        if (doUpdateFunction == doNothing) {
            Logger.LogD(TAG, "配置了关闭升级的在线参数 ");
            updateConfigState = UPDATE_CONFIG_DATA_NULL;
            return true;
        }
        return false;
    }

    /**
     * 当前是否是国外的
     */
    private boolean isLocalInForeign() {
        // The local variable holds the "in China" result; the method returns true, and marks no
        // config, when that result is false.
        boolean isLocalInForeign = LocationUtils.isLocalConfigInChina();
        if (!isLocalInForeign) {
            Logger.LogD(TAG, "开屏页不需要检查更新...是否国内地区>" + isLocalInForeign);
            updateConfigState = UPDATE_CONFIG_DATA_NULL;
            return true;
        }
        return false;
    }

    private void notifyConfigObserver() {
        Logger.LogI(TAG, "tryShowUpgradeDialog iConfigObserver : " + iConfigObserver + ",isFirstShowUpgradeDialog : " + isFirstShowUpgradeDialog);
        // No observer exists when the first showUpgradeDialog call already answered, so a config
        // that arrives after that call is only stored for the next call.
        if (iConfigObserver != null && !isFirstShowUpgradeDialog) {
            iConfigObserver.notifyObserve();
        }
    }


    @Override
    public void showUpgradeDialog(IUpgradeCallBack iUpgradeCallBack) {
        Logger.LogD(TAG, "showUpgradeDialog() updateConfigState = " + updateConfigState + ", upgradeCallBack = " + iUpgradeCallBack);
        UpdateStatisticUtil.reportCallShowUpgrade();
        mUpgradeCallBack = iUpgradeCallBack;

        checkUpdateConfig();
    }

    /**
     * 检查更新配置，并显示弹窗
     */
    private void checkUpdateConfig() {

        switch (updateConfigState) {
            case UPDATE_CONFIG_DATA_NULL://无升级配置
                // From here on no call counts as first, so a later pending state waits for the
                // config instead of answering at once.
                isFirstShowUpgradeDialog = false;
                //回调 游戏，游戏与引擎无阻塞关系
                if (mUpgradeCallBack != null) {
                    mUpgradeCallBack.showDialogCallback(UPDATE_CONFIG_DATA_NULL);
                    mUpgradeCallBack = null;
                }
                break;
            case UPDATE_CONFIG_DATA_HAVE://有升级配置
                isFirstShowUpgradeDialog = false;
                //显示升级弹窗
                mUpdateMediator.showUpdateDialog(new ShowDialogListener() {
                    @Override
                    public void showDialogResult() {
                        //回调 游戏，游戏与引擎无阻塞关系
                        if (mUpgradeCallBack != null) {
                            // The game gets 0 after the dialog closes, the same code it gets when
                            // there is no config.
                            mUpgradeCallBack.showDialogCallback(UPDATE_CONFIG_DATA_NULL);
                            mUpgradeCallBack = null;
                        }
                    }
                });
                break;
            default://升级配置还未拉取到,监听配置结果，拉取到后再执行上面的逻辑
                Logger.LogD(TAG, "升级配置还未拉取到,是否为第一次=" + isFirstShowUpgradeDialog);
                // Example: the game calls showUpgradeDialog before the fetch returns; that first
                // call gets 1 at once and the stored callback is not cleared, while a second call
                // in the still-pending state registers the observer and is answered once the
                // config arrives.
                if (isFirstShowUpgradeDialog) {
                    isFirstShowUpgradeDialog = false;
                    if (mUpgradeCallBack != null) {
                        mUpgradeCallBack.showDialogCallback(UPDATE_CONFIG_DATA_HAVE);
                    }
                    return;
                }
                // Reruns the state switch with the fresh state, then removes itself, so one config
                // result triggers at most one rerun.
                iConfigObserver = new IConfigObserver() {
                    @Override
                    public void notifyObserve() {
                        checkUpdateConfig();
                        iConfigObserver = null;
                    }
                };
                break;
        }
    }
}
