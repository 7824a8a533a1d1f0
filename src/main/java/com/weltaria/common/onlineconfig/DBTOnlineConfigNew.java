/*
 * Keeps a process-wide set of remote string parameters that is fetched from a config server,
 * stored in SharedPreferences and served from memory. updateOnlineConfig builds a map of device
 * and app fields once and starts a single-thread scheduled executor whose SyncTask sends that map,
 * encrypted and signed, to the server. Each SyncTask blocks on the reply, decrypts it and passes
 * it to parseResultData. parseResultData records the server time and zone and, on code "0000",
 * replaces the cached parameters. After a success, or after RETRY_NUM failed attempts, the
 * executor is replaced by a new one that starts 30 minutes later. getConfigParams and
 * getDynamicServerTime read the cached state and fall back to preferences after a restart.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.performance.PerformanceManager;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.LocaleUtils;
import com.weltaria.common.utils.NamedThreadFactory;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.tallara.common.statistic.StatisticHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class DBTOnlineConfigNew {
    /**
     * Name of the SharedPreferences file that holds the last good parameter JSON, and the key
     * inside it; getConfigParams reads from here when memory is still empty.
     */
    public static String ONLINE_SP_KEY_NAME = "onlineSp2";
    public static String ONLINE_SP_KEY_JSON = "onlineJson2";
    private static final String TASK_NAME = "updateOnlineConfig2";
    /**
     * Volatile, so that the double-checked locking in instance() never hands out a reference to an
     * object that is only half built.
     */
    private static volatile DBTOnlineConfigNew instance;
    private static final Object lock = new Object();
    /**
     * Set to true by the first successful sync in this process and never reset to false.
     */
    private boolean isLoadedOnlineConfigAtLaunch = false;
    /**
     * 请求url路径
     */
    public static final String actionUrl = "/DbtRemoteConfig/getParameter/obtain";
    public static final String TAG = "COM-NewOnlineParams";

    private RequestQueue requestQueue;
    private Map<String, Object> mRequestBean;
    /**
     * Stays null until the first load, from the network or from preferences; the getters use null
     * to mean that the preferences have not been read yet.
     */
    private ConcurrentHashMap<String, String> allParamsMap;
    private Context context;

    /**
     * A null Long means the value has not yet been read from SharedPreferences; getLocalServerTime
     * and getLastLocalElapseTime load it lazily and then keep it in memory.
     */
    private Long serverTime;
    public Long lastLocalElapseTime;
    private String serverTimeZoneS;

    private DBTOnlineConfigNew() {

    }

    public static DBTOnlineConfigNew init(Context context) {
        RequestQueue queue = Volley.newRequestQueue(context);
        return init(context, queue);
    }

    /**
     * Double-checked locking creates exactly one instance. The init overloads then set its queue
     * and context, and each later init call overwrites them.
     */
    public static DBTOnlineConfigNew instance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DBTOnlineConfigNew();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before updateOnlineConfig, because the sync path uses context and
     * requestQueue.
     */
    public static DBTOnlineConfigNew init(Context context, RequestQueue requestQueue) {
        DBTOnlineConfigNew instance = DBTOnlineConfigNew.instance();
        instance.requestQueue = requestQueue;
        instance.context = context;
        return instance;
    }

    /**
     * Builds the request map that is sent on every sync. A non-empty override argument replaces
     * the value the helper would otherwise supply; for example, autoChnl "x" sends _chnl "x",
     * while "" keeps the static channel. Any exception while collecting the fields is rethrown as
     * a RuntimeException with a fixed message.
     */
    private Map<String, Object> createRequstBean(Context context, String autoKey, String autoChnl, String autoVersionName) {
        try {
            String umengAppKey = UserAppHelper.getUmengAppKey();
            String versionName = UserAppHelper.getVersionName(context);
            String appChannelStatic = UserAppHelper.getAppChannelStatic();
            String deviceId = "";
            String appKey = umengAppKey;
            String chnl = appChannelStatic;
            String app_version = versionName;
            if (!TextUtils.isEmpty(autoKey)) {
                appKey = autoKey;
            }
            if (!TextUtils.isEmpty(autoChnl)) {
                chnl = autoChnl;
            }
            if (!TextUtils.isEmpty(autoVersionName)) {
                app_version = autoVersionName;
            }

            // In SDK builds _dbt_id comes from UnionIdUtils. Otherwise it is simply the resolved
            // appKey.
            String dbt_uuid = appKey;
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                dbt_uuid = UnionIdUtils.getDbtId(UserAppHelper.curApp());
            }

            String inst_time;
            // The install time is always formatted in the Asia/Shanghai zone, whatever zone the
            // device uses, so the same install instant produces the same string on every device.
            TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat sdf_exact = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long time = UserAppHelper.getFirstInstallTime();
            sdf_exact.setTimeZone(tz);
            inst_time = sdf_exact.format(new Date(time));
            boolean isTest = BaseActivityHelper.getAppDebugStatic() != 0;

            Map<String, Object> requstBean = new HashMap<String, Object>();
            requstBean.put("_pkg", UserAppHelper.getAppPkgName(context));
            String manufacturer = Build.MANUFACTURER;
            requstBean.put("_manufacturer", manufacturer == null ? "UNKNOWN" : manufacturer);
            String brand = Build.BRAND;
            requstBean.put("_brand", brand == null ? "UNKNOWN" : brand);
            requstBean.put("afsource", UserAppHelper.getAppsflyerMedia());
            requstBean.put("afcampaign", UserAppHelper.getAppsflyerCamp());
            requstBean.put("zone", UserAppHelper.getOsTimeZone(context));
            requstBean.put("_ad_id", BaseActivityHelper.getAdzConfigAppId());
            String model = Build.MODEL;
            requstBean.put("_dev_model", model == null ? "UNKNOWN" : model);
            requstBean.put("_inst_time", inst_time);
            requstBean.put("_inst_ver", BaseActivityHelper.getInstallVersion(context));
            requstBean.put("_ori_chnl", UserAppHelper.getUmengChannel());
            requstBean.put("_os_version", Build.VERSION.SDK_INT);
            requstBean.put("_chnl_flag", ChannelUtil.instance().getCachedCHNL_FLAG());
            requstBean.put("_chnl2_flag", ChannelUtil.instance().getAppChannel2());
            requstBean.put("_chnl_country", ChannelUtil.instance().getCachedCHNL_COUNTRY());
            requstBean.put("_chnl_azb", ChannelUtil.instance().getCachedCHNL_AZB());
            requstBean.put("_chnl_ab", ChannelUtil.instance().getCachedCHNL_AB());
            requstBean.put("_dbt_id", dbt_uuid);
            // The device id is sent only when the privacy helper allows it; otherwise _dev_id is
            // "" until updateDeviceIdIfEmpty fills it in.
            if (PrivacyHelper.allowCollectUserInfo()){
                deviceId = UserAppHelper.getDeviceId(false);
            }
            requstBean.put("_dev_id", deviceId);
            requstBean.put("_chnl", chnl);
            requstBean.put("lang", LocaleUtils.getInstance().getLocaleLanguageString(context));
            requstBean.put("_app_version", app_version);
            // True while the launch-day count is 0 or 1; see getIsFirstReport.
            requstBean.put("is_new", getIsFirstReport());
            if (isTest) {
                requstBean.put("is_test", true);
            }
            boolean isSDK = AppType.SDK.equals(UserAppHelper.getAppType());
            if (isSDK) {
                requstBean.put("proxy", "1");
            }

            if (!TextUtils.isEmpty(UnionIdUtils.getCompanyName())){
                requstBean.put("_company_name",UnionIdUtils.getCompanyName());
            }

            return requstBean;
        } catch (Exception e) {
            throw new RuntimeException("没有UMENG_APPKEY");
        }
    }

    /**
     * Fills _dev_id in the stored request map only when it is still empty and a non-empty id can
     * now be read. The sync task holds this same map object when it was started by the
     * three-argument updateOnlineConfig, so the next request carries the new id. It returns false
     * when the map is null, when an id is already present, or when no id is available.
     */
    public boolean updateDeviceIdIfEmpty() {
        boolean isSuccess = false;
        if (mRequestBean != null) {
            String oldDeviceId = (String)mRequestBean.get("_dev_id");
            if(TextUtils.isEmpty(oldDeviceId)){
                DBTLogger.LogD(TAG,"当前设备ID为空，即将拉取新设备id");
                String deviceId = "";
                if (PrivacyHelper.allowCollectUserInfo()){
                    deviceId = UserAppHelper.getDeviceId(false);
                }
                DBTLogger.LogD(TAG,"拉取到新的设备ID为 == "+deviceId);
                if(!TextUtils.isEmpty(deviceId)){
                    mRequestBean.put("_dev_id",deviceId);
                    DBTLogger.LogD(TAG,"新的设备ID设置成功");
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }

    /**
     * One scheduled poller. The executor runs it again TRY_PERIOD ms after each run ends, until
     * restartRun shuts that executor down and schedules a new task.
     */
    class SyncTask extends TimerTask {
        private int retryCount;
        private Context ctx;
        private Map<String, Object> requstBean;
        private RequestQueue queue;
        private ScheduledExecutorService timer;

        public SyncTask(ScheduledExecutorService timer, Context ctx, RequestQueue queue, Map<String, Object> requstBean) {
            this.ctx = ctx;
            this.timer = timer;
            this.queue = queue;
            this.requstBean = requstBean;
        }

        /**
         * Counts a failed attempt. Below RETRY_NUM it does nothing more, and the fixed-delay
         * schedule simply tries again 5 s later. On the tenth failure it reports the failure and
         * replaces the executor with one that starts after DELAY, so one failing cycle makes 10
         * attempts about 5 s apart and then waits 30 minutes.
         */
        private void restart() {
            retryCount++;
            UserAppHelper.LogD(TAG, "同步失败，重试runCount:" + retryCount + "--当前时间:" + System.currentTimeMillis());
            if (retryCount >= RETRY_NUM) {
                UserAppHelper.LogD(TAG, "同步失败，重复" + retryCount + "次，然后间隔" + DELAY + "毫秒在开始同步");
                reportFailed();
                retryCount = 0;
                restartRun(timer, ctx, queue, requstBean, DELAY, TRY_PERIOD);
            }
        }

        private void restartByException(Exception e) {
            if (e != null) {
                UserAppHelper.LogD(TAG, "同步失败，err:" + e.getMessage());
            }
            // The base host is read again from DBTNetHost before the retry, so the next attempt
            // uses whatever getBizHost returns now.
            curBaseUrl = DBTNetHost.getInstance().getBizHost("remotecfg");
            restart();
        }

        private void restartByNetErrResult() {
            UserAppHelper.LogD(TAG, "json解析数据为空，准备重试");
            restart();
        }

        @Override
        public void run() {
            // Marks a request as in flight so that resetOnlineConfigRequestImmediately refuses to
            // restart meanwhile; the finally block clears the mark on every path.
            lockRequestState();
            try {
                // The start event is sent only on the first attempt of each cycle, not on retries.
                if (retryCount == 0) {
                    reportStart();
                }
                // This call blocks this executor thread for up to TIME_OUT ms while it waits for
                // the Volley reply.
                String responseJson = syncGetOnlineData(ctx, queue, requstBean);
                String restCode = parseResultData(ctx, responseJson);

                if ("0000".equals(restCode)) {
                    reportSuccess(retryCount);
                    PerformanceManager.stopTrace("dbt_online_config");
                    UserAppHelper.LogD(TAG, "同步成功,30分钟后再次同步,数据=" + responseJson);
                    retryCount = 0;
                    UserAppHelper.getInstance().notifyComplateLauncherTask(TASK_NAME, false);
                    // Shuts down this task's own executor and schedules a fresh SyncTask after 30
                    // minutes. shutdown does not stop the run that is in progress, so the lines
                    // after it still execute.
                    restartRun(timer, ctx, queue, requstBean, DBTOnlineConfigNew.DELAY, TRY_PERIOD);
                    DBTOnlineConfigNew.this.notifyLoadedOnlineConfigAtLaunch();
                } else {
                    restartByNetErrResult();
                }
            } catch (InterruptedException e) {
                restartByException(e);
                // The interrupt flag is set again after the retry bookkeeping, so that code
                // further up the thread can still see the interrupt.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                restartByException(e);
            } catch (TimeoutException e) {
                restartByException(e);
            } catch (Exception e) {
                UserAppHelper.LogD(TAG, "同步程序异常，err:" + e);
                restartByException(e);
            } finally {
                releaseRequestState();
            }
        }

    }


    public void notifyLoadedOnlineConfigAtLaunch() {
        isLoadedOnlineConfigAtLaunch = true;
    }

    public boolean getHasLoadedOnlineConfigAtLaunch() {
        return isLoadedOnlineConfigAtLaunch;
    }

    /**
     * Uses a threshold of 2 launch days: a count of 0 or 1 gives true, and 2 or more gives false.
     */
    public boolean getIsFirstReport() {
        int days = AppLuncherDayUtil.getInstance().getLauncherDays(UserAppHelper.curApp());
        int backupDays = 2;
        return days < backupDays;
    }

    /**
     * Default entry point. It registers a launcher task only when the device is online; that task
     * is marked complete after the first successful sync. It also starts a performance trace and
     * refreshes the host list before building the request with no overrides.
     */
    public DBTOnlineConfigNew updateOnlineConfig() {
        if (NetUtil.isConnect(context)) {
            UserAppHelper.getInstance().registerLauncherTask(TASK_NAME, false);
        }
        PerformanceManager.startTrace("dbt_online_config");
        DBTNetHost.getInstance().loadSafelyHost();
        return updateOnlineConfig("", "", "");
    }

    /**
     * 在线参数轮询间隔时间5s
     */
    public static final long TRY_PERIOD = 5000;
    /**
     * 延迟30分钟开始同步
     */
    public static final long DELAY = 1800000;
    /**
     * Timeout的时间
     */
    public static final int TIME_OUT = 10000;
    /**
     * 最大轮询次数
     */
    public static final int RETRY_NUM = 10;

    /**
     * Stores the new request map in mRequestBean, so that updateDeviceIdIfEmpty and
     * resetOnlineConfigRequestImmediately act on it, and then starts polling at once.
     */
    public DBTOnlineConfigNew updateOnlineConfig(String autoKey, String autoChnl, String autoVersionName) {
        Map<String, Object> requstBean = createRequstBean(context, autoKey, autoChnl, autoVersionName);
        this.mRequestBean = requstBean;
        startRun(context, requestQueue, requstBean, 0, TRY_PERIOD);
        return instance();
    }

    /**
     * Polls with the caller's map and does not store it in mRequestBean, so the immediate-reset
     * path still uses the earlier map.
     */
    public DBTOnlineConfigNew updateOnlineConfig(Context context, RequestQueue queue, Map<String, Object> requstBean) {
        startRun(context, queue, requstBean, 0, TRY_PERIOD);
        return instance();
    }

    /**
     * Restarts the schedule with zero delay only when no SyncTask run is in progress, and returns
     * whether it did so. It depends on mTimer and mRequestBean having been set by an earlier
     * updateOnlineConfig call.
     */
    public boolean resetOnlineConfigRequestImmediately() {
        if (!isRequestIng) {
            restartRun(mTimer, context, requestQueue, mRequestBean, 0, TRY_PERIOD);
            return true;
        }
        return false;
    }

    ScheduledExecutorService mTimer;
    boolean isRequestIng = false;

    void lockRequestState() {
        isRequestIng = true;
    }

    void releaseRequestState() {
        isRequestIng = false;
    }

    /**
     * Each call creates a new one-thread executor and a new SyncTask, whose retry count starts at
     * 0. mTimer always points to the newest executor.
     */
    private void startRun(Context context, RequestQueue rq, Map<String, Object> bean, long delay, long period) {
        ThreadFactory namedThreadFactory = new NamedThreadFactory("OnlineConfigNewThreadPool");
        ScheduledExecutorService timer = Executors.newScheduledThreadPool(1, namedThreadFactory);
        TimerTask task = new DBTOnlineConfigNew.SyncTask(timer, context, rq, bean);
        timer.scheduleWithFixedDelay(task, delay, period, TimeUnit.MILLISECONDS);
        mTimer = timer;
    }

    private void restartRun(ScheduledExecutorService timer, Context context, RequestQueue rq, Map<String, Object> bean, long delay, long period) {
        stopRun(timer);
        startRun(context, rq, bean, delay, period);
    }

    private void stopRun(ScheduledExecutorService timer) {
        if (timer != null) {
            timer.shutdown(); // 切换定时服务，结束原有服务
        }
    }

    /**
     * Joins the current base host and the path. If the host is empty, it is looked up again first.
     */
    private String getFullUrl(String url) {
        if (TextUtils.isEmpty(curBaseUrl)) {
            curBaseUrl = DBTNetHost.getInstance().getBizHost("remotecfg");
        }
        UserAppHelper.LogD(TAG, "getFullUrl  curBaseUrl:" + curBaseUrl);
        return curBaseUrl + url;
    }

    private String curBaseUrl = DBTNetHost.getInstance().getBizHost("remotecfg");

    /**
     * Serializes the request map with Gson and encrypts it with EncryptUtil. The MD5 of the plain
     * JSON is added as the sign, and both go in the query string of a POST. The reply is then
     * AES-decrypted before it is returned. A timeout, a network failure or a decryption failure is
     * thrown to SyncTask.run, which counts it as a retry.
     */
    private String syncGetOnlineData(Context ctx, RequestQueue queue, Map<String, Object> requstBean) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        String json = new Gson().toJson(requstBean);
        UserAppHelper.LogD(TAG, "请求参数为 == " + json);

        String encodeData = EncryptUtil.DBT_EasyEncrypt(json);
        String sign = EncryptUtil.getMD5String(json);
        // 拼接参数
        String params = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s", encodeData, sign, "1.1");

        StringRequest httpRequest = new StringRequest(Request.Method.POST, getFullUrl(actionUrl + params), future, future) {

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        httpRequest.setTag("OnlineConfigNewThread");
        queue.add(httpRequest);
        // RequestFuture is both the success listener and the error listener, so a Volley error
        // surfaces here as an ExecutionException.
        String rawJson = future.get(TIME_OUT, TimeUnit.MILLISECONDS);

        String json2 = AESCrypt.decrypt(rawJson, "YOUR_AES_KEY_16B", "0000000000000000");
        UserAppHelper.LogD(TAG, "json解密成功：" + json2);

        return json2;
    }

    /**
     * Returns "0000" only when the reply parses and its code is "0000"; otherwise it returns "-1",
     * and any parse exception is logged and treated the same way. The server timestamp and zone
     * are stored before the code is checked, so even a non-success reply updates them.
     */
    private String parseResultData(Context ctx, String json) {
        String code = "-1";
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject object = jsonParser.parse(json).getAsJsonObject();
            //解析jsonObject 获取code数据。
            JsonElement codeElement = object.get("code");

            JsonElement timeElement = object.get("unixTimeStamp");
            if (timeElement != null) {
                long unixTimeStamp = timeElement.getAsLong();
                setDynamicTime(unixTimeStamp);
            }
            JsonElement timezoneElement = object.get("zoneTime");
            if (timezoneElement != null) {
                String tz = timezoneElement.getAsString();
                setServerTZ(tz);
            }
            if (codeElement.isJsonPrimitive()) {
                JsonPrimitive codePrimitive = codeElement.getAsJsonPrimitive();
                if ("0000".equals(codePrimitive.getAsString())) {
                    // On success the raw paramValueMap JSON is written to preferences first and
                    // then loaded into memory, so that a later cold start finds the same
                    // parameters.
                    JsonObject paramValueMapJson = (JsonObject) object.get("paramValueMap");
                    String onlineJson = paramValueMapJson.toString();
                    saveJsonToSP(ctx, ONLINE_SP_KEY_JSON, onlineJson);
                    saveAllOnlineConfigParams(onlineJson);
                    code = "0000";
                }
            }
        } catch (Exception e) {
            UserAppHelper.LogD(TAG, "同步程序异常，返回数据解析异常:" + e);
        }
        return code;
    }

    /**
     * Builds ENCODE_DATA and sign entries from the JSON. If the MD5 call throws, the map holds
     * only ENCODE_DATA.
     */
    private Map<String, String> getEncryptData(String rawJson) {
        Map<String, String> resultMap = new HashMap<String, String>();
        String encodeData = EncryptUtil.DBT_EasyEncrypt(rawJson);
        resultMap.put("ENCODE_DATA", encodeData);
        String md5Str = null;
        try {
            md5Str = EncryptUtil.getMD5String(rawJson);
            resultMap.put("sign", md5Str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * Puts key under the header name headName and adds the JSON encrypted with DBT_DynamicEncrypt
     * as ENCODE_DATA.
     */
    private HashMap<String, String> getHttpHeardToJson(Context ctx, String rawJson, String key, String headName) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(headName, key);
        String encodeData = EncryptUtil.DBT_DynamicEncrypt(rawJson);
        hashMap.put("ENCODE_DATA", encodeData);
        return hashMap;
    }

    /**
     * @param key 在线参数 key
     * @return 在线参数的值，String类型，如果没有返回空字符串，注意，并不返回null
     */
    public static String getConfigParams(String key) {
        // Loads parameters from preferences when memory has none yet. A missing key, or any
        // exception, returns "", never null.
        String result = "";
        try {
            if (instance().allParamsMap == null) {
                String rawJson = getSharedPreferences(UserAppHelper.curApp()).getString(ONLINE_SP_KEY_JSON, "");
                instance().saveAllOnlineConfigParams(rawJson);
            }
            if (instance().allParamsMap.containsKey(key)) {
                result = instance().allParamsMap.get(key);
            }
        } catch (Exception e) {
        }
        return result;
    }

    private static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences(ONLINE_SP_KEY_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the map before checking the input, so callers can rely on it not being null
     * afterwards. An empty string or "{}" leaves the existing entries untouched. Valid JSON
     * replaces all entries, and invalid JSON empties the map.
     */
    private void saveAllOnlineConfigParams(String rawJson) {
        if (instance.allParamsMap == null) {
            instance.allParamsMap = new ConcurrentHashMap<>();
        }
        if (TextUtils.isEmpty(rawJson) || "{}".equals(rawJson)) {
            return;
        }
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = (JsonObject) jsonParser.parse(rawJson);
            instance().allParamsMap.clear();
            for (String key : jsonObject.keySet()) {
                JsonElement paramJsonElement = jsonObject.get(key);
                String paramString = "";
                if (paramJsonElement != null && paramJsonElement.isJsonPrimitive()) {
                    // Primitives are stored without JSON quoting: the JSON string "abc" becomes
                    // abc, and 5 becomes "5". Objects and arrays are stored as their JSON text.
                    paramString = paramJsonElement.getAsString();
                } else if (paramJsonElement != null) {
                    paramString = paramJsonElement.toString();
                }
                if (paramString == null || key == null) {
                    continue;
                }
                instance().allParamsMap.put(key, paramString);
            }
        } catch (Exception e) {
            instance().allParamsMap.clear();
        }
    }

    private void saveJsonToSP(Context ctx, String key, String onlineJson) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(key, onlineJson);
        editor.apply();
    }

    public long getServerTime() {
        return getLocalServerTime();
    }

    /**
     * Stores the server timestamp together with the device's elapsed-since-boot clock at the same
     * moment. Both are persisted so that the current server time can be rebuilt after a process
     * restart.
     */
    private void setDynamicTime(long unixTimeStamp) {
        serverTime = unixTimeStamp;
        lastLocalElapseTime = SystemClock.elapsedRealtime();
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", serverTime);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", lastLocalElapseTime);
    }

    /**
     * Returns the server zone string last received, loading it from preferences the first time, or
     * null when none was ever stored.
     */
    public String getExactServerTime() {
        if (serverTimeZoneS == null) {
            serverTimeZoneS = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "DBT_ServerTimeZoneKey", "");
        }
        return TextUtils.isEmpty(serverTimeZoneS) ? null : serverTimeZoneS;
    }

    void setServerTZ(String serverTimeZoneS) {
        if (serverTimeZoneS != null) {
            this.serverTimeZoneS = serverTimeZoneS;
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "DBT_ServerTimeZoneKey", this.serverTimeZoneS);
        }
    }

    /**
     * Returns a copy, so callers can change it without touching the live map.
     */
    HashMap<String, String> getAllOnlineConfigParams() {
        if (instance().allParamsMap == null) {
            String jsonString = getSharedPreferences(UserAppHelper.curApp()).getString(ONLINE_SP_KEY_JSON, "");
            saveAllOnlineConfigParams(jsonString);
        }
        return new HashMap<String, String>(instance.allParamsMap);
    }

    /**
     * Adds the time elapsed on the boot clock since the last sync to the stored server time. For
     * example, a stored time of 1000000, a sync at elapsed 5000 and now at elapsed 8000 give
     * 1003000. If the stored elapsed value is 0, or is larger than now, it cannot be compared:
     * elapsedRealtime restarts at boot. In that case the stored pair is cleared and 0 is returned,
     * as it also is when no server time was ever stored.
     */
    public long getDynamicServerTime() {
        Long tmp = getLocalServerTime();
        if (tmp == 0) {
            return 0;
        }
        long serverTime = tmp;
        long currentElapseTime = SystemClock.elapsedRealtime();
        long lastLocalElapseTime = getLastLocalElapseTime();
        if (lastLocalElapseTime != 0 && lastLocalElapseTime <= currentElapseTime) {
            long nowTime = serverTime + (currentElapseTime - lastLocalElapseTime);
            return nowTime;
        } else {
            resetDynamicTime();
            return 0;
        }
    }

    private long getLastLocalElapseTime() {
        if (lastLocalElapseTime == null) {
            lastLocalElapseTime = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", 0L);
        }
        return lastLocalElapseTime;
    }

    private long getLocalServerTime() {
        if (serverTime == null) {
            serverTime = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", 0L);
        }
        return serverTime;
    }

    /**
     * Clears both the memory and the preference values, so every later call returns 0 until the
     * next sync supplies a timestamp.
     */
    private void resetDynamicTime() {
        serverTime = lastLocalElapseTime = 0L;
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", 0L);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", 0L);
    }

    /**
     * Sync reporting is turned on only by a constant read through ConstantReader, and it is off
     * when that constant is absent. Each report method below returns at once while it is off.
     */
    public boolean isReport() {
        return ConstantReader.getAdsContantValueBool("isReportDBTOnlineConfigSyncResult", false);
    }

    /**
     * Sends a keyed event with the number of failed attempts before this success, then a plain
     * success event.
     */
    private void reportSuccess(int count) {
        if (!isReport()) {
            return;
        }
        {
            HashMap<String, Object> map = new HashMap<>();
            map.put("result", "success");
            map.put("count", count);
            StatisticHelper.onNewEvent("DBTOnlineConfig2", map, new int[]{1});
        }
        StatisticHelper.onNewEvent("DBTOnlineConfigSuccess2", new int[]{4});
    }

    /**
     * Sent only at the first attempt of each sync cycle.
     */
    private void reportStart() {
        if (!isReport()) {
            return;
        }
        {
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", "start");
            StatisticHelper.onNewEvent("DBTOnlineConfig2", map, new int[]{1});
        }
        StatisticHelper.onNewEvent("DBTOnlineConfigStart2", new int[]{4});
    }

    /**
     * Sent once per cycle, when the tenth consecutive attempt fails.
     */
    private void reportFailed() {
        if (!isReport()) {
            return;
        }
        {
            HashMap<String, Object> map = new HashMap<>();
            map.put("result", "failed");
            StatisticHelper.onNewEvent("DBTOnlineConfig2", map, new int[]{1});
        }
        StatisticHelper.onNewEvent("DBTOnlineConfigFailed2", new int[]{4});

    }
}
