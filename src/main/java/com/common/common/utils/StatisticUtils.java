/*
 * Routes the app's analytics calls to StatisticHelper, its Firebase event bundles to
 * FirebaseHelper, and crash-reporting setup to BuglyHelper, all through static methods. Overloads
 * without a Context use UserAppHelper.curApp(), and overloads without classify codes pass a single
 * 0. The OnlyOnce variants read a boolean shared preference and send only when it is still false.
 * They set the flag after the send, so from then on that key stays silent on every later call.
 * getUMDeviceInfo builds a JSON string of device identifiers, falling back from one source to the
 * next.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.common.UserAppHelper;
import com.common.common.helper.DeviceInfoHelper;
import com.common.common.statistic.BuglyHelper;
import com.common.common.statistic.FirebaseHelper;
import com.common.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 统计
 **/
@Keep
public class StatisticUtils {

    public static void initBuglyStatic(Context context) {
        BuglyHelper.initBugly(context);
    }

    /**
     * The executor is handed straight to StatisticHelper.initSDK; these wrappers add nothing, so
     * any ordering between init and the event methods is whatever StatisticHelper requires.
     */
    public static void initStatistics(Context context, ExecutorService executor) {
        StatisticHelper.initSDK(context, executor);
    }

    public static void onBuyItem(String str, int i, double d) {
        StatisticHelper.onBuyItem(str, i, d);
    }

    public static void onKillProcess(Context context) {//no response
    }

    public static void onLevelFail(String str) {
        StatisticHelper.onLevelFail(str);
    }

    public static void onLevelFinish(String str) {
        StatisticHelper.onLevelFinish(str);
    }

    public static void onLevelStart(String str) {
        StatisticHelper.onLevelStart(str);
    }

    public static void onPageEnd(String str) {
        StatisticHelper.onPageEnd(str);
    }

    public static void onPageStart(String str) {
        StatisticHelper.onPageStart(str);
    }

    public static void reportError(Context context, String excep) {//no response
    }


    public static void onEvent(Context context, String str) {
        StatisticHelper.onEvent(context, str);
    }

    public static void onEventDuration(Context context, String str, int time) {
        StatisticHelper.onEventDuration(context, str, time);
    }

    /**
     * classify arrives as an int array and is passed on unchanged; a call with no codes passes a
     * zero-length array, unlike the one-argument overload below which passes {0}.
     */
    public static void onNewEvent(String str, int... classify) {
        StatisticHelper.onNewEvent(str, classify);
    }

    /**
     * The flag key is "app_new_event_" plus the event name only, so the classify codes do not make
     * calls distinct: onNewEventOnlyOnce("x", 1) followed by onNewEventOnlyOnce("x", 2) sends just
     * the first.
     */
    public static void onNewEventOnlyOnce(String str, int... classify) {
        if (!UserAppHelper.getSharePrefParamBooleanValue("app_new_event_" + str, false)) {
            onNewEvent(str, classify);
            UserAppHelper.setSharePrefParamBooleanValue("app_new_event_" + str, true);
        }
    }

    public static void onNewEventDurationStart(String str) {//no response

    }

    public static void onNewEventDurationEnd(String str) {//no response

    }

    public static void onEvent(Context context, String str, String str2) {
        StatisticHelper.onEvent(context, str, str2);
    }

    public static void onEventDuration(Context context, String str, String str2, int num, int time) {
        StatisticHelper.onEventDuration(context, str, str2, num, time);
    }

    public static void onEventOnlyOnce(String str, String str2) {
        // The key holds both event and label, so each pair is sent once: ("buy","gold") and
        // ("buy","gem") use separate flags "app_event_buy_label_gold" and
        // "app_event_buy_label_gem".
        if (!UserAppHelper.getSharePrefParamBooleanValue("app_event_" + str + "_label_" + str2, false)) {
            onEvent(UserAppHelper.curApp(), str, str2);
            UserAppHelper.setSharePrefParamBooleanValue("app_event_" + str + "_label_" + str2, true);
        }
    }

