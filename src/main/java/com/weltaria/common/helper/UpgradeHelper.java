/*
 * Routes upgrade actions to two providers found through DBTRouter, logging each call under the
 * UpgradeHelper tag first. UpgradeProvider handles the upgrade dialog and the welcome-time config
 * load. ForeignUpgradeProvider handles activity lifecycle events, config loading and the config,
 * click and entrance checks. Providers are looked up on every call rather than cached, and apart
 * from the cases noted below, a missing provider turns the call into a no-op.
 */
package com.weltaria.common.helper;

import android.app.Activity;
import android.content.Context;

import com.lorlatra.annotation.router.DBTRouter;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.route.upgrade.ForeignUpgradeProvider;
import com.weltaria.route.upgrade.IUpgradeCallBack;
import com.weltaria.route.upgrade.UpgradeProvider;

public class UpgradeHelper {

    private static String TAG = "UpgradeHelper";

    /**
     * With no UpgradeProvider, the callback's showDialogCallback runs at once, so a caller waiting
     * on it still proceeds. With a provider, the callback is handed over, and a null callback is
     * passed through as is.
     */
    public static void showUpgradeDialog(IUpgradeCallBack callBack) {
        DBTLogger.LogD(TAG, "call showUpgradeDialog method");
        UpgradeProvider upgradeProvider = DBTRouter.getInstance().getSingleProvider(UpgradeProvider.class);
        if (upgradeProvider == null) {
            if (callBack != null)
                callBack.showDialogCallback();
        } else {
            upgradeProvider.showUpgradeDialog(callBack);
        }
    }

    /**
     * Skipped without any log of failure when UpgradeProvider is absent.
     */
    public static void onWelcomeLoadConfig() {
        DBTLogger.LogD(TAG, "call onWelcomeLoadConfig method");
        UpgradeProvider upgradeProvider = DBTRouter.getInstance().getSingleProvider(UpgradeProvider.class);
        if (upgradeProvider != null)
            upgradeProvider.onWelcomeLoadConfig();
    }

    /**
     * The lifecycle methods here forward to ForeignUpgradeProvider. Only onActivityCreate passes
     * the Activity; the pause, resume and destroy calls take no arguments.
     */
    public static void onActivityCreate(Activity activity) {
        DBTLogger.LogD(TAG, "call onActivityCreate method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null) {
            foreignUpgradeProvider.onActivityCreate(activity);
        }
    }

    public static void onActivityResume() {
        DBTLogger.LogD(TAG, "call onActivityResume method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null) {
            foreignUpgradeProvider.onActivityResume();
        }
    }

    public static void onActivityPause() {
        DBTLogger.LogD(TAG, "call onActivityPause method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null) {
            foreignUpgradeProvider.onActivityPause();
        }
    }


    public static void onActivityDestroy() {
        DBTLogger.LogD(TAG, "call onActivityDestroy method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null) {
            foreignUpgradeProvider.onActivityDestroy();
        }
    }

    /**
     * Takes any Context, despite the parameter name, and forwards it.
     */
    public static void showConfigDialog(Context activity) {
        DBTLogger.LogD(TAG, "call showConfigDialog method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null) {
            foreignUpgradeProvider.showConfigDialog(activity);
        }
    }

    public static void doLoadConfig(Context activity) {
        DBTLogger.LogD(TAG, "call doLoadConfig method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null) {
            foreignUpgradeProvider.doLoadConfig(activity);
        }
    }

    /**
     * Returns false unless a ForeignUpgradeProvider exists and reports true.
     */
    public static boolean checkShowUpdateEntrance() {
        DBTLogger.LogD(TAG, "call checkShowUpdateEntrance method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        boolean rtn = false;
        if (foreignUpgradeProvider != null) {
            rtn = foreignUpgradeProvider.checkShowUpdateEntrance();
        }
        return rtn;
    }

    /**
     * Does nothing when ForeignUpgradeProvider is absent.
     */
    public static void showClickDialog() {
        DBTLogger.LogD(TAG, "call showClickDialog method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null) {
            foreignUpgradeProvider.showClickDialog();
        }
    }

}
