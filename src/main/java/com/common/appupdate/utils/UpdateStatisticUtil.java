/*
 * Static helpers that each log their own name and send one analytics event under a fixed event id
 * through StatisticUtils. Each event is a map with a type key: stage events use type
 * update_do_show plus a stage value naming a step of the update flow (config call and result,
 * version check, dialogs shown, download, install), and click events use type click_type plus a
 * click_type value naming the user action. The methods keep no state, so they can be called in any
 * order and any number of times.
 */
package com.common.appupdate.utils;

import com.common.common.utils.Logger;
import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

public class UpdateStatisticUtil {
    private static final String TAG = "Update-UpdateStatisticUtil";
    /**
     * Every report goes under this one event id; the type entry and the stage or click_type entry
     * are what tell events apart.
     */
    private static final String EVENT_ID = "dbt_app_update";

    public static void reportCallConfig() {
        Logger.LogI(TAG, "reportCallConfig");
        // A new map is built on each call, so no entries carry over from one event to the next.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "update_do_show");
        map.put("stage", "call_config");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    public static void reportNormalDownloadSuccess() {
        Logger.LogI(TAG, "reportNormalDownloadSuccess");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "update_do_show");
        map.put("stage", "download_success");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    public static void reportDialogShow() {
        Logger.LogI(TAG, "reportDialogShow");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "update_do_show");
        map.put("stage", "update_dialog_show");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    public static void reportCallShowUpgrade() {
        Logger.LogI(TAG, "reportCallShowUpgrade");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "update_do_show");
        map.put("stage", "call_show_upgrade");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * Only sends the gameact_not_exist stage; nothing here checks the condition, so callers decide
     * when it applies.
     */
    public static void reportGameActNotExist() {
        Logger.LogI(TAG, "reportGameActNotExist");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "update_do_show");
        map.put("stage", "gameact_not_exist");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    public static void reportRequestConfigSuccess() {
        Logger.LogI(TAG, "reportRequestConfigSuccess");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "update_do_show");
        map.put("stage", "request_config_success");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    public static void reportRequestConfigFail() {
        Logger.LogI(TAG, "reportRequestConfigFail");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "update_do_show");
        map.put("stage", "request_config_fail");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * Having and not having a new version are sent as two separate stage values, no_new_version
     * and have_new_version, not as one stage with a flag.
     */
    public static void reportNotHaveNewVersion() {
        Logger.LogI(TAG, "reportNotHaveNewVersion");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "update_do_show");
        map.put("stage", "no_new_version");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    public static void reportHaveNewVersion() {
        Logger.LogI(TAG, "reportHaveNewVersion");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "update_do_show");
        map.put("stage", "have_new_version");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    public static void reportInstallPackageSuccess() {
        Logger.LogI(TAG, "reportInstallPackageSuccess");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "update_do_show");
        map.put("stage", "install_package_success");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * install_dialog_show is its own stage, apart from update_dialog_show, so the install prompt
     * is counted separately from the update dialog.
     */
    public static void reportInstallDialogShow() {
        Logger.LogI(TAG, "reportInstallDialogShow");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "update_do_show");
        map.put("stage", "install_dialog_show");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * Click events use a click_type key in place of stage and reuse that name as the type value,
     * so a reader of the data must check type first to know which second key to expect.
     */
    public static void reportClickGiveUpUpdate() {
        Logger.LogI(TAG, "reportClickGiveUpUpdate");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        map.put("click_type", "click_give_up_update");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    public static void reportClickDownload() {
        Logger.LogI(TAG, "reportClickDownload");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        map.put("click_type", "click_download");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    public static void reportClickExitGame() {
        Logger.LogI(TAG, "reportClickExitGame");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        map.put("click_type", "click_exit_game");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    public static void reportEnterGame() {
        Logger.LogI(TAG, "reportEnterGame");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        map.put("click_type", "enter_game");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    public static void reportClickInstall() {
        Logger.LogI(TAG, "reportClickInstall");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        map.put("click_type", "click_install");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    /**
     * The browser and market routes differ only in their click_type value, goto_browser_down
     * versus goto_market_down.
     */
    public static void reportGotoBrowser() {
        Logger.LogI(TAG, "reportGotoBrowser");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        map.put("click_type", "goto_browser_down");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }

    public static void reportGotoMarket() {
        Logger.LogI(TAG, "reportGotoMarket");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        map.put("click_type", "goto_market_down");
        StatisticUtils.onNewEvent(EVENT_ID, map);
    }
}
