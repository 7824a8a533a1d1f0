/*
 * Counts incoming analytics events against a rule set fetched from the server. When all counted
 * triggers of a rule and its user-property checks pass, it reports that rule's key event once.
 * initAttributionReport fetches the encrypted rule JSON, falling back to a cached copy;
 * matchDataStructure parses and version-checks it, picks a SharedPreferences file named after the
 * rule set's dt, and has flatData index the rules by trigger event name. onEvent then adds launch
 * day and app version to each event and feeds it to safeMatchEvent, which updates persistent
 * per-trigger counts and flags. Until a parse sets canExecuteAttribution to true, every event is
 * ignored, and all progress lives in the prefs file so it survives restarts.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.ThreadUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史归因埋点上报
 */
public class AttributionEventReport {
    private static final String TAG = "COM-AttributionEventReport";
    /**
     * Eagerly created single instance; it is also the lock that tryPostKeyEvent holds while
     * matching, so all count updates run one at a time.
     */
    private static final AttributionEventReport ourInstance = new AttributionEventReport();

    public static AttributionEventReport getInstance() {
        return ourInstance;
    }

    /**
     * Only a base name: matchDataStructure appends the config's dt string, so each date version
     * keeps its counters and flags in its own prefs file.
     */
    private static final String SP_FILE_NAME = "DBT_ATTRIBUTION_PREFS";
    /**
     * Prefix of every key written to mSp; the helpers below add their own infixes ("_MEET_",
     * "_COUNT_", "_ATTRIBUTION_MEET", "_CONDITION_MEET_", "_ALL_ATTRIBUTION_MEET",
     * "ATTRIBUTION_COUNT") plus a key_event or trigger storage key.
     */
    private static final String SP_EVENT_NAME = "DBT_ATTRIBUTION_EVENT";
    /**
     * Null until matchDataStructure assigns it; while null, every counter and flag helper below
     * returns 0 or false, or writes nothing.
     */
    private SharedPreferences mSp;
    /**
     * Last successfully parsed config; flatData and attributionAllEventConditionMeet read its data
     * list, and the list size is the target for the all-rules-reported count.
     */
    private AttributionConfigBean mBean;
    /**
     * Three states: null means no config has been processed yet, so initAttributionReport may
     * still fetch; false means the config was missing, unparseable or the wrong version; true
     * means matching runs. It stays null when no config text is found or the text is not valid
     * JSON, which lets a later initAttributionReport call fetch again.
     */
    private Boolean canExecuteAttribution;
    /**
     * Maps a trigger event name to the rules that still have unmet triggers on that name;
     * safeMatchEvent shrinks it as triggers complete, and an absent key makes tryPostKeyEvent
     * return early.
     */
    private HashMap<String, List<AttributionConfigBean.DataBean>> flatAttributionMap;
    /**
     * Key passed to AESCrypt.decrypt for the response body.
     */
    private static final String D_KEY = "YOUR_AES_KEY_16B";

    /**
     * Structure version the parsed config's ver must equal; any other value disables matching and
     * clears the stored progress.
     */
    public static final int VERSION = 1;

    /**
     * Private so the only instance is the one returned by getInstance.
     */
    private AttributionEventReport() {

    }

