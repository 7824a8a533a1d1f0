/*
 * Routes privacy-policy actions to two providers resolved through Router. PrivacyBaseProvider
 * handles collection checks, policy and terms pages and background state. PrivacyProvider drives
 * the confirm page, permission alerts and frequency control. Both are looked up lazily and kept in
 * static fields, and a lookup that returns null is retried on the next call. When a provider is
 * missing, queries fall back to fixed answers and callbacks complete at once, so callers can run
 * without either provider.
 */
package com.common.common.policy;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.Logger;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.privacy.PrivacyProvider;
import com.fendarel.Router;

/**
 * 隐私弹窗等逻辑
 */
public class PrivacyHelper {

    private static final String TAG = "COM-PrivacyHelper";
    /**
     * Cached by getBaseProvider once Router returns a non-null instance; stays null otherwise.
     */
    private static PrivacyBaseProvider baseProvider;
    /**
     * Cached by getProvider in the same way but separately from baseProvider, so one may be
     * present without the other.
     */
    private static PrivacyProvider provider;

    /**
     * 判断采集信息的权利
     */
    public static boolean allowCollectUserInfo() {
        PrivacyBaseProvider provider = getBaseProvider();
        if (provider != null) {
            return provider.allowCollectUserInfo();
        }
        // Without a base provider, collecting user info is denied.
        return false;
    }

    /**
     * 用户已经点击同意隐私政策，触发关闭隐私确认弹窗页面。
     */
    public static void closeConfirmPage() {
        Logger.LogD(TAG, "method closeConfirmPage");
        PrivacyProvider provider = getProvider();
        if (provider != null) {
            provider.closeConfirmPage();
        }
    }

    /**
     * 空权限频控，建议次方法配合resetPermissionFrequencyControlStartTime一起使用。
     */
    public static void emptyPermissionFrequencyControl() {
        Logger.LogD(TAG, "method emptyPermissionFrequencyControl");
        PrivacyProvider provider = getProvider();
        if (provider != null) {
            provider.emptyPermissionFrequencyControl();
        }
    }

    /**
     * 开启权限告警
     */
    public static void enablePermissionAlert() {
        Logger.LogD(TAG, "method enablePermissionAlert");
        PrivacyProvider provider = getProvider();
        if (provider != null) {
            provider.enablePermissionAlert();
        }
    }

    /**
     * Forwarded to the base provider only; a no-op when it is absent.
     */
    public static void enableTempAlreadyAgree() {
        PrivacyBaseProvider provider = getBaseProvider();
        if (provider != null) {
            provider.enableTempAlreadyAgree();
        }
    }

    /**
     * 进入隐私确认弹窗页面。
     */
    public static void enterConfirmPage(Context context, PrivacyDelegate callback) {
        Logger.LogD(TAG, "method enterConfirmPage");
        PrivacyProvider provider = getProvider();
        // Missing provider: the callback, if given, completes with code 0 and no page is entered.
        if (provider == null) {
            if (callback != null) {
                callback.onComplete(0, "返回成功");
            }
        } else {
            provider.enterConfirmPage(context, callback);
        }
    }

    /**
     * 获取base单例
     */
    private static PrivacyBaseProvider getBaseProvider() {
        // The null check on each call lets a provider that is registered later still be picked up.
        if (baseProvider == null) {
            baseProvider = Router.getInstance().getSingleProvider(PrivacyBaseProvider.class);
        }
        return baseProvider;
    }

    /**
     * 周期限制获取
     */
    public static boolean getOccasionLimitation() {
        PrivacyBaseProvider provider = getBaseProvider();
        if (provider != null) {
            return provider.getOccasionLimitation();
        }
        // Defaults to true when no base provider is registered.
        return true;
    }

    /**
     * 获取provider单例
     */
    private static PrivacyProvider getProvider() {
        if (provider == null) {
            provider = Router.getInstance().getSingleProvider(PrivacyProvider.class);
        }
        return provider;
    }

