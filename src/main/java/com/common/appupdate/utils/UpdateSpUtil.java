/*
 * Keeps update-prompt state in the MMKV instance named PREFS_FILE. This state covers the cached
 * server update info as Gson JSON, an ignored version name, a per-day popup count with the last
 * popup time, a "not today" timestamp, a silent-download failure count and a Wi-Fi download flag.
 * Callers use it to decide whether an update dialog may show: the count and frequency checks both
 * read the last popup time, and increaseTodayDisplayCount updates count and time together.
 * saveAppOldVersion records the running version before an install, and
 * checkIsNewVersionInstallSuccess compares against it on a later launch to report success and wipe
 * the state.
 */
package com.common.appupdate.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.common.appupdate.data.UpdateAppBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.common.common.UserAppHelper;
import com.common.common.utils.Logger;
import com.common.common.utils.VersionUtils;
import com.tencent.mmkv.MMKV;

import java.util.Objects;

public class UpdateSpUtil {
    private static final String TAG = "Com-DoConfig";

    //old版本名称
    private static final String OLD_VERSION_NAME = "old_version_name";
    //服务端返回的更新信息json存储
    public static final String UPDATE_APP_BEAN = "update_app_bean";
    //忽略的版本名称
    public static final String IGNORE_VERSION = "ignore_version";

    // 弹出窗当天的弹出次数
    public static final String ALERT_DISPLAY_COUNT = "alert_display_count";
    // 上一次窗弹出时间
    public static final String ALERT_LAST_DISPLAY_TIME = "alert_last_display_time";
    //今天不更新
    public static final String TODAY_IS_NOT_NEED_SHOW = "today_is_not_need_show";
    // 记录当前静默下载失败的次数
    public static final String ALERT_SILENT_DOWNLOAD_COUNT = "alert_silent_download_count";
    // 当前下载是否是选定的wifi下载
    public static final String ALERT_WIFI_DOWNLOAD_STATE = "alert_wifi_download_state";

    private static final String PREFS_FILE = "com_update_app_config";

    /**
     * 检测是否是最新安装的版本
     */
    public static void checkIsNewVersionInstallSuccess() {
        //获取OldVersion,不为空，则证明已经下载了新包
        String oldVersionName = getSP().getString(OLD_VERSION_NAME, "");
        String newVersionName = VersionUtils.getInstance().getVersionName(UserAppHelper.curApp());
        Logger.LogD(TAG, "checkIsNewVersionInstallSuccess>" + oldVersionName + "<.newVersionName.>" + newVersionName);

        // True when a version was saved and the running version differs. For example, saved 1.2.0
        // while running 1.3.0 is true. Equal names, or nothing saved, leave all state untouched.
        boolean isUpdateFailed = !TextUtils.isEmpty(oldVersionName) && !oldVersionName.equals(newVersionName);
        if (isUpdateFailed) {
            Logger.LogD(TAG, "新版本安装成功." + "newVersionName>" + newVersionName);
            UpdateStatisticUtil.reportInstallPackageSuccess();
            // resetAllData also clears OLD_VERSION_NAME, so the success report fires once per
            // install.
            resetAllData();
        }
    }

    /**
     * 当前是第几次下载
     */
    public static int getCurSilentDownloadCount() {
        return getSP().decodeInt(ALERT_SILENT_DOWNLOAD_COUNT, 0);
    }

    public static int getDisplayCount() {
        long lastDisplayTime = getLastDisplayTime();
        // The count is per calendar day. If the last popup was not today, including a time of 0
        // when none was ever recorded, the stored count is reset to 0 before being returned.
        if (!DateUtils.isToday(lastDisplayTime)) {//当前不是在同一天,清除弹窗次数
            saveDisplayCount(0);
            return 0;
        }
        return getSP().decodeInt(ALERT_DISPLAY_COUNT, 0);
    }

    public static boolean getIsWhenWifiToDownload() {
        return getSP().decodeBool(ALERT_WIFI_DOWNLOAD_STATE, false);
    }

    /**
     * 上次弹出dialog的系统时间
     */
    public static long getLastDisplayTime() {
        return getSP().decodeLong(ALERT_LAST_DISPLAY_TIME, 0);
    }

    private static MMKV getSP() {
        // Every accessor looks up the same named instance; no handle is cached in this class.
        return MMKV.mmkvWithID(PREFS_FILE, 0);
    }

    /**
     * 获取缓存的json对象实体类
     */
    @Nullable
    public static UpdateAppBean getUserAppJsonBean() {
        String json = getSP().decodeString(UPDATE_APP_BEAN, null);
        // Missing or empty stored JSON yields null. resetAllData leaves an empty string behind.
        if (TextUtils.isEmpty(json))
            return null;
        UpdateAppBean userAppBean = new Gson().fromJson(json, new TypeToken<UpdateAppBean>() {
        }.getType());
        return userAppBean;
    }

    public static void increaseTodayDisplayCount(int updateMode) {
        // A negative updateMode skips counting. Otherwise getDisplayCount first resets a stale
        // day's count, so the first popup of a new day stores 1 along with the current time.
        if (updateMode >= 0) {//提醒更新
            int displayCount = getDisplayCount();
            displayCount++;
            saveDisplayCount(displayCount);
            saveLastDisplayTime();
        }
    }

    /**
     * 弹窗是否受次数限制
     *
     * @return 返回是不是显示限制后的模式
     */
    public static boolean isDisplayCountLimit(int maxCount) {
        int displayCount = getDisplayCount();
        // A maxCount of 0 or less means no limit. For example, maxCount 3 with 3 popups today
        // returns true.
        return maxCount > 0 && (maxCount <= displayCount);
    }

