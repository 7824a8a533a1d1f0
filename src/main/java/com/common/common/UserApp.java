/*
 * Holds the process's application instance for static access. In onCreate it starts the SDK's
 * parts in a fixed order: helper and crash handler, store, router, online time, channel and
 * payment, a background online-config fetch, then the net library. The rest waits for the splash
 * screen: onAppStart asks for privacy consent and exits on refusal. Otherwise it runs
 * initAfterPrivacy and the splash task, whose end calls WelcomeAct.initSuccess. One lazily made
 * thread pool serves the background work, and a private preferences file holds string and int
 * values, including the last version started.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.common.common.act.WelcomeAct;
import com.common.common.act.v2.ActManager;
import com.common.common.managers.PrivacyDelegate;
import com.common.common.onlinetime.OnlineTimeAgent;
import com.common.common.policy.PrivacyHelper;
import com.common.common.store.CMStore;
import com.common.common.store.CMStoreInit;
import com.common.common.utils.AppLuncherDayUtil;
import com.common.common.utils.Logger;
import com.common.common.utils.StatisticUtils;
import com.common.common.helper.GaidHelper;
import com.common.common.helper.MiitHelper;
import com.common.common.helper.PayManagerHelper;
import com.common.common.utils.ChannelUtil;
import com.common.common.helper.UpgradeHelper;
import com.common.net.Header;
import com.common.net.NetConfiguration;
import com.common.net.NetManager;
import com.common.net.common.NetEngineType;
import com.common.route.WelcomeActRoute;
import com.fendarel.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Application base of every app on the SDK: keeps the app instance, starts the SDK's parts
 * when the process starts, and runs the start steps when the splash screen comes up.
 */
public class UserApp extends Application {
    public static final String TAG = "COM-UserApp";
    public static final String APP_LAUNCH = "app_launch";
    private static final String SHARE_PREF_NAME = "UserAppPrefs";
    private static final String KEY_FIRST_START_VER = "first_start_ver";
    /**
     * Set in onCreate and null before then; the static helpers below that read it need onCreate to
     * have run.
     */
    private static UserApp curApp;
    private static boolean allowShowInter = true;
    /**
     * Boxed so that null means not yet worked out; isFirstStartVer fills it once per process.
     */
    private static Boolean firstStartVer;

    /**
     * Subclasses set this; UserAppHelper.isGameApp reads it.
     */
    protected boolean isGameApp = false;
    private boolean showGDPRSuccess = false;
    private ExecutorService threadPool;

