/*
 * Sends analytics events for the app update flow through StatisticUtils.onNewEvent, all under one
 * event id. Each public static method logs its own name with DBTLogger, builds a fresh HashMap and
 * reports it, so no state is shared and the methods can be called in any order. Show, download and
 * install reports carry a single "type" entry. Click reports set "type" to "click_type" and add a
 * second entry whose value names the button.
 */
package com.tallara.appupdate.utils;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.StatisticUtils;

import java.util.HashMap;

public class UpdateStatisticUtil {

    private static final String TAG = "Update-UpdateStatisticUtil";

    /**
     * Every report goes under this single id, so receivers can tell events apart only by the map
     * entries.
     */
    private static final String EVENT_ID =  "dbt_app_update";

    /**
     * Key present in every report's map.
     */
    private static final String PARAM_TYPE = "type";

    /**
     * Values for "type" in the reports that carry no second entry.
     */
    private static final String PARAM_TYPE_UPDATE_DIALOG_SHOW = "update_dialog_show";
    private static final String PARAM_TYPE_NORMAL_DOWNLOAD = "normal_download";
    private static final String PARAM_TYPE_WIFI_DOWNLOAD = "wifi_download";
    private static final String PARAM_TYPE_INSTALL_DIALOG_SHOW = "install_dialog_show";
    private static final String PARAM_TYPE_INSTALL_PACKAGE_SUCCESS = "install_package_success";


    /**
     * Used twice in click reports: as the value of "type" and as the key of the second entry.
     */
    private static final String PARAM_TYPE_CLICK_TYPE  = "click_type";

    /**
     * Values stored under the "click_type" key, one per click report method.
     */
    private static final String PARAM_TYPE_CLICK_STOP_DOWNLOAD = "click_stop_download";
    private static final String PARAM_TYPE_CLICK_WIFI_AUTO_DOWNLOAD = "click_wifi_auto_download";
    private static final String PARAM_TYPE_CLICK_GIVE_UP_UPDATE = "click_give_up_update";
    private static final String PARAM_TYPE_CLICK_DOWNLOAD = "click_download";
    private static final String PARAM_TYPE_CLICK_INSTALL = "click_install";
    private static final String PARAM_TYPE_CLICK_UPDATE_ENTRANCE = "click_update_entrance";
    /**
     * Sent by reportClickNotRemindToday.
     */
    private static final String PARAM_TYPE_CLICK_NOT_REMIND_DOWN = "click_not_remind_down";
    private static final String PARAM_TYPE_CLICK_EXIT_GAME = "click_exit_game";