    /**
     * 向服务器请求匹配规则
     */
    public void initAttributionReport() {
        // Fetches only while no config has been processed; once canExecuteAttribution is true or
        // false, later calls do nothing.
        if (canExecuteAttribution == null) {
            // The request is built on the shared thread pool rather than on the caller's thread;
            // the try/catch below only logs failures, so the caller never sees them.
            ThreadUtils.getInstance(UserAppHelper.getAppType()).getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The query carries the request JSON twice: encrypted by
                        // EncryptUtil.DBT_EasyEncrypt as ENCODE_DATA, and as an MD5 of the plain
                        // JSON text as sign.
                        JSONObject object = new JSONObject();
                        object.put("_dbt_id", UserAppHelper.getUmengAppKey());
                        String post_param_string = object.toString();
                        String encode_data = EncryptUtil.DBT_EasyEncrypt(post_param_string);
                        String sign = EncryptUtil.getMD5String(post_param_string);
                        String url = DBTNetHost.getInstance().getBizHost("bvcfg") + "/DistributeConfigServ/buyConf/selectBuyConf";
                        url = url + "?ENCODE_DATA=" + encode_data + "&sign=" + sign;
                        StringRequest request = new StringRequest(Request.Method.GET, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // An empty body does nothing, not even the cache fallback,
                                        // and leaves canExecuteAttribution null.
                                        if (!TextUtils.isEmpty(response)) {
                                            String response_str = AESCrypt.decrypt(response, D_KEY, "0000000000000000");
                                            String warmInfo = "";
                                            // code becomes 1 only when the decrypted JSON has
                                            // string code "0000"; any exception while decrypting
                                            // or reading fields (for example a non-string code
                                            // failing the cast) leaves code at 0.
                                            int code = 0;
                                            try {
                                                JSONObject jo = new JSONObject(response_str);
                                                String result = (String) jo.get("code");
                                                if ("0000".equals(result)) {
                                                    code = 1;
                                                    JSONObject paramValueMap = (JSONObject) jo.get("paramValueMap");
                                                    warmInfo = paramValueMap.getString("dbt_attribution_config");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // On failure the last cached config text is used; on
                                            // success the fresh text replaces the cache, so the
                                            // next failed fetch reuses it.
                                            if (code == 0) {
                                                warmInfo = SharedPreferencesUtil.getInstance().getString("dbt_Attribution_cache", "");
                                            } else {
                                                SharedPreferencesUtil.getInstance().setString("dbt_Attribution_cache", warmInfo);
                                            }
                                            // With no config text at all, canExecuteAttribution
                                            // stays null and onEvent ignores every event.
                                            if (TextUtils.isEmpty(warmInfo)) {
                                                DBTLogger.LogD(TAG, "当前未获取到有效配置");
                                            } else {
                                                DBTLogger.LogD(TAG, "获取到有效配置，配置为 = " + warmInfo);
                                                try {
                                                    DBTLogger.LogD(TAG, "即将开始解析数据...");
                                                    // matchDataStructure sets canExecuteAttribution
                                                    // itself; only an exception escaping it lands here
                                                    // and turns matching off.
                                                    matchDataStructure(warmInfo);
                                                } catch (Exception e) {
                                                    DBTLogger.LogD(TAG, "Parse data structure fail.");
                                                    canExecuteAttribution = false;
                                                }
                                            }
                                        }

                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network errors and timeouts use the same cache-only path as a
                                // failed response.
                                String warmInfo = SharedPreferencesUtil.getInstance().getString("dbt_Attribution_cache", "");
                                if (TextUtils.isEmpty(warmInfo)) {
                                    DBTLogger.LogD(TAG, "当前未获取到有效配置");
                                } else {
                                    DBTLogger.LogD(TAG, "获取到有效配置，配置为 = " + warmInfo);
                                    try {
                                        DBTLogger.LogD(TAG, "即将开始解析数据...");
                                        matchDataStructure(warmInfo);
                                    } catch (Exception e) {
                                        DBTLogger.LogD(TAG, "Parse data structure fail.");
                                        canExecuteAttribution = false;
                                    }
                                }

                            }
                        }) {
                            @Override
                            protected boolean useFrameworkEncryption() {
                                return true;
                            }
                        };
                        request.setTag("AttributionEvent");
                        // Timeout of 2000 ms, no retries and no backoff (DefaultRetryPolicy takes
                        // timeout, retry count, multiplier), so one slow attempt goes straight to
                        // onErrorResponse and the cache.
                        request.setRetryPolicy(new DefaultRetryPolicy(
                                2000,
                                0,
                                0.0f));
                        // The "AttributionEvent" tag set just above identifies this request in the
                        // shared queue.
                        VolleySingleton.getInstance(UserAppHelper.curApp()).addToRequestQueue(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 正式逻辑执行入口
     */
    public void onEvent(String event, HashMap<String, Object> param) {
        // Public entry point; does nothing until a config has set canExecuteAttribution to true.
        judgeAttributionInEffect(event, param);
    }

    private void tryPostKeyEvent(String event, HashMap<String, Object> param) {
        // Cheap checks made before taking the lock: no index yet, or an event name no pending rule
        // listens for, returns at once.
        if (flatAttributionMap == null) {
            return;
        }
        if (!flatAttributionMap.containsKey(event)) {
            return;
        }
        // Logs a debug dump by re-parsing the HashMap's toString form as JSON; a parse failure
        // only skips the log.
        if (DBTLogger.isShowLog()) {
            try {
                JSONObject param_json = new JSONObject(param.toString());
                DBTLogger.LogD(TAG, "当前即将匹配的事件为: " + event + " 属性为\n" + param_json.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // Counting reads and writes several prefs keys and mutates the shared lists in
            // flatAttributionMap, so concurrent onEvent calls must not interleave here.
            synchronized (ourInstance) {
                safeMatchEvent(event, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DBTLogger.LogD(TAG, "安全事件匹配失败");
        }
    }

    private void safeMatchEvent(String event, HashMap<String, Object> param) {
        // For each rule listening on this event, checks the rule's triggers for this event name. A
        // matching event bumps the trigger's persistent count. When the count reaches the
        // trigger's value, the trigger is flagged and the rule's completed-trigger count rises.
        // Example: a trigger with value "2" on "Game" counts 1 on the first matching Game event (1
        // < 2) and 2 on the second, which flags it and removes it from the rule's list.
        List<AttributionConfigBean.DataBean> mBeans = flatAttributionMap.get(event);
        // A key present with a null list is cleaned out so later events take the early return in
        // tryPostKeyEvent.
        if (mBeans == null) {
            DBTLogger.LogD(TAG, "当前事件归因值不存在或者已经满足所有需要归因的关键事件条件");
            flatAttributionMap.remove(event);
            return;
        }
        List<AttributionConfigBean.DataBean> mNeedRemoveBean = null;
        for (AttributionConfigBean.DataBean bean : mBeans) {
            if (bean.getDataMap().get(event) == null) {
                continue;
            }
            String key_event = bean.getKey_event();
            List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean> eventList = bean.getDataMap().get(event);
            if (eventList == null) {
                continue;
            }
            // Walks a snapshot; completed triggers are collected in needRemoveEvents and removed
            // from eventList only after the loop.
            List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean> newEvents = new ArrayList<>(eventList);
            List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean> needRemoveEvents = null;
            for (AttributionConfigBean.DataBean.ConditionsBean.EventsBean eventsBean : newEvents) {
                boolean hasMeet = false;
                AttributionConfigBean.DataBean.ConditionsBean.EventsBean.EventConditionBean conditionBean = eventsBean.getEvent_condition();
                String conditionType = conditionBean.getType();
                String storeKey = eventsBean.getEventStorageKey();
                // A trigger whose met flag was persisted earlier is skipped before any counting or
                // parsing.
                if (getMeetFlag(storeKey)) {
                    continue;
                }
                // Integer.parseInt throws NumberFormatException for a null or non-numeric value;
                // hasMeet then routes the trigger to the else branch below, where it is flagged
                // met without being counted.
                Integer count = null;
                try {
                    count = Integer.parseInt(conditionBean.getValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    hasMeet = true;
                }
                // Only triggers of type "count" with a numeric value are counted; every other type
                // is flagged met in the else branch, but that neither removes it from eventList
                // nor adds to the rule's completed-trigger count.
                if (!TextUtils.isEmpty(conditionType) &&
                        "count".equals(conditionType) && !hasMeet) {
                    List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean> args = eventsBean.getArgs();
                    // A null args list skips this trigger on every event, while an empty list
                    // matches every event.
                    if (args == null) {
                        continue;
                    }
                    // Quick reject before comparing: the event must carry at least as many params
                    // as the trigger has args. param always holds _day and _app_ver, so its size
                    // is at least 2.
                    if (!(param.size() >= args.size())) {
                        continue;
                    }
                    boolean meetCondition = matchEventProperties(args, param);
                    if (meetCondition) {
                        if (getMeetFlag(storeKey)) {
                            DBTLogger.LogD(TAG, "已经满足条件，直接下一个");
                            continue;
                        }
                        // 增加事件计数，并判断当前条件是否满足
                        int increaseCount = increaseCount(storeKey, count);
                        // For example, a value "3" is reached on the third matching event, when
                        // the stored count becomes 3.
                        if (increaseCount >= count) {
                            // 当前事件已经满足条件，增加一个条件修饰Flag
                            setMeetFlag(storeKey);
                            if (needRemoveEvents == null) {
                                needRemoveEvents = new ArrayList<>();
                            }
                            needRemoveEvents.add(eventsBean);

                            // The rule completes once the number of completed triggers reaches its
                            // total trigger count. With two triggers, the first completion stores
                            // _COUNT_ 1 of 2 and the second stores 2, which meets the rule.
                            int eventSize = bean.getConditions().getEvents().size();
                            int increaseMeetSize = increaseConditionMeet(key_event, bean.getConditions().getEvents().size());
                            if (increaseMeetSize >= eventSize) {
                                // 当前需要归因的关键事件的触发条件已经全部满足，将它记录为已经满足的条件，并计数统计
                                setEventConditionMeetFlag(key_event);
                                // State 1 is stored before the user-property check. If that check
                                // fails, the state stays 1 and flatData retries the check on the
                                // next config load; success moves it to 2.
                                setAttributionMeetState(key_event, 1);
                                attributionAllEventConditionMeet(key_event, bean.getUser_property());
                            }
                        }
                    } else {
                        // 属性匹配失败
                        DBTLogger.LogD(TAG, "属性匹配失败，Key Event = " + key_event);
                    }
                } else {
                    DBTLogger.LogD(TAG, "当前触发事件配置的数据结构不满足要求，conditionType = " + conditionType + "；count = " + conditionBean.getValue());
                    setMeetFlag(storeKey);
                }
            }
            if (needRemoveEvents != null) {
                // eventList is the same list stored in the rule's dataMap, so removing here makes
                // later events skip the completed triggers.
                eventList.removeAll(needRemoveEvents);
            }
            // Once a rule has no pending triggers left for this event name, it is collected for
            // removal from this event's rule list.
            if (eventList.size() == 0) {
                if (mNeedRemoveBean == null) {
                    mNeedRemoveBean = new ArrayList<>();
                }
                mNeedRemoveBean.add(bean);
            }

        }
        if (mNeedRemoveBean != null) {
            if (flatAttributionMap.containsKey(event)) {
                // mBeans is the list held in flatAttributionMap, so this removal changes the index
                // directly.
                mBeans.removeAll(mNeedRemoveBean);
                if (mBeans.size() == 0) {
                    DBTLogger.LogD(TAG, "当前事件 event = " + event + " 相关的关键事件的触发条件已经全部满足.");
                    // Dropping the key makes tryPostKeyEvent return early for this event from now
                    // on.
                    flatAttributionMap.remove(event);
                }
            }

        }
    }

    /**
     * 判断当前事件所有属性是否匹配要求
     */
    private boolean matchEventProperties(List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean> argsBeans,
                                         Map<String, Object> param) {
        try {
            // Every arg must pass, so the first failing or unrecognised comparator returns false,
            // and an empty list returns true.
            for (AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean argsBean : argsBeans) {
                String keyName = argsBean.getName();
                AttributionConfigBean.DataBean.ConditionsBean.EventsBean.EventConditionBean conditionBean =
                        argsBean.getComparator();
                String type = conditionBean.getType();
                String operator = conditionBean.getOperator();
                String compareValue = String.valueOf(conditionBean.getValue());
                // A param absent from the map becomes the string "null" through String.valueOf. It
                // passes only when the comparator value is also null or "null", and a param whose
                // value really is the string "null" is treated the same way.
                String eventParamValue = String.valueOf(param.get(keyName));
                if ("null".equals(eventParamValue)) {
                    if ("null".equals(compareValue)) {
                        continue;
                    } else {
                        return false;
                    }
                }
                // A value that BigDecimal cannot parse throws NumberFormatException, which the
                // outer catch turns into a failed match.
                if ("number".equals(type)) {
                    // 使用 Big Decimal 转换
                    BigDecimal compareBigDe = new BigDecimal(compareValue);
                    BigDecimal eventParamBigDe = new BigDecimal(eventParamValue);
                    if ("=".equals(operator)) {
                        // BigDecimal.equals also compares scale, so "10" and "10.0" do not match
                        // under "=", while the ">=" branch uses compareTo, which ignores scale.
                        if (eventParamBigDe.equals(compareBigDe)) {
                            // 参数相等，继续下一个
                            continue;
                        } else {
                            return false;
                        }
                    }
                    if (">=".equals(operator)) {
                        // Example: param 5 against compare value "3" gives compareTo 1, so the arg
                        // passes; param 2 gives -1 and the event fails.
                        if (eventParamBigDe.compareTo(compareBigDe) >= 0) {
                            // 触发参数值大于等于比较值
                            continue;
                        } else {
                            return false;
                        }
                    }
                } else if ("string".equals(type)) {
                    if ("e".equals(operator)) {
                        // Compares the String.valueOf forms, so an Integer param 10000 becomes
                        // "10000" and matches a config value "10000".
                        if (eventParamValue.equals(compareValue)) {
                            // 字符串相等，继续下一个
                            continue;
                        } else {
                            return false;
                        }
                    }
                    if ("ne".equals(operator)) {
                        if (eventParamValue.equals(compareValue)) {
                            return false;
                        } else {
                            continue;
                        }
                    }
                }
                // 未知的类型或比较符，视为不匹配
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 匹配当前用户属性，是否满足要求
     */
    private boolean matchUserProperties(List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean> argsBeans) {
        // No user_property list in the rule means there is nothing to check, so the rule passes.
        if (argsBeans == null) {
            return true;
        }
        try {
            for (AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean argsBean : argsBeans) {
                String keyName = argsBean.getName();
                AttributionConfigBean.DataBean.ConditionsBean.EventsBean.EventConditionBean conditionBean =
                        argsBean.getComparator();
                String type = conditionBean.getType();
                String operator = conditionBean.getOperator();
                String compareValue = String.valueOf(conditionBean.getValue());
                // Same comparison rules as matchEventProperties, but each value comes from
                // NDStatisticHelper.getUserProperty; a missing property becomes "null" and passes
                // only against a null or "null" comparator value.
                String userPropertyValue = String.valueOf(NDStatisticHelper.getUserProperty(keyName));
                if ("null".equals(userPropertyValue)) {
                    if ("null".equals(compareValue)) {
                        continue;
                    } else {
                        return false;
                    }
                }
                if ("number".equals(type)) {
                    // 使用 Big Decimal 转换
                    BigDecimal compareBigDe = new BigDecimal(compareValue);
                    BigDecimal eventParamBigDe = new BigDecimal(userPropertyValue);
                    if ("=".equals(operator)) {
                        if (eventParamBigDe.equals(compareBigDe)) {
                            // 参数相等，继续下一个
                            continue;
                        } else {
                            return false;
                        }
                    }
                    if (">=".equals(operator)) {
                        if (eventParamBigDe.compareTo(compareBigDe) >= 0) {
                            // 触发参数值大于等于比较值
                            continue;
                        } else {
                            return false;
                        }
                    }
                } else if ("string".equals(type)) {
                    if ("e".equals(operator)) {
                        if (userPropertyValue.equals(compareValue)) {
                            // 字符串相等，继续下一个
                            continue;
                        } else {
                            return false;
                        }
                    }
                    if ("ne".equals(operator)) {
                        if (userPropertyValue.equals(compareValue)) {
                            return false;
                        } else {
                            continue;
                        }
                    }
                }
                // 未知的类型或比较符，视为不匹配
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    private void flatData() {
        // Rebuilds flatAttributionMap from mBean. It must run after mSp points at the current
        // date's file, because it reads persisted states and met flags to decide what to index.
        DBTLogger.LogD(TAG, "即将展平数据...");
        boolean hasMeet = getAllAttributionMeet();
        // Once every rule has been reported, the index is not rebuilt; on a fresh process it stays
        // null, so tryPostKeyEvent returns early for every event.
        if (hasMeet) {
            DBTLogger.LogD(TAG, "当前所有归因条件已经满足，直接返回");
            return;
        }
        flatAttributionMap = new HashMap<>();
        try {
            for (AttributionConfigBean.DataBean bean : mBean.getData()) {
                // Per-rule state: 0 pending, 1 all triggers met but user properties not yet
                // passed, 2 reported.
                int attributionMeet = getAttributionMeet(bean.getKey_event());
                if (attributionMeet == 2) {
                    DBTLogger.LogD(TAG, "当前归因条件已经满足，直接返回 key event == " + bean.getKey_event());
                    continue;
                } else if (attributionMeet == 1) {
                    DBTLogger.LogD(TAG, "当前归因条件已经满足，需要判断用户属性并尝试上报。 key event == " + bean.getKey_event());
                    // A rule in state 1 is not indexed again; its user properties are re-checked
                    // now and it is reported if they pass.
                    attributionAllEventConditionMeet(bean.getKey_event(), bean.getUser_property());
                } else {
                    for (int i = 0; i < bean.getConditions().getEvents().size(); i++) {
                        AttributionConfigBean.DataBean.ConditionsBean.EventsBean event =
                                bean.getConditions().getEvents().get(i);
                        String event_name = event.getEvent_name();
                        // Storage key is key_event + event_name + position in the events list, for
                        // example "key_event_attribution_01" + "Game" + 0 gives
                        // "key_event_attribution_01Game0". The position keeps two triggers on the
                        // same event name apart, so reordering events in the config changes the
                        // keys.
                        String storeKey = bean.getKey_event() + event_name + i;
                        // Set before the met-flag check so every trigger carries its key, which
                        // safeMatchEvent needs for counting.
                        event.setEventStorageKey(storeKey);
                        boolean eventConditionMeet = getMeetFlag(storeKey);
                        if (eventConditionMeet) {
                            DBTLogger.LogD(TAG, "当前归因条件已经满足，直接返回 key == " + storeKey);
                            continue;
                        }
                        if (!flatAttributionMap.containsKey(event_name)) {
                            flatAttributionMap.put(event_name, new ArrayList<>());
                        }
                        List<AttributionConfigBean.DataBean> mBeans = flatAttributionMap.get(event_name);
                        if (mBeans == null) {
                            mBeans = new ArrayList<>();
                            flatAttributionMap.put(event_name, mBeans);
                        }
                        // A rule with several triggers on the same event name is listed only once
                        // under that name.
                        if (!mBeans.contains(bean)) {
                            mBeans.add(bean);
                        }
                        // Per-rule index from event name to that rule's pending triggers; it is
                        // built only here, as the config JSON does not provide it.
                        HashMap<String, List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean>> dataMap = bean.getDataMap();
                        if (dataMap == null) {
                            dataMap = new HashMap<>();
                            bean.setDataMap(dataMap);
                        }
                        List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean> eventList =
                                dataMap.get(event_name);
                        if (eventList == null) {
                            eventList = new ArrayList<>();
                            dataMap.put(event_name, eventList);
                        }
                        eventList.add(event);
                    }
                }
            }
            DBTLogger.LogD(TAG, "展平数据成功");
        } catch (Exception e) {
            DBTLogger.LogD(TAG, "展平数据失败");
            e.printStackTrace();
        }
    }

    /**
     * 判断当前事件是否需要归因
     */
    private void judgeAttributionInEffect(String event, HashMap<String, Object> param) {
        if (isAttributionInEffect()) {
            // Works on a copy so the caller's map is not modified; _day and _app_ver are put after
            // putAll, so they override caller values with the same names and can be tested by
            // config args like any other param.
            HashMap<String, Object> hmap = new HashMap<>();
            hmap.putAll(param);
            hmap.put("_day", BaseActivityHelper.getLauncherDays(UserAppHelper.curApp()));
            hmap.put("_app_ver", UserAppHelper.getVersionName(UserAppHelper.curApp()));
            tryPostKeyEvent(event, hmap);
        }
    }

    /**
     * 判断上报开关，不打开，直接返回
     */
    private boolean isAttributionInEffect() {
        // Null, meaning no config processed yet, counts as off.
        if (canExecuteAttribution == null) {
            return false;
        } else {
            return canExecuteAttribution;
        }
    }

    private void eraseDateVersion() {
        // Stores an empty string rather than removing the key, so the next load finds no date
        // version and treats the config as new.
        updateDateVersion("");
    }

    private void updateDateVersion(String dt) {
        // A null dt leaves the stored date version unchanged.
        if (dt != null) {
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "dbt_attribution_config_dt", dt);
        }
    }

    /**
     * 本地日期版本存在时，清空本地存储的归因数据
     */
    private void eraseLocalConfig(String dt) {
        DBTLogger.LogD(TAG, "清除本地日期版本数据 ...");
        // Clears the whole prefs file mSp currently points at; this takes both a non-empty old
        // date version and an mSp that matchDataStructure has already opened on that old file.
        if (!TextUtils.isEmpty(dt)) {
            if (mSp != null) {
                SharedPreferences.Editor editor = mSp.edit();
                editor.clear();
                editor.apply();
                DBTLogger.LogD(TAG, "清除本地日期版本数据成功.");
            }
        }

    }

    /**
     * 匹配数据结构版本
     */
    private void matchDataStructure(String json) {
        // Empty text keeps the previous mBean. Invalid JSON returns before touching
        // canExecuteAttribution, which therefore stays null.
        if (!TextUtils.isEmpty(json)) {
            try {
                mBean = new Gson().fromJson(json, AttributionConfigBean.class);
            } catch (JsonSyntaxException e) {
                DBTLogger.LogD(TAG, "解析归因配置数据失败.");
                return;
            }
        }
        DBTLogger.LogD(TAG, "解析数据成功");
        if (DBTLogger.isShowLog() &&
                !TextUtils.isEmpty(json)) {
            try {
                JSONObject js = new JSONObject(json);
                DBTLogger.LogD(TAG, "当前数据为=\n" + js.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The old date version is read and mSp pointed at its file first, so any clearing below
        // wipes the old progress rather than the new file.
        final String oldDateVersion = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "dbt_attribution_config_dt", "");
        if (!TextUtils.isEmpty(oldDateVersion)) {
            mSp = UserAppHelper.curApp().getSharedPreferences(SP_FILE_NAME + oldDateVersion,
                    Context.MODE_PRIVATE);
        }
        // A null parse result, such as the JSON literal null, clears the old progress and date
        // version and disables matching.
        if (mBean == null) {
            eraseLocalConfig(oldDateVersion);
            eraseDateVersion();
            canExecuteAttribution = false;
        } else {
            // The stored date version is kept here, but the old file's progress is cleared and
            // matching stays off for this config.
            if (mBean.getVer() != VERSION) {
                // 版本不同
                eraseLocalConfig(oldDateVersion);
                DBTLogger.LogD(TAG, "数据结构版本不匹配...");
                canExecuteAttribution = false;
            } else {
                // 数据结构版本匹配
                // 核对日期版本
                if (TextUtils.isEmpty(oldDateVersion)) {
                    updateDateVersion(mBean.getDt());
                    DBTLogger.LogD(TAG, "本地日期版本不存在，更新本地存储的日期版本  Date Version = " + mBean.getDt());
                } else {
                    // A new dt clears the old file and stores the new version; the same dt keeps
                    // all counts and flags.
                    if (!oldDateVersion.equals(mBean.getDt())) {
                        eraseLocalConfig(oldDateVersion);
                        updateDateVersion(mBean.getDt());
                        DBTLogger.LogD(TAG, "本地日期版本和配置版本不一致，更新为线上的日期版本 = " + mBean.getDt());
                    }
                }
                // Switches mSp to the file for the config's dt before flatData, which reads met
                // flags and states from it.
                mSp = UserAppHelper.curApp().getSharedPreferences(SP_FILE_NAME +
                        mBean.getDt(), Context.MODE_PRIVATE);
                // 正式执行展平计划
                flatData();
                // Set even when flatData caught an exception, so matching runs against whatever
                // part of the index it built.
                canExecuteAttribution = true;

            }
        }
    }

    /**
     * Per-trigger event count stored under SP_EVENT_NAME plus the trigger's storage key; 0 when
     * unset or when there is no prefs file.
     */
    private int getIncreaseCount(String key) {
        if (mSp != null) {
            int increaseEventCount = mSp.getInt(SP_EVENT_NAME + key, 0);
            return increaseEventCount;
        }
        return 0;
    }

    /**
     * Number of rules reported so far under the current date version.
     */
    private int getIncreaseAttribution() {
        if (mSp != null) {
            int increaseConditionCount = mSp.getInt(SP_EVENT_NAME + "ATTRIBUTION_COUNT", 0);
            return increaseConditionCount;
        }
        return 0;
    }

    /**
     * Returns the 0/1/2 rule state described in flatData, defaulting to 0.
     */
    private int getAttributionMeet(String key) {
        if (mSp != null) {
            int getMeet = mSp.getInt(SP_EVENT_NAME + "_ATTRIBUTION_MEET" + key, 0);
            return getMeet;
        }
        return 0;
    }

    /**
     * 设置整个归因条件的满足状态
     */
    private void setAttributionMeetState(String key, int state) {
        // safeMatchEvent stores 1 when all triggers are met, and attributionAllEventConditionMeet
        // stores 2 after the user properties pass.
        if (mSp != null) {
            SharedPreferences.Editor mSpEditor = mSp.edit();
            mSpEditor.putInt(SP_EVENT_NAME + "_ATTRIBUTION_MEET" + key, state);
            mSpEditor.apply();
        }
    }

    /**
     * 自增条件计数
     */
    private int increaseCount(String key, int requestCount) {
        if (mSp != null) {
            // Read, increment and write; apply updates the in-memory prefs at once, so the next
            // read under the lock sees the new count even before the disk write. requestCount is
            // only logged.
            int currentConditionCount = getIncreaseCount(key);
            currentConditionCount++;
            SharedPreferences.Editor editor = mSp.edit();
            editor.putInt(SP_EVENT_NAME + key, currentConditionCount);
            editor.apply();
            DBTLogger.LogD(TAG, "当前归因事件有触发事件计数，" + key + "= (" + currentConditionCount + "/" + requestCount + ")");
            return currentConditionCount;
        }
        return 0;
    }

    /**
     * 获取触发条件是否已经满足
     */
    private boolean getMeetFlag(String key) {
        if (mSp != null) {
            // The flag is what keeps a completed trigger from being counted again across restarts.
            boolean meet = mSp.getBoolean(SP_EVENT_NAME + "_MEET_" + key, false);
            return meet;
        }
        return false;
    }

    /**
     * 标记触发条件已经满足
     */
    private void setMeetFlag(String key) {
        // Once written, the trigger is skipped by both flatData and safeMatchEvent until its prefs
        // file is cleared.
        if (mSp != null) {
            DBTLogger.LogD(TAG, "当前归因条件触发事件已经满足， key == " + key);
            SharedPreferences.Editor editor = mSp.edit();
            editor.putBoolean(SP_EVENT_NAME + "_MEET_" + key, true);
            editor.apply();
        }
    }

    /**
     * 自增对应关键事件的触发条件计数
     */
    private int increaseConditionMeet(String key, int requestCount) {
        if (mSp != null) {
            // Counts completed triggers per key_event. Each call adds one, so it relies on the met
            // flag to be called only once per trigger.
            String headKey = SP_EVENT_NAME + "_COUNT_" + key;
            int conditionCount = mSp.getInt(headKey, 0);
            conditionCount++;
            SharedPreferences.Editor editor = mSp.edit();
            editor.putInt(headKey, conditionCount);
            editor.apply();
            DBTLogger.LogD(TAG, "当前归因事件满足，增加计数 ，" + key + "= (" + conditionCount + "/" + requestCount + ")");
            return conditionCount;
        }
        return 0;
    }

    /**
     * 设置某个事件已经满足条件
     */
    private void setEventConditionMeetFlag(String key) {
        if (mSp != null) {
            DBTLogger.LogD(TAG, "当前归因条件已经满足， key_event == " + key);
            SharedPreferences.Editor editor = mSp.edit();
            // Written under a key that includes the key_event.
            editor.putBoolean(SP_EVENT_NAME + "_CONDITION_MEET_" + key, true);
            editor.apply();
        }
    }

    /**
     * 自增归因事件计数
     *
     * @return 自增后计数
     */
    private int setIncreaseAttribution(int requestCount) {
        if (mSp != null) {
            // requestCount is only logged; the caller compares the returned total against the rule
            // count itself.
            int currentConditionCount = getIncreaseAttribution();
            currentConditionCount++;
            SharedPreferences.Editor editor = mSp.edit();
            editor.putInt(SP_EVENT_NAME + "ATTRIBUTION_COUNT", currentConditionCount);
            editor.apply();
            DBTLogger.LogD(TAG, "当前归因事件满足计数 ，= (" + currentConditionCount + "/" + requestCount + ")");
            return currentConditionCount;
        }
        return 0;
    }

    /**
     * 判断是否所有的归因事件都满足条件
     */
    private boolean getAllAttributionMeet() {
        if (mSp != null) {
            // Once true, flatData skips indexing on every later load of the same date version.
            boolean hasMeet = mSp.getBoolean(SP_EVENT_NAME + "_ALL_ATTRIBUTION_MEET", false);
            return hasMeet;
        }
        return false;
    }

    /**
     * 设置当前所有的归因事件已经满足条件
     */
    private void setAllAttributionMeet() {
        if (mSp != null) {
            SharedPreferences.Editor editor = mSp.edit();
            editor.putBoolean(SP_EVENT_NAME + "_ALL_ATTRIBUTION_MEET", true);
            editor.apply();
            DBTLogger.LogD(TAG, "当前所有归因事件均已经满足，后续不再上报");
        }
    }

    /**
     * 正式向外部上报关键事件
     */
    private void attributionAllEventConditionMeet(String event,
                                                  List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean> argsBeans) {
        // Reports only when the user properties pass; otherwise the rule stays in state 1, which
        // flatData checks again on the next config load.
        boolean hasMeet = matchUserProperties(argsBeans);
        if (hasMeet) {
            setAttributionMeetState(event, 2);
            // Compared with the number of rules in the config: with 3 rules, the third report
            // reaches 3 and sets the all-met flag that stops later indexing.
            int attribution = setIncreaseAttribution(mBean.getData().size());
            postKeyEvent(event, null);
            if (attribution >= mBean.getData().size()) {
                setAllAttributionMeet();
            }
        }
    }

    private void postKeyEvent(String event, HashMap<String, Object> attribution) {
        // Sends the key_event name to AppsflyerHelper, FirebaseHelper and NDStatisticHelper, the
        // last as event "attribution_event" with JSON {"name": key_event}.
        DBTLogger.LogD(TAG, "即将上报关键事件：" + event);
        // 上报到归因平台
        AppsflyerHelper.onEvent(event);
        FirebaseHelper.onEvent(event);
        JSONObject map = new JSONObject();
        try {
            map.put("name", event);
            NDStatisticHelper.onEvent("attribution_event", map.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Keep
    static class AttributionConfigBean {
        /**
         * data : [{"conditions":{"events":[{"event_condition":{"type":"count","operator":">=","value":"2"},"event_name":"Game","args":[{"name":"amount","comparator":{"type":"string","operator":"e","value":"10000"}}]}]},"user_property":[{"name":"user_properties","comparator":{"type":"string","operator":"e","value":"123"}}],"key_event":"key_event_attribution_01"}]
         * ver : 1
         */

        private String dt;
        /**
         * Must equal VERSION, or matchDataStructure disables matching.
         */
        private int ver;
        /**
         * One entry per rule; its size is the target for the all-reported count.
         */
        private List<DataBean> data;

        public String getDt() {
            return dt;
        }

        public void setDt(String dt) {
            this.dt = dt;
        }

        public int getVer() {
            return ver;
        }

        public void setVer(int ver) {
            this.ver = ver;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One rule. Its triggers are all its events with a count condition, and key_event is the
         * name reported once they are all met and the user properties pass.
         */
        @Keep
        public static class DataBean {
            /**
             * conditions : {"events":[{"event_condition":{"type":"count","operator":">=","value":"2"},"event_name":"Game","args":[{"name":"amount","comparator":{"type":"string","operator":"e","value":"10000"}}]}]}
             * user_property : [{"name":"user_properties","comparator":{"type":"string","operator":"e","value":"123"}}]
             * key_event : key_event_attribution_01
             */

            private ConditionsBean conditions;
            /**
             * Also forms part of every storage key for this rule, so it should be unique among
             * rules.
             */
            private String key_event;
            /**
             * Comparators checked against user properties through matchUserProperties; null means
             * no check.
             */
            private List<ConditionsBean.EventsBean.ArgsBean> user_property;
            /**
             * Runtime index filled by flatData and shrunk by safeMatchEvent, not read from the
             * config.
             */
            private HashMap<String, List<ConditionsBean.EventsBean>> dataMap;

            public ConditionsBean getConditions() {
                return conditions;
            }

            public void setConditions(ConditionsBean conditions) {
                this.conditions = conditions;
            }

            public String getKey_event() {
                return key_event;
            }

            public void setKey_event(String key_event) {
                this.key_event = key_event;
            }

            public List<ConditionsBean.EventsBean.ArgsBean> getUser_property() {
                return user_property;
            }

            public void setUser_property(List<ConditionsBean.EventsBean.ArgsBean> user_property) {
                this.user_property = user_property;
            }

            public HashMap<String, List<ConditionsBean.EventsBean>> getDataMap() {
                return dataMap;
            }

            public void setDataMap(HashMap<String, List<ConditionsBean.EventsBean>> dataMap) {
                this.dataMap = dataMap;
            }

            @Keep
            public static class ConditionsBean {
                /**
                 * List positions are part of each trigger's storage key, so the order is
                 * significant.
                 */
                private List<EventsBean> events;

                public List<EventsBean> getEvents() {
                    return events;
                }

                public void setEvents(List<EventsBean> events) {
                    this.events = events;
                }

                @Keep
                public static class EventsBean {
                    /**
                     * event_condition : {"type":"count","operator":">=","value":"2"}
                     * event_name : Game
                     * args : [{"name":"amount","comparator":{"type":"string","operator":"e","value":"10000"}}]
                     */

                    private EventConditionBean event_condition;
                    private String event_name;
                    private List<ArgsBean> args;
                    /**
                     * Assigned by flatData and used as the suffix of this trigger's count and
                     * met-flag keys.
                     */
                    private String eventStorageKey;

                    public EventConditionBean getEvent_condition() {
                        return event_condition;
                    }

                    public void setEvent_condition(EventConditionBean event_condition) {
                        this.event_condition = event_condition;
                    }

                    public String getEvent_name() {
                        return event_name;
                    }

                    public void setEvent_name(String event_name) {
                        this.event_name = event_name;
                    }

                    public List<ArgsBean> getArgs() {
                        return args;
                    }

                    public void setArgs(List<ArgsBean> args) {
                        this.args = args;
                    }

                    public String getEventStorageKey() {
                        return eventStorageKey;
                    }

                    public void setEventStorageKey(String eventStorageKey) {
                        this.eventStorageKey = eventStorageKey;
                    }

                    /**
                     * For a trigger, type must be "count" and value is the required number of
                     * matching events as a string. For an arg or user property, type is "number"
                     * (operators "=" or ">=") or "string" (operators "e" or "ne").
                     */
                    @Keep
                    public static class EventConditionBean {
                        /**
                         * type : count
                         * operator : >=
                         * value : 2
                         */

                        private String type;
                        private String operator;
                        private String value;

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public String getOperator() {
                            return operator;
                        }

                        public void setOperator(String operator) {
                            this.operator = operator;
                        }

                        public String getValue() {
                            return value;
                        }

                        public void setValue(String value) {
                            this.value = value;
                        }
                    }

                    /**
                     * One comparison: name selects the event param or user property, and
                     * comparator says how to compare it.
                     */
                    @Keep
                    public static class ArgsBean {
                        /**
                         * name : amount
                         * comparator : {"type":"string","operator":"e","value":"10000"}
                         */

                        private String name;
                        private EventConditionBean comparator;

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public EventConditionBean getComparator() {
                            return comparator;
                        }

                        public void setComparator(EventConditionBean comparator) {
                            this.comparator = comparator;
                        }
                    }
                }
            }
        }
    }
}