    /**
     * 弹窗是否受显示频率限制
     *
     * @return 是不是显示限制后的模式
     */
    public static boolean isDisplayFrequencyLimit(int intervalMinutes) {
        boolean isLimitMode = false;
        if (intervalMinutes > 0) {
            long currentTime = System.currentTimeMillis();
            long lastDisplayTime = getLastDisplayTime();
            if (lastDisplayTime != 0) {
                // Whole minutes since the last popup, truncated. For example, 90 s elapsed gives
                // 1, which is limited when intervalMinutes is 2. With a non-positive interval or
                // no recorded popup, the result is never limited.
                long value = (currentTime - lastDisplayTime) / 1000 / 60;
                isLimitMode = value < intervalMinutes;
            }
        }
        return isLimitMode;
    }

    /**
     * 查询当前版本是不是忽略过的
     */
    public static boolean isNeedIgnoreCurVersion(String curversion) {
        boolean isNeedIgnore = false;
        String versionName = getSP().decodeString(IGNORE_VERSION, "");
        // Exact string match against the saved ignored name; Objects.equals accepts a null
        // argument.
        isNeedIgnore = Objects.equals(versionName, curversion) ? true : false;
        return isNeedIgnore;
    }

    /**
     * 重置更新数据弹出
     */
    public static void resetAllData() {
        // Clears the cached bean and the old version name along with the prompt counters.
        // IGNORE_VERSION is kept.
        getSP().encode(UPDATE_APP_BEAN, "");
        getSP().encode(ALERT_DISPLAY_COUNT, 0);
        getSP().encode(ALERT_LAST_DISPLAY_TIME, 0l);
        getSP().encode(TODAY_IS_NOT_NEED_SHOW, 0l);
        getSP().encode(ALERT_SILENT_DOWNLOAD_COUNT, 0);
        getSP().encode(ALERT_WIFI_DOWNLOAD_STATE, false);
        getSP().encode(OLD_VERSION_NAME, "");
    }

    /**
     * 重置更新弹出次数
     */
    public static void resetUpdateShowCount() {
        // Resets the same counters as resetAllData but keeps the cached bean, the old version name
        // and the ignored version.
        getSP().encode(ALERT_DISPLAY_COUNT, 0);
        getSP().encode(ALERT_LAST_DISPLAY_TIME, 0l);
        getSP().encode(TODAY_IS_NOT_NEED_SHOW, 0l);
        getSP().encode(ALERT_SILENT_DOWNLOAD_COUNT, 0);
        getSP().encode(ALERT_WIFI_DOWNLOAD_STATE, false);
    }

    /**
     * 保存旧版本名称
     */
    public static void saveAppOldVersion() {
        //获取当前版本名称
        String curVersionName = VersionUtils.getInstance().getVersionName(UserAppHelper.curApp());
        Logger.LogD(TAG, "saveAppOldVersion>" + curVersionName);
        // Written through the SharedPreferences editor interface that MMKV implements, and read
        // back by getString in checkIsNewVersionInstallSuccess.
        SharedPreferences.Editor editor = getSP().edit();
        editor.putString(OLD_VERSION_NAME, curVersionName);
        editor.apply();
    }


    /**
     * 保存之前静默下载失败的次数
     */
    public static void saveCurSilentDownloadCount(int count) {
        getSP().encode(ALERT_SILENT_DOWNLOAD_COUNT, count);
    }

    public static void saveDisplayCount(int displayCount) {
        Logger.LogI(TAG, "保存弹窗展示次数：" + displayCount);
        getSP().encode(ALERT_DISPLAY_COUNT, displayCount);
    }

    /**
     * 保存忽略版本
     */
    public static void saveIgnoreCurVersion(String versionName) {
        getSP().encode(IGNORE_VERSION, versionName);
    }

    public static void saveIsWhenWifiToDownload(boolean isWhenWifiToDownload) {
        getSP().encode(ALERT_WIFI_DOWNLOAD_STATE, isWhenWifiToDownload);
    }

    private static void saveLastDisplayTime() {
        Logger.LogI(TAG, "保存当前弹出时间");
        // Wall-clock milliseconds, read by DateUtils.isToday in getDisplayCount and by
        // isDisplayFrequencyLimit.
        getSP().encode(ALERT_LAST_DISPLAY_TIME, System.currentTimeMillis());
    }

    /**
     * 保存当前時間，表示今天不需要展示
     */
    public static void saveTodayIsNotNeedShow() {
        Logger.LogD(TAG, "saveTodayIsNotNeedShow");
        getSP().encode(TODAY_IS_NOT_NEED_SHOW, System.currentTimeMillis());
    }

    /**
     * 保存json实体类
     */
    public static void saveUpdateAppJsonBean(UpdateAppBean ub) {
        if (ub != null) {
            // A null bean is ignored, so any JSON saved earlier stays.
            getSP().encode(UPDATE_APP_BEAN, new Gson().toJson(ub));
        }
    }

    /**
     * 今天是否不需要展示
     */
    public static boolean todayIsNotNeedShow() {
        Logger.LogD(TAG, "todayIsNotNeedShow");
        long time = getSP().decodeLong(TODAY_IS_NOT_NEED_SHOW, 0);
        // A stored time of 0, meaning never set or reset, means show. Otherwise only a timestamp
        // from today suppresses the dialog, so the flag expires when the day changes.
        return time == 0 ? false : DateUtils.isToday(time);
    }

}
