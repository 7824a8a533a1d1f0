/*
 * Static gateway from app code to optional upgrade modules: every method logs its call, asks the
 * router for a provider at that moment, and forwards to it only when one is returned. No provider
 * reference is kept between calls, so each call does its own lookup. UpgradeProvider serves the
 * upgrade dialog and the welcome-screen config load; ForeignUpgradeProvider serves the activity
 * lifecycle hooks, config loading, its dialogs and the update-entrance check. With no provider,
 * calls do nothing, except that showUpgradeDialog reports success to its callback and
 * checkShowUpdateEntrance returns false.
 */
package com.common.common.helper;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.Logger;
import com.common.route.upgrade.ForeignUpgradeProvider;
import com.common.route.upgrade.IUpgradeCallBack;
import com.common.route.upgrade.UpgradeProvider;
import com.fendarel.Router;

public class UpgradeHelper {
    private static String TAG = "UpgradeHelper";

    /**
     * Result passed to the callback when no upgrade module is present, so the caller carries on as
     * if the upgrade step had finished.
     */
    public static final int UPGRADE_RESULT_SUCCESS = 0;
    public final static int UPGRADE_RESULT_CONFIG_NO_ARRIVE = 1;

    public static void showUpgradeDialog(IUpgradeCallBack iupgradeCallBack){
        Logger.LogD(TAG, "call showUpgradeDialog method");
        UpgradeProvider upgradeProvider = Router.getInstance().getSingleProvider(UpgradeProvider.class);//获取升级模块的实例
        // With no provider the callback still fires once with UPGRADE_RESULT_SUCCESS, so a caller
        // that waits on it is not left hanging; a null callback is skipped.
        if (upgradeProvider == null){
            if (iupgradeCallBack != null){
                iupgradeCallBack.showDialogCallback(UPGRADE_RESULT_SUCCESS);
            }
        }else {
            upgradeProvider.showUpgradeDialog(iupgradeCallBack);
        }
    }


    /**
     * The lifecycle forwarders (create, resume, pause, destroy) only pass through; only
     * onActivityCreate hands over the Activity, the others carry no argument.
     */
    public static void onActivityCreate(Activity activity){
        Logger.LogD(TAG, "call onActivityCreate method");
        ForeignUpgradeProvider foreignUpgradeProvider = Router.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null){
            foreignUpgradeProvider.onActivityCreate(activity);
        }
    }

    public static void doLoadConfig(Context context){
        Logger.LogD(TAG, "call doLoadConfig method");
        ForeignUpgradeProvider foreignUpgradeProvider = Router.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null){
            foreignUpgradeProvider.doLoadConfig(context);
        }
    }

    public static void showConfigDialog(Context context){
        Logger.LogD(TAG, "call showConfigDialog method");
        ForeignUpgradeProvider foreignUpgradeProvider = Router.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null){
            foreignUpgradeProvider.showConfigDialog(context);
        }
    }


    public static void onActivityResume() {
        Logger.LogD(TAG, "call onActivityResume method");
        ForeignUpgradeProvider foreignUpgradeProvider = Router.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null){
            foreignUpgradeProvider.onActivityResume();
        }
    }


    public static void onActivityPause() {
        Logger.LogD(TAG, "call onActivityPause method");
        ForeignUpgradeProvider foreignUpgradeProvider = Router.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null){
            foreignUpgradeProvider.onActivityPause();
        }
    }


    public static void onActivityDestroy() {
        Logger.LogD(TAG, "call onActivityDestroy method");
        ForeignUpgradeProvider foreignUpgradeProvider = Router.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null){
            foreignUpgradeProvider.onActivityDestroy();
        }
    }

    /**
     * Looks up UpgradeProvider rather than the foreign one, like showUpgradeDialog and unlike the
     * other methods here.
     */
    public static void onWelcomeLoadConfig(){
        Logger.LogD(TAG, "call onWelcomeLoadConfig method");
        UpgradeProvider upgradeProvider = Router.getInstance().getSingleProvider(UpgradeProvider.class);//获取升级模块的实例
        if (upgradeProvider != null){
            upgradeProvider.onWelcomeLoadConfig();
        }
    }

    public static boolean checkShowUpdateEntrance(){
        Logger.LogD(TAG, "call checkShowUpdateEntrance method");
        ForeignUpgradeProvider foreignUpgradeProvider = Router.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null){
            return foreignUpgradeProvider.checkShowUpdateEntrance();
        }
        // Without a foreign provider the update entrance is reported as not to be shown.
        return false;
    }

    public static void showClickDialog(){
        Logger.LogD(TAG, "call showClickDialog method");
        ForeignUpgradeProvider foreignUpgradeProvider = Router.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null){
            foreignUpgradeProvider.showClickDialog();
        }
    }
}