    /**
     * 调用原生备案界面
     */
    public static void gotoAppFilingGovWebStatic() {
        Logger.LogD(TAG, "method gotoPrivacyPolicyStatic");

        PrivacyBaseProvider provider = getBaseProvider();
        if (provider != null) {
            provider.gotoAppFilingGovWeb();
        }
    }

    /**
     * 调转隐私政策webview
     */
    @JavascriptInterface
    public static void gotoPrivacyPolicyStatic(Activity activity) {
        Logger.LogD(TAG, "method gotoPrivacyPolicyStatic");
        PrivacyBaseProvider provider = getBaseProvider();
        if (provider != null) {
            provider.gotoPrivacyPolicy(activity);
        }
    }

    @JavascriptInterface
    public static void gotoTermsServiceStatic(Activity activity) {
        Logger.LogD(TAG, "method gotoTermsServiceStatic");
        PrivacyBaseProvider provider = getBaseProvider();
        if (provider != null) {
            provider.gotoTermsService(activity);
        }
    }

    /**
     * 判断app是否同意隐私协议
     *
     * @return true:已同意，false:未同意
     */
    public static boolean isAgreePrivacy() {
        Logger.LogD(TAG, "method isAgreePrivacy");
        PrivacyProvider provider = getProvider();
        // No provider counts as already agreed, the opposite of allowCollectUserInfo's default.
        if (provider == null) {
            return true;
        }
        return provider.isAgreePrivacy();
    }

    /**
     * Same false default as allowCollectUserInfo when no base provider exists.
     */
    public static boolean isAllowCollectUserInfoNorLogError() {
        PrivacyBaseProvider provider = getBaseProvider();
        if (provider != null) {
            return provider.isAllowCollectUserInfoNorLogError();
        }
        return false;
    }

    /**
     * 判断是不是显示隐私协议
     */
    public static boolean isShowPrivacy(Context context) {
        Logger.LogD(TAG, "method isShowPrivacy");
        PrivacyBaseProvider provider = getBaseProvider();
        if (provider != null) {
            return provider.isShowPrivacy(context);
        }
        // With no base provider the privacy dialog is reported as not needed.
        return false;
    }

    /**
     * App退出。
     */
    public static void onDestroy() {
        Logger.LogD(TAG, "method onDestroy");
        PrivacyProvider provider = getProvider();
        if (provider != null) {
            provider.onDestroy();
        }
    }

    /**
     * 关闭之前重新打开。
     */
    public static void reopenConfirmPage() {
        // Forwarded to PrivacyProvider; a no-op when it is absent, like closeConfirmPage.
        Logger.LogD(TAG, "method reopenConfirmPage");
        PrivacyProvider provider = getProvider();
        if (provider != null) {
            provider.reopenConfirmPage();
        }
    }

    /**
     * 重置权限频控起始时间。
     */
    public static void resetPermissionFrequencyControlStartTime() {
        // Only forwards the call; ordering with emptyPermissionFrequencyControl is left to the
        // caller.
        Logger.LogD(TAG, "method resetPermissionFrequencyControlStartTime");
        PrivacyProvider provider = getProvider();
        if (provider != null) {
            provider.resetPermissionFrequencyControlStartTime();
        }
    }

    /**
     * Passes the background flag straight through; it is ignored when no base provider exists.
     */
    public static void setAppEnterBackgroundState(boolean isbackground) {
        PrivacyBaseProvider provider = getBaseProvider();
        if (provider != null) {
            provider.setAppEnterBackgroundState(isbackground);
        }
    }

    /**
     * 显示隐私协议，自动判断是否需要显示，需显示再显示
     */
    public static void showPrivacy(Context context, PrivacyDelegate callback) {
        Logger.LogD(TAG, "method showPrivacy");
        PrivacyProvider provider = getProvider();
        // Missing provider: the callback completes with code 1 and the fixed text
        // PrivacyManagerTest, and nothing is displayed.
        if (provider == null) {
            if (callback != null) {
                callback.onComplete(1, "PrivacyManagerTest");
            }
        } else {
            provider.showPrivacy(context, callback);
        }
    }
}
