/*
 * Runs on the main thread at launch: stamps the app_open time, maps each manager interface to an
 * implementation class named by a string through DBTClient, registers global activity lifecycle
 * callbacks, initializes the sensitive-word filter, opens two performance traces and
 * pre-initializes the statistics SDK. A manager must be registered here before any
 * DBTClient.getManager lookup for it, such as the one in the certification check. The
 * implementation names are plain strings, so a misspelled or moved class is not caught at compile
 * time.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.login.DBTLoginManager;
import com.weltaria.common.managers.AnnouncementManager;
import com.weltaria.common.managers.AntiAddictionManager;
import com.weltaria.common.managers.AppsFlyerManager;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.CancelAccountManager;
import com.weltaria.common.managers.CertificationManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.DBTEnterGameManager;
import com.weltaria.common.managers.DBTLocationManager;
import com.weltaria.common.managers.DBTMiitManager;
import com.weltaria.common.managers.ExchangeCodeManager;
import com.weltaria.common.managers.FCMManager;
import com.weltaria.common.managers.FIAMManager;
import com.weltaria.common.managers.FacebookLoginManager;
import com.weltaria.common.managers.FireCrashManager;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.managers.FirebaseDynamicLinksManager;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.common.managers.GoogleAssetDeliveryManager;
import com.weltaria.common.managers.GoogleGameServiceManager;
import com.weltaria.common.managers.HWAnalyticManager;
import com.weltaria.common.managers.HWCMManager;
import com.weltaria.common.managers.HWIAMManager;
import com.weltaria.common.managers.HWRemoteConfigManager;
import com.weltaria.common.managers.HongBaoManager;
import com.weltaria.common.managers.LogcatManager;
import com.weltaria.common.managers.PermissionRequestManager;
import com.weltaria.common.managers.PrivacyRecallManager;
import com.weltaria.common.managers.QRCodeManager;
import com.weltaria.common.managers.SentryManager;
import com.weltaria.common.managers.SetupManager;
import com.weltaria.common.managers.ShortcutManager;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;
import com.weltaria.common.managers.UmengAnalyticManager;
import com.weltaria.common.managers.WifiAnalyticManager;
import com.weltaria.common.performance.PerformanceManager;
import com.weltaria.common.sensitiveword.SensitiveWordUtil;
import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EventTimeTracker;
import com.common.common.statistic.NDStatisticHelper;

/**
 * 应用启动时始终等待的操作
 *
 */

public class AppLaunchTask extends CurrentMainThreadTask {

    public static final String TAG = "Launch-AppLaunchTask";