    public static UserApp curApp() {
        return curApp;
    }

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        if (UserAppHelper.isShowLog()) {
            // String.valueOf turns a null message into "null", because Log.d throws on a null
            // message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything started below that calls UserApp.curApp() finds this instance.
        curApp = this;
        // Registers the lifecycle tracker before any activity starts, so its activity list and
        // foreground state miss no activity.
        UserAppHelper.getInstance().init(this);
        AppExceptionHandler.getInstance().init(this);
        CMStore.init(this, new CMStoreInit() {
            public boolean isDebug() { return UserAppHelper.isDebugVersion(); }
            public Context getAppContext() { return UserApp.this; }
            public void log(String tag, String msg) { Logger.LogD(tag, msg); }
        });
        Router.getInstance();
        OnlineTimeAgent.init(this);
        ChannelUtil.instance().init(this);
        PayManagerHelper.getInstance().initInApplication(this);
        // The online config is fetched on a pool thread, so onCreate does not wait for it.
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BaseActivityHelper.updateOnlineConfig(UserApp.this);
            }
        });
        initNetLib();
    }

    /** Starts the net library com.common.net with the app's common headers. */
    private void initNetLib() {
        List<Header> commonHeaders = new ArrayList<>();
        // The values come from the manifest meta-data and the package info, read once when the net
        // library starts.
        commonHeaders.add(new Header("app_id", UserAppHelper.getUmengAppKey()));
        commonHeaders.add(new Header("pkg", getPackageName()));
        commonHeaders.add(new Header("app_ver", UserAppHelper.getVersionName(this)));
        // The net library's debug logging follows the SDK's own log switch.
        NetConfiguration configuration = new NetConfiguration.Builder()
                .setDebug(Logger.isShowLog())
                .setCommonHeaders(commonHeaders)
                .setEngineType(NetEngineType.OKHTTP)
                .build();
        NetManager.getInstance().init(this, configuration);
    }

    /**
     * Called by the splash screen once it is created: first the privacy consent (a refusal ends
     * the app), then sets what happens when the splash is done and starts the splash task.
     */
    public void onAppStart() {
        final Object startAct = ActManager.getInstance().getStartTemplate();
        // The app builds' main screen calls this too, with no splash registered: the page goes on
        // the screen in front.
        Context context = startAct instanceof Context ? (Context) startAct : UserAppHelper.getTopAct();
        // Everything after this depends on the consent result: status 0 is a refusal and ends the
        // app, and any other status carries on.
        PrivacyHelper.showPrivacy(context, new PrivacyDelegate() {
            @Override
            public void onComplete(int status, String msg) {
                LogD(TAG, "privacy result " + status + " " + msg);
                if (status == 0) {
                    // The splash activity is finished before the process is killed.
                    if (startAct instanceof WelcomeAct) {
                        ((WelcomeAct) startAct).finishAct();
                    }
                    doAppExit();
                } else {
                    // initAfterPrivacy runs before the splash task, so identifiers and statistics
                    // start only after consent.
                    initAfterPrivacy();
                    startSplash();
                }
            }
        });
    }

    private void startSplash() {
        // Success and failure of the splash both lead to enterGame, so the splash ends either way.
        WelcomeActRoute.getInstance().setSplashCallback(new WelcomeActRoute.WelcomeActCompleteInterface() {
            @Override
            public void onSuccess() {
                enterGame();
            }

            @Override
            public void onFail() {
                enterGame();
            }
        });
        WelcomeActRoute.getInstance().startSplashTask();
        UpgradeHelper.onWelcomeLoadConfig();
    }

    private void enterGame() {
        // Read again when the splash ends instead of being captured earlier; a start template that
        // is not a WelcomeAct is left alone.
        Object startAct = ActManager.getInstance().getStartTemplate();
        if (startAct instanceof WelcomeAct) {
            ((WelcomeAct) startAct).initSuccess();
        }
    }

    /** Called once the splash screen has the focus for the first time. */
    public void onAppResume() {
    }

    public void doAppExit() {
        UserAppHelper.getInstance().doAppExit();
    }

    public void initAfterPrivacy() {
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Started on a pool thread, so the rest of the consent steps does not wait for it.
                StatisticUtils.initBuglyStatic(UserApp.this);
            }
        });
        MiitHelper.initIds(this);
        GaidHelper.initGaid();
        AppLuncherDayUtil.getInstance().addeUserLauncher(this);
        // The cast holds because getThreadPool, as written here, only stores the ExecutorService
        // from Executors.newCachedThreadPool; a subclass that overrides getThreadPool must keep
        // that true.
        StatisticUtils.initStatistics(this, (ExecutorService) getThreadPool());
        StatisticUtils.onEventNextDayStart(this);
    }

    public void initLimitationAfterGDPR() {
    }

    public boolean getShowGDPRSuccess() {
        return showGDPRSuccess;
    }

    public void setShowGDPRSuccess(boolean success) {
        showGDPRSuccess = success;
    }

    /**
     * Synchronized, so two threads that call it first at the same time share one pool. A cached
     * pool makes threads as needed and reuses idle ones.
     */
    public synchronized Executor getThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool();
        }
        return threadPool;
    }

    private SharedPreferences prefs() {
        // UserAppPrefs is a different file from UserAppHelper's UserAppHelperPrefs, so a key
        // written through one is not seen through the other.
        return getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getSharePrefParamValue(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void setSharePrefParamValue(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        prefs().edit().putString(key, value).apply();
    }

    public int getSharePrefParamIntValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Takes a context instead of using curApp, so it also works before onCreate has set the
     * instance.
     */
    public static String getSharePrefParamValue(Context context, String key, String defValue) {
        return context.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setSharePrefParamValue(Context context, String key, String value) {
        context.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** A manifest meta-data value of the application, or "" when it has none. */
    public String getAndroidValue(String key) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The raw value is turned into a string, so a numeric meta-data value 123 comes back
            // as "123". A missing key or a failed lookup gives "".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            LogE(TAG, "getAndroidValue " + key + ": " + e);
        }
        return "";
    }

    public String getAppChannel() {
        return getUmengChannel();
    }

    public String getUmengChannel() {
        return getAndroidValue("UMENG_CHANNEL");
    }

    public String getUmengAppKey() {
        return getAndroidValue("UMENG_APPKEY");
    }

    public static String getAppChannelStatic() {
        // Throws NullPointerException when called before onCreate has set curApp.
        return curApp.getAppChannel();
    }

    public static int getAppChannelIdStatic() {
        try {
            // Example: "15" gives 15. A missing CHANNEL_ID gives "", which fails to parse, as does
            // any non-number, and both give 0.
            return Integer.parseInt(curApp.getAndroidValue("CHANNEL_ID"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getAppVerType() {
        return UserAppHelper.getAppVerType();
    }

    public static List<Activity> getActivitiesList() {
        return UserAppHelper.getInstance().getActivitiesList();
    }

    public static boolean isBackground() {
        return UserAppHelper.isBackground();
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        return UserAppHelper.getVersionName(context);
    }

    public static String getCpuAbi() {
        // The first entry is the device's preferred ABI; an empty list gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(curApp.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIMEI() {
        return UserAppHelper.getIMEI();
    }

    public static String getLocalMacAddress(Context context) {
        return UserAppHelper.getLocalMacAddress(context);
    }

    public static String getAppLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Example: English in the US gives "en_US", and a locale without a country gives "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /** True on the first start of this version of the app, for the whole run of the process. */
    public static boolean isFirstStartVer(Context context) {
        // Example: stored "1.2" and current "1.3" differ, so the first call stores "1.3" and
        // returns true. Later calls in this process still return the cached true, and the next
        // process sees equal values and gets false. An empty stored value also counts as a first
        // start.
        if (firstStartVer == null) {
            String version = getVersionName(context);
            String stored = getSharePrefParamValue(context, KEY_FIRST_START_VER, "");
            firstStartVer = !version.equals(stored);
            if (firstStartVer) {
                setSharePrefParamValue(context, KEY_FIRST_START_VER, version);
            }
        }
        return firstStartVer;
    }

    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }
}
