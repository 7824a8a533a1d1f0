/*
 * A static facade other parts call for the application, activity tracking, logs, toasts, manifest
 * and package facts, device identifiers and a preferences file of its own. init, called from
 * UserApp.onCreate, stores the application and registers the lifecycle tracker. That tracker's
 * activity list, top activity and background state are what other methods read. Many methods use
 * curApp without a check and so need init to have run. Instance state is a weak reference to the
 * main activity and a synchronized map of start tasks. Device facts pass through to DevicesUtils
 * and manifest values to UserApp.getAndroidValue.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.common.common.utils.ActivityLifecycleCallbackUtils;
import com.common.common.utils.DevicesUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The app-wide facade of the SDK: the application, the main activity, logs, toasts, device and
 * version facts, and the shared preferences that every part reads.
 */
public class UserAppHelper {
    public static final String TAG = "COM-UserAppHelper";
    private static final String SHARE_PREF_NAME = "UserAppHelperPrefs";
    private static final String SAVED_APP_INFO = "SAVED_APP_INFO";
    public static String g_dbt_devceid = "";
    private static UserAppHelper instance;
    /**
     * Set by init; methods that use it without a null check throw before then.
     */
    private static Application curApp;

    /**
     * Weak, so keeping the main activity here does not hold a destroyed activity in memory.
     */
    private WeakReference<Activity> mainAct;
    /**
     * Task name to done flag, accessed only from the two synchronized methods below.
     */
    private final Map<String, Boolean> launcherTasks = new HashMap<>();

    public static UserAppHelper getInstance() {
        // UserApp.onCreate calls this first, on the main thread, before the other parts start.
        if (instance == null) {
            instance = new UserAppHelper();
        }
        return instance;
    }

    /**
     * Package-private: only UserApp, in the same package, starts the helper.
     */
    void init(Application app) {
        curApp = app;
        // The tracker then sees every activity created after this call, which is why it is
        // registered in Application.onCreate.
        app.registerActivityLifecycleCallbacks(ActivityLifecycleCallbackUtils.getInstance(app).getCallbacks());
    }