    @Override
    public void run() {


        // Stamped before anything else, so time measured from app_open includes all the
        // registration work below.
        EventTimeTracker.getInstance().setTrackTime("app_open", System.currentTimeMillis());
        // 注册各功能模块的manager
        String baseClazz = DBTLoginManager.class.getName();
        // The login implementation name is derived from the interface's own name, giving
        // com.weltaria.common.login.DBTLoginManagerImp, so it follows the interface if its package
        // changes; every other name below is written out in full.
        DBTClient.registerManager(DBTLoginManager.class, baseClazz + "Imp");
        DBTLogger.LogD(TAG, "registerManager");


        // Most implementations are expected in com.weltaria.third.manager; others sit in feature
        // packages such as hongbao, cancelaccount, shortcut, assetdelivery, gameservice and
        // common.permission.
        DBTClient.registerManager(FirebaseManager.class, "com.weltaria.third.manager.FirebaseManagerImp");
        DBTClient.registerManager(FireconfigManager.class, "com.weltaria.third.manager.FireconfigManagerImp");
        DBTClient.registerManager(CertificationManager.class, "com.weltaria.third.manager.CertificationManagerImp");

        DBTClient.registerManager(FirePerformanceManager.class, "com.weltaria.third.manager.FirePerformanceManagerImp");
        DBTClient.registerManager(FacebookLoginManager.class, "com.weltaria.third.manager.FacebookLoginManagerImp");
        DBTClient.registerManager(FireCrashManager.class, "com.weltaria.third.manager.FireCrashManagerImp");
        DBTClient.registerManager(FCMManager.class, "com.weltaria.third.manager.FCMManagerImp");
        DBTClient.registerManager(FIAMManager.class, "com.weltaria.third.manager.FIAMManagerImp");

        DBTClient.registerManager(AppsFlyerManager.class, "com.weltaria.third.manager.AppsFlyerManagerImp");
        DBTClient.registerManager(ToutiaoAnalyticsManager.class, "com.weltaria.third.manager.ToutiaoAnalyticsManagerImp");
        DBTClient.registerManager(HongBaoManager.class, "com.weltaria.hongbao.HongBaoManagerImp");

        DBTClient.registerManager(DBTMiitManager.class, "com.weltaria.third.manager.DBTMiitManagerImp");

        // HMS系列服务
        DBTClient.registerManager(HWAnalyticManager.class, "com.weltaria.third.manager.HWAnalyticManagerImp");
        DBTClient.registerManager(HWRemoteConfigManager.class, "com.weltaria.third.manager.HWRemoteConfigManagerImp");
        DBTClient.registerManager(HWCMManager.class, "com.weltaria.third.manager.HWCMManagerImp");
        DBTClient.registerManager(HWIAMManager.class, "com.weltaria.third.manager.HWIAMManagerImp");

        // Umeng系列服务
        DBTClient.registerManager(UmengAnalyticManager.class, "com.weltaria.third.manager.UmengAnalyticManagerImp");

        DBTClient.registerManager(BuglyManager.class, "com.weltaria.third.manager.BuglyManagerImp");

        // QRCodeManagerImp, like ExchangeCodeManagerImp and DBTEnterGameManagerImp, is named in
        // the same common.managers package as its interface.
        DBTClient.registerManager(QRCodeManager.class, "com.weltaria.common.managers.QRCodeManagerImp");

        DBTClient.registerManager(WifiAnalyticManager.class, "com.weltaria.third.manager.WifiAnalyticManagerImp");

        DBTClient.registerManager(CancelAccountManager.class, "com.weltaria.cancelaccount.CancelAccountManagerImp");

        DBTClient.registerManager(ShortcutManager.class, "com.weltaria.shortcut.ShortcutManagerImp");

        DBTClient.registerManager(DBTLocationManager.class, "com.weltaria.third.manager.DBTLocationManagerImp");

        DBTClient.registerManager(LogcatManager.class, "com.weltaria.third.manager.LogcatManagerImp");

        DBTClient.registerManager(FirebaseDynamicLinksManager.class, "com.weltaria.third.manager.FirebaseDynamicLinksManagerImp");

        DBTClient.registerManager(GoogleAssetDeliveryManager.class, "com.weltaria.assetdelivery.GoogleAssetDeliveryManagerImp");

        DBTClient.registerManager(GoogleGameServiceManager.class, "com.weltaria.gameservice.GoogleGameServiceManagerImp");

        DBTClient.registerManager(ExchangeCodeManager.class, "com.weltaria.common.managers.ExchangeCodeManagerImp");

        // Each call adds one interface-to-name pair; a new manager needs its own line here, placed
        // before its first lookup.
        DBTClient.registerManager(SentryManager.class, "com.weltaria.third.manager.SentryManagerImp");
        //进入游戏前的预处理
        DBTClient.registerManager(DBTEnterGameManager.class, "com.weltaria.common.managers.DBTEnterGameManagerImp");

        // 权限请求管理器
        DBTClient.registerManager(PermissionRequestManager.class, "com.weltaria.common.permission.PermissionRequestManagerImp");

        DBTClient.registerManager(SetupManager.class, "com.weltaria.third.manager.SetupManagerImp");
        DBTClient.registerManager(PrivacyRecallManager.class, "com.weltaria.third.manager.PrivacyRecallManagerImp");
        DBTClient.registerManager(AnnouncementManager.class, "com.weltaria.third.manager.AnnouncementManagerImp");
        // 防沉迷
        DBTClient.registerManager(AntiAddictionManager.class, "com.weltaria.third.manager.AntiAddictionManagerImp");
        //注册安卓全局生命周期监听器
        UserApp.curApp().registerActivityLifecycleCallbacks(
                ActivityLifecycleCallbackUtils.getInstance(UserApp.curApp()).getCallbacks());
        //初始化文字过滤器工具
        SensitiveWordUtil.init();
        // Both traces start only after every manager and the lifecycle callbacks are registered,
        // so their spans do not include that work.
        PerformanceManager.startTrace("dbt_start_total");
        // Any code that ends this trace must use the same name string, spelled exactly as here.
        PerformanceManager.startTrace("dbt_appliction");

        // 初始化数据统计
        NDStatisticHelper.preInitSDK(UserApp.curApp());
    }

}
