/*
 * Decides whether an ad statistics event may be sent and, if so, adds A/B-test and version fields,
 * serializes it to JSON and passes it to NDStatisticHelper under one fixed event name. The filter
 * runs four checks in order: the build-test flag, the global "ads_up_newevent" switch, an app-wide
 * list of blocked upType values, and then a per-placement list chosen from adzType. Online
 * parameter values are cached, one in a static field and the rest in a per-instance map. Helper
 * methods also build game-property maps, overriding name fields for home-screen placements.
 */
package com.jh.sdk;

import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.ConstantReader;
import com.common.common.statistic.NDStatisticHelper;
import com.common.common.statistic.StatisticFilter;
import com.common.common.utils.TypeUtil;
import com.google.gson.Gson;
import com.jh.utils.AdsTestUtils;
import com.jh.utils.DAULogger;

import gson.config.bean.local.AdzTag;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DAUEventConstant {

    private static final String EVENT_TYPE = "ADS";
    private static final String EVENT_NAME = "ads_up_event";
    private final static String UP_VER = "4.0";
    private final static String UP_VER_KEY = "upVer";
    private static volatile DAUEventConstant instance;
    /**
     * Holds the "ads_up_newevent" online value for the whole process; it is read on the first
     * filter check only, so a later change to that online value has no effect until restart.
     */
    private static int ads_up_newevent = -1; // -1 未初始化
    /**
     * Cache used by getOnlineConfigParams; an empty online value is stored as the sentinel
     * "invalidValue" so that key is not fetched again for the life of this instance.
     */
    private final ConcurrentHashMap<String, String> onlineConfigParams = new ConcurrentHashMap<>();

    /**
     * Double-checked locking; the volatile field lets other threads see a fully built instance
     * when they skip the lock.
     */
    public static DAUEventConstant getInstance() {
        if (instance == null) {
            synchronized (DAUEventConstant.class) {
                if (instance == null) {
                    instance = new DAUEventConstant();
                }
            }
        }
        return instance;
    }

    /**
     * 增加标识位；用于 abTest
     */
    private HashMap<String, Object> addABTestParamMap(HashMap<String, Object> upParam){
        // 获取广告位信息
        int adzType = TypeUtil.ObjectToInt(upParam.get("rotaId"));
        // A rotaId of 0 adds no A/B fields; the map is changed in place and the same object is
        // returned.
        if(adzType != 0) {
            // DAU 还没有注册该广告位时 不进行 abtest 数据的回传
            if (DAUAdzManager.getInstance().adzMap.containsKey(adzType)) {
                AdzTag adzTag = DAUAdzManager.getInstance().adzMap.get(adzType);
                if (adzTag != null) {
                    upParam.put("rotaTest", adzTag.getRotaTest());
                    upParam.put("groupTest", adzTag.getGroupTest());
                }
            }
        }

        return upParam;
    }

    /**
     * 上报方法
     *
     * @param hasMap 上报事件参数
     */
    public void reportEventSever(HashMap<String, Object> hasMap) {
        // 是否过滤上报事件
        if (isFilterAdsEventReport(hasMap)) return;

        // The filter runs before rotaTest, groupTest and upVer are added, so it sees only the
        // caller's fields; the caller's map is modified by these puts.
        hasMap = addABTestParamMap(hasMap);
        hasMap.put(UP_VER_KEY, UP_VER);
        // The whole map, including the added fields, becomes a single JSON string sent as the
        // payload of the fixed event name.
        String tempStr = new Gson().toJson(hasMap);
        NDStatisticHelper.onAdsEvent(EVENT_NAME, tempStr);
    }

    public void reportEventSeverRealTime(HashMap<String, Object> hasMap) {
        this.reportEventSever(hasMap);
        // Flushing right after queuing makes this event, and any events already queued, go out at
        // once instead of waiting for a later flush.
        NDStatisticHelper.flushAdsEvents();
        DAULogger.LogD(" ads reportEventSever flushEvents.");
    }

    /**
     * 格式化 JSON 字符串
     *
     * @param responseStr 上报内容
     * @return 格式化好的字符串
     */
    private String responseFormat(String responseStr) {
        StringBuilder jsonFormat = new StringBuilder();
        int index = 0;
        char ch;
        int level = 0;
        while (index < responseStr.length()) {
            ch = responseStr.charAt(index);
            if (level > 0 && '\n' == jsonFormat.charAt(jsonFormat.length() - 1)) {
                jsonFormat.append(getLevelStr(level));
            }
            switch (ch) {
                case '{':
                case '[':
                    jsonFormat.append(ch + "\n");
                    level++;
                    break;
                case ',':
                    jsonFormat.append(ch + "\n");
                    break;
                case '}':
                case ']':
                    jsonFormat.append("\n");
                    level--;
                    jsonFormat.append(getLevelStr(level));
                    jsonFormat.append(ch);
                    break;
                default:
                    jsonFormat.append(ch);
                    break;
            }
            index++;
        }

        return jsonFormat.toString();
    }

    private String getLevelStr(int level) {
        StringBuilder levelStr = new StringBuilder();
        for (int levelI = 0; levelI < level; levelI++) {
            levelStr.append("\t");
        }
        return levelStr.toString();
    }

    /**
     * 游戏的属性
     *
     * @return 构造的HashMap
     */
    public HashMap<String, Object> getGameParam() {
        return StatisticFilter.getInstance().getGameProperties();
    }

    /**
     * 游戏的属性
     *
     * @return 构造的HashMap
     */
    public HashMap<String, Object> getGameValueParam(String adzType) {
        HashMap<String, Object> hasMap = StatisticFilter.getInstance().getGameProperties();
        if (TextUtils.isEmpty(adzType)) {
            return hasMap;
        }
        // These three placement strings count as home-screen splash and interstitial: both
        // game_name and deputy_game_name become "home"; every other placement takes
        // deputy_game_name from the current game name.
        if (adzType.equals("SPLASH2") || adzType.equals("INTERSTITAL2") || adzType.equals("INTERSTITAL3")) {//首页的开屏和插屏
            hasMap.put("main_game_name", StatisticFilter.getInstance().getMainGameName());
            hasMap.put("game_name", "home");
            hasMap.put("deputy_game_name", "home");
        } else {
            hasMap.put("main_game_name", StatisticFilter.getInstance().getMainGameName());
            hasMap.put("deputy_game_name", StatisticFilter.getInstance().getGameName());
        }
        return hasMap;
    }

    /**
     * 游戏的属性
     *
     * @return 构造的HashMap
     */
    public HashMap<String, Object> getGameParam(String adzType) {
        HashMap<String, Object> hasMap = getGameParam();
        if (TextUtils.isEmpty(adzType)) {
            return hasMap;
        }
        // Unlike getGameValueParam, only game_name is overridden here and no main or deputy names
        // are added.
        if (adzType.equals("SPLASH2") || adzType.equals("INTERSTITAL2") || adzType.equals("INTERSTITAL3")) {//首页的开屏和插屏
            hasMap.put("game_name", "home");
        }
        return hasMap;
    }

    /**
     * 是否过滤广告上报
     *
     * @param hasMap 广告上报内容
     * @return true 过滤上报、false 上报
     */
    private boolean isFilterAdsEventReport(HashMap<String, Object> hasMap) {
        // When the ads constant "IsBuildTest" is true, every event is dropped before the online
        // switches are even read.
        if (ConstantReader.getAdsContantValueBool("IsBuildTest", false)) {
            DAULogger.LogDByDebug("reportEventSever 自动化测试不上报数据 hasMap " + hasMap);
            return true;
        }

        if (ads_up_newevent == -1) {
            // 获取在线参数 "ads_up_newevent"
            ads_up_newevent = TypeUtil.ObjectToInt(
                    BaseActivityHelper.getOnlineConfigParams("ads_up_newevent", 0));
        }
        if (ads_up_newevent != 0) {
            // 配置非 0 时拦截全部上报
            DAULogger.LogDByDebug("reportEventSever ads_up_newevent 配置 非 0 拦截全上报 hasMap " + hasMap);
            return true;
        }

        // 判- 是否拦截应用维度
        String upType = TypeUtil.ObjectToStringDef(hasMap.get("upType"), "");
        // Without an upType neither the app-wide list nor any placement list can match, so the
        // event is always sent.
        if (TextUtils.isEmpty(upType)) {
            DAULogger.LogDByDebug("reportEventSever upType null 不拦截上报 " + hasMap);
            return false;
        } else {
            String onlineStr = TypeUtil.ObjectToStringDef(getOnlineConfigParams("ad_message_report"), "");
            if (!TextUtils.isEmpty(onlineStr)) {
                // Entries must match upType exactly; for example "3,5" blocks upType "5", but "3,
                // 5" does not, because the second entry keeps its leading space.
                String[] typeArray = onlineStr.split(",");
                for (String str : typeArray) {
                    if (TextUtils.equals(upType, str)) {
                        DAULogger.LogDByDebug("reportEventSever app 维度过滤拦截 在线参数：" + onlineStr + " upType " + upType + " 过滤信息：" + hasMap);
                        return true;
                    }
                }
            }
        }

        // 判 - 是否拦截广告位维度
        int adzType = TypeUtil.ObjectToIntDef(hasMap.get("adzType"), -1);

        // For upType "20" the placement comes from timeType and any adzType in the map is ignored:
        // timeType 1 gives 1, 2 gives 0 and 3 gives 4; any other timeType is sent unfiltered.
        if (TextUtils.equals(upType, "20")) {
            // upType 20 需根据 timeType 计算广告类型
            int timeType = TypeUtil.ObjectToIntDef(hasMap.get("timeType"), -1);

            if (timeType == 1) {
                adzType = 1;
            } else if (timeType == 2) {
                adzType = 0;
            } else if (timeType == 3) {
                adzType = 4;
            } else {
                DAULogger.LogDByDebug("reportEventSever upType 20 非广告时长 不拦截上报 timeType " + timeType + " " + hasMap);
                return false;
            }
        }

        // A missing adzType defaults to -1 and lands here, so events without a placement are never
        // filtered by placement.
        if (adzType < 0) {
            DAULogger.LogDByDebug("reportEventSever upType adzType < 0 不拦截上报 " + hasMap);
            return false;
        } //配置错误不拦截上报

        String key;
        // Only codes 0 to 4 and 7 have a placement list; for example adzType 5 falls to the empty
        // key and the event is sent.
        switch (adzType) {
            case 0:
                key = "banner_ad_message_report";
                break;
            case 1:
                key = "int_ad_message_report";
                break;
            case 2:
                key = "sp_ad_message_report";
                break;
            case 3:
                key = "native_ad_message_report";
                break;
            case 4:
                key = "rv_ad_message_report";
                break;
            case 7:
                key = "icon_ad_message_report";
                break;
            default:
                key = "";
        }
        if (TextUtils.isEmpty(key)) {
            DAULogger.LogDByDebug("reportEventSever online_ad_message_report null 不拦截上报  adzType " + adzType + " " + hasMap);
            return false;
        }

        // Example: upType "20", timeType 3 gives adzType 4, so "rv_ad_message_report" is read, and
        // a value of "20" there blocks the event.
        String onlineStr2 = TypeUtil.ObjectToStringDef(getOnlineConfigParams(key), "");
        if (!TextUtils.isEmpty(onlineStr2)) {
            String[] typeArray = onlineStr2.split(",");
            for (String str : typeArray) {
                if (TextUtils.equals(upType, str)) {
                    DAULogger.LogDByDebug(" reportEventSever 广告位 维度过滤 在线参数：" + onlineStr2 + " upType " + upType + " 过滤信息：" + hasMap);
                    return true;
                }
            }
        }

        if (AdsTestUtils.isOpenAdsTest) DAULogger.LogDByDebug("reportEventSever " + hasMap);

        return false;
    }
    private String getOnlineConfigParams(String key) {
        // Returns "" for an empty key, for an empty online value and for a cached sentinel, so
        // callers never see "invalidValue".
        if(TextUtils.isEmpty(key)){
            return "";
        }
        String value = onlineConfigParams.get(key);
        if(!TextUtils.isEmpty(value)) {
            return TextUtils.equals("invalidValue",value) ? "" : value;
        } else {
            value = BaseActivityHelper.getOnlineConfigParams(key);
            if(TextUtils.isEmpty(value)) {
                onlineConfigParams.put(key,"invalidValue");
                return "";
            } else {
                onlineConfigParams.put(key,value);
                return value;
            }
        }
    }
}
