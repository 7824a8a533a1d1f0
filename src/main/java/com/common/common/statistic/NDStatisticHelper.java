/*
 * Wraps two statistics agents for the app: NDStatisticsAgent for events and ad events, and
 * NDUserInfoAgent for user-profile uploads. initSDKPre registers the event agent's callbacks: send
 * interval, time calibration, custom global properties, and a RemoteService that posts each batch
 * synchronously through Volley and turns the server reply into success or
 * ServiceUnavailableException. initSDK then computes globalProperties, finishes event setup and
 * registers the user-info callbacks. Public track and property methods add common fields, refresh
 * the cached user properties and ask the agents to upload. Shared static state links the calls: a
 * failure counter and switchHostModeInEffect drive host fallback for event requests, while
 * trigger_type and tempJSONProperties are set by flush or upload checks and consumed by the next
 * user-info build.
 */
package com.common.common.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.dbtsdk.common.utils.AFInfoUtils;
import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.ConstantReader;
import com.common.common.UserAppHelper;
import com.common.common.net.NetworkManager;
import com.common.newstatistic.NDConfig;
import com.common.newstatistic.NDStatisticsAgent;
import com.common.newstatistic.NDUserInfoAgent;
import com.common.newstatistic.SystemInformation;
import com.common.newstatistic.utils.NDLog;
import com.common.newstatistic.utils.NDUtils;
import com.common.newstatistic.utils.RemoteService;
import com.common.common.onlineconfig.OnlineConfigAgent;
import com.common.common.onlinetime.OnlineTimeAgent;
import com.common.common.utils.AdvertisingId;
import com.common.common.utils.AppLuncherDayUtil;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.Logger;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.EncryptUtil;
import com.common.common.utils.GraphicUtil;
import com.common.common.utils.InstallUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LocationUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.TypeUtil;
import com.common.common.utils.UnionIdUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NDStatisticHelper {
    /**
     * Name of the private SharedPreferences file that stores the last app version whose user-info
     * upload was accepted. getVersionString and updateVersionString read and write it.
     */
    private static final String Request_Pref_Key = "NSStatistics_StatisticHelper";
    private static final String Request_Version_Key = "Request_Version_Key";
    /**
     * Sent as apiVer by getEncryptData only when register-event mode is on. Otherwise the literal
     * "3.5" is sent.
     */
    private static final String REQUEST_API_VERSION = "3.8";
    /**
     * Goes into the user-info custom global event as "apiver", because getEncryptInfoData adds no
     * version parameter of its own.
     */
    private static final String REQUEST_INFO_API_VERSION = "3.6";
    /**
     * Prefix for every log line from this helper. logUserInfo appends a marker to it so user-info
     * logs can be told apart.
     */
    private static final String TAG = "COM-" + NDStatisticHelper.class.getSimpleName();
    //默认的event统计请求时间间隔
    private static final int DEFAULT_REQUEST_FREQUENCY = 30000;
    //请求降级后的默认切换次数
    private static final int DEFAULT_REQUEST_SWITCH_COUNT = 2;
    //请求降级后的默认重试间隔
    private static final int DEFAULT_REQUEST_SWITCH_INTERVAL = 2000;
    // 注册事件使用的标记
    private static Boolean isUseRegisterEventFlag;
    /**
     * Cache for allowPreInitSDK. It stays null until the first read, and later changes to the
     * constant are not re-read.
     */
    private static Boolean canPreInitSDK;

    /**
     * Points at the object being built by the latest getDynamicSuperProperties call. It is null
     * until the first build, and getUserProperty reads predefined values from it.
     */
    private static JSONObject predefinedUserInfoObjects;
    /**
     * Becomes true only at the end of initSDKPre. Every event and flush entry point drops its call
     * while this is false.
     */
    private static boolean isInitialized = false;
    /**
     * Becomes true at the end of initUserInfoSDK. It guards only flushCurrentUserInfo(String) and
     * flushCurrentUserInfo(int).
     */
    private static boolean isUserInfoSDKInitialized = false;
    /**
     * Device and channel properties computed by getGlobalProperties in initSDK. The custom global
     * event callback merges them into each event at call time.
     */
    private static JSONObject globalProperties;
    /**
     * Lazily filled by getCachedADID and reused for both event and user-info payloads.
     */
    private static String cachedADID;
    /**
     * Opened lazily by whichever of the two version helpers runs first, using any Context passed
     * in.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Local copy of NDUserInfoAgent's user-defined properties. It is replaced after every set,
     * unset or clear so that reads reflect the agent's latest state.
     */
    private static JSONObject mUserProperties;
    /**
     * event统计请求和user info统计请求的降级和重试逻辑
     */
    //event统计请求的请求间隔字段
    private static int eventRequestInterval = -1;

    //event统计请求降级和重试间的请求间隔字段
    private static int eventRequestSwitchInterval = -1;
    //event统计请求切换的最低次数，该参数是从线上获取的值，最终生效的值要减1
    private static int eventRequestSwitchCount = -1;
    //连续发送失败的次数
    private static int eventRequestSwitchFailCount = 0;
    //是否开启请求降级的逻辑
    private static boolean enableSwitchHostMode = false;

    //是否处于降级状态的标志，如果为true代表当前处于降级状态，发出的请求为备用域名
    private static boolean switchHostModeInEffect = false;

    /**
     * These four fields are lazy caches. A null or empty value is fetched again on the next getter
     * call, so a value that appears later is still picked up.
     */
    private static String appsflyer_Id;
    private static String appsflyer_Source;
    private static String appsflyer_Compaign;
    private static String appsflyer_Site;

    //动态获取的一个值  每次生成用户属性的全局字段后都会重置,并且有消费语义
    private static int trigger_type = 0;

    //动态获取的一个值  每次调用flushCurrentUserInfo(int triggerType, String userInfo) 后都会更新,并且有消费语义
    private static JSONObject tempJSONProperties = new JSONObject();

    /**
     * Reads the canPreInitNDStatisticSDK constant once with a default of false. The result decides
     * whether preInitSDK or initSDK performs initSDKPre, so exactly one of them runs it.
     */
    private static boolean allowPreInitSDK() {
        if (canPreInitSDK == null) {
            canPreInitSDK = ConstantReader.getAdsContantValueBool("canPreInitNDStatisticSDK", false);
        }
        return canPreInitSDK;
    }

    /**
     * Registers all event-agent callbacks and then calls preInitContext. It runs from preInitSDK
     * when pre-init is allowed, or from initSDK otherwise. It is the only place that sets
     * isInitialized.
     */
    public static void initSDKPre(Context ctx) {
        NDLog.setEnableLog(UserAppHelper.isShowLog());
        // With register-event mode off, the agent's app-version filter is turned off. In that mode
        // _app_ver is added per event by getMergedEventProperties instead of globally.
        if (!getIsUserRegisterEvent()) {
            NDConfig config = NDConfig.getInstance(ctx);
            if (config != null) {
                config.setEventAppVersionFilter(false);
            }
        }
        // The agent asks this callback for its send interval. Each call re-reads
        // ndstatistics_send_interval with a default of 30000 ms. While fallback is active it
        // returns the switch interval instead, which defaults to 2000 ms, so failing batches are
        // retried sooner.
        NDStatisticsAgent.getInstance().setIntervalListener(new NDStatisticsAgent.SendServerIntervalInterface() {
            @Override
            public int getInterval() {
                int interval = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("ndstatistics_send_interval"), DEFAULT_REQUEST_FREQUENCY);
                // The starting value of -1 means the first call always logs. After that, a log
                // line appears only when the online value changes.
                if (interval != eventRequestInterval) {
                    //说明参数有变化,应该替换旧值
                    eventRequestInterval = interval;
                    log("当前最新的 NDS 请求间隔即将生效 = " + interval);
                }

                if (switchHostModeInEffect) {
                    return getRequestSwitchInterval();
                } else {
                    return NDStatisticHelper.eventRequestInterval;
                }
            }
        });//事件发送间隔
        // Supplies the server-corrected time from OnlineConfigAgent so the agent can adjust event
        // timestamps.
        NDStatisticsAgent.getInstance().setCalibrationTimeListener(new NDStatisticsAgent.CalibrationTimeInterface() {
            @Override
            public long getCalibrationTimeStamp() {
                return OnlineConfigAgent.getDynamicServerTime();
            }
        });//事件发送时间矫正监听
        // The first callback builds per-event global fields. The second sends each event batch and
        // decides whether the agent treats it as delivered.
        NDStatisticsAgent.getInstance().preInitContext(ctx,
                new NDStatisticsAgent.CustomGlobalEventInterface() {
                    @Override
                    public JSONObject getCustomGlobalEvent() {
                        // Dates use the Asia/Shanghai zone whatever the device zone is. For
                        // example, 23:30 UTC on the 1st gives _date equal to the 2nd, because it
                        // is already 07:30 there.
                        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                        //按照timeZone 矫正过的时间来指定 _date
                        SimpleDateFormat curDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                        curDate.setTimeZone(timeZone);

                        String _date = curDate.format(new Date());

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
                        long firstInstall = UserAppHelper.getFirstInstallTime();
                        simpleDateFormat.setTimeZone(timeZone);
                        // The first-install time is formatted as yyyyMMdd HH:mm:ss.
                        // getGlobalProperties uses a different install time source and adds
                        // milliseconds.
                        String formatFirstInstall = simpleDateFormat.format(new Date(firstInstall));
                        String _oaid = BaseActivityHelper.getOAID();
                        // A null OAID or GAID is replaced with an empty string, so those keys are
                        // still sent rather than dropped by JSONObject.put.
                        if (_oaid == null) {
                            _oaid = "";
                        }
                        String str;
                        String _gaid = AdvertisingId.getIntance().getGAID();
                        if (_gaid == null) {
                            str = "";
                        } else {
                            str = _gaid;
                        }
                        String id = getAppsflyerId();
                        String source = getAppsflyerSource();
                        String compaign = getAppsflyerCompaign();
                        String site = getAppsflyerSite();
                        JSONObject source1 = new JSONObject();
                        try {
                            // The put calls run after the merge, so each key set below keeps its
                            // value here whatever the merge placed under the same name.
                            NDUtils.mergeJSONObject(globalProperties, source1);
                            source1.put("_date", _date);
                            source1.put("_oaid", _oaid);
                            source1.put("_inst_ver", BaseActivityHelper.getInstallVersion(ctx));
                            source1.put("_fst_time", formatFirstInstall);
                            source1.put("_gaid", str);
                            source1.put("afid", id);
                            source1.put("afsource", source);
                            source1.put("afcampaign", compaign);
                            source1.put("afsite", site);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return source1;
                    }
                },
                new RemoteService() {
                    @Override
                    public String performRequest(String serverURL, String postBody, boolean compress, SSLSocketFactory socketFactory, String bizName) throws IOException, JSONException, ServiceUnavailableException {
                        Object response = null;
                        boolean useTest = ConstantReader.getAdsContantValueBool("NDS_SEND_TO_TEST_SERVER", false);
                        String toSendUrl;
                        String dataSendKey;
                        // Both branches keep serverURL. Only the body differs: fallback mode adds
                        // line_type=hk_line, and normal mode removes any line_type key so normal
                        // requests never carry it.
                        if (switchHostModeInEffect) {
                            // The host of the biz is put in by the request queue from the
                            // request's biz name.
                            toSendUrl = serverURL;
                            // A body that is not valid JSON throws JSONException. It leaves
                            // performRequest uncaught and does not touch the switch counters.
                            JSONObject json = new JSONObject(postBody);
                            json.put("line_type", "hk_line");
                            dataSendKey = json.toString();
                        } else {
                            toSendUrl = serverURL;
                            JSONObject json = new JSONObject(postBody);
                            if (json.has("line_type")) {
                                json.remove("line_type");
                            }
                            dataSendKey = json.toString();
                        }
                        // The test flag replaces only the URL, after the body has been built, so
                        // line_type handling still applies to test sends.
                        if (useTest) {
                            toSendUrl = "https://event-test.stats-host.example:8124/EventStatServ/report.do";
                        }

                        if (switchHostModeInEffect) {
                            log("【switch】 Current request url is ==" + toSendUrl + ",param is ==" + dataSendKey);
                        } else {
                            log("Current request url is ==" + toSendUrl + ",param is ==" + dataSendKey);
                        }
                        // Blocks until Volley answers. It returns null on a network error, timeout
                        // or interrupt.
                        response = sendRequestSync(ctx, toSendUrl, dataSendKey, useTest, bizName);
                        if (response != null) {
                            if (response instanceof String) {
                                // In register-event mode the reply is JSON with code and msg
                                // fields. If either key is missing, getString throws JSONException
                                // out of this method. A non-empty msg is always logged at error
                                // level.
                                if (getIsUserRegisterEvent()) {
                                    JSONObject json = null;
                                    try {
                                        json = new JSONObject((String) response);
                                    } catch (JSONException e) {
                                        logUserInfo("request successful， but response is not valid date format.");
                                        throw new ServiceUnavailableException("Service unavailable");
                                    }
                                    response = json.getString("code");
//{"code":"0000","msg":"success","data":{}}
                                    String msg = json.getString("msg");
                                    if (!TextUtils.isEmpty(msg)) {
                                        NDLog.e(TAG, "【紧急】存在事件未注册，请联系对应添加该事件的开发。！！！，事件信息 = " + msg);
                                    }
                                }
                                //成功
                                int res = TypeUtil.ObjectToIntDef(response, 10);
                                // Codes -3 to 0 count as accepted. For example, "0000" maps to 0
                                // and passes. The fallback value 10 given to ObjectToIntDef is
                                // outside this set. Both branches reset the fallback state because
                                // the host did answer. The rejected branch throws before
                                // checkSwitchStateAndToggle, so server rejections never count as
                                // host failures.
                                if (res == -3 || res == -2 || res == -1 || res == 0) {
                                    recoverNetState();
                                    log("Request successful res code is==" + res);
                                    return "{code:" + 0 + "}";
                                } else {
                                    recoverNetState();
                                    log("request successful， but code is not valid");
                                    throw new ServiceUnavailableException("Service unavailable");
                                }
                            } else {
                                // A non-String response falls through to the host-failure handling
                                // below.
                                log("Request successful but res fail");
                            }
                        } else {
                            // A null response means the request itself failed, so it is counted as
                            // a host failure below.
                            log("Bad Request");
                        }

                        // Updates the fallback state before the agent sees the failure. The next
                        // interval query and the next request body then reflect the new mode.
                        checkSwitchStateAndToggle();
                        throw new ServiceUnavailableException("Service unavailable");
                    }
                });
        // The event entry points start accepting calls from here. This happens even before initSDK
        // has computed globalProperties.
        isInitialized = true;
    }

    /**
     * Computes globalProperties, runs initSDKPre if pre-init was not allowed, then completes event
     * init and sets up the user-info agent. onEvent calls are dropped until initSDKPre has run.
     */
    public static void initSDK(Context ctx) {
        log("正式初始化SDK");
        //正式初始化SDK
        globalProperties = getGlobalProperties(ctx);

        if (!allowPreInitSDK()) {
            //在不允许预初始化的情况下,在这里初始化
            initSDKPre(ctx);
        }
        // Completes the event agent's setup with the context, after the callbacks from initSDKPre
        // are in place.
        NDStatisticsAgent.getInstance().initContextAfterPreInit(ctx);
        initUserInfoSDK(ctx);
    }

    /**
     * Reads isUserRegisterEvent once. The default is false for the SDK app type and true
     * otherwise. This flag picks the apiVer value, the response parsing path and where version, OS
     * and carrier fields are placed.
     */
    private static boolean getIsUserRegisterEvent() {
        if (isUseRegisterEventFlag == null) {
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                isUseRegisterEventFlag = ConstantReader.getAdsContantValueBool("isUserRegisterEvent", false);
            } else {
                isUseRegisterEventFlag = ConstantReader.getAdsContantValueBool("isUserRegisterEvent", true);
            }

        }
        return isUseRegisterEventFlag;
    }

    // static function
    private static JSONObject getGlobalProperties(Context ctx) {
        //计算全局事件属性
        Map<String, Object> deviceInfo = SystemInformation.getInstance(ctx).getDeviceInfo();
        // Built once per initSDK call. These values do not change per event; only the per-call
        // fields in the custom global event and getMergedEventProperties do.
        String mac = UserAppHelper.getLocalMacAddress(ctx);
        String androidId = UserAppHelper.getAndroidId();
        String imei = UserAppHelper.getIMEI();
        String imsi = DevicesUtils.getIMSI();
        String cpuid = DevicesUtils.getCpuId();
        // Uses InstallUtils' current install time, unlike the first-install time used for
        // _fst_time. It is formatted with milliseconds into _fst_open_time.
        long firstInstall = InstallUtils.getInstance().getCurrentInstallTime(ctx);
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        //_fst_open_time
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS", Locale.CHINA);
        simpleDateFormat.setTimeZone(timeZone);
        String formatFirstInstall = simpleDateFormat.format(new Date(firstInstall));

        String language = DevicesUtils.getOsLanguage(ctx);
        int isRoot = DevicesUtils.isRootSystem() ? 1 : 0;
        int isTablet = DevicesUtils.isTabletDevice(ctx) ? 1 : 0;
        float timeZoneOffset = LocationUtils.getTimeZoneOffset();
        JSONObject jsonObject = new JSONObject();
        try {
            // _dbt_id comes from UnionIdUtils for the SDK app type and from UserAppHelper's app
            // key otherwise. The user-info global event repeats the same rule.
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                jsonObject.put("_dbt_id", UnionIdUtils.getDbtId(UserAppHelper.curApp()));
            } else {
                jsonObject.put("_dbt_id", UserAppHelper.getUmengAppKey());
            }
            jsonObject.put("_dev_id", UserAppHelper.getDeviceId(false));
            // _user_id is always sent as an empty string from this builder.
            jsonObject.put("_user_id", "");
            jsonObject.put("_mfr", deviceInfo.get("_mfr"));
            jsonObject.put("_brand", deviceInfo.get("_brand"));

            jsonObject.put("_ori_chnl", UserAppHelper.getUmengChannel());
            jsonObject.put("_chnl2_flag", ChannelUtil.instance().getAppChannel2());
            // The isJJLDMode constant switches _chnl to the channel from AFInfoUtils. The
            // user-info builder applies the same switch.
            if (ConstantReader.getAdsContantValueBool("isJJLDMode", false)) {
                Logger.LogD(TAG, "九九乐动盒子模式上报");
                jsonObject.put("_chnl", AFInfoUtils.getInstance().getAfChannel());
            } else {
                jsonObject.put("_chnl", UserAppHelper.getAppChannelStatic());
            }
            jsonObject.put("_pkg", UserAppHelper.getAppPkgName(ctx));
            jsonObject.put("_mac", mac);
            jsonObject.put("_ad_id", getCachedADID());
            jsonObject.put("_imei", imei);
            jsonObject.put("_imsi", imsi);
            jsonObject.put("_devsn", cpuid);
            jsonObject.put("_andr_id", androidId);
            jsonObject.put("_chnl_group", ChannelUtil.instance().getCachedCHNL_GROUP());
            jsonObject.put("_zone_offset", timeZoneOffset);
            // In register-event mode, app version, OS version and carrier are fixed here once.
            // Otherwise getMergedEventProperties adds them to each event.
            if (getIsUserRegisterEvent()) {
                jsonObject.put("_app_ver", UserAppHelper.getVersionName(ctx));
                jsonObject.put("_os_ver", deviceInfo.get("_os_ver"));
                jsonObject.put("_carrier", deviceInfo.get("_carrier"));
            }

            jsonObject.put("_chnl_flag", ChannelUtil.instance().getCachedCHNL_FLAG());
            jsonObject.put("_chnl_country", ChannelUtil.instance().getCachedCHNL_COUNTRY());
            jsonObject.put("_chnl_azb", ChannelUtil.instance().getCachedCHNL_AZB());
            jsonObject.put("_chnl_ab", ChannelUtil.instance().getCachedCHNL_AB());
            // The OpenGL ES type is read from the top activity at init time and reused for every
            // event.
            jsonObject.put("opengl_es_type", GraphicUtil.getOpenGLESType(UserAppHelper.getTopAct()));
            jsonObject.put("_lang", language);
            jsonObject.put("_if_tablet", isTablet);
            jsonObject.put("_is_broken", isRoot);
            jsonObject.put("_fst_open_time", formatFirstInstall);
            // proxy="1" is added only for the SDK app type. Other app types leave the key out.
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                jsonObject.put("proxy", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Builds the per-event common fields: launch day, validated network status, optional user_day
     * and user_24h, and version fields based on register-event mode. It then merges the caller's
     * properties. For example, launchDay 3 with plain-day enabled adds _day=3 plus both derived
     * day counts.
     */
    private static JSONObject getMergedEventProperties(Context context, JSONObject source) {
        int launchDay = BaseActivityHelper.getLauncherDays(context);
        boolean isNeedPlainDay = AppLuncherDayUtil.getInstance().isPlainLaunchDayEnable(launchDay);
        Map<String, Object> deviceInfo = SystemInformation.getInstance(context).getDeviceInfo();
        JSONObject json = new JSONObject();
        try {
            json.put("_day", launchDay);
            json.put("network_status", NetworkManager.getInstance().isConnectByValidated(context));
            // user_day and user_24h are added only when AppLuncherDayUtil enables plain-day
            // counting for this launch day.
            if (isNeedPlainDay) {
                int launchPlayDay = AppLuncherDayUtil.getInstance().getPlainLaunchDays(launchDay);
                int launchPlayDay24H = AppLuncherDayUtil.getInstance().getPlainLaunchDay24h(launchDay);
                json.put("user_day", launchPlayDay);
                json.put("user_24h", launchPlayDay24H);
            }

            // The complement of the split in getGlobalProperties. Without register-event mode, OS
            // version, carrier and network type are sent per event. With it, only _app_ver and the
            // active duration are added here.
            if (!getIsUserRegisterEvent()) {
                json.put("_app_ver", UserAppHelper.getVersionName(context));
                json.put("_os_ver", deviceInfo.get("_os_ver"));
                json.put("_carrier", deviceInfo.get("_carrier"));
                json.put("_network_type", SystemInformation.getInstance(context).getNetworkType());
            } else {
                json.put("_app_ver", UserAppHelper.getVersionName(context));
                json.put("_active_duration", Long.parseLong(OnlineTimeAgent.instance().getLiveTimeSp()));
            }
            // source is null for onEvent(String), which sends only the common fields. Otherwise
            // the caller's JSON is combined with them through NDUtils.mergeJSONObject.
            if (source != null) {
                NDUtils.mergeJSONObject(source, json);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return json;
    }

    // flush事件
    public static void flushEvents() {
        // Before initSDKPre has run, flush requests are ignored without any log line.
        if (isInitialized) {
            NDStatisticsAgent.getInstance().flush();
        }
    }

    public static void flushAdsEvents() {
        if (isInitialized) {
            NDStatisticsAgent.getInstance().flushAds();
        }
    }

    // 发送带属性的事件
    public static void onEvent(String eventId, String eventValue) {
        // The event is dropped, not queued, so events fired before initialization are lost.
        if (!isInitialized) {
            log("统计SDK未初始化，丢弃传入事件" + eventId);
            NDLog.d(TAG, "");
            return;
        }
        // Only this overload checks the online filter list. onEvent(String) and onAdsEvent send
        // without it.
        if (StatisticFilterFromConfig.getInstance().isEventInFilter(eventId)) {
            log("事件在线上过滤列表中，丢弃传入事件" + eventId);
            return;
        }

        try {
            // An eventValue that is not valid JSON drops the whole event and logs a format error.
            JSONObject jsonObject = new JSONObject(eventValue);
            JSONObject mergedEventProperties = getMergedEventProperties(UserAppHelper.curApp(), jsonObject);
            NDStatisticsAgent.getInstance().track(eventId, mergedEventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
            log("Json Format Error!");
        }
    }

    /**
     * Reads nds_switch_send_interval with a default of 2000 ms and logs when the value changes.
     * The interval callback uses it only while fallback is active.
     */
    private static int getRequestSwitchInterval() {
        int intervalConfig = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("nds_switch_send_interval"), DEFAULT_REQUEST_SWITCH_INTERVAL);
        if (intervalConfig != eventRequestSwitchInterval) {
            //说明参数有变化,应该替换旧值
            eventRequestSwitchInterval = intervalConfig;
            log("当前最新的 NDS 请求 HOST SWITCH 间隔即将生效 = " + eventRequestSwitchInterval);
        }
        return eventRequestSwitchInterval;
    }

    //返回的是有效值，判断时可以跟eventRequestSwitchFailCount直接对比
    private static int getRequestSwitchCount() {
        // The online value counts total consecutive failures, so one is subtracted to get the
        // threshold compared against the counter. The default 2 gives a threshold of 1.
        int countConfig = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("nds_switch_send_count"), DEFAULT_REQUEST_SWITCH_COUNT);
        if (countConfig != eventRequestSwitchCount) {
            //说明参数有变化,应该替换旧值
            eventRequestSwitchCount = countConfig;
            log("当前最新的 NDS 请求 HOST SWITCH 次数即将生效 = " + eventRequestSwitchCount);
        }
        return eventRequestSwitchCount - 1;
    }

    /**
     * Clears the consecutive-failure count and leaves fallback mode. It is called on every
     * answered request and when a fallback request fails.
     */
    private static void recoverNetState() {
        eventRequestSwitchFailCount = 0;
        switchHostModeInEffect = false;
        log("备用请求完成即将切换常规域名请求");
    }

    /**
     * Compares before incrementing. With the default threshold of 1, the first failure gives 0 >=
     * 1, which is false, and the count becomes 1. The second failure gives 1 >= 1, which switches
     * hosts, and the count becomes 2. A configured count of 1 gives a threshold of 0, so the first
     * failure switches.
     */
    private static void increaseNetSwitchFailState() {
        //失败默认先判断,超过线上参数表示,切换备用域名
        boolean needSwitch = eventRequestSwitchFailCount >= getRequestSwitchCount();
        if (needSwitch) {
            switchHostModeInEffect = true;
            log("常规域名请求次数达到阈值，即将切换备用请求");
        }
        eventRequestSwitchFailCount++;
    }

    /**
     * Does nothing unless enableSwitchHostMode is true. In fallback mode, one failure returns
     * straight to the main host with a zero count, so the main host again gets the full threshold
     * before the next switch.
     */
    private static void checkSwitchStateAndToggle() {

        //启动降级逻辑时
        if (enableSwitchHostMode) {
            if (switchHostModeInEffect) {
                //说明当前使用的是备用域名返回时服务不可用,马上归位切换回主域名重试
                recoverNetState();
            } else {
                //说明当前使用的是主域名返回时服务不可用,若次数等于阈值的话,应该切换成备用域名
                increaseNetSwitchFailState();
            }
        }
    }

    /**
     * Debug log under TAG for the event side.
     */
    private static void log(String message) {
        Logger.LogD(TAG, message);
    }

    /**
     * Package-visible so other classes in this package can log under the user-info tag.
     */
    static void logUserInfo(String message) {
        Logger.LogD(TAG + "【User Info】", message);
    }

    /**
     * Public early hook. It runs initSDKPre only when the pre-init constant allows it. Otherwise
     * initSDK does the same work later.
     */
    public static void preInitSDK(Context ctx) {
        if (!allowPreInitSDK()) {
            return;
        }
        log("预初始化SDK");
        initSDKPre(ctx);
    }

    /**
     * Same flow as onEvent with properties, but it goes through trackAds and never checks the
     * online event filter.
     */
    public static void onAdsEvent(final String adType, final String json) {
        if (!isInitialized) {
            log("统计SDK未初始化，丢弃传入事件" + adType);
            NDLog.d(TAG, "");
            return;
        }

        try {
            JSONObject sendJSONObject = new JSONObject(json);
            JSONObject jsonObject = getMergedEventProperties(UserAppHelper.curApp(), sendJSONObject);
            NDStatisticsAgent.getInstance().trackAds(adType, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            log("Json Format Error!");
        }
    }

    /**
     * Passes the value straight to the agent. The interval listener set in initSDKPre still
     * answers later interval queries from online config.
     */
    public static void updateRequestInterval(Integer interval) {
        NDStatisticsAgent.getInstance().setSendInterval(interval);
    }

    /**
     * Passes the batch size straight to the agent without checking initialization.
     */
    public static void updateBulkSize(Integer bulkSize) {
        NDStatisticsAgent.getInstance().setBulkSize(bulkSize);
    }

    /**
     * Sends only the common per-event fields, with no caller properties and no filter check.
     */
    public static void onEvent(String eventName) {
        if (!isInitialized) {
            log("统计SDK未初始化，丢弃传入事件" + eventName);
            NDLog.d(TAG, "");
            return;
        }

        // 自动为事件添加启动天数等公共属性
        JSONObject eventProperties = getMergedEventProperties(UserAppHelper.curApp(), null);
        // 上报事件
        NDStatisticsAgent.getInstance().track(eventName, eventProperties);
    }

    /**
     * Reads the ad config app id once and caches it, even if the value is null, so null is fetched
     * again on the next call.
     */
    private static String getCachedADID() {
        if (cachedADID == null) {
            cachedADID = BaseActivityHelper.getAdzConfigAppId();
        }
        return cachedADID;
    }

    //------------------------------------------------- 蓝色分割线 -----------------------------------------------------------------
    //---------------------------------------------- 【 User Profile 相关代码】 --------------------------------------------------
    //------------------------------------------------- 蓝色分割线 -----------------------------------------------------------------


    public static Object getUserProperty(String name) {
        // Looks in the latest predefined build first, then in the user-defined properties. An
        // empty name returns null.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Before the first dynamic-properties build this returns null without checking
        // user-defined properties.
        if (predefinedUserInfoObjects == null) {
            return null;
        }
        if (predefinedUserInfoObjects.has(name)) {
            try {
                return predefinedUserInfoObjects.get(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return getUserDefinedProperty(name);
    }

    /**
     * Loads mUserProperties from the agent on first use. It returns null when the agent has none
     * or the key is missing.
     */
    static Object getUserDefinedProperty(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (mUserProperties == null) {
            mUserProperties = NDUserInfoAgent.getInstance().getUserDefineProperties();
            if (mUserProperties == null) {
                return null;
            }
        }
        if (mUserProperties.has(name)) {
            try {
                return mUserProperties.get(name);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The user-defined properties as a map, or null while the user-info side has none to give.
     */
    public static Map<String, Object> getUserDefinedProperties() throws JSONException {
        // Loads the cache lazily, then copies each top-level key into a new HashMap. Nested JSON
        // values are kept as JSON objects, not converted.
        if (mUserProperties == null) {
            mUserProperties = NDUserInfoAgent.getInstance().getUserDefineProperties();
            if (mUserProperties == null) {
                return null;
            }
        }
        Map<String, Object> properties = new HashMap<>();
        Iterator<String> keys = mUserProperties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            properties.put(key, mUserProperties.get(key));
        }
        return properties;
    }

    /*
     * 设置一个用户属性
     * @param name 资料名
     * @param value 资料值
     */
    public static void setUserProperty(String name, String value) {
        // Stores the value in the agent, refreshes the cache, then uploads just this pair as extra
        // properties. That upload is skipped with a log line if initUserInfoSDK has not run.
        NDUserInfoAgent.getInstance().setUserProperty(name, value);
        updateUserDefinedInfo();
        //perform upload  user info
        JSONObject sendJSONObject = new JSONObject();
        try {
            sendJSONObject.put(name, value);
            flushCurrentUserInfo(sendJSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 删除一个用户属性
     * @param name 要删除的用户属性名
     */
    public static void unsetUserProperty(String name) {
        // Removes the property locally in the agent and refreshes the cache. No upload is
        // triggered.
        NDUserInfoAgent.getInstance().unsetUserProperty(name);
        updateUserDefinedInfo();
    }

    /**
     * Reloads the cache from the agent rather than editing it, so it always matches the agent
     * after a change.
     */
    private static void updateUserDefinedInfo() {
        mUserProperties = NDUserInfoAgent.getInstance().getUserDefineProperties();
    }

    /*
     * 设置用户属性
     * @param properties 用户属性
     */
    public static void setUserProperties(String properties) {
        // If the string is not valid JSON, nothing is stored and nothing is uploaded; only a log
        // line is written.
        try {
            JSONObject jsonObject = new JSONObject(properties);
            NDUserInfoAgent.getInstance().setUserProperties(jsonObject);
            updateUserDefinedInfo();
            //set default fire user info
            flushCurrentUserInfo(properties);
        } catch (JSONException e) {
            logUserInfo("Set User Info Json Parse fail. ");
        }
    }

    /*
     * 删除用户属性
     * @param properties 要删除的用户属性
     */
    public static void unsetUserProperties(String properties) {
        // A parse failure removes nothing and only logs.
        try {
            JSONObject jsonObject = new JSONObject(properties);
            NDUserInfoAgent.getInstance().unsetUserProperties(jsonObject);
            updateUserDefinedInfo();
        } catch (JSONException e) {
            logUserInfo("UnSet User Info Json Parse fail. ");
        }
    }

    /**
     * 删除用户所有的自定义属性
     */
    public static void clearUserDefinedProperties() {
        // Clears the agent's user-defined properties and refreshes the cache. No upload follows.
        NDUserInfoAgent.getInstance().clearUserDefinedProperties();
        updateUserDefinedInfo();
    }

    /*
     * flush用户属性到统计系统
     */
    public static void flushCurrentUserInfo() {
        // Has no initialization guard. Whatever trigger_type and tempJSONProperties hold from
        // earlier calls go into this upload.
        NDUserInfoAgent.getInstance().flushCurrentUserInfo();
    }

    /**
     * flush用户属性的额外属性到统计系统
     *
     * @param userInfo 用户属性的额外属性
     */
    public static void flushCurrentUserInfo(int triggerType, String userInfo) {
        // Stores the trigger type and extra properties for the next user-info build, where each is
        // used once and reset. If parsing fails, both are reset and no upload happens. This
        // overload itself does not check isUserInfoSDKInitialized.
        trigger_type = triggerType;
        try {
            // Replaces any earlier extra properties that were never consumed, so only the latest
            // set goes out.
            tempJSONProperties = new JSONObject(userInfo);
            NDUserInfoAgent.getInstance().flushCurrentUserInfo();
        } catch (JSONException e) {
            resetTriggerType();
            resetTempProperty();
            e.printStackTrace();
        }
    }

    private static void resetTempProperty() {
        tempJSONProperties = null;
    }

    private static void resetTriggerType() {
        trigger_type = 0;
    }

    /**
     * Guarded entry point that sends extra properties with trigger type 0.
     */
    public static void flushCurrentUserInfo(String userInfo) {
        //依赖于SDK的初始化情况, 未初始化时直接返回;务必保证调用前初始化
        if (!isUserInfoSDKInitialized) {
            logUserInfo("SDK 未初始化，请检查SDK是否已经初始化或者调用【flushCurrentUserInfo(triggerType)】过早");
            return;
        }
        flushCurrentUserInfo(0, userInfo);
    }

    /**
     * Guarded entry point that sets only the trigger type. Extra properties left from earlier
     * calls still merge into this upload.
     */
    public static void flushCurrentUserInfo(int triggerType) {
        //依赖于SDK的初始化情况, 未初始化时直接返回;务必保证调用前初始化
        if (!isUserInfoSDKInitialized) {
            logUserInfo("SDK 未初始化，请检查SDK是否已经初始化或者调用【flushCurrentUserInfo(triggerType)】过早");
            return;
        }
        trigger_type = triggerType;
        NDUserInfoAgent.getInstance().flushCurrentUserInfo();
    }

    /*
     * flush用户属性到统计系统
     */
    public static void flushCurrentUserInfo(boolean force) {
        // Passes force through to the agent without a guard and leaves trigger_type untouched.
        NDUserInfoAgent.getInstance().flushCurrentUserInfo(force);
    }

    // 某个id首次获取或发生变化时上报用户属性
    public static void notifyIdFetchedAndUploadIfNecessary(String idName, String idValue) {
        // Remembers the last value per idName under ND_INFO_FETCHED_ plus the name. It uploads
        // when there is no stored value or the value differs. For example, "a" then "a" uploads
        // once, and a later "b" uploads again. A null idValue or empty idName does nothing.
        if (idValue != null && !TextUtils.isEmpty(idName)) {
            String key = "ND_INFO_FETCHED_" + idName;
            String lastValue = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), key, null);
            if (TextUtils.isEmpty(lastValue) || !lastValue.equals(idValue)) {
                Logger.LogD("满足" + idName + "上报条件，即将开始上报");
                flushCurrentUserInfo();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), key, idValue);
            }
        }
    }

    // 某个id首次获取或发生变化时按指定触发类型上报用户属性
    public static void notifyIdFetchedAndUploadIfNecessary(String idName, String idValue, int triggerType) {
        // Same change check as the overload above, but the upload carries the given trigger type
        // through the guarded flush.
        if (idValue != null && !TextUtils.isEmpty(idName)) {
            String key = "ND_INFO_FETCHED_" + idName;
            String lastValue = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), key, null);
            if (TextUtils.isEmpty(lastValue) || !lastValue.equals(idValue)) {
                Logger.LogD("满足" + idName + "上报条件，即将开始上报");
                flushCurrentUserInfo(triggerType);
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), key, idValue);
            }
        }
    }

    /**
     * Form parameters for event requests: apiVer, ENCODE_DATA from EasyEncrypt, and sign computed
     * over the plain text. If computing sign throws, the request still goes out without a sign.
     */
    private static Map<String, String> getEncryptData(String paramString) {
        Map<String, String> params = new HashMap();
        String apiVersions = getIsUserRegisterEvent() ? REQUEST_API_VERSION : "3.5";
        params.put("apiVer", apiVersions);
        String data = EncryptUtil.EasyEncrypt(paramString);
        params.put("ENCODE_DATA", data);
        try {
            String sign = EncryptUtil.getMD5String(paramString);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Same as getEncryptData but with no apiVer. The user-info callback puts apiver into its
     * global event object instead.
     */
    private static Map<String, String> getEncryptInfoData(String paramString) {
        Map<String, String> params = new HashMap();
        String data = EncryptUtil.EasyEncrypt(paramString);
        params.put("ENCODE_DATA", data);
        try {
            String sign = EncryptUtil.getMD5String(paramString);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Maps null and "" to null. JSONObject.put with a null value removes the key, so empty
     * user-info values are left out of the payload.
     */
    private static String getNonEmptyString(String arg) {
        return arg == null || "".equals(arg) ? null : arg;
    }

    /**
     * @param isTestServer 是否是test服
     */
    private static Object sendRequestSync(Context ctx, String requestUrl, final String sendParam, final boolean isTestServer, final String bizName) {
        // The RequestFuture serves as both the success and error listener. The calling thread is
        // blocked until Volley delivers one of them.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, requestUrl, future, future) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return getEncryptData(sendParam);
            }

            @Override
            public String getBizName() {
                return bizName;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return !isTestServer;
            }
        };
        request.setTag("NDStatisticsThread");
        // 5000 ms timeout with zero retries. Each call makes one attempt, and retrying is left to
        // the agent and the host-switch logic.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
        VolleySingleton.getInstance(ctx).addToRequestQueue(request);
        Object ret = null;
        try {
            // A Volley error or timeout arrives as ExecutionException and yields null. An
            // interrupt restores the thread's flag and also yields null.
            ret = future.get(); // this will block
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @param isTestServer 是否是test服
     */
    private static Object sendRequestInfoSync(Context ctx, String requestUrl, final String sendParam, final boolean isTestServer, final String bizName) {
        // User-info variant. The only difference from sendRequestSync is that the form parameters
        // come from getEncryptInfoData.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, requestUrl, future, future) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return getEncryptInfoData(sendParam);
            }

            @Override
            public String getBizName() {
                return bizName;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return !isTestServer;
            }
        };
        request.setTag("NDStatisticsThread");
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
        VolleySingleton.getInstance(ctx).addToRequestQueue(request);
        Object ret = null;
        try {
            ret = future.get(); // this will block
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null until canAppUploadAccepted has stored a version at least once.
     */
    private static String getVersionString(Context ctx) {
        if (sharedPreferences == null) {
            sharedPreferences = ctx.getSharedPreferences(Request_Pref_Key, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString(Request_Version_Key, null);
    }

    /**
     * apply writes asynchronously. The in-memory value is visible to the next getVersionString at
     * once.
     */
    private static void updateVersionString(Context ctx, String version) {
        if (sharedPreferences == null) {
            sharedPreferences = ctx.getSharedPreferences(Request_Pref_Key, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString(Request_Version_Key, version).apply();
    }

    /**
     * Decides whether the automatic user-info upload may run. It also sets trigger_type to 1 when
     * no version is stored yet, or to 5 when the stored version differs. For example, stored "1.0"
     * and current "1.1" give 5. A matching version returns false and leaves trigger_type as it
     * was.
     */
    private static boolean canAppUpload(Context ctx) {
        String lastVersion = getVersionString(ctx);
        String currentVersion = UserAppHelper.getVersionName(ctx);
        if (lastVersion == null) {
            trigger_type = 1;
            //first time upload
            return true;
        }
        if (!lastVersion.equals(currentVersion)) {
            trigger_type = 5;
            //version up
            return true;
        }
        return false;
    }

    /**
     * Stores the current version after the agent confirms the upload, so canAppUpload returns
     * false until the app version changes. No write happens when the versions already match.
     */
    private static void canAppUploadAccepted(Context ctx) {
        String lastVersion = getVersionString(ctx);
        String currentVersion = UserAppHelper.getVersionName(ctx);
        if (lastVersion != null && lastVersion.equals(currentVersion)) {
            return;
        }
        updateVersionString(ctx, currentVersion);
    }

    /**
     * Each of these four getters feeds the event global fields and keeps asking UnionIdUtils while
     * its result is empty.
     */
    private static String getAppsflyerId() {
        if (TextUtils.isEmpty(appsflyer_Id)) {
            appsflyer_Id = UnionIdUtils.getAppsflyerId(UserAppHelper.curApp());
        }
        return appsflyer_Id;
    }

    private static String getAppsflyerSource() {
        if (TextUtils.isEmpty(appsflyer_Source)) {
            appsflyer_Source = UnionIdUtils.getAppsflyerMedia(UserAppHelper.curApp());
        }
        return appsflyer_Source;
    }

    private static String getAppsflyerCompaign() {
        if (TextUtils.isEmpty(appsflyer_Compaign)) {
            appsflyer_Compaign = UnionIdUtils.getAppsflyerCamp(UserAppHelper.curApp());
        }
        return appsflyer_Compaign;
    }

    private static String getAppsflyerSite() {
        if (TextUtils.isEmpty(appsflyer_Site)) {
            appsflyer_Site = UnionIdUtils.getAppsflyerSetid(UserAppHelper.curApp());
        }
        return appsflyer_Site;
    }

    /**
     * Enables auto upload and registers four callbacks: the global header, the dynamic properties,
     * the upload gate and the sender. The guarded flush methods work only once this has finished.
     */
    static void initUserInfoSDK(final Context ctx) {
        NDUserInfoAgent.getInstance().setAutoUploadEnable(true);
        NDUserInfoAgent.getInstance().initContext(ctx,
                new NDUserInfoAgent.UserInfoCustomGlobalEventInterface() {
                    @Override
                    public JSONObject getCustomGlobalEvent() {
                        // Builds the small header for every user-info upload. trigger_type is read
                        // and then reset to 0, so each value set by a flush or by canAppUpload
                        // goes out once.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("_dev_id", UserAppHelper.getDeviceId(false));
                            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                                jsonObject.put("_dbt_id", UnionIdUtils.getDbtId(UserAppHelper.curApp()));
                            } else {
                                jsonObject.put("_dbt_id", UserAppHelper.getUmengAppKey());
                            }
                            jsonObject.put("apiver", REQUEST_INFO_API_VERSION);
                            jsonObject.put("_trigger_type", trigger_type);
                            resetTriggerType();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return jsonObject;
                    }
                },
                new NDUserInfoAgent.DynamicPropertiesInterface() {
                    @Override
                    public JSONObject getDynamicSuperProperties() {
                        // The object is published to predefinedUserInfoObjects before any field is
                        // filled. getUserProperty then sees this build, and any key a failed put
                        // skips stays absent there too.
                        JSONObject json = new JSONObject();
                        predefinedUserInfoObjects = json;
                        // Every value passed through getNonEmptyString disappears from the payload
                        // when it is empty, rather than being sent as "".
                        String mac = getNonEmptyString(UserAppHelper.getLocalMacAddress(ctx));
                        String imei = getNonEmptyString(UserAppHelper.getIMEI());
                        String imsi = getNonEmptyString(DevicesUtils.getIMSI());
                        //得到appsflyer id
                        String afid = getNonEmptyString(UnionIdUtils.getAppsflyerId(UserAppHelper.curApp()));

                        //得到appsflyer source
                        String source = getNonEmptyString(UnionIdUtils.getAppsflyerMedia(UserAppHelper.curApp()));

                        //得到appsflyer compaign
                        String compaign = getNonEmptyString(UnionIdUtils.getAppsflyerCamp(UserAppHelper.curApp()));

                        //得到appsflyer site
                        String site = getNonEmptyString(UnionIdUtils.getAppsflyerSetid(UserAppHelper.curApp()));

                        //创意包名
                        String creativeName = getNonEmptyString(UnionIdUtils.getAppsflyerAD(UserAppHelper.curApp()));
                        //广告组名
                        String adsetName = getNonEmptyString(UnionIdUtils.getAppsflyerSet(UserAppHelper.curApp()));

                        //创意或广告的ID
                        String creativeId = getNonEmptyString(UnionIdUtils.getAppsflyerADID(UserAppHelper.curApp()));
                        //广告组或广告集的id
                        String adsetId = getNonEmptyString(UnionIdUtils.getAppsflyerSet_ID(UserAppHelper.curApp()));

                        //构建gaid
                        String gaid = getNonEmptyString(AdvertisingId.getIntance().getGAID());

                        //构建chnl_flag
                        String chnl_flag = getNonEmptyString(ChannelUtil.instance().getCachedCHNL_FLAG());
                        //构建chnl_flag2
                        String chnl_flag2 = getNonEmptyString(ChannelUtil.instance().getAppChannel2());
                        //构建chnl_country
                        String chnl_country = ChannelUtil.instance().getCachedCHNL_COUNTRY();
                        //构建chnl_azb
                        String chnl_azb = getNonEmptyString(ChannelUtil.instance().getCachedCHNL_AZB());
                        //构建chnl_ab
                        String chnl_ab = getNonEmptyString(ChannelUtil.instance().getCachedCHNL_AB());
                        //构建_oaid
                        String oaid = getNonEmptyString(BaseActivityHelper.getOAID());

                        //构建cpu abi
                        String cpuabi = getNonEmptyString(DevicesUtils.getCurrentCpuAbi());

                        //install time
                        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                        // The install time here uses yyyy-MM-dd HH:mm:ss in the Asia/Shanghai
                        // zone. This differs from the compact formats on the event side.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        long installTIme = UserAppHelper.getFirstInstallTime();
                        simpleDateFormat.setTimeZone(timeZone);
                        String finstallTime = simpleDateFormat.format(new Date(installTIme));
                        String openGLESType = GraphicUtil.getOpenGLESType(UserAppHelper.getTopAct());
                        boolean isRoot = DevicesUtils.isRootSystem();
                        // Hash of the app's signing signature computed by DevicesUtils.md5 and
                        // sent as pkg_md5.
                        String md5Str = DevicesUtils.md5(DevicesUtils.getSignature(UserAppHelper.curApp()));
                        Map<String, Object> deviceInfo = SystemInformation.getInstance(ctx).getDeviceInfo();
                        try {
                            json.put("_pkg", UserAppHelper.getAppPkgName(ctx));
                            json.put("_app_version", UserAppHelper.getVersionName(ctx));
                            // Uses the same isJJLDMode switch for _chnl as getGlobalProperties, so
                            // event and user-info channels stay in line.
                            if (ConstantReader.getAdsContantValueBool("isJJLDMode", false)) {
                                Logger.LogD(TAG, "九九乐动盒子模式上报");
                                json.put("_chnl", AFInfoUtils.getInstance().getAfChannel());
                            } else {
                                json.put("_chnl", UserAppHelper.getAppChannelStatic());
                            }
                            json.put("_manufacturer", deviceInfo.get("_mfr"));
                            json.put("_brand", deviceInfo.get("_brand"));
                            json.put("afid", afid);
                            json.put("afsource", source);
                            json.put("afcampaign", compaign);
                            json.put("afsite", site);
                            json.put("adset_name", adsetName);
                            json.put("adset_id", adsetId);
                            json.put("ad_creative_name", creativeName);
                            json.put("ad_creative_id", creativeId);
                            json.put("lang", LocaleUtils.getInstance().getLocaleLanguageString(ctx));
                            json.put("zone", UserAppHelper.getOsTimeZone(ctx));
                            json.put("_ad_id", getCachedADID());
                            json.put("_andr_id", UserAppHelper.getAndroidId());
                            json.put("_dev_model", deviceInfo.get("_dev_model"));
                            json.put("_imei", imei);
                            json.put("_imsi", imsi);
                            json.put("_inst_time", finstallTime);
                            json.put("_inst_ver", BaseActivityHelper.getInstallVersion(ctx));
                            json.put("_mac", mac);
                            json.put("_ori_chnl", UserAppHelper.getUmengChannel());
                            json.put("_os_type", 1);
                            json.put("_dev_type", 1);
                            json.put("_os_version", deviceInfo.get("_os_ver"));
                            json.put("_region", DevicesUtils.getOsCountryCode(ctx));
                            json.put("_gaid", gaid);
                            json.put("_chnl_flag", chnl_flag);
                            json.put("_chnl2_flag", chnl_flag2);
                            // chnl_country skips getNonEmptyString, so an empty country is sent as
                            // "" instead of being left out.
                            json.put("_chnl_country", chnl_country);
                            json.put("_chnl_azb", chnl_azb);
                            json.put("_chnl_ab", chnl_ab);
                            json.put("_chnl_group", ChannelUtil.instance().getCachedCHNL_GROUP());


                            json.put("_oaid", oaid);
                            json.put("_cpu_abi", cpuabi);
                            json.put("_cpu_num", DevicesUtils.getCPUCoreNum());
                            // Divided by 1048576 and truncated to int. For example, 4294967296
                            // gives 4096.
                            json.put("_memory_size", (int) (DevicesUtils.getTotalMemory(UserAppHelper.curApp()) / (1024L * 1024L)));
                            json.put("opengl_es_type", openGLESType);
                            json.put("is_system_rooted", isRoot ? 1 : 0);
                            json.put("pkg_md5", md5Str);
                            // proxy="1" is added only for the SDK app type, matching the event
                            // global fields.
                            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                                json.put("proxy", "1");
                            }

                            // Extra properties from the last flushCurrentUserInfo(int, String) are
                            // merged last and then cleared, so they go out with this build only.
                            if (tempJSONProperties != null && tempJSONProperties.length() > 0) {
                                NDUtils.mergeJSONObject(tempJSONProperties, json);
                                resetTempProperty();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return json;
                    }
                },
                new NDUserInfoAgent.CustomUploadInterface() {
                    @Override
                    public boolean canUpload() {
                        // Delegates to canAppUpload, which also sets trigger_type for the upload
                        // it allows.
                        return canAppUpload(ctx);
                    }

                    @Override
                    public void canUploadAccepted() {
                        // Called once the agent accepts the upload, which records the current
                        // version.
                        canAppUploadAccepted(ctx);
                    }
                },
                new RemoteService() {
                    @Override
                    public String performRequest(String serverURL, String postBody, boolean compress, SSLSocketFactory socketFactory, String bizName) throws IOException, JSONException, ServiceUnavailableException {
                        Object ret = null;
                        boolean useTestServer = ConstantReader.getAdsContantValueBool("NDS_SEND_TO_TEST_SERVER", false);
                        if (useTestServer) {
                            // The test flag replaces the URL given by the agent for this call
                            // only.
                            serverURL = "http://userstatserv.stats-host.example:8125/UserStatServ/reportV2";
                        }

                        logUserInfo("Current request url is ==" + serverURL + ",param is ==" + postBody);
                        ret = sendRequestInfoSync(ctx, serverURL, postBody, useTestServer, bizName);


                        if (ret != null) {
                            if (ret instanceof String) {
                                //成功
                                JSONObject json = null;
                                try {
                                    json = new JSONObject((String) ret);
                                } catch (JSONException e) {
                                    logUserInfo("request successful， but response is not valid date format.");
                                    throw new ServiceUnavailableException("Service unavailable");
                                }
                                // If code or msg is missing, getString throws JSONException out of
                                // this method instead of ServiceUnavailableException.
                                String code = json.getString("code");

                                //{"code":"0000","msg":"success","data":{}}
                                String msg = json.getString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    // A message is logged at error level only when the code is
                                    // 3001. Other codes with messages are not logged here.
                                    if ("3001".equals(code)) {
                                        NDLog.e(TAG, "【紧急】用户属性接口存在报错信息，请根据报错信息联系对应开发。！！！，报错信息 = " + msg);
                                    }
                                }
                                // 0000, 3001, 3009 and 9999 count as delivered, so the agent does
                                // not resend those payloads. Any other code throws.
                                switch (code) {
                                    case "0000":
                                    case "3001":
                                    case "3009":
                                    case "9999":
                                        break;
                                    default:
                                        logUserInfo("request successful， but code is not valid");
                                        throw new ServiceUnavailableException("Service unavailable");
                                }
                                logUserInfo("Request successful res code is==" + code);
                                return "{code:" + 0 + "}";
                            } else {
                                logUserInfo("Request successful but res fail");
                            }
                        } else {
                            logUserInfo("Bad Request");
                        }
                        // Reached for a null or non-String response. The agent sees a plain
                        // failure with no host-switch handling.
                        throw new ServiceUnavailableException("Service unavailable");
                    }
                });
        // The guarded flush methods start accepting calls from here.
        isUserInfoSDKInitialized = true;
    }
}
