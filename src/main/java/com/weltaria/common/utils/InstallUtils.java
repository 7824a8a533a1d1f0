/*
 * Answers questions about this app's installation: whether another package is present, install and
 * update timestamps, which version was first installed, and whether this is the first launch. The
 * install version and the first-launch flag are kept in shared preferences so the answers stay the
 * same across restarts. isFirstLaunch also memoizes its result in a static field for the life of
 * the process. isInstallVersion builds on getInstallVersion, and installApk passes the file to the
 * SetupManager obtained from DBTClient.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weltaria.common.AppType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.SetupManager;

import java.io.File;

public class InstallUtils {
    public static final String TAG = "COM-" + InstallUtils.class.getSimpleName();
    private static InstallUtils instance = null;
    private static Boolean firstLaunch = null;
    private static String FIRST_LAUNCH_KEY = "FirstLaunch";
    private static String Shared_Preferences_FILE = "AppLaunchPref";

    private InstallUtils() {
    }

    public static InstallUtils getInstance() {
        if (instance == null) {
            instance = new InstallUtils();
        }
        return instance;
    }

    /**
     * Returns true when PackageManager resolves the package name, and false when it throws
     * NameNotFoundException.
     */
    public boolean checkInstallPkg(Context context, String pkgName){
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns lastUpdateTime in milliseconds since the epoch, which equals firstInstallTime until
     * the app is updated; it returns 0 if the lookup fails.
     */
    public long getCurrentInstallTime(Context context) {
        long time = 0L;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            time = packageInfo.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Milliseconds since the epoch of the first install, or 0 if the package lookup throws.
     */
    public long getFirstInstallTime(Context context) {
        long time = 0L;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            time = packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    public String getInstallVersion(Context context) {

        if (context != null) {
            // Cocos games keep their own preference file. A user_firstPlayTime of 0 means no first
            // play has been recorded, so the current version is returned; otherwise the stored
            // user_installVersion is returned, which is "" if absent. This branch never writes
            // anything.
            if (AppType.COCOS_GAME_APP.equals(UserAppHelper.getAppType())) {
                SharedPreferences sharedPref = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);

                int firstPlayTime = sharedPref.getInt("user_firstPlayTime", 0);
                if (firstPlayTime == 0) {
                    return UserAppHelper.getVersionName(context);
                } else {
                    String installVersion = sharedPref.getString("user_installVersion", "");
                    return installVersion;
                }
            } else {
                String currentVersion = UserAppHelper.getVersionName(context);
                String installVersion = UserAppHelper.getSharePrefParamValue("user_installVersion", "");
                // The first call records the current version, and later calls return that recorded
                // value. For example, if 1.0 was installed and the app was later updated to 1.1,
                // this still returns "1.0".
                if (TextUtils.isEmpty(installVersion)) {
                    UserAppHelper.setSharePrefParamValue("user_installVersion", currentVersion);
                    installVersion = currentVersion;
                }
                return installVersion;
            }
        }

        // A null Context yields "".
        return "";
    }

    /**
     * Returns whatever SetupManager.setupFile returns; the meaning of that code is defined by
     * SetupManager.
     */
    public int installApk(Context context, File file) {
        SetupManager setupManager = (SetupManager) DBTClient.getManager(SetupManager.class);
        return setupManager.setupFile(context, file);
    }

    /**
     * The first call reads the flag, which defaults to true, and if it is true writes false with
     * apply so that the next process start sees false. The cached value keeps returning true for
     * the rest of this process.
     */
    public boolean isFirstLaunch(Context context) {
        if (firstLaunch == null) {
            SharedPreferences preferences = context.getSharedPreferences(Shared_Preferences_FILE, Context.MODE_PRIVATE);
            firstLaunch = preferences.getBoolean(FIRST_LAUNCH_KEY, true);
            if (firstLaunch) {
                preferences.edit().putBoolean(FIRST_LAUNCH_KEY, false).apply();
            }
        }
        return firstLaunch;
    }

    /**
     * True only when the install version is non-empty and equals the current version name, meaning
     * no update has happened since it was recorded. A null Context gives false.
     */
    public boolean isInstallVersion(Context context) {
        String installVersion = null;
        String currentVersion = null;
        if (context != null) {
            installVersion = getInstallVersion(context);
            currentVersion = UserAppHelper.getVersionName(context);
        }

        if (installVersion != null
                && installVersion.length() > 0
                && installVersion.equals(currentVersion)) {
            return true;
        }
        return false;
    }
}
