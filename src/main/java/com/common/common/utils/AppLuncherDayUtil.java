/*
 * Computes and persists launch metrics: launch counts per version and per launch day, the
 * first-play time in seconds, the play count, the launch day by calendar date, and running counts
 * of the distinct days the app was actually opened, both by date and by 24-hour periods. Values
 * live in preferences through UserAppHelper and SharedPreferencesUtil, and C_GAME_APP builds read
 * from a separate SpPrefsFileUtil store. When the asset oldVersion.txt exists, empty primary
 * values are copied over from that store. getLauncherDays must run before getPlainLaunchDay24h for
 * the 24-hour figure to use the install time. isPlainLaunchDayEnable loads currentLaunchDay, which
 * getPlainLaunchDays then compares against.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;

import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;

public class AppLuncherDayUtil {
    private static final String TAG = "COM-AppLuncherDay";

    /**
     * Loaded in the constructor from the current version's key, and replaced by addeUserLauncher.
     */
    private int userLauncherCount = 0;
    private int userLauncherCountEveryDay = 0;
    /**
     * Set only when the per-day counter was 0 before this process incremented it. It is never
     * reset to false.
     */
    private boolean firstCountEveryDay = false;
    /**
     * Holds the first launch time in milliseconds. Only getLauncherDays sets it, and it stays 0
     * until then.
     */
    private long userInstallTimeS;
    /**
     * These four Integer fields are null until first loaded from preferences, and -1 in
     * preferences means nothing has been stored yet.
     */
    private Integer currentLaunchDay;
    private Integer launchPlainDay;
    private Integer currentLaunchDay24h;
    private Integer launchPlainDay24h;
    private long appLastLaunchTime = 0;
    /**
     * Once this becomes false, it stays false for the rest of the process.
     */
    private boolean isEnablePlainLaunchDay = true;

    private AppLuncherDayUtil() {
        // Building the singleton also records this launch time through saveAppLastLaunchTime.
        userLauncherCount = UserAppHelper.getSharePrefParamIntValue("DBT-UpdateUserLauncherCount_" + "" + UserAppHelper.getVersionName(UserAppHelper.curApp()), 0);
        saveAppLastLaunchTime();
    }

    private void addUserLauncherEveryDay(Context context) {
        // Uses the same prefix as the per-version key but appends the launch-day number, so day 3
        // keeps its own counter.
        String key = "DBT-UpdateUserLauncherCount_" + "" + BaseActivityHelper.getLauncherDays(context);
        userLauncherCountEveryDay = UserAppHelper.getSharePrefParamIntValue(key, 0);
        if (userLauncherCountEveryDay == 0) {
            firstCountEveryDay = true;
        }

        // The pre-increment stores the new value, so a stored 0 becomes 1 on the first launch of
        // the day.
        UserAppHelper.setSharePrefParamIntValue(key, ++userLauncherCountEveryDay);
    }

    public static int getFirstPlayTime(Context context) {
        if (context != null) {
            // Game apps read the separate store and persist nothing. With no record, each call
            // returns the current time in seconds.
            if (AppType.C_GAME_APP.equals(UserAppHelper.getAppType())) {
                int firstPlayTime = SpPrefsFileUtil.getInstance(context).getIntValue("user_firstPlayTime", 0);
                return firstPlayTime == 0 ? (int) (System.currentTimeMillis() / 1000) : firstPlayTime;
            }
            // 公共库
            long fistPlayTimeS = UserAppHelper.getSharePrefParamIntValue("user_firstPlayTime", 0);
            // Migration: only when the primary store is empty and oldVersion.txt is bundled. The
            // copied value may itself be 0.
            if (fistPlayTimeS == 0 && isFileExists("oldVersion.txt")) {
                fistPlayTimeS = SpPrefsFileUtil.getInstance(context).getIntValue("user_firstPlayTime", 0);
                UserAppHelper.setSharePrefParamIntValue("user_firstPlayTime", (int) fistPlayTimeS);
            }

            // 没有记录时以当前时间作为首次运行时间
            if (fistPlayTimeS == 0) {
                // Seconds since the epoch, matching the stored format and the int cast.
                fistPlayTimeS = System.currentTimeMillis() / 1000;
                UserAppHelper.setSharePrefParamIntValue("user_firstPlayTime", (int) fistPlayTimeS);
            }

            return (int) fistPlayTimeS;
        }
        // A null context returns 0 without touching any store.
        return 0;
    }

    private static volatile AppLuncherDayUtil instance;

    public static AppLuncherDayUtil getInstance() {

        if (instance == null) {
            synchronized (AppLuncherDayUtil.class) {
                if (instance == null) {
                    instance = new AppLuncherDayUtil();
                }
            }
        }
        return instance;
    }

    public static int getPlayTimes(Context context) {
        if (context != null) {
            if (AppType.C_GAME_APP.equals(UserAppHelper.getAppType())) {
                int playTimes = SpPrefsFileUtil.getInstance(context).getIntValue("user_playTimes", 0);
                // A stored 0 is reported as 1 but not written back in this branch.
                return playTimes == 0 ? 1 : playTimes;
            }

            // 公共库
            int playTimes = UserAppHelper.getSharePrefParamIntValue("user_playTimes", 0);
            if (playTimes == 0 && isFileExists("oldVersion.txt")) {
                playTimes = SpPrefsFileUtil.getInstance(context).getIntValue("user_playTimes", 0);
                UserAppHelper.setSharePrefParamIntValue("user_playTimes", playTimes);

            }
            // 没有记录时记为1次
            if (playTimes == 0) {
                // Persisting 1 means later calls return the stored value directly.
                UserAppHelper.setSharePrefParamIntValue("user_playTimes", 1);
                playTimes = 1;
            }

            return playTimes;
        }
        return 0;
    }

    private static boolean isFileExists(String filePath) {
        AssetManager assetManager = UserAppHelper.curApp().getAssets();
        try {
            // Opening the asset is the existence test. Any exception, including a missing file,
            // yields false.
            InputStream is = assetManager.open(filePath);
            is.close();
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.LogD(TAG, filePath + "不存在");
        }
        return false;
    }

    public void addeUserLauncher(Context context) {
        String versionName = UserAppHelper.getVersionName(context);
        String key = "DBT-UpdateUserLauncherCount_" + "" + versionName;
        // Reads the stored count rather than the field, then writes count + 1. A stored 4 makes
        // both the field and the store 5.
        userLauncherCount = UserAppHelper.getSharePrefParamIntValue(key, 0);
        UserAppHelper.setSharePrefParamIntValue(key, ++userLauncherCount);

        // The per-day counter is keyed by BaseActivityHelper's launch-day number.
        addUserLauncherEveryDay(context);

        UserAppHelper.LogD(TAG, versionName + "版本启动" + userLauncherCount + "次, 当前启动" + userLauncherCountEveryDay + "次");
    }

    public long getAppLastLaunchTime() {
        return appLastLaunchTime;
    }

    public int getLauncherDays(Context context) {
        if (context == null) {
            context = UserAppHelper.curApp();
        }

        if (context == null) {
            return 0;
        }

        long firstLaunchTime = 0;

        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppType())) {
            firstLaunchTime = SpPrefsFileUtil.getInstance(context).getIntValue("user_firstPlayTime", 0);
            // Stored seconds become milliseconds. A missing record stays 0, which leads to launch
            // day 1 below.
            firstLaunchTime *= 1000;
            userInstallTimeS = firstLaunchTime;
        }
        else {
            long fistPlayTimeS = UserAppHelper.getSharePrefParamIntValue("user_firstPlayTime", 0);
            if (fistPlayTimeS == 0 && isFileExists("oldVersion.txt")) {
                fistPlayTimeS = SpPrefsFileUtil.getInstance(context).getIntValue("user_firstPlayTime", 0);
                UserAppHelper.setSharePrefParamIntValue("user_firstPlayTime", (int) fistPlayTimeS);

            }

            // 没有记录时以当前时间作为首次运行时间
            if (fistPlayTimeS == 0) {
                // With no record, the current time becomes the first-play time and is stored, so
                // this branch never leaves firstLaunchTime at 0.
                fistPlayTimeS = System.currentTimeMillis() / 1000;
                UserAppHelper.setSharePrefParamIntValue("user_firstPlayTime", (int) fistPlayTimeS);
            }

            firstLaunchTime = fistPlayTimeS * 1000;
            userInstallTimeS = firstLaunchTime;
        }

        long timeMillis = System.currentTimeMillis();
        int launcherDays;
        // The fixed zone is used only for formatting log strings. The day interval call does not
        // receive it.
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");

        // Reachable only from the game branch when no first-play time is stored.
        if (firstLaunchTime == 0) {
            String format = "yyyy-MM-dd HH:mm:ss";
            String s = CommonUtil.date2TimeStamp(timeMillis, format, timeZone);

            UserAppHelper.LogD(TAG, String.format(Locale.ENGLISH, "首次运行，记录时间:%s", s));
            launcherDays = 1;
        }
        else if (firstLaunchTime > 0) {
            // The +1 makes the launch day 1-based: an interval of 0 days gives day 1, and an
            // interval of 2 gives day 3.
            launcherDays = CommonUtil.getIntervalDay(firstLaunchTime, timeMillis) + 1;
            String launcherDate = "yyyy-MM-dd HH:mm:ss";
            String s1 = CommonUtil.date2TimeStamp(firstLaunchTime, launcherDate, timeZone);
            String s2 = CommonUtil.date2TimeStamp(timeMillis, launcherDate, timeZone);

            UserAppHelper.LogD(TAG, String.format(Locale.ENGLISH, "获取启动日期，首次运行时间:%s, 当前时间:%s", s1, s2));
        }
        else {
            // A negative stored timestamp yields 0.
            launcherDays = 0;
        }

        return launcherDays;

    }

    //获取实际启动过的天数
    public int getPlainLaunchDays(int launchDays) {
        // Returns 0 when running-day tracking is disabled. Otherwise currentLaunchDay is
        // guaranteed to be loaded for the comparison below.
        if (!isPlainLaunchDayEnable(launchDays)) {
            return 0;
        }
        if (launchPlainDay == null) {
            // A missing value starts the count at 1, for the first day.
            int day = SharedPreferencesUtil.getInstance().getInt("DBT_PLAIN_LAUNCH_DAY", -1);
            if (day == -1) {
                SharedPreferencesUtil.getInstance().setInt("DBT_PLAIN_LAUNCH_DAY", 1);
                day = 1;
            }
            launchPlainDay = day;
        }


        // A new day is counted only when launchDays exceeds the last recorded day. With a stored
        // current day of 3 and a count of 2, a launch on day 7 gives current 7 and count 3, and
        // days skipped between launches add nothing. Further calls on day 7 keep the count at 3.
        if (launchDays > currentLaunchDay) {
            currentLaunchDay = launchDays;
            SharedPreferencesUtil.getInstance().setInt("DBT_CURRENT_LAUNCH_DAY", launchDays);
            launchPlainDay++;
            SharedPreferencesUtil.getInstance().setInt("DBT_PLAIN_LAUNCH_DAY", launchPlainDay);
        }

        return launchPlainDay;
    }

    //以24小时为一天的方式获取启动天数
    public int getPlainLaunchDay24h(int intervalDays) {
        // intervalDays is used only for the enable check. The 24-hour day is derived from
        // userInstallTimeS.
        if (!isPlainLaunchDayEnable(intervalDays)) {
            return 0;
        }
        // intervalDays是按日期算时间间隔的，这里按真正的24小时算
        int launchTimeBy24h = 1;

        if (userInstallTimeS != 0) {
            // Elapsed milliseconds divided by 86,400 and 1000 gives whole 24-hour periods, and the
            // +1 makes it 1-based. Fifty hours after install gives 2 + 1 = 3. If userInstallTimeS
            // is still 0, the value stays 1.
            launchTimeBy24h = (int) ((System.currentTimeMillis() - userInstallTimeS) / 86400 / 1000) + 1;
            // A clock set before the install time would give a value of 0 or less, so it is
            // clamped to 1.
            if (launchTimeBy24h <= 0) {
                launchTimeBy24h = 1;
            }
        }

        if (currentLaunchDay24h == null) {
            int day = SharedPreferencesUtil.getInstance().getInt("DBT_CURRENT_LAUNCH_24h_DAY", -1);
            if (day == -1) {
                // The first call stores the current period as the baseline, so it does not
                // increment the count.
                SharedPreferencesUtil.getInstance().setInt("DBT_CURRENT_LAUNCH_24h_DAY", launchTimeBy24h);
                day = launchTimeBy24h;
            }
            currentLaunchDay24h = day;
        }

        if (launchPlainDay24h == null) {
            int day = SharedPreferencesUtil.getInstance().getInt("DBT_PLAIN_LAUNCH_24h_DAY", -1);
            if (day == -1) {
                SharedPreferencesUtil.getInstance().setInt("DBT_PLAIN_LAUNCH_24h_DAY", 1);
                day = 1;
            }
            launchPlainDay24h = day;
        }

        // Counts one more day each time a later 24-hour period is first seen.
        if (launchTimeBy24h > currentLaunchDay24h) {
            currentLaunchDay24h = launchTimeBy24h;
            SharedPreferencesUtil.getInstance().setInt("DBT_CURRENT_LAUNCH_24h_DAY", launchTimeBy24h);
            launchPlainDay24h++;
            SharedPreferencesUtil.getInstance().setInt("DBT_PLAIN_LAUNCH_24h_DAY", launchPlainDay24h);
        }

        return launchPlainDay24h;
    }

    //仅当从启动第1天开始记录时才启用累计
    public boolean isPlainLaunchDayEnable(int launchDays) {
        if (!isEnablePlainLaunchDay) {
            return false;
        }
        if (currentLaunchDay == null) {
            int day = SharedPreferencesUtil.getInstance().getInt("DBT_CURRENT_LAUNCH_DAY", -1);
            if (day == -1) {
                // The disabled state is not persisted. A later process with no stored day and
                // launchDays above 1 ends up disabled again.
                if (launchDays != 1) {
                    isEnablePlainLaunchDay = false;
                    return false;
                }
                // Storing the day marks tracking as started, so later processes skip the day-1
                // check.
                SharedPreferencesUtil.getInstance().setInt("DBT_CURRENT_LAUNCH_DAY", launchDays);
                day = launchDays;
            }
            currentLaunchDay = day;
        }
        return true;
    }

    public int getUpdateUserLauncherCount() {
        boolean isInstallVersion = BaseActivityHelper.isInstallVersion(UserAppHelper.curApp());
        // Returns 0 for the install version. Otherwise it returns the per-version launch count.
        return isInstallVersion ? 0 : userLauncherCount;
    }

    public int getUserLauncherCount() {
        return userLauncherCount;
    }

    public boolean isFirstLuncherEveryDay() {
        return firstCountEveryDay;
    }

    public void saveAppLastLaunchTime() {
        // The old value is read before it is overwritten, so appLastLaunchTime holds the previous
        // launch time, or 0 on the first launch.
        long lastLaunchTime = SharedPreferencesUtil.getInstance().getLong("DBT-AppLastLaunchTime", 0);
        appLastLaunchTime = lastLaunchTime;
        long currentTimeMillis = System.currentTimeMillis();

        // Writes only when the clock has moved forward, so setting the clock back keeps the later
        // stored time.
        if (currentTimeMillis > lastLaunchTime) {
            SharedPreferencesUtil.getInstance().setLong("DBT-AppLastLaunchTime", currentTimeMillis);
        }

        Logger.LogD(TAG, "appLastLaunchTime.>" + (appLastLaunchTime) + "<..curTime.." + ">" + currentTimeMillis);

    }

    public boolean isFirstLuncherInLife(){
        // True only when InstallUtils reports both the install version and the first launch.
        return InstallUtils.getInstance().isInstallVersion(UserAppHelper.curApp())&&InstallUtils.getInstance().isFirstLaunch(UserAppHelper.curApp());
    }
}
