/*
 * Static forwarding layer for real-name certification checks and underage payment limits. Each
 * call resolves CertificationProvider through the Router. Without a provider most methods do
 * nothing. The exception is startCheckForResult, which answers the callback itself so that callers
 * waiting on it still continue. startCheck and showCertificationDialog reach the same provider
 * method and differ only in whether a dialog callback is passed.
 */
package com.common.common.helper;

import android.content.Context;
import android.content.res.Configuration;

import com.common.route.certification.CertificationDialogCallback;
import com.common.route.certification.CertificationProvider;
import com.common.route.certification.CertificationResultCallback;
import com.fendarel.Router;

public class CertificationHelper {
    public static void startCheck(Context context) {
        CertificationProvider provider = Router.getInstance().getSingleProvider(CertificationProvider.class);
        if (provider != null) {
            // A null callback is supplied, so the caller gets no notice of how the check ends.
            provider.startCheck(context, null);
        }
    }

    //游戏随时显示实名认证受限弹窗
    public static void showCertificationDialog(Context context, CertificationDialogCallback callback) {
        // Despite its name, this method calls the provider's startCheck, the same entry point used
        // above, but with the caller's callback attached.
        CertificationProvider provider = Router.getInstance().getSingleProvider(CertificationProvider.class);
        if (provider != null) {
            provider.startCheck(context, callback);
        }
    }

    public static void startCheckForResult(Context context, boolean isMustPassCertification,CertificationResultCallback callback) {
        CertificationProvider provider = Router.getInstance().getSingleProvider(CertificationProvider.class);
        if (provider != null) {
            provider.startCheckForResult(context,isMustPassCertification, callback);
        }else {
            // With no provider the callback still fires, with true for both arguments, so a flow
            // that is blocked on the result can go on. A null callback is skipped, so nothing is
            // reported in that case.
            if (callback != null){
                callback.onResult(true, true);
            }
        }
    }

    public static void startCheckFromPayLimit(Context context) {
        CertificationProvider provider = Router.getInstance().getSingleProvider(CertificationProvider.class);
        if (provider != null) {
            provider.startCheckFromPayLimit(context);
        }
    }

    public static void showLimitPayDialog(Context activity) {
        CertificationProvider provider = Router.getInstance().getSingleProvider(CertificationProvider.class);
        if (provider != null) {
            provider.showLimitPayDialog(activity);
        }
    }

    public static void onConfigurationChanged(Context context,Configuration configuration) {
        CertificationProvider provider = Router.getInstance().getSingleProvider(CertificationProvider.class);
        if (provider != null) {
            provider.onConfigurationChanged(context,configuration);
        }
    }

    public static void cancelCertification() {
        CertificationProvider provider = Router.getInstance().getSingleProvider(CertificationProvider.class);
        if (provider != null) {
            provider.cancelCertification();
        }
    }

    /**
     * The flags and payLimit are forwarded exactly as given. Nothing here checks payLimit's range
     * or sign.
     */
    public static void setManualUnderageLimitInfo(boolean isUnderage, boolean isHoliday, int payLimit) {
        CertificationProvider provider = Router.getInstance().getSingleProvider(CertificationProvider.class);
        if (provider != null) {
            provider.setManualUnderageLimitInfo(isUnderage, isHoliday, payLimit);
        }
    }

    /**
     * The raw status code is forwarded without any check.
     */
    public static void setCertification(int status) {
        CertificationProvider provider = Router.getInstance().getSingleProvider(CertificationProvider.class);
        if (provider != null) {
            provider.setCertification(status);
        }
    }
}
