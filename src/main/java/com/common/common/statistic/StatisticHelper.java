/*
 * Routes analytics calls from the app to several reporting backends. initSDK sets up the shared
 * agents, AppsFlyer and the common channel, and must run before events are sent. The old-style
 * onEvent overloads log and forward to StatisticsAgent. The onNewEvent chain turns JSON strings
 * into maps and strips the "att" flag from the parameters. It then runs the parameters through two
 * filters, tells AdsManagerHelper the event name, fires ad hooks for start events, and sends the
 * event to each selected platform; the static flushEvents list is loaded once and shared across
 * calls.
 */
package com.common.common.statistic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleySingleton;
import com.common.common.BaseActivityHelper;
import com.common.common.ConstantReader;
import com.common.common.UserAppHelper;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.helper.ApplogHelper;
import com.common.common.statistic.filter.AdShowEventFilter;
import com.common.common.statistic2.Statistics2;
import com.common.common.utils.EventTimeTracker;
import com.common.common.utils.Logger;
import com.common.common.utils.TypeUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/*

统计上报入口,按平台分发事件.

 */
public class StatisticHelper {
    /**
     * Platform ids passed as varargs to onNewEvent; ALL (0) means every platform only when it is
     * the sole value passed, as checked by containsPlatform.
     */
    public static final int ALL = 0;
    public static final int COMMON = 1;
    public static final int UMENG = 2;
    public static final int APPSFLYER = 3;
    public static final int FIREBASE = 4;
    public static final int TOUTIAO = 5;
    public static final int HUAWEI = 6;

    private static final String TAG = "COM-StatisticHelper";

    /**
     * Static and filled lazily on the first COMMON event from the online key "dbt_flush_events";
     * once set it is never reloaded in this class, so later config changes are not picked up.
     */
    private static ArrayList<String> flushEvents;

    /**
     * Returns true when platforms is null, empty or exactly {ALL}, and otherwise does a linear
     * search. For example, (FIREBASE, COMMON, FIREBASE) gives true, while (APPSFLYER, ALL, COMMON)
     * gives false because ALL only counts when it is alone.
     */
    public static boolean containsPlatform(int pl, int... platforms) {
        if (platforms == null || platforms.length == 0 || (platforms.length == 1 && platforms[0] == ALL)) {
            return true;
        }
        boolean isContains = false;

        for (int platform : platforms) {
            if (pl == platform) {
                isContains = true;
                break;
            }
        }

        return isContains;
    }

    protected static void logD(String msg) {
        Logger.LogD(TAG, msg);
    }

    protected static void logDNoRemove(String msg) {
        Logger.noRemoveLogD(TAG, msg);
    }

