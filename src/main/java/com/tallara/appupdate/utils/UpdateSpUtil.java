/*
 * Persists the updater's config and display bookkeeping in a dedicated MMKV store. It holds the
 * last fetched update config as JSON, per-day dialog counts and timestamps, a not-today mark, the
 * silent download count, the Wi-Fi download flag and the app version saved before an install.
 * Display rules combine getDisplayCount, isDisplayCountLimit and isDisplayFrequencyLimit, which
 * all read the last display time that increaseTodayDisplayCount writes. On the first launch of a
 * changed version, checkIsNewVersionInstallSuccess reports it and wipes everything.
 */
package com.tallara.appupdate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.VersionUtils;
import com.tencent.mmkv.MMKV;
import com.tallara.appupdate.data.UpdateApp;
import com.tallara.appupdate.data.UpdateAppBean;

import java.lang.reflect.Type;

public class UpdateSpUtil {
    private static final String TAG = "Update-UpdateSpUtil";
    private static final String PREFS_FILE = "com_update_app_config";
    private static final String OLD_VERSION_NAME = "old_version_name";//更新前的版本号
    public static final String TODAY_IS_NOT_NEED_SHOW = "today_is_not_need_show";
    public static final String UPDATE_APP_BEAN = "update_app_bean";
    public static final String ALERT_DISPLAY_COUNT = "alert_display_count";//当天弹窗展示次数
    public static final String IGNORE_VERSION = "ignore_version";//用户选择忽略的版本
    public static final String ALERT_LAST_DISPLAY_TIME = "alert_last_display_time";//配合ALERT_DISPLAY_COUNT使用    弹窗展示的最后时间
    public static final String ALERT_SILENT_DOWNLOAD_COUNT = "alert_silent_download_count";//当天静默下载次数
    public static final String ALERT_WIFI_DOWNLOAD_STATE = "alert_wifi_download_state";//wifi下下载状态。
    /*
     * 获取升级配置存储
     * */
    private static MMKV getSP() {
        // Every accessor reopens this store by its ID.
        return MMKV.mmkvWithID(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /*
     * 获取升级配置参数
     * */
    @Nullable
    public static UpdateApp getUserAppJsonBean() {
        String appBean = getSP().decodeString(UPDATE_APP_BEAN, null);
        // Missing or empty JSON yields null, so after resetAllData clears this entry the cached
        // config reads as absent.
        if (!TextUtils.isEmpty(appBean)) {
            Type type = new TypeToken<UpdateAppBean>() {
            }.getType();
            return new Gson().fromJson(appBean, type);
        } else {
            return null;
        }
    }

    /*
     * 保存升级参数
     * */
    public static void saveUpdateAppJsonBean(UpdateApp userAppBean) {
        // A null config is ignored and the previous cache is kept.
        if (null != userAppBean) {
            getSP().encode(UPDATE_APP_BEAN, new Gson().toJson(userAppBean));
        }
    }

    /*
     * 重置数据统计
     * */
    public static void resetUpdateShowCount() {
        // Clears the display and download counters but keeps the cached config and the saved old
        // version.
        getSP().encode(ALERT_DISPLAY_COUNT, 0);
        getSP().encode(ALERT_LAST_DISPLAY_TIME, 0L);
        getSP().encode(TODAY_IS_NOT_NEED_SHOW, 0L);
        getSP().encode(ALERT_SILENT_DOWNLOAD_COUNT, 0);
        getSP().encode(ALERT_WIFI_DOWNLOAD_STATE, false);
    }

    /*
    * 重置所有数据   用户升级成功时使用
    * */
    public static void resetAllData() {
        getSP().encode(UPDATE_APP_BEAN, "");
        getSP().encode(ALERT_DISPLAY_COUNT, 0);
        getSP().encode(ALERT_LAST_DISPLAY_TIME, 0L);
        getSP().encode(TODAY_IS_NOT_NEED_SHOW, 0L);
        getSP().encode(ALERT_SILENT_DOWNLOAD_COUNT, 0);
        getSP().encode(ALERT_WIFI_DOWNLOAD_STATE, false);
        getSP().encode(OLD_VERSION_NAME, "");
    }

    /*
     * 保存APP旧版本号
     * */
    public static void saveAppOldVersion() {
        String oldVersionName = VersionUtils.getInstance().getVersionName(UserAppHelper.curApp());
        DBTLogger.LogD(TAG, "saveAppOldVersion>" + oldVersionName);
        // MMKV is used through the SharedPreferences interface here; the key is the same one read
        // by checkIsNewVersionInstallSuccess and cleared by resetAllData.
        SharedPreferences preferences = getSP();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(OLD_VERSION_NAME, oldVersionName);
        edit.apply();
    }

    /*
     * 获取双次启动，当前版本是否发生变化
     * 如果发生变化为安装成功
     * */
    public static void checkIsNewVersionInstallSuccess() {
        SharedPreferences preferences = getSP();
        String oldVersionName = preferences.getString(OLD_VERSION_NAME, "");
        String newVersionName = VersionUtils.getInstance().getVersionName(UserAppHelper.curApp());
        DBTLogger.LogD(TAG, "checkIsNewVersionInstallSuccess>" + oldVersionName + "<" + ".newVersionName." + ">" + newVersionName);
        // Success means a version was saved earlier and the running one differs, e.g. saved 1.2.0
        // while running 1.3.0. No saved version, or an equal one, means no report.
        boolean isInstallSuccess = !TextUtils.isEmpty(oldVersionName) && !oldVersionName.equals(newVersionName);
        if (isInstallSuccess) {
            DBTLogger.LogD(TAG, "新版本安装成功" + ".newVersionName." + ">" + newVersionName);
            UpdateStatisticUtil.reportInstallPackageSuccess();//安装成功，新版本启动
            // Clearing OLD_VERSION_NAME here means the success is reported only once.
            resetAllData();//新版本启动，重置所有参数
        }
    }

    /*
     * 今天是否不需要弹窗
     * */
    public static boolean todayIsNotNeedShow() {
        DBTLogger.LogD(TAG, "todayIsNotNeedShow");
        long lastTime = getSP().decodeLong(TODAY_IS_NOT_NEED_SHOW, 0);
        // Zero marks a value that was never set; otherwise the flag holds only during the local
        // calendar day it was saved.
        if (lastTime == 0) {//从未设置过
            return false;
        }
        return DateUtils.isToday(lastTime);
    }

    /*
     * 更新今天不需要展示的时间
     * */

    public static void saveTodayIsNotNeedShow() {
        DBTLogger.LogD(TAG, "saveTodayIsNotNeedShow");
        getSP().encode(TODAY_IS_NOT_NEED_SHOW, System.currentTimeMillis());
    }

    /*
     * 安装包当天展示次数超过限制
     * */

    public static boolean isDisplayCountLimit(int displayCountLimit) {
        int displayCount = UpdateSpUtil.getDisplayCount();
        // A limit of zero or below means unlimited. For example, a limit of 3 with 3 shows already
        // today returns true.
        if (displayCountLimit > 0 && displayCountLimit <= displayCount) {
            return true;
        }
        return false;
    }

    /*
     * 更新安装包展示时间
     * */

    public static void increaseTodayDisplayCount(int displayCountLimit) {
        // A negative limit records nothing, so neither the count nor the last display time
        // changes.
        if (displayCountLimit >= 0) {
            saveDisplayCount(getDisplayCount() + 1);
            saveLastDisplayTime();
        }
    }

    /*
     * 获取当天已经展示的次数
     * */

    public static int getDisplayCount() {
        long lastDisplayTime = UpdateSpUtil.getLastDisplayTime();
        // Reading has a side effect: if the last display was on an earlier day, or never happened,
        // the stored count is reset to 0 before returning.
        if (!DateUtils.isToday(lastDisplayTime)) {
            saveDisplayCount(0);
            return 0;
        }
        return getSP().decodeInt(ALERT_DISPLAY_COUNT, 0);
    }

    /*
     * 获取最后一次弹窗的时间
     * */

    public static long getLastDisplayTime() {
        return getSP().decodeLong(ALERT_LAST_DISPLAY_TIME, 0);
    }

    /**
     * 是否未超出弹出间隔
     *
     * @return bool
     */
    public static boolean isDisplayFrequencyLimit(int displayFrequency) {
        boolean res = false;
        if (displayFrequency > 0) {
            long curDate = System.currentTimeMillis();
            long lastDisplayTime = UpdateSpUtil.getLastDisplayTime();
            if (lastDisplayTime != 0) {
                // Elapsed time is truncated to whole minutes. Last shown 90 seconds ago with a
                // frequency of 2 gives 1 < 2, so it is still inside the interval. If it was never
                // shown, or the frequency is 0 or below, the method returns false.
                if (((curDate - lastDisplayTime) / 1000 / 60) < displayFrequency) {
                    res = true;
                }
            }
        }
        return res;
    }

    /*
     * 保存当天弹窗展示次数
     * */
    public static void saveDisplayCount(int count) {
        DBTLogger.LogI(TAG, "保存弹窗展示次数：" + count);
        getSP().encode(ALERT_DISPLAY_COUNT, count);
    }

    /*
    * 保存当前弹窗时间
    * */
    private static void saveLastDisplayTime() {
        DBTLogger.LogI(TAG, "保存当前弹出时间");
        getSP().encode(ALERT_LAST_DISPLAY_TIME, System.currentTimeMillis());
    }

    /*
    * 记录静默下载次数
    * */
    public static void saveCurSilentDownloadCount(int curCount) {
        // This count is not tied to the day here; only the reset methods clear it.
        getSP().encode(ALERT_SILENT_DOWNLOAD_COUNT, curCount);
    }

    /*
     * 获取静默下载次数
     * */
    public static int getCurSilentDownloadCount() {
        return getSP().decodeInt(ALERT_SILENT_DOWNLOAD_COUNT, 0);
    }

    /*
     * 记录wifi下下载状态
     * */
    public static void saveIsWhenWifiToDownload(boolean download) {
        getSP().encode(ALERT_WIFI_DOWNLOAD_STATE, download);
    }

    /*
     * wifi下是否下载应用
     * */
    public static boolean getIsWhenWifiToDownload() {
        return getSP().decodeBool(ALERT_WIFI_DOWNLOAD_STATE, false);
    }
}
