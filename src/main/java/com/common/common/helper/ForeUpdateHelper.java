/*
 * Gates the update dialog on the ForceUpdateProvider. startCheck begins a check only when a
 * provider exists and no update dialog is already showing; otherwise it reports 0 to the callback.
 */
package com.common.common.helper;

import android.app.Activity;

import com.common.route.upgrade.ForceUpdateProvider;
import com.common.route.upgrade.IUpgradeCallBack;
import com.fendarel.Router;

public class ForeUpdateHelper {
    /**
     * 更新弹框是否正在显示
     * */
    public static boolean isShowing(){
        ForceUpdateProvider provider = Router.getInstance().getSingleProvider(ForceUpdateProvider.class);
        if (provider != null){
            return provider.isShowing();
        }
        return false;
    }
    public static void startCheck(Activity activity, IUpgradeCallBack upgradeCallBack) {

        ForceUpdateProvider provider = Router.getInstance().getSingleProvider(ForceUpdateProvider.class);
        if (provider != null && !provider.isShowing()) {
            provider.startCheck(activity);
        }else {
            // This branch covers both a missing provider and a dialog that is already showing.
            // upgradeCallBack is dereferenced here without a null check, so callers must pass a
            // non-null callback. The provider itself receives only the activity.
            upgradeCallBack.showDialogCallback(0);
        }
    }
}