    /**
     * The custom deserializer keeps each top-level value as its raw Gson JsonElement
     * (JsonPrimitive, JsonObject, etc.) instead of converting it to Java types. A top-level value
     * that is not an object makes getAsJsonObject throw.
     */
    public static HashMap<String, Object> jsonStringToMap(String json) {
        // 保留原始JsonElement作为值
        return (HashMap<String, Object>) new GsonBuilder()
                .registerTypeAdapter(new TypeToken<HashMap<String, Object>>() {}.getType(),
                        new JsonDeserializer<HashMap<String, Object>>() {
                            @Override
                            public HashMap<String, Object> deserialize(JsonElement element, Type type,
                                    JsonDeserializationContext context) throws JsonParseException {
                                HashMap<String, Object> result = new HashMap<>();
                                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                                    result.put(entry.getKey(), entry.getValue());
                                }
                                return result;
                            }
                        }).create().fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
    }

    /**
     * Only logs the flag; it is not forwarded to any backend.
     */
    public static void setDebugMode(boolean debug) {
        logD("设置Debug模式:" + debug);
    }
    /**
     * Both agents share the one Volley request queue and the caller's executor. AppsFlyer and
     * NDStatisticHelper are given UserAppHelper.curApp() rather than the context argument. Each
     * call registers a new online-time callback.
     */
    public static void initSDK(Context context, ExecutorService requestExecutor) {
        logD("统计SDK初始化(Application)");

        StatisticsAgent.init(context, com.android.volley.VolleySingleton.getInstance(context).getRequestQueue(), requestExecutor);
        Statistics2.init(context, com.android.volley.VolleySingleton.getInstance(context).getRequestQueue(), requestExecutor);

        // Defaults to false when the config key is missing, and is passed to AppsFlyer as its
        // delay switch.
        boolean delayReportStatistic = ConstantReader.getAdsContantValueBool("delayReportStatistic", false);

        AppsflyerHelper.initSDK(com.common.common.UserAppHelper.curApp(), delayReportStatistic);

        NDStatisticHelper.initSDK(UserAppHelper.curApp());

        OnLineTimeHelper onLineTimeHelper = new OnLineTimeHelper();
        onLineTimeHelper.registOnlineTimeCallback(context);
    }

    public static void initSDKInGameAct(Activity activity) {
        logD("统计SDK初始化(GameAct)");
    }

    /**
     * The StatisticsAgent.onEvent methods have empty bodies, so these legacy overloads only
     * produce the log line.
     */
    public static void onEvent(Context context, String eventID) {
        logD("统计SDK-事件统计：" + eventID);
        StatisticsAgent.onEvent(eventID);
    }

    public static void onEvent(Context context, String eventID, String label) {
        logD("统计SDK-事件统计：" + eventID+",label:"+label);
        StatisticsAgent.onEvent(eventID, label);
    }

    public static void onEvent(Context context, String eventID, int n) {
        logD("统计SDK-事件统计："+eventID+",n:"+n);
        StatisticsAgent.onEvent(eventID, n);
    }

    public static void onEvent(Context context, String eventID, String label, int n) {
        logD("统计SDK-事件统计："+eventID+",label:" +label+",n:"+n);
        StatisticsAgent.onEvent(eventID, label, n);
    }

    public static void onEventDuration(Context context, String eventID, int n) {
        logD("统计SDK-时长统计："+eventID+",ms:"+n);
        StatisticsAgent.onEventDuration(eventID, n);
    }

    /**
     * The log prints m as the duration; n is forwarded as the count argument.
     */
    public static void onEventDuration(Context context, String eventID, String label, int n, int m) {
        logD("统计SDK-时长统计："+eventID+",label:" +label+",ms:"+m);
        StatisticsAgent.onEventDuration(eventID, label, n, m);
    }

    /**
     * map must be non-null because toString is called on it. It is serialized with Gson and sent
     * only to NDStatisticHelper, not through the onNewEvent filters.
     */
    public static void onEvent(Context context, String eventID, java.util.HashMap<String, Object> map) {
       logD("统计SDK-事件统计："+eventID+",param:"+map.toString());

        NDStatisticHelper.onEvent(eventID, new Gson().toJson(map));
    }

    /**
     * Only logs; nothing is reported.
     */
    public static void onEventValue(Context context, String eventID, java.util.HashMap<String, String> map, int n) {
        logD("统计SDK-计算型数值统计："+eventID+",pamas:"+map.toString()+",ms:"+n);
    }

    /**
     * Sends the next-day retention signal to the common helper, AppsFlyer and Applog in that
     * order.
     */
    public static void onEventNextDayStart(Context context) {
        logD("统计SDK-上报留存");
        CommonStatisticHelper.onEventNextDayStart(context);
        AppsflyerHelper.onEventNextDayStart(context);
        ApplogHelper.getInstance().onEventNextDayStart(context);
    }

    public static void onEventOnLineTime(Long onlineTime, int level) {
        logD("统计SDK-获取App使用时长：" + onlineTime);
        AppsflyerHelper.onEventOnLineTime(onlineTime, level);
    }

    /**
     * app_run_level is sent with the attribution flag true, so Firebase receives it. AppsFlyer
     * does not, because it is left out of the platform list.
     */
    public static void onEventOnLineTimeNum(int level) {
        logD("统计SDK-App使用时长等级:" + level);
        CommonStatisticHelper.onEventOnLineTimeNum(level);
        AppsflyerHelper.onEventOnLineTimeNum(level);
        ApplogHelper.getInstance().onEventOnLineTimeNum(level);
        HashMap<String, Object> param = new HashMap<>();
        param.put("level", level);
        StatisticHelper.onNewEvent("app_run_level", param, true, COMMON, FIREBASE);
    }

    /**
     * Ordered events go to Statistics2 rather than StatisticsAgent.
     */
    public static void onEventOrder(String eventID, String label) {
        logD("统计SDK-顺序事件：" + eventID + ",label:" + label);
        Statistics2.onEvent(eventID, label);
    }

    public static void onEventRevenue(Float revenue, String contentType, String contentId, String currency) {
        logD("统计SDK-上报购买信息：" + revenue + ",contentType:" + contentType + ",contentId:" + contentId
                + ",currency:" + currency);
    }

    public static void onLevelStart(String level) {
        logD("统计SDK-游戏等级开始");
    }

    public static void onLevelFinish(String level) {
        logD("统计SDK-游戏等级完成");
    }

    public static void onLevelFail(String level) {
        logD("统计SDK-游戏等级失败");
    }

    public static void onPageStart(String pageName) {
        logD("统计SDK-页面开始");
    }

    public static void onPageEnd(String pageName) {
        logD("统计SDK-页面结束");
    }

    public static void onPause(Activity activity) {
        logD("统计SDK-onPause");
    }

    public static void onResume(Activity activity) {
        logD("统计SDK-onResume");
    }

    /**
     * When the "onAppEnterForegroundReportDayStart" config is true, retention is re-reported on
     * every return to the foreground.
     */
    public static void onAppEnterForeground(Context context) {
        logD("统计SDK进入前台");

        boolean onAppEnterForegroundReportDayStart = ConstantReader.getAdsContantValueBool("onAppEnterForegroundReportDayStart", false);
        if (onAppEnterForegroundReportDayStart) {
            StatisticHelper.onEventNextDayStart(UserAppHelper.curApp());
        }

        // Reads the time tracked under "app_background", which onAppEnterBackground records. A
        // null result, for example on the first foreground with no prior background, sends
        // app_foreground without background_duration.
        Long backgroundDuration = EventTimeTracker.getInstance().getNowTimeDiffFromEvent("app_background");
        HashMap<String, Object> param = new HashMap<>();
        if (backgroundDuration != null) {
            param.put("background_duration", backgroundDuration);
            StatisticHelper.onNewEvent("app_foreground", param, ALL);
        } else {
            StatisticHelper.onNewEvent("app_foreground", ALL);
        }
        StatisticHelper.onEvent(context, "app", "app_foreground");

        //统计新的前台事件
        BuglyHelper.reportActiveEvent("app_foreground_apm", null);

    }

    /**
     * Both agents are flushed before the background event is queued. The event carries the last
     * event name that StatisticFilter saw, plus that event's properties merged in at the top
     * level.
     */
    public static void onAppEnterBackground(Context context) {
        logD("统计SDK进入后台");
        StatisticsAgent.instance().exeTaskNow();

        Statistics2.instance().exeTaskNow();
        HashMap<String, Object> param = new HashMap<>();
        String lastEvent = StatisticFilter.getInstance().getLatestEvent();
        HashMap<String,Object> lastParam = StatisticFilter.getInstance().getLatestProperties();
        if(lastEvent != null){
            param.put("last_event",lastEvent);
            if(lastParam != null){
                // putAll runs after "last_event" is set, so a property with that same key would
                // overwrite it.
                param.putAll(lastParam);
            }
        }

        StatisticHelper.onNewEvent("app_background", param, ALL);
        StatisticHelper.onEvent(context, "app", "app_background");

        // Stored after app_background is reported; onAppEnterForeground later reads it to compute
        // background_duration.
        EventTimeTracker.getInstance().setTrackTime("app_background", System.currentTimeMillis());

        //统计新的后台事件
        BuglyHelper.reportActiveEvent("app_background_apm", null);

    }

    public static void onBuyItem(String goodsID, int itemNumber, double price) {
        logD("统计SDK-购买道具:" + goodsID+", number:" + itemNumber+", price"+ price);
    }

    /**
     * Parses params with org.json, so nested values arrive as JSONObject, JSONArray or
     * JSONObject.NULL. Any parse failure is caught and printed, and the event is dropped.
     */
    public static void onNewEvent(String event, String params, int... platforms) {
        try {
            Gson gson = new Gson();

            HashMap<String, Object> additionalPresets = new HashMap<>();
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> iterator = jsonObject.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                Object value = jsonObject.get(key);
                additionalPresets.put(key,value);
            }
            onNewEvent(event, additionalPresets, platforms);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Passes an empty map so the filters and platform dispatch still run for events without
     * properties.
     */
    public static void onNewEvent(String event, int... platforms) {
        onNewEvent(event, new HashMap<String, Object>(), platforms);
    }

    /**
     * Removes "att" from the caller's own map so it is not reported as a property. Its value is
     * read with a default of false and chooses whether AppsFlyer and Firebase receive the event.
     */
    public static void onNewEvent(String event, HashMap<String, Object> params, int... platforms) {

        boolean commonIsAttr = false;

        if (params != null && params.containsKey("att")) {//区分是否为广告属性的标记字段
            commonIsAttr = TypeUtil.ObjectToBooleanDef(params.get("att"), false);
            params.remove("att");
        }

        onNewEvent(event, params, commonIsAttr, platforms);
    }


    /**
     * Main dispatch. A null params retries with an empty map. A false result from StatisticFilter,
     * or a true result from AdShowEventFilter, drops the event, but AdsManagerHelper is still told
     * its name. Otherwise the event may be renamed, ad hooks run, and the event goes to the
     * selected backends.
     */
    public static void onNewEvent(String event, HashMap<String, Object> params, boolean isAdvertiseAttr, int... platforms) {

        if (params == null) {
            logD("统计SDK-新统计参数为空，执行onNewEvent(eventId, platforms)函数");
            onNewEvent(event, platforms);
            return;
        }

        if (!StatisticFilter.getInstance().onNewEventFilter(event, params, platforms)) {
            logD("统计SDK-新统计：" + event + " [SET FILTER]" + ", properties:" + params.toString());

            //所有 统计的事件外部都需要知道是那个事件
            AdsManagerHelper.getInstance().onNewEvent(event);

            return;
        }
        if (AdShowEventFilter.onNewEventFilter(event, params)) {
            logD("统计SDK-新统计：" + "AdShowEvent" + "：" + event + " [SET FILTER]" + ", properties:" + params.toString());

            //所有 统计的事件外部都需要知道是那个事件
            AdsManagerHelper.getInstance().onNewEvent(event);

            return;
        }


        //所有 统计的事件外部都需要知道是那个事件
        AdsManagerHelper.getInstance().onNewEvent(event);

        // AdsManagerHelper was already given the original name; every later check and backend sees
        // the possibly converted name.
        event = AdShowEventFilter.convertEvent(event, params);


        // app_launch is logged through the no-remove logger variant; every other event uses logD.
        if (TextUtils.equals("app_launch", event)) {
            logDNoRemove("统计SDK-新统计：" + event + ", properties:" + params.toString() + ". isAttribute:" + isAdvertiseAttr);
        } else {
            logD("统计SDK-新统计：" + event + ", properties:" + params.toString() + ". isAttribute:" + isAdvertiseAttr);
        }

        if ("start".equals(event)) {
            //广告
            try {
                // The map is copied into a JSONObject to read its values. A missing "game_name"
                // or "mode_level" throws JSONException,
                // which is caught, so the ad hook is skipped but the event is still reported.
                JSONObject jsonObject = new JSONObject(params);
                String gameName = jsonObject.getString("game_name");

                Logger.LogD(TAG,"COMEnterGameManagerImp---onEnterGame---gameName:"+gameName);
                AdsManagerHelper.getInstance().onEnterGame(gameName);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("game_start".equals(event) || "game_continue".equals(event)) {
            //广告
            try {
                // A missing "mode_level" throws JSONException and skips only the modeLevel hook;
                // the event is still reported.
                JSONObject jsonObject = new JSONObject(params);
                String level = jsonObject.getString("mode_level");

                Logger.LogD(TAG,"COMEnterGameManagerImp---onEnterLevel---level:"+level);
                AdsManagerHelper.getInstance().modeLevel(event,level);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Attribution backends are reached only when the flag is true. With platforms ALL and the
        // flag false, only the COMMON channel reports the event.
        if (isAdvertiseAttr) {
            if (containsPlatform(APPSFLYER, platforms)) {
                AppsflyerHelper.onEvent(event, params);
            }

            if (containsPlatform(FIREBASE, platforms)) {
                FirebaseHelper.onEventMap(event, params);
            }
        }

        if (containsPlatform(COMMON, platforms)) {

            // Params are serialized to a JSON string with Gson before being handed to
            // NDStatisticHelper.
            NDStatisticHelper.onEvent(event, new Gson().toJson(params));

            if (flushEvents == null) {
                flushEvents = new ArrayList<>();

                String f_events = TypeUtil.ObjectToStringDef(BaseActivityHelper.getOnlineConfigParams("dbt_flush_events"), "");

                Log.d(TAG, "在线获取的FLUSH_EVENTS为：" + f_events);

                if (!TextUtils.isEmpty(f_events)) {
                    // Full-width commas are normalized, so either separator works. For example,
                    // "a， b,c" splits into "a", " b" and "c", and trim makes these [a, b, c].
                    f_events = f_events.replace("，", ",");
                    String[] f_events_list = f_events.split(",");
                    for (String ele : f_events_list) {
                        flushEvents.add(ele.trim());
                    }
                }

                Log.d(TAG, "FLUSH_EVENTS为：" + flushEvents.toString());
            }

            // A forced batch upload runs right after this event is queued, but only when its
            // converted name is in the configured list.
            if (flushEvents.contains(event)) {//在线配置中包含该事件时立即批量上报
                NDStatisticHelper.flushEvents();
            }
        }
    }


}