    /**
     * [for args]
     * type: click_type
     * click_type: click_stop_download
     */
    public static void reportClickStopDownload(){
        DBTLogger.LogI(TAG,"reportClickStopDownload");
        HashMap<String, Object> map = new HashMap<>();
        map.put(PARAM_TYPE,PARAM_TYPE_CLICK_TYPE);
        map.put(PARAM_TYPE_CLICK_TYPE,PARAM_TYPE_CLICK_STOP_DOWNLOAD);
        // The map sent here is {type=click_type, click_type=click_stop_download}.
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * [for args]
     * type: click_type
     * click_type: click_wifi_auto_download
     */
    public static void reportClickWifiAutoDownload(){
        DBTLogger.LogI(TAG,"reportClickWifiAutoDownload");
        HashMap<String, Object> map = new HashMap<>();
        map.put(PARAM_TYPE,PARAM_TYPE_CLICK_TYPE);
        map.put(PARAM_TYPE_CLICK_TYPE,PARAM_TYPE_CLICK_WIFI_AUTO_DOWNLOAD);
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }
    /**
     * 升级弹窗展示时上报   每次展示都上报
     * */
    public static void reportDialogShow(){
        DBTLogger.LogI(TAG,"reportDialogShow");
        HashMap<String, Object> map = new HashMap<>();
        // Only the "type" entry is set here, so no "click_type" key is sent.
        map.put(PARAM_TYPE,PARAM_TYPE_UPDATE_DIALOG_SHOW);
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * 正常下载完成   每次下载完成都上报
     * */
    public static void reportNormalDownloadSuccess(){
        DBTLogger.LogI(TAG,"reportNormalDownloadSuccess");
        HashMap<String, Object> map = new HashMap<>();
        map.put(PARAM_TYPE,PARAM_TYPE_NORMAL_DOWNLOAD);
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * wifi自动下载完成   每次下载完成都上报
     * */
    public static void reportWifiDownloadSuccess(){
        DBTLogger.LogI(TAG,"reportWifiDownloadSuccess");
        HashMap<String, Object> map = new HashMap<>();
        map.put(PARAM_TYPE,PARAM_TYPE_WIFI_DOWNLOAD);
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * 安装界面弹窗展示    每次展示都上报
     * */
    public static void reportInstallDialogShow(){
        DBTLogger.LogI(TAG,"reportInstallDialogShow");
        HashMap<String, Object> map = new HashMap<>();
        map.put(PARAM_TYPE,PARAM_TYPE_INSTALL_DIALOG_SHOW);
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * 安装包安装成功时上报
     * */
    public static void reportInstallPackageSuccess(){
        DBTLogger.LogI(TAG,"reportInstallPackageSuccess");
        HashMap<String, Object> map = new HashMap<>();
        map.put(PARAM_TYPE,PARAM_TYPE_INSTALL_PACKAGE_SUCCESS);
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * [for args]
     * type: click_type
     * click_type: click_give_up_update
     */
    public static void reportClickGiveUpUpdate(){
        DBTLogger.LogI(TAG,"reportClickGiveUpUpdate");
        HashMap<String, Object> map = new HashMap<>();
        map.put(PARAM_TYPE,PARAM_TYPE_CLICK_TYPE);
        map.put(PARAM_TYPE_CLICK_TYPE,PARAM_TYPE_CLICK_GIVE_UP_UPDATE);
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * Sends type=click_type with click_type=click_download.
     */
    public static void reportClickDownload(){
        DBTLogger.LogI(TAG,"reportClickDownload");
        HashMap<String, Object> map = new HashMap<>();
        map.put(PARAM_TYPE,PARAM_TYPE_CLICK_TYPE);
        map.put(PARAM_TYPE_CLICK_TYPE,PARAM_TYPE_CLICK_DOWNLOAD);
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * Sends type=click_type with click_type=click_install.
     */
    public static void reportClickInstall(){
        DBTLogger.LogI(TAG,"reportClickInstall");
        HashMap<String, Object> map = new HashMap<>();
        map.put(PARAM_TYPE,PARAM_TYPE_CLICK_TYPE);
        map.put(PARAM_TYPE_CLICK_TYPE,PARAM_TYPE_CLICK_INSTALL);
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * Sends type=click_type with click_type=click_update_entrance.
     */
    public static void reportClickUpdateEntrance(){
        DBTLogger.LogI(TAG,"reportClickUpdateEntrance");
        HashMap<String, Object> map = new HashMap<>();
        map.put(PARAM_TYPE,PARAM_TYPE_CLICK_TYPE);
        map.put(PARAM_TYPE_CLICK_TYPE,PARAM_TYPE_CLICK_UPDATE_ENTRANCE);
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }
    /**
     * Sends type=click_type with the value "click_not_remind_down" under click_type.
     */
    public static void reportClickNotRemindToday(){
        DBTLogger.LogI(TAG,"reportClickNotRemindToday");
        HashMap<String, Object> map = new HashMap<>();
        map.put(PARAM_TYPE,PARAM_TYPE_CLICK_TYPE);
        map.put(PARAM_TYPE_CLICK_TYPE,PARAM_TYPE_CLICK_NOT_REMIND_DOWN);
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }


    /**
     * Sends type=click_type with click_type=click_exit_game.
     */
    public static void reportClickExitGame(){
        DBTLogger.LogI(TAG,"reportClickExitGame");
        HashMap<String, Object> map = new HashMap<>();
        map.put(PARAM_TYPE,PARAM_TYPE_CLICK_TYPE);
        map.put(PARAM_TYPE_CLICK_TYPE,PARAM_TYPE_CLICK_EXIT_GAME);
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }
}
