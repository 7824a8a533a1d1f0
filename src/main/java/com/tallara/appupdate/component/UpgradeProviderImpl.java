/*
 * Coordinates the welcome-screen update check with the caller that wants the update dialog.
 * onWelcomeLoadConfig settles the config state and showUpgradeDialog registers the callback;
 * whichever of the two finishes second either shows the dialog or releases the caller.
 * updateConfigState starts at -1. It becomes 0 when the online switch, the location check or the
 * fetched config rules out an update, and 1 when the fetched config asks for the dialog.
 * haveShowUpgradeDialog limits the dialog to a single showing, and mUpgradeCallBack is cleared
 * after each notification so that a callback fires at most once.
 */
package com.tallara.appupdate.component;

import android.text.TextUtils;

import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.LocationUtils;
import com.weltaria.route.upgrade.IUpgradeCallBack;
import com.weltaria.route.upgrade.UpgradeProvider;
import com.tallara.appupdate.listener.ConfigDialogListener;
import com.tallara.appupdate.listener.ShowDialogListener;
import com.tallara.appupdate.mediator.UpdateMediator;
import com.tallara.appupdate.utils.UpdateSpUtil;

public class UpgradeProviderImpl implements UpgradeProvider {

    private final String TAG = "Update-UpgradeProviderImpl";
    private final String VERSION_CODE = "1.1.0";
    /**
     * Set by showUpgradeDialog and cleared by notifyUpdateCallback; tryShowUpgradeDialog acts only
     * while it is non-null, so the dialog always waits for a caller.
     */
    private IUpgradeCallBack mUpgradeCallBack;
    /**
     * Once true, later showUpgradeDialog calls skip the dialog and only notify their callback.
     */
    private boolean haveShowUpgradeDialog;
    private final int UPDATE_CONFIG_DATA_NORMAL = -1;
    private final int UPDATE_CONFIG_DATA_NULL = 0;
    private final int UPDATE_CONFIG_DATA_HAVE = 1;

    // -1: config not fetched yet, 0: no update to show, 1: update dialog should be shown
    private int updateConfigState = UPDATE_CONFIG_DATA_NORMAL;

    private UpdateMediator mUpdateMediator;


    /**
     * Checks the online switch that turns the update function off.
     */
    private boolean isCloseUpdateFunction() {
        String config = DBTOnlineConfigAgent.getConfigParams("DoConfigSwitch");
        // Only the exact value "0" turns updates off; a missing or different value leaves them on.
        if (!TextUtils.isEmpty(config) && TextUtils.equals("0", config)) {
            DBTLogger.LogD(TAG, "\u914d\u7f6e\u4e86\u5173\u95ed\u5347\u7ea7\u7684\u5728\u7ebf\u53c2\u6570 ");
            // Marking the state 0 lets a later showUpgradeDialog call release its callback at
            // once, with no dialog.
            updateConfigState = UPDATE_CONFIG_DATA_NULL;
            return true;
        }
        return false;
    }

    /**
     * Update checks are only done when the local config is in China.
     *
     * @return true if the device is configured outside China
     */
    private boolean isLocalInForeign() {
        boolean isLocalConfigInChina = LocationUtils.isLocalConfigInChina();
        if (!isLocalConfigInChina) {
            updateConfigState = UPDATE_CONFIG_DATA_NULL;
            DBTLogger.LogD(TAG, "\u5f00\u5c4f\u9875\u4e0d\u9700\u8981\u68c0\u67e5\u66f4\u65b0...\u662f\u5426\u56fd\u5185\u5730\u533a>" + isLocalConfigInChina);
            return true;
        }
        return false;
    }

    /**
     * Notifies the pending callback once and then drops it.
     */
    private void notifyUpdateCallback() {
        if (mUpgradeCallBack != null) {
            mUpgradeCallBack.showDialogCallback();
            // Dropping the reference keeps one callback from being notified twice, for example by
            // the dialog result and a repeated showUpgradeDialog call.
            mUpgradeCallBack = null;
        }
    }

    /**
     * Shows the update dialog once both the config and the callback are available.
     */
    private void tryShowUpgradeDialog() {
        DBTLogger.LogI(TAG, "tryShowUpgradeDialog mConfigCallback : " + mUpgradeCallBack + ", haveShowUpgradeDialog :" + haveShowUpgradeDialog);
        // Runs only when a callback is waiting; if none is waiting yet, showUpgradeDialog does the
        // same work when the callback arrives.
        if (!haveShowUpgradeDialog && mUpgradeCallBack != null) {
            haveShowUpgradeDialog = true;
            if (updateConfigState == UPDATE_CONFIG_DATA_HAVE) {
                mUpdateMediator.showUpdateDialog(new ShowDialogListener() {
                    @Override
                    public void showDialogResult() {
                        notifyUpdateCallback();
                    }
                });
            } else {
                // State 0 or -1 here means no dialog is wanted, so the caller is released
                // immediately.
                notifyUpdateCallback();
            }
        }
    }

    /**
     * Fetches the update config on the welcome screen.
     */
    @Override
    public void onWelcomeLoadConfig() {
        if (isCloseUpdateFunction()) {
            tryShowUpgradeDialog();
            return;
        }
        if (isLocalInForeign()) {
            tryShowUpgradeDialog();
            return;
        }
        UpdateSpUtil.checkIsNewVersionInstallSuccess();
        // Created lazily and reused; showUpgradeDialog relies on it being set whenever the state
        // is 1, which holds because only this listener sets 1.
        if (mUpdateMediator == null) mUpdateMediator = new UpdateMediator();
        mUpdateMediator.getUpdateConfig(new ConfigDialogListener() {
            @Override
            public void onShowUpdateDialog(boolean needShowUpdateDialog) {
                DBTLogger.LogD(TAG, "\u68c0\u67e5\u66f4\u65b0\u56de\u8c03..> " + needShowUpdateDialog);
                updateConfigState = needShowUpdateDialog ? UPDATE_CONFIG_DATA_HAVE : UPDATE_CONFIG_DATA_NULL;
                // Example: if showUpgradeDialog already stored a callback while the state was -1,
                // a call here with true sets the state to 1 and shows the dialog, and the callback
                // fires after the dialog reports its result.
                tryShowUpgradeDialog();
            }
        });
    }

    @Override
    public void showUpgradeDialog(IUpgradeCallBack upgradeCallBack) {
        DBTLogger.LogD(TAG, "showUpgradeDialog() haveShowUpgradeDialog :" +
                haveShowUpgradeDialog + ", updateConfigState = " + updateConfigState);
        mUpgradeCallBack = upgradeCallBack;
        // A dialog that was already shown or skipped means this caller only needs releasing.
        if (haveShowUpgradeDialog) {
            notifyUpdateCallback();
        } else {
            if (updateConfigState == 0) {
                notifyUpdateCallback();
                haveShowUpgradeDialog = true;
            } else if (updateConfigState == 1) {
                haveShowUpgradeDialog = true;
                mUpdateMediator.showUpdateDialog(new ShowDialogListener() {
                    @Override
                    public void showDialogResult() {
                        notifyUpdateCallback();
                    }
                });
            } else {
                // config not fetched yet; tryShowUpgradeDialog() handles it when it arrives
                DBTLogger.LogD(TAG, "\u5347\u7ea7\u914d\u7f6e\u8fd8\u672a\u62c9\u53d6\u5230");
            }
        }
    }
}