    public static void onNewEvent(String str, String str2, int... classify) {
        StatisticHelper.onNewEvent(str, str2, classify);
    }

    public static void onNewEventOnlyOnce(String str, String str2, int... classify) {
        // This uses the same "app_new_event_" key as the classify-only overload and ignores str2,
        // so all three onNewEventOnlyOnce overloads share one flag per event name whatever label
        // or map is given.
        if (!UserAppHelper.getSharePrefParamBooleanValue("app_new_event_" + str, false)) {
            onNewEvent(str, str2, classify);
            UserAppHelper.setSharePrefParamBooleanValue("app_new_event_" + str, true);
        }
    }

    public static void onEvent(Context context, String str, HashMap<String, Object> map) {
        StatisticHelper.onEvent(context, str, map);
    }

    public static void onNewEvent(String str, HashMap<String, Object> map, int... classify) {
        StatisticHelper.onNewEvent(str, map, classify);
    }

    public static void onNewEventOnlyOnce(String str, HashMap<String, Object> map, int... classify) {
        // The map contents are not part of the key, so a second call with the same name but
        // different parameters is dropped.
        if (!UserAppHelper.getSharePrefParamBooleanValue("app_new_event_" + str, false)) {
            onNewEvent(str, map, classify);
            UserAppHelper.setSharePrefParamBooleanValue("app_new_event_" + str, true);
        }
    }

    public static void onEvent(Context context, String str, int value) {
        StatisticHelper.onEvent(context, str, value);
    }

    public static void onEventOnlyOnce(String str, String str2, int value) {
        // This shares its key with onEventOnlyOnce(str, str2), so once either has fired for a
        // pair, the other never sends it.
        if (!UserAppHelper.getSharePrefParamBooleanValue("app_event_" + str + "_label_" + str2, false)) {
            onEvent(UserAppHelper.curApp(), str, str2, value);
            UserAppHelper.setSharePrefParamBooleanValue("app_event_" + str + "_label_" + str2, true);
        }
    }

    public static void onEvent(Context context, String str, String str2, int value) {
        StatisticHelper.onEvent(context, str, str2, value);
    }

    public static void onEvent(String str) {
        onEvent(UserAppHelper.curApp(), str);
    }

    public static void onEventOnlyOnce(String str) {
        // The key "app_event_" plus the name is separate from the labelled keys, so this once-flag
        // and the labelled ones do not block each other.
        if (!UserAppHelper.getSharePrefParamBooleanValue("app_event_" + str, false)) {
            onEvent(UserAppHelper.curApp(), str);
            UserAppHelper.setSharePrefParamBooleanValue("app_event_" + str, true);
        }
    }

    public static void onNewEvent(String str) {
        // Passing 0 makes classify a one-element array {0}, not an empty one.
        onNewEvent(str, 0);
    }

    public static void onNewEventOnlyOnce(String str) {
        onNewEventOnlyOnce(str, 0);
    }

    public static void onNewEvent(String str, String str2) {
        onNewEvent(str, str2, 0);
    }

    public static void onNewEventOnlyOnce(String str, String str2) {
        onNewEventOnlyOnce(str, str2, 0);
    }

    public static void onNewEvent(String str, HashMap<String, Object> map) {
        onNewEvent(str, map, 0);
    }

    public static void onNewEventOnlyOnce(String str, HashMap<String, Object> map) {
        onNewEventOnlyOnce(str, map, 0);
    }

    public static void onEvent(String str, int i) {
        onEvent(UserAppHelper.curApp(), str, i);
    }

    public static void onEvent(String str, String str2, int i) {
        onEvent(UserAppHelper.curApp(), str, str2, i);
    }

    public static void onEventDuration(String str, int i) {
        onEventDuration(UserAppHelper.curApp(), str, i);
    }