    public static Application curApp() {
        return curApp;
    }

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        if (isShowLog()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void LogE(String msg) {
        LogE(TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static AppType getAppType() {
        return Constant.sAppType;
    }

    /** The app build's variant, from the manifest meta-data "APP_VER_TYPE". */
    public static String getAppVerType() {
        return getMetaData("APP_VER_TYPE");
    }

    public static String getAppChannelStatic() {
        return UserApp.curApp().getAppChannel();
    }

    public static String getAppChannel() {
        return getAppChannelStatic();
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null in the package info, and a null is returned as "".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static long getFirstInstallTime() {
        try {
            // Milliseconds since the epoch, or 0 when the package lookup fails.
            return curApp.getPackageManager().getPackageInfo(curApp.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getUmengAppKey() {
        return UserApp.curApp().getUmengAppKey();
    }

    public static String getUmengChannel() {
        return UserApp.curApp().getUmengChannel();
    }

    private static String getMetaData(String key) {
        // Gives "" before init has set curApp instead of throwing.
        return curApp == null ? "" : UserApp.curApp().getAndroidValue(key);
    }

    public static String getDeviceId(boolean realId) {
        return DevicesUtils.getDeviceId(realId);
    }

    public static String getAndroidId() {
        return DevicesUtils.getAndroidId();
    }

    public static String getIMEI() {
        return DevicesUtils.getIMEI();
    }

    public static String getOsVersion() {
        return DevicesUtils.getOsVersion();
    }

    public static String getOsTimeZone(Context context) {
        return DevicesUtils.getOsTimeZone(context);
    }

    public static String getLocalMacAddress(Context context) {
        return DevicesUtils.getLocalMacAddress(context);
    }

    public static boolean isRootSystem() {
        return DevicesUtils.isRootSystem();
    }

    /** A debuggable build of the app. */
    public static boolean isDebugVersion() {
        // Tests the FLAG_DEBUGGABLE bit of the application flags; false before init.
        return curApp != null && (curApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isShowLog() {
        // Constant.DEBUGMODE turns on the debug logs even in a non-debuggable build.
        return Constant.DEBUGMODE || isDebugVersion();
    }

    public static boolean isBackground() {
        return ActivityLifecycleCallbackUtils.getInstance(curApp).isBackground();
    }

    public List<Activity> getActivitiesList() {
        return ActivityLifecycleCallbackUtils.getInstance(curApp).getActivitiesList();
    }

    public static Activity getTopAct() {
        return ActivityLifecycleCallbackUtils.getInstance(curApp).getTopAct();
    }

    public static Executor getThreadPool() {
        return UserApp.curApp().getThreadPool();
    }

    /** The screen's size class: Configuration.SCREENLAYOUT_SIZE_*. */
    public static int getDesignMode(Context context) {
        // Masks the size bits out of screenLayout; a tablet, for example, gives
        // SCREENLAYOUT_SIZE_LARGE (3) or SCREENLAYOUT_SIZE_XLARGE (4).
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static Uri getFileUri(Context context, File file) {
        try {
            // The authority is the package name plus ".fileprovider" and must match a provider
            // declared in the manifest. A file outside the provider's paths throws
            // IllegalArgumentException, and the file URI below is used instead.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    private static SharedPreferences prefs() {
        // Needs init to have run, since curApp is used without a check.
        return curApp.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharePrefParamValue(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setSharePrefParamValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getSharePrefParamIntValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setSharePrefParamIntValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getSharePrefParamBooleanValue(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setSharePrefParamBooleanValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setAllowShowInter(boolean allow) {
        UserApp.setAllowShowInter(allow);
    }

    public static void showToast(String msg) {
        showToast(curApp, msg);
    }

    public static void showToast(Context context, String msg) {
        // Toast.makeText throws on a thread without a Looper; use showToastInThread from worker
        // threads.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToastInThread(final Context context, final String msg, final boolean isLong) {
        // Posted to the main looper, so it can be called from any thread. The toast shows later,
        // not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Logs the stack of an uncaught error; the crash handler reports it. */
    public static void onAppError(String stack) {
        LogE(TAG, "onAppError " + stack);
    }

    public Context getMainAct() {
        return mainAct == null ? null : mainAct.get();
    }

    public void setMainAct(Activity act) {
        // Replaces any earlier main activity.
        mainAct = new WeakReference<>(act);
    }

    public void onResume(Activity act) {
        LogD(TAG, "onResume " + act.getClass().getSimpleName());
    }

    /** Marks that the app's state was saved, so a recreated process knows to restore it. */
    public void saveAppInfo() {
        setSharePrefParamBooleanValue(SAVED_APP_INFO, true);
    }

    public void restoreAppInfo() {
        // The flag is only read and logged here; clearSaveAppInfo resets it.
        if (getSharePrefParamBooleanValue(SAVED_APP_INFO, false)) {
            LogD(TAG, "restoreAppInfo");
        }
    }

    public void clearSaveAppInfo() {
        setSharePrefParamBooleanValue(SAVED_APP_INFO, false);
    }

    /** Finishes every activity (those not finishing yet: a main activity's finish calls back here) and ends the process. */
    public void doAppExit() {
        // Activities that are already finishing are skipped. Killing the process afterwards means
        // code after doAppExit does not run.
        for (Activity act : getActivitiesList()) {
            if (act != null && !act.isFinishing()) {
                act.finish();
            }
        }
        Process.killProcess(Process.myPid());
    }

    public boolean isGameApp() {
        return UserApp.curApp().isGameApp;
    }

    /** Records a start task that has begun; notifyComplateLauncherTask marks it done. */
    public synchronized void registerLauncherTask(String name, boolean complete) {
        // Registering the same name again overwrites its earlier flag.
        launcherTasks.put(name, complete);
        LogD(TAG, "registerLauncherTask " + name + " " + complete);
    }

    public synchronized void notifyComplateLauncherTask(String name, boolean success) {
        // Only a registered name is marked, and an unknown name is just logged. The flag becomes
        // true even when success is false, so it records finished, not succeeded.
        if (launcherTasks.containsKey(name)) {
            launcherTasks.put(name, true);
        }
        LogD(TAG, "notifyComplateLauncherTask " + name + " " + success);
    }

    public void doPermissionCallback() {
        LogD(TAG, "doPermissionCallback");
    }
}
