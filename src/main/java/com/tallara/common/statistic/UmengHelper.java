/*
 * Gates setup of the Umeng analytics manager behind a manual-initialization flag and the GDPR
 * data-collection check, then forwards lifecycle, level, purchase and page events to the
 * UmengAnalyticManager that DBTClient returns. When enableManualInitialization has been called
 * first, initSDK does nothing, and the caller must later call initSDKManual to start the SDK. Both
 * init paths skip setup when canCollectDataInEEA reports that data may not be collected. The
 * forwarding methods below initSDKInGameAct run no GDPR or flag check of their own and call the
 * manager directly.
 */
package com.tallara.common.statistic;

import android.app.Activity;
import android.content.Context;

import com.weltaria.common.AppType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.UmengAnalyticManager;
import com.weltaria.common.policy.GDPRHelper;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.UnionIdUtils;

import java.util.concurrent.ExecutorService;

/**
 * 数据统计帮助类：Umeng - GDPR
 * 欧盟地区用户未同意GDPR协议时，不初始化友盟统计
 */
public class UmengHelper {
    /** 是否启用手动初始化：默认不启用 */
    private static boolean enableManualInitialization;
    public static boolean USE_GAME_STATIC = false;

    private static final String TAG = "UmengHelper";

    /**
     * GDPR隐私政策 - 用户未同意协议
     */
    public static boolean disAgreeGDPRPrivacy() {
        // Inverts the agreement flag, so true means the user has not agreed to the GDPR terms.
        return !GDPRHelper.isAlreadyAgreedGDPR();
    }

    /**
     * 启用手动初始化Umeng
     */
    public static void enableManualInitialization() {
        // No method here sets the flag back to false, so once this is called, initSDK stays a
        // no-op for as long as the class stays loaded.
        UmengHelper.enableManualInitialization = true;
    }

    /**
     * GDPR协议 - 是否允许收集数据
     */
    public static boolean inEEACanCollectionData(Context context) {
        return GDPRHelper.canCollectDataInEEA(context);
    }

    /**
     * 初始化友盟统计SDK
     * 启用手动初始化或不允许收集数据时不初始化
     */
    public static void initSDK(Context context, ExecutorService pool) {
        // 启用手动初始化
        if (enableManualInitialization) {
            // The manual flag is checked before GDPR, so in manual mode even a consenting user
            // gets no setup here; only initSDKManual starts the SDK.
            DBTLogger.LogD(TAG, "启用手动初始化Umeng，不自动初始化友盟");
            return;
        }
        // 欧盟地区GDPR同意策略(不允许自动初始化统计)
        if (!inEEACanCollectionData(context)) {
            // Returning here leaves the SDK uninitialized; callers cannot tell from this method
            // whether setup happened.
            DBTLogger.LogD(TAG,"欧盟地区，用户拒接GDPR协议，不初始化友盟");
            return;
        }

        // The SDK app type passes an explicit Umeng key and channel and does not use the pool;
        // every other type hands the pool to the manager instead.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            DBTClient.getManager(UmengAnalyticManager.class).initSDK(context, UnionIdUtils.getDBTUmengKey(context), ChannelUtil.instance().getUmengChannel());
        }else {
            DBTClient.getManager(UmengAnalyticManager.class).initSDK(context, pool);
        }
    }

    /**
     * 手动初始化UMeng SDK
     * 不允许收集数据时不初始化
     */
    public static void initSDKManual(Context context, ExecutorService pool) {
        // The manual path ignores enableManualInitialization and applies only the GDPR check.
        DBTLogger.LogD(TAG, "手动初始化Umeng，即将初始化友盟...");
        // 欧盟地区GDPR同意策略(不允许自动初始化统计)
        if (!inEEACanCollectionData(context)) {
            DBTLogger.LogD(TAG,"欧盟地区，用户拒接GDPR协议，不初始化友盟");
            return;
        }
        // Unlike initSDK, there is no AppType branch here, so the SDK app type also gets the pool
        // overload rather than the explicit key and channel.
        DBTClient.getManager(UmengAnalyticManager.class).initSDK(context,pool);
    }

    /** 游戏Activity中初始化SDK */
    public static void initSDKInGameAct(Activity act) {
        DBTClient.getManager(UmengAnalyticManager.class).initSDKInGameAct(act);
    }

    public static void setDebugMode(boolean b) {
        DBTClient.getManager(UmengAnalyticManager.class).setDebugMode(b);
    }

    public static void setSessionContinueMillis(long sessionTime) {
        DBTClient.getManager(UmengAnalyticManager.class).setSessionContinueMillis(sessionTime);
    }

    //(设备语言和地区)是否位于欧盟或无法确定
    public static boolean locationInEeaOrUnknown() {
        // True when the device language and region place the user in the EEA, or when this cannot
        // be determined.
        return GDPRHelper.locationInEeaOrUnknown();
    }

    public static void onAppEnterForeground(Context context) {
        DBTClient.getManager(UmengAnalyticManager.class).onAppEnterForeground(context);
    }

    public static void onAppEnterBackground(Context context) {
        DBTClient.getManager(UmengAnalyticManager.class).onAppEnterBackground(context);
    }

    public static void onKillProcess(Context context) {
        DBTClient.getManager(UmengAnalyticManager.class).onKillProcess(context);
    }

    public static void onResume(Activity mContext) {
        DBTClient.getManager(UmengAnalyticManager.class).onResume(mContext);
    }

    public static void onPause(Activity mContext) {
        DBTClient.getManager(UmengAnalyticManager.class).onPause(mContext);
    }

    public static void onLevelStart(String level) {
        DBTClient.getManager(UmengAnalyticManager.class).onLevelStart(level);
    }

    public static void onLevelFinish(String level) {
        DBTClient.getManager(UmengAnalyticManager.class).onLevelFinish(level);
    }

    public static void onLevelFail(String level) {
        DBTClient.getManager(UmengAnalyticManager.class).onLevelFail(level);
    }

    public static void onBuyItem(String item, int number, double price) {
        DBTClient.getManager(UmengAnalyticManager.class).onBuyItem(item, number, price);
    }

    public static void onPageStart(String pageName) {
        DBTClient.getManager(UmengAnalyticManager.class).onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        DBTClient.getManager(UmengAnalyticManager.class).onPageEnd(pageName);
    }
}