    public static void onEventDuration(String str, String str2, int i) {
        // The count argument is fixed at 1 for this shorthand; use the Context overload to send
        // another count.
        onEventDuration(UserAppHelper.curApp(), str, str2, 1, i);
    }

    /**
     * Chooses device_id in order: DeviceInfoHelper.getDeviceId(), then the MAC, then the Android
     * id. Each lookup has its own catch, so a failing source only falls through to the next. For
     * example, an empty device id and MAC "aa" give {"mac":"aa","device_id":"aa"}.
     */
    public static String getUMDeviceInfo(Context context) {
        try {
            JSONObject deviceInfo = new JSONObject();
            String str = "";
            try {
                str = DeviceInfoHelper.getDeviceId();
            } catch (Exception e) {
            }
            String str2 = "";
            try {
                str2 = DeviceInfoHelper.getMac();
                // "mac" is written only when getMac() returns without throwing; otherwise the JSON
                // carries device_id alone.
                deviceInfo.put("mac", str2);
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(str)) {
                str = str2;
            }
            // If all three sources come back empty, device_id is still written, as an empty
            // string.
            if (TextUtils.isEmpty(str)) {
                try {
                    str = DeviceInfoHelper.getAndroidId();
                } catch (Exception e) {
                }
            }
            deviceInfo.put("device_id", str);
            return deviceInfo.toString();
        } catch (Exception e) {
            // Only a failure in the JSON building itself reaches here, and then the caller gets
            // null instead of a string.
            e.printStackTrace();
            return null;
        }
    }

    public static void onEventOrder(String value, String payed) {
        StatisticHelper.onEventOrder(value, payed);
    }

    public static void onEventFirebaseSelectContent(String contentType, String itemId) {
        // Both values go in as strings under the bundle keys FirebaseHelper forwards with the
        // event name; the same pair of keys is reused by onEventFirebaseShare.
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("item_id", itemId);
        FirebaseHelper.onEventBundle("select_content", bundle);
    }

    public static void onEventFirebasePostScore(String character, String level, String score) {
        Bundle bundle = new Bundle();
        bundle.putString("character", character);
        bundle.putString("level", level);
        bundle.putString("score", score);
        FirebaseHelper.onEventBundle("post_score", bundle);
    }

    public static void onEventFirebaseUnlockAchievement(String achievementId) {
        Bundle bundle = new Bundle();
        bundle.putString("achievement_id", achievementId);
        FirebaseHelper.onEventBundle("unlock_achievement", bundle);
    }

    public static void onEventFirebaseEarnVirtualCurrency(String virtualCurrencyName, int value) {
        Bundle bundle = new Bundle();
        bundle.putString("virtual_currency_name", virtualCurrencyName);
        // value is stored with putInt, so the bundle carries an integer rather than a string for
        // the amount.
        bundle.putInt("value", value);
        FirebaseHelper.onEventBundle("earn_virtual_currency", bundle);
    }

    public static void onEventFirebaseSpendVirtualCurrency(String virtualCurrencyName, int value) {
        Bundle bundle = new Bundle();
        bundle.putString("virtual_currency_name", virtualCurrencyName);
        bundle.putInt("value", value);
        FirebaseHelper.onEventBundle("spend_virtual_currency", bundle);
    }

    public static void onEventFirebaseShare(String contentType, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("item_id", itemId);
        FirebaseHelper.onEventBundle("share", bundle);
    }

    public static void onEventFirebaseTutorialBegin(String value) {
        // The event goes out with an empty bundle, so no parameters reach FirebaseHelper.
        FirebaseHelper.onEventBundle("tutorial_begin", new Bundle());
    }

    public static void onEventFirebaseTutorialComplete(String value) {
        FirebaseHelper.onEventBundle("tutorial_complete", new Bundle());
    }

    public static void onEventNextDayStart(Context context) {
        StatisticHelper.onEventNextDayStart(context);
    }
}
