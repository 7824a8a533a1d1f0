/*
 * Fetches remote configuration parameters for the app, caches them in shared preferences and in
 * memory, and keeps them refreshed on a timer. updateOnlineConfig builds a request map of device,
 * channel and user properties. SyncTask then posts that map encrypted and signed through Volley
 * and blocks on a future, and parseResultData stores the server clock, time zone, callback
 * payloads and parameter map. A success schedules the next sync DELAY later, while failures retry
 * every TRY_PERIOD until RETRY_NUM and then wait DELAY. Parameters can be overridden by files
 * downloaded from paths listed under ossUrlParam and indexed by the local RCFOSSConfigMapper file.
 * Events named in abValueMap are reported back to the callback path with capped retries, and the
 * sync outcome is handed to the game, held until onGameFirstSceneLoad if the game is not ready.
 */
package com.common.common.onlineconfig;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ThreadPriorityEnum;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.ConstantReader;
import com.common.common.HostConstants;
import com.common.common.UserAppHelper;
import com.common.common.net.NetHost;
import com.common.common.net.NetUtil;
import com.common.common.performance.PerformanceManager;
import com.common.common.policy.PrivacyHelper;
import com.common.common.statistic.NDStatisticHelper;
import com.common.common.statistic.RequestStatisticHelper;
import com.common.common.statistic.StatisticFilterFromConfig;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.AESCrypt;
import com.common.common.utils.AppLuncherDayUtil;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.EncryptUtil;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.VersionUtils;
import com.common.common.workmanager.CMWorkManager;
import com.common.route.UserGameHelperRoute;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance reached through instance(). The timer thread, Volley callbacks and the
 * main looper all read and write its fields, so adValueMap, allParamsMap and mRequestBean are
 * shared across them.
 */
class OnlineConfigNew {
    public static final String TAG = "COM-NewOnlineParams";
    public static final String actionUrl = "/DbtRemoteConfig/getParameter/obtain";

    /**
     * Pause before the next sync after a success or after RETRY_NUM failures: 1000 * 60 * 30 =
     * 1,800,000 ms, which is 30 minutes.
     */
    public static final long DELAY = 1000 * 60 * 30;
    /**
     * Fixed delay between the end of one SyncTask run and the start of the next, 5000 ms. Failed
     * syncs are therefore retried about five seconds after each attempt returns.
     */
    public static final long TRY_PERIOD = 1000 * 5;
    /**
     * Milliseconds a caller blocks on a Volley future, both for the config request and for each
     * downloaded file. At 10,000 ms it is longer than the single 5000 ms attempt those requests'
     * retry policies allow.
     */
    public static final int TIME_OUT = 1000 * 10;
    /**
     * Consecutive failed SyncTask runs tolerated before the failure is reported and the schedule
     * falls back to DELAY.
     */
    public static final int RETRY_NUM = 10;
    /**
     * Preference tag under which the parameter JSON and the request hash are stored.
     * ONLINE_SP_KEY_JSON is the key of the full parameter JSON text under that tag.
     */
    public static String ONLINE_SP_KEY_NAME = "onlineSp2";

    public static String ONLINE_SP_KEY_JSON = "onlineJson2";

    private static String REQUEST_HASH_KEY = "REQUEST_HASH_KEY";
    /**
     * Key added to the stored parameter JSON with the app version name current at each successful
     * sync, so it also shows up as an entry in allParamsMap.
     */
    public static final String CURRENT_REQ_VER_TAG = "_cur_req_ver";
    private static final String TASK_NAME = "updateOnlineConfig2";

    /**
     * Sync outcomes handed to the game. RESULT_DEFAULT means nothing has been recorded yet, and
     * RESULT_SUCCESS_SAME marks a success where the server said the cached parameters still hold.
     */
    private static final int RESULT_DEFAULT = -1;
    private static final int RESULT_FAIL = 0;
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_SUCCESS_SAME = 2;

    /**
     * Published under double-checked locking in instance(); volatile so another thread never sees
     * a partly built object.
     */
    private static volatile OnlineConfigNew instance;
    private static final Object lock = new Object();
    private RequestQueue requestQueue;
    private Context context;
    /**
     * Keys of the latest abValueMap, kept so notifyEventAll can walk them. An entry leaves the
     * list once its callback succeeds or its retries run out.
     */
    private List<String> adKeyList = new ArrayList<>(4);
    /**
     * Values are the payloads to send back per key. The same map also holds key + "_RETRY_COUNT"
     * counters, and the whole map is replaced whenever a response carries abValueMap.
     */
    private ConcurrentHashMap<String, String> adValueMap; //三方回调上报数据map

    /** 记录失败回调*/
    private int callBackCode = RESULT_DEFAULT;
    /** 游戏是否已经初始化*/
    boolean hasGameInit = false;
    /**
     * Set by parseResultData before the success callback, so SyncTask can report
     * RESULT_SUCCESS_SAME instead of RESULT_SUCCESS.
     */
    private boolean isSameConfig = false;

    /**
     * Becomes true after the first successful sync and is never reset here. It is volatile because
     * the timer thread writes it.
     */
    private volatile boolean isLoadedOnlineConfigAtLaunch = false;

    private static final String CONFIG_HOST = "https://remotecfg.example:8508";
    public static final String NOTIFY_CALLBACK_PATH = "/DbtRemoteConfig/getParameter/callback";
    /**
     * 服务器时间
     */
    private Long serverTime;

    /** 服务器时区 */
    private String serverTimeZoneS;

    /** 服务器下发的hash值,用于缓存有效性判断*/
    private String requestHashValue;

    /**
     * Request map built by createRequstBean and reused by every later sync. cacheRequestHash and
     * updateDeviceIdIfEmpty change it in place, so later requests carry the new cache_code or
     * _dev_id.
     */
    private Map<String, Object> mRequestBean;
    /** Post 请求 RCF 产生的唯一值*/
    private String requestUUID = "";
    /**
     * 上一次同步的时间戳
     */
    public Long lastLocalElapseTime;
    /**
     * 在线参数，所有参数map
     * */
    private ConcurrentHashMap<String, String> allParamsMap;

    /**
     * True while a SyncTask run is in progress; resetOnlineConfigRequestImmediately refuses to
     * restart while it is set.
     */
    boolean isRequestIng = false;
    /**
     * Executor of the schedule most recently started by startRun; a forced restart shuts this one
     * down.
     */
    ScheduledExecutorService mTimer;
    /** 当前在线参数请求 base url*/
    private String curBaseUrl;

    /**
     * Builds a parameter map with the EasyEncrypt form of the JSON under ENCODE_DATA and its MD5
     * under sign, the same pair syncGetOnlineData puts into its query string. When hashing throws,
     * the map is returned without sign.
     */
    private Map<String, String> getEncryptData(String postJson) {
        Map<String, String> map = new HashMap<>();
        String encodeJson = EncryptUtil.EasyEncrypt(postJson);
        map.put("ENCODE_DATA", encodeJson);
        try {
            map.put("sign", EncryptUtil.getMD5String(postJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Builds a header map in which the doBestSecret entry maps to key and ENCODE_DATA carries
     * srcData run through DynamicEncrypt. The context argument is not read.
     */
    private HashMap<String, String> getHttpHeardToJson(Context context, String srcData, String key, String doBestSecret) {
        HashMap<String, String> header = new HashMap<>();
        header.put(doBestSecret, key);
        header.put("ENCODE_DATA", EncryptUtil.DynamicEncrypt(srcData));
        return header;
    }

    /**
     * Private so instances come only from instance(). Starts at CONFIG_HOST so getFullUrl has a
     * base before anything else sets one.
     */
    private OnlineConfigNew() {
        curBaseUrl = CONFIG_HOST;
    }

    /**
     * Convenience form that creates a new Volley queue for the given context.
     */
    public static OnlineConfigNew init(Context context) {
        return init(context, Volley.newRequestQueue(context));
    }

    /**
     * The unsynchronised first test keeps later calls cheap. The second test inside lock stops two
     * threads that both saw null from building two instances.
     */
    public static OnlineConfigNew instance() {
        if (instance==null) {
            synchronized (lock) {
                if (instance==null) {
                    instance = new OnlineConfigNew();
                }
            }
        }
        return instance;
    }

    /**
     * Binds context and queue to the singleton and reads the stored request hash, so the very
     * first request can already send cache_code. Must run before any updateOnlineConfig call,
     * which reads both fields; calling it again replaces the queue and context used by later
     * syncs.
     */
    public static OnlineConfigNew init(Context context, RequestQueue requestQueue) {
        instance = instance();
        instance.requestQueue = requestQueue;
        instance.context = context;
        instance.loadStorageRequestHash();
        instance.requestQueue.setThreadPriority(ThreadPriorityEnum.SLIGHT_HIGH);
        return instance;
    }


    /**
     * Default entry point. Registers the launcher task only when a network is connected and starts
     * the timing trace that a successful SyncTask stops. Passing empty strings makes the request
     * use the app's own key, channel and version.
     */
    public OnlineConfigNew updateOnlineConfig() {
        if (NetUtil.isConnect(context)) {
            UserAppHelper.getInstance().registerLauncherTask(TASK_NAME,false);
        }
        PerformanceManager.startTrace(PerformanceManager.EVENT_ID_ONLINE_TIME_CONFIG);
        NetHost.getInstance().loadSafelyHost();
        return updateOnlineConfig("", "", "");
    }


    /**
     * Rebuilds mRequestBean and starts a new schedule whose first run happens at once. An empty
     * appKey, channel or version falls back to the app's own value inside createRequstBean.
     */
    public OnlineConfigNew updateOnlineConfig(String appKey, String channel,
                                              String version) {
        mRequestBean = createRequstBean(context, appKey, channel, version);

        startRun(context, requestQueue, mRequestBean, 0 , TRY_PERIOD);
        return instance();
    }

    /**
     * Starts syncing with a caller-supplied request map instead of one from createRequstBean;
     * mRequestBean is left unchanged.
     */
    public OnlineConfigNew updateOnlineConfig(final Context context, final RequestQueue requestQueue,Map<String, Object> data) {
        startRun(context, requestQueue, data, 0 , TRY_PERIOD);
        return instance();
    }

    /**
     * Collects the request fields in one map that Gson later serialises. Any exception while
     * gathering them, apart from a JSONException from the user properties, becomes a
     * RuntimeException that escapes to the caller.
     */
    private Map<String, Object> createRequstBean(final Context context,
                                                   String appKey, String channel,
                                                   String version) {
        try {
            String umengAppKey = UserAppHelper.getUmengAppKey();
          String umengVersionName = UserAppHelper.getVersionName(context);
          String umengChannel = UserAppHelper.getAppChannelStatic();

          if (TextUtils.isEmpty(appKey)) {
            appKey = umengAppKey;
          }
          if (TextUtils.isEmpty(channel)) {
            channel = umengChannel;
          }
          if (TextUtils.isEmpty(version)) {
            version = umengVersionName;
          }
          // In SDK builds the id comes from UnionIdUtils; otherwise _dbt_id equals the resolved
          // appKey.
          String dbtID = appKey;
          if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            dbtID = UnionIdUtils.getDbtId(UserAppHelper.curApp());// 该appkey为sdk包内Appkey
          }
                //inst_time接口的时区是东八区
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                // Install time is always formatted in the Asia/Shanghai zone whatever the device
                // zone is; for example, an install at 00:30 UTC is sent as 08:30 the same day.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                long instTime = UserAppHelper.getFirstInstallTime();
                dateFormat.setTimeZone(timeZone);
                String installTime = dateFormat.format(new Date(instTime));

                boolean isDebug = BaseActivityHelper.getAppDebugStatic()!=0;
                Map<String, Object> signParams = new HashMap<>();
                signParams.put("_pkg", UserAppHelper.getAppPkgName(context));
                String manufacturer = Build.MANUFACTURER;
              signParams.put("_manufacturer", manufacturer!=null ? manufacturer : "UNKNOWN");
                String brand = Build.BRAND;
              signParams.put("_brand", brand !=null ? brand : "UNKNOWN");

              signParams.put("zone", UserAppHelper.getOsTimeZone(context));
              signParams.put("_ad_id", BaseActivityHelper.getAdzConfigAppId());
                String model = Build.MODEL;
              signParams.put("_dev_model", model !=null ? model : "UNKNOWN");
              signParams.put("_inst_time", installTime);
              signParams.put("_inst_ver", BaseActivityHelper.getInstallVersion(context));
              signParams.put("_ori_chnl", UserAppHelper.getUmengChannel());
              signParams.put("_os_version", Build.VERSION.SDK_INT);
              signParams.put("_chnl_flag", ChannelUtil.instance().getCachedCHNL_FLAG());
              signParams.put("_chnl2_flag", ChannelUtil.instance().getAppChannel2());
              signParams.put("_chnl_country", ChannelUtil.instance().getCachedCHNL_COUNTRY());
              signParams.put("_chnl_azb", ChannelUtil.instance().getCachedCHNL_AZB());
              signParams.put("_chnl_ab", ChannelUtil.instance().getCachedCHNL_AB());

              signParams.put("afsource", UnionIdUtils.getCacheAdsAppsSrc());
              signParams.put("afcampaign", UnionIdUtils.getCacheAdsAppsCamp());
              signParams.put("_dbt_id", dbtID);
              // Device id is sent empty when PrivacyHelper disallows collection;
              // updateDeviceIdIfEmpty can fill it in later.
              signParams.put("_dev_id", PrivacyHelper.allowCollectUserInfo() ? UserAppHelper.getDeviceId(false) : "");// 该dbt_id是游戏内Appkey

              signParams.put("_chnl", channel);
              signParams.put("lang", LocaleUtils.getInstance().getLocaleLanguageString(context));
              signParams.put("_app_version", version);// 自定义变量及是否首次上报
              // True while the launcher day count is below 2.
              signParams.put("is_new", getIsFirstReport());
              signParams.put("_region", DevicesUtils.getOsCountryCode(context));
              signParams.put("client_callback", true);

                // cache_code is sent only once a hash is known, either from storage or from a
                // previous response.
                if (getOnlineParamHashCode() != null) {
                  signParams.put("cache_code", getOnlineParamHashCode());
                }

                // is_test and proxy are added only when they apply and are never sent as false.
                if (isDebug) {
                  signParams.put("is_test", true);
                }

                if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                  signParams.put("proxy", "1");
                }
              if (!TextUtils.isEmpty(UnionIdUtils.getCompanyName())) {
                signParams.put("_company_name", UnionIdUtils.getCompanyName());
              }
              // api_ver is a Double, which Gson writes as 1.1.
              signParams.put("api_ver", 1.1);
                try {
                    // User-defined properties are copied last, so a property named like a built-in
                    // field such as lang replaces that field.
                    Map<String, Object> userDefinedProperties = NDStatisticHelper.getUserDefinedProperties();
                    if (userDefinedProperties == null) {
                        Logger.LogE(TAG, "注意，用户设置的用户属性获取不到");
                    } else {
                        Logger.LogI(TAG, "用户设置的用户属性为 = " + userDefinedProperties.toString());
                        Iterator<String> iterator = userDefinedProperties.keySet().iterator();
                        while (iterator.hasNext()) {
                          String key = iterator.next();
                          signParams.put(key, userDefinedProperties.get(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

              return signParams;
        } catch (Exception e) {
            throw new RuntimeException("没有UMENG_APPKEY");
        }
    }

    /**
     * Despite the name, returns the server time zone string from the last sync. The string is read
     * from preferences into serverTimeZoneS on first use, and null is returned when none has been
     * stored.
     */
    public String getExactServerTime() {
      if (this.serverTimeZoneS == null) {
        this.serverTimeZoneS = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "DBT_ServerTimeZoneKey", "");
      }
      return !TextUtils.isEmpty(this.serverTimeZoneS) ? this.serverTimeZoneS : null;
    }

    /**
     * 获取服务器本地时间
     */
    public long getServerTime() {
        // Returns the raw server timestamp from the last sync, not advanced by elapsed time; it is
        // 0 when none has been stored.
        return getLocalServerTime();
    }

    /**
     * Estimates the current server time as the stored server timestamp plus the device uptime
     * elapsed since it arrived. Example: stored 1,000,000, recorded elapsedRealtime 40,000 and
     * current 55,000 give 1,015,000. Returns 0 when no server time exists. It also returns 0 when
     * the recorded uptime is 0 or larger than the current one, as after a reboot restarts
     * elapsedRealtime; that case wipes the stored pair until the next sync.
     */
    public long getDynamicServerTime() {
        long result = getLocalServerTime();
        if (result == 0) {
            return 0;
        }
        long elapseTime = SystemClock.elapsedRealtime();
        long lastLocalElapseTime = getLastLocalElapseTime();
        if (lastLocalElapseTime == 0 || lastLocalElapseTime > elapseTime) {
            resetDynamicTime();
            return 0;
        } else {
            return  result + elapseTime - lastLocalElapseTime;
        }
    }

    /**
     * Reports whether a sync has succeeded since launch; only notifyLoadedOnlineConfigAtLaunch
     * sets the flag.
     */
    public boolean getHasLoadedOnlineConfigAtLaunch() {
        return isLoadedOnlineConfigAtLaunch;
    }

    public void notifyLoadedOnlineConfigAtLaunch() {
        this.isLoadedOnlineConfigAtLaunch = true;
    }

    // 设置服务器下发时区
    void setServerTZ(String serverTimeZone) {
      // A null zone leaves the previous value in place, both in memory and in preferences.
      if (serverTimeZone != null) {
        serverTimeZoneS = serverTimeZone;
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "DBT_ServerTimeZoneKey", serverTimeZoneS);
      }
    }

    /**   获取本地存储时间戳  */
    private long getLocalServerTime() {
        // Loaded from preferences once per process. After that, the in-memory value set by
        // setDynamicTime or resetDynamicTime is used.
        if (serverTime == null) {
            serverTime = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", 0L);
        }
        return serverTime;
    }

    /**   获取本地存储当前时间  */
    private long getLastLocalElapseTime() {
        // Same lazy load as getLocalServerTime, for the uptime recorded at the last sync. That
        // uptime is only comparable within the same boot, which getDynamicServerTime checks.
        if (lastLocalElapseTime == null) {
            lastLocalElapseTime = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", 0L);
        }
        return lastLocalElapseTime;
    }

    /**
     * Writes under the ONLINE_SP_KEY_NAME tag, the same place getConfigParams and
     * getAllOnlineConfigParams read from when the in-memory map is empty.
     */
    private void saveJsonToSP(String spJsonKey, String strJson) {
      SharedPreferencesUtil.getInstance().setStringWithTag(ONLINE_SP_KEY_NAME, spJsonKey, strJson);
    }

    /**
     * Returns a parameter value, loading the map from preferences on first use. A missing key or
     * any exception yields an empty string. Every call, whether the key was found or not, also
     * passes the key to OnlineConfigAgent.notifyEventMatch.
     */
    public static String getConfigParams(String key) {
      String tempKey = "";
      try {
        if (instance().allParamsMap == null) {
          String allConfig = SharedPreferencesUtil.getInstance().getStringWithTag(ONLINE_SP_KEY_NAME, ONLINE_SP_KEY_JSON, "");
          instance().saveAllOnlineConfigParams(allConfig);
        }
        if(instance().allParamsMap.containsKey(key)){
          tempKey = instance().allParamsMap.get(key);
        }
      } catch (Exception e) {

      }
      OnlineConfigAgent.instance().notifyEventMatch(key);
      return tempKey;
    }


    /** 加锁 */
    void lockRequestState() {
      isRequestIng = true;
    }

    /** 释放琐 */
    void releaseRequestState() {
      isRequestIng = false;
    }

    /** 取消当前请求 */
    private void stopRun(ScheduledExecutorService timer) {
      // shutdown does not interrupt a run already in progress. This matters because SyncTask calls
      // it on its own executor from inside run().
      if (timer != null) {
        timer.shutdown();
      }
    }

    /** 开启定时器，循环请求 */
    private void startRun(final Context sctx, final RequestQueue queue, Map<String, Object> requstBean, long delay, long period) {
      // A new single-thread executor per schedule. With fixed-delay scheduling the next run starts
      // period ms after the previous one returns, so runs never overlap. The task receives this
      // executor so it can stop it later.
      final ScheduledExecutorService timer = CMWorkManager.newSingleExecutor("cmwm-OnlineConfigNewThreadPool");
      timer.scheduleWithFixedDelay(new SyncTask(timer , sctx, queue, requstBean), delay, period, TimeUnit.MILLISECONDS);
      mTimer = timer;
    }

    /** 取消当前请求，开启新的请求 */
    private void restartRun(ScheduledExecutorService timer , final Context sctx, final RequestQueue queue , Map<String, Object> requstBean, long delay, long period) {
      stopRun(timer);
      startRun(sctx, queue, requstBean, delay, period);
    }

    /**
     * 主动请求
     * */
    public boolean resetOnlineConfigRequestImmediately(){
        // Shuts down the current schedule and starts one that runs at once with the existing
        // mRequestBean. While a run is in progress it does nothing and returns false.
        if (!isRequestIng) {
            ScheduledExecutorService timer= mTimer;
            restartRun(timer , this.context, requestQueue, mRequestBean, 0 , TRY_PERIOD);
            return true;
        }
        return false;
    }

    /**
     * One sync attempt per run. retryCount survives across runs of the same task object and counts
     * consecutive failures. Every schedule restart creates a new task whose count starts at zero.
     */
    class SyncTask extends TimerTask {
      private Context ctx;
      private RequestQueue queue;
      private Map<String, Object> requstBean;
      private int retryCount;
      private ScheduledExecutorService timer;

      public SyncTask(ScheduledExecutorService timer, Context sctx, RequestQueue squeue, Map<String, Object> requstBean ) {
        ctx = sctx;
        this.timer = timer;
        queue = squeue;
        this.requstBean = requstBean;
      }

      /**
       * Counts a failure; below RETRY_NUM it returns, and the schedule tries again after
       * TRY_PERIOD. On the tenth failure it reports RESULT_FAIL, sends the failure event and
       * replaces the schedule with one whose first run is DELAY away. Example: ten straight
       * timeouts of about 10 s, with 5 s between them, reach this branch after roughly 145 s.
       */
      private void restart() {
        retryCount++;
        UserAppHelper.LogD(TAG, "同步失败，重试runCount:" + retryCount + "--当前时间:" + System.currentTimeMillis());
        if (retryCount >= RETRY_NUM) {
            UserAppHelper.LogD(TAG, "同步失败，重复" + retryCount + "次，然后间隔" + DELAY + "毫秒在开始同步");
            // 游戏回调
            callbackResult(RESULT_FAIL);
            // 上报失败
            reportFailed();
            retryCount = 0;
            restartRun(timer , ctx, queue , requstBean, DELAY, TRY_PERIOD);
        }
      }
      /**
       * Network-level failures also reset the base URL to CONFIG_HOST before the failure is
       * counted.
       */
      private void restartByException(Exception e) {
        if (e != null) {
          UserAppHelper.LogD(TAG, "同步失败，err:" + e.getMessage());
        }
        instance().curBaseUrl = CONFIG_HOST;
        restart();
      }
      /**
       * Used when a response arrived but did not give the success code, which includes parse
       * errors and failed file downloads.
       */
      private void restartByNetErrResult() {
        UserAppHelper.LogD(TAG, "json解析数据为空，准备重试");
        restart();
      }
      @Override
      public void run() {
        // The request flag is held for the whole run; the finally block clears it on every path,
        // including exceptions.
        lockRequestState();
        try {
          // The start event is reported once per cycle, on the first attempt after a restart, not
          // on each retry.
          if(retryCount == 0){
            reportStart();
          }
          // Blocks this executor thread for up to TIME_OUT while waiting for the response.
          String result = syncGetOnlineData(ctx, queue, requstBean);
          String code = parseResultData(ctx, result);
          // On success, the run reports, hands the result to the game, stops the launch trace and
          // marks the launcher task done. It then moves to a schedule whose first run is DELAY
          // away. restartRun shuts down this run's own executor, yet the remaining lines still
          // execute because shutdown does not interrupt the current run.
          if (RESPONSE_STATUS_CODE_SUCCESS.equals(code)) {

            reportSuccess(retryCount);
            callbackResult(isSameConfig ? RESULT_SUCCESS_SAME : RESULT_SUCCESS);
            PerformanceManager.stopTrace(PerformanceManager.EVENT_ID_ONLINE_TIME_CONFIG);
            UserAppHelper.LogD(TAG, "同步成功,30分钟后再次同步,数据=" + result);
            retryCount = 0;
            UserAppHelper.getInstance().notifyComplateLauncherTask(TASK_NAME,false);
            restartRun(timer , ctx, queue, requstBean, DELAY, TRY_PERIOD);
            notifyLoadedOnlineConfigAtLaunch();
            Logger.LogD(TAG, "通知在线参数已经拿到, 结果 " + getHasLoadedOnlineConfigAtLaunch());
          } else {
            restartByNetErrResult();
          }
        } catch (InterruptedException e) {
          restartByException(e);
          Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
          restartByException(e);
        } catch (TimeoutException e) {
          restartByException(e);
        } catch (Exception e) {
          UserAppHelper.LogD(TAG, "同步程序异常，err:" + e);
          stopRun(timer);
        } finally {
          // 释放锁，可以开始新的请求
          releaseRequestState();
        }
      }
    }

    /**
     * 游戏回调在线参数加载状态
     * */
    private void callbackResult(int code) {
      // Before the game reports its first scene, only the latest code is kept; a failure followed
      // by a success therefore delivers just the success.
      if (hasGameInit) {
        Logger.LogD("COM-NewOnlineParams_gameCallback", "游戏已初始化，直接上报事件，code = " + code);
        UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(code);
      } else {
        Logger.LogD("COM-NewOnlineParams_gameCallback", "游戏还未初始化，添加事件，code = " + code);
        callBackCode = code;
      }
    }

    /**
     * 是否首次上报（启动天数小于2）
     */
    public boolean getIsFirstReport() {
      // Launcher days 0 and 1 count as a first report; from day 2 on this returns false.
      return AppLuncherDayUtil.getInstance().getLauncherDays(UserAppHelper.curApp()) < 2 ? true : false;
    }


   /**
    * 获取在线参数缓存hash值
     */
    public String getOnlineParamHashCode() {
        // Null until loadStorageRequestHash or cacheRequestHash sets a non-empty value.
        return requestHashValue;
    }

    /**
     * 解析在线参数请求的返回数据
     * */
    private String parseResultData(Context context,String jsonString) {
      // Returns "0000" only when the response code is "0000" and the parameters were stored. Any
      // other code, a missing code, malformed JSON or a failed file download returns "-1", which
      // SyncTask counts as a failure. Server time, time zone and abValueMap are applied before the
      // code is checked, so even a failing response updates them.
      String sameData = "same";
      String resultCode = RESPONSE_STATUS_CODE_DEFAULT;
      try {
        JsonObject rootObj = new JsonParser().parse(jsonString).getAsJsonObject();
        JsonElement codeElem = rootObj.get("code");
        JsonElement serverTimeElem = rootObj.get("unixTimeStamp");
        if (serverTimeElem != null) {
          setDynamicTime(serverTimeElem.getAsLong());
        }
        JsonElement nowZoneElem = rootObj.get("zoneTime");
        if (nowZoneElem != null) {
          setServerTZ(nowZoneElem.getAsString());
        }
        JsonElement abValueMapElem = rootObj.get("abValueMap");
        if (abValueMapElem != null) {
          Logger.LogD(TAG, "解析到abValueMap");
          JsonObject valueMapJson = abValueMapElem.getAsJsonObject();
          if (valueMapJson != null) {
            // A fresh map replaces the old one and drops any pending _RETRY_COUNT counters, so
            // every listed event can be reported again.
            adValueMap = new ConcurrentHashMap<>();
            adKeyList.clear();
            Set<String> eventKeys = valueMapJson.keySet();
            for (String key : eventKeys) {
              adKeyList.add(key);
              adValueMap.put(key, valueMapJson.get(key).getAsString());
            }
            Logger.LogD(TAG, adValueMap.toString());
          }
        }
        // A missing code element throws here and is caught below as a failure.
        if (codeElem.isJsonPrimitive() && RESPONSE_STATUS_CODE_SUCCESS.equals(codeElem.getAsJsonPrimitive().getAsString())) {
          resultCode = RESPONSE_STATUS_CODE_SUCCESS;
          JsonObject dataObj = rootObj.get("paramValueMap").getAsJsonObject();
          isSameConfig = false;
          // A resultCache of "same" means the stored JSON is reused with only the version tag
          // refreshed, and the stored hash is kept. If the stored JSON cannot be parsed, the sync
          // still counts as a success.
          if(dataObj.has("resultCache") && sameData.equals(dataObj.get("resultCache").getAsString())){
            isSameConfig = true;
            // 仅刷新版本号
            String oldJson = SharedPreferencesUtil.getInstance().getStringWithTag(ONLINE_SP_KEY_NAME, ONLINE_SP_KEY_JSON, "");
            try {
              JsonObject oldJsonObject = (JsonObject) new JsonParser().parse(oldJson);
              oldJsonObject.addProperty(CURRENT_REQ_VER_TAG, VersionUtils.getInstance().getVersionName(context));
              String jsonStr = oldJsonObject.toString();
              saveJsonToSP(ONLINE_SP_KEY_JSON, jsonStr);
              saveAllOnlineConfigParams(jsonStr);
              Logger.LogD(TAG, "请求缓存生效中，缓存参数配置 = "+jsonStr);
            } catch (Exception e) {
              Logger.LogD(TAG, "请求缓存生效中，本地配置合并版本号失败");
            }
            Logger.LogD(TAG, "请求缓存生效中，忽略下发的参数配置");
          } else {
            // The version tag is added before the JSON text is taken, so it is both stored and
            // exposed as a parameter.
            dataObj.addProperty(CURRENT_REQ_VER_TAG, VersionUtils.getInstance().getVersionName(context));
            // Every file listed under ossUrlParam must download before anything is saved.
            // Otherwise the hash and parameters stay as they were and the sync is retried.
            boolean isSuccess = loadOssStringResource(context, rootObj);
            if(!isSuccess){
              Logger.LogD(TAG, "请求OSS过程出现异常，本次请求不生效。");
              return RESPONSE_STATUS_CODE_DEFAULT;
            }
            String jsonStr = dataObj.toString();
            // Storing the new hash also writes it into mRequestBean, so the next sync sends it as
            // cache_code.
            if(rootObj.has("resultHashCode")){
              String hash = rootObj.get("resultHashCode").getAsString();
              cacheRequestHash(hash);
              Logger.LogD(TAG, "保存下发的参数配置，hash = " + hash);
            }
            saveJsonToSP(ONLINE_SP_KEY_JSON, jsonStr);
            // Saved to preferences first and then loaded into memory, which also reapplies any
            // file overrides.
            saveAllOnlineConfigParams(jsonStr);
            Logger.LogD(TAG, "请求缓存不生效，保存下发的参数配置");
          }
        } else {
          resultCode = RESPONSE_STATUS_CODE_DEFAULT;
        }
      } catch (Exception e) {
        resultCode = RESPONSE_STATUS_CODE_DEFAULT;
        UserAppHelper.LogD(TAG, "同步程序异常，返回数据解析异常:" + e);
      }
      return resultCode;
    }
    /**
     * 记录服务器时间及对应的本地开机时长
     */
    private void setDynamicTime(long serverTime) {
        // Records the server timestamp together with the device uptime at the moment it arrived;
        // getDynamicServerTime adds the uptime elapsed since then.
        this.serverTime = serverTime;
        this.lastLocalElapseTime = SystemClock.elapsedRealtime();
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", serverTime);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", lastLocalElapseTime);
    }

    /**
     * Zeroes both values in memory and in preferences, so getDynamicServerTime returns 0 until the
     * next sync records a fresh pair.
     */
    private void resetDynamicTime() {
        this.lastLocalElapseTime = 0l;
        this.serverTime = 0l;
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", 0L);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", 0L);
    }


    /**
     * Code strings compared against the response's code field and returned by parseResultData.
     */
    private static final String RESPONSE_STATUS_CODE_SUCCESS = "0000";
    private static final String RESPONSE_STATUS_CODE_DEFAULT = "-1";
    /**
     * Serialises the request map with Gson, encrypts it, signs it with its MD5 and sends both in
     * the query string of a POST along with scVer. The request is never cached and gets one 5000
     * ms attempt with no retries. The caller waits up to TIME_OUT on the future, which throws
     * TimeoutException, ExecutionException or InterruptedException on failure. The response text
     * is decrypted before it is returned.
     */
    private String syncGetOnlineData(Context context, RequestQueue queue, Map<String, Object> signParams) throws Exception {
      RequestFuture future = RequestFuture.newFuture();
        String responseStr = "";

        String postData = new Gson().toJson(signParams);
        UserAppHelper.LogD(TAG, "请求参数为 == " + postData);
        String encodeData = EncryptUtil.EasyEncrypt(postData);

        String sign = EncryptUtil.getMD5String(postData);

        String paramStr = String.format(Locale.ENGLISH,"?ENCODE_DATA=%s&sign=%s&scVer=%s", encodeData, sign, "1.1");

        String url = getFullUrl(actionUrl + paramStr);

        StringRequest req = new StringRequest(Request.Method.POST, url,future, future) {

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
            @Override
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }
        };
        // Saved so file download statistics can refer to this request as relation_id.
        requestUUID = req.getRequestUUID();
        req.setTag("OnlineConfigNewThread");
        req.setShouldCache(false);
        req.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        queue.add(req);
        responseStr = (String) future.get(TIME_OUT, TimeUnit.MILLISECONDS);
        responseStr = AESCrypt.decrypt(responseStr,"YOUR_AES_KEY_HERE","0000000000000000");
        UserAppHelper.LogD(TAG, "json解密成功：" + responseStr);
        return responseStr;
    }

    /**
     * Falls back to CONFIG_HOST whenever no base is set, then appends the path and query
     * unchanged.
     */
    private String getFullUrl(String actionUrl) {
        if (TextUtils.isEmpty(curBaseUrl)) {
            curBaseUrl = CONFIG_HOST;
        }
        UserAppHelper.LogD("COM-NewOnlineParams", "getFullUrl  curBaseUrl:" + curBaseUrl);
        return curBaseUrl + actionUrl;
    }

    /**
   * 保存到备份数据到新的缓存
   * */
  private void saveAllOnlineConfigParams(String configJson) {
    // Creates the map on first use even when there is nothing to parse, so later reads do not need
    // a null check.
    if(instance.allParamsMap == null){
      instance.allParamsMap = new ConcurrentHashMap<>();
    }
    // Empty text or "{}" leaves the existing map untouched; otherwise the map is cleared and
    // refilled. Primitive values are kept as strings and objects or arrays as JSON text; for
    // example, {"a":1,"b":[2]} gives a="1" and b="[2]". A parse failure leaves the map empty.
    if (!TextUtils.isEmpty(configJson) && !"{}".equals(configJson)) {
      try{
        JsonParser parser = new JsonParser();
        JsonObject elementJsonObject = (JsonObject) parser.parse(configJson);
        instance().allParamsMap.clear();
        for (String key : elementJsonObject.keySet()) {
          String value = "";
          JsonElement childJsonElement = elementJsonObject.get(key);
          if(childJsonElement != null && childJsonElement.isJsonPrimitive()){
            value = childJsonElement.getAsString();
          } else if(childJsonElement != null){
            value = childJsonElement.toString();
          }
          if (value != null && key != null) {
            instance().allParamsMap.put(key, value);
          }
        }
        // The event filter is refreshed from the nds_event_filter entry on every successful parse.
        StatisticFilterFromConfig.getInstance().parseEventFilter(elementJsonObject.get("nds_event_filter"));
      } catch (Exception e) {
        instance().allParamsMap.clear();
      }
    }
    // Values from downloaded files override parameters with the same name. The mapper file maps
    // each parameter key to a local file name, and that file's full text becomes the value. A
    // missing file reads as an empty string, and an nds_event_filter taken from a file replaces
    // the filter parsed above.
    if(isFileExisted(UserAppHelper.curApp(), "RCFOSSConfigMapper")){
      String ossConfigFileJson = readFile(UserAppHelper.curApp(), "RCFOSSConfigMapper");
      try {
        JsonParser parser = new JsonParser();
        if(!TextUtils.isEmpty(ossConfigFileJson)){
          Logger.LogD(TAG, "OSS配置文件内容 = "+ossConfigFileJson);
        }
        JsonObject elementJsonObject = (JsonObject) parser.parse(ossConfigFileJson);
        for (String key : elementJsonObject.keySet()) {
          String value = elementJsonObject.get(key).getAsString();
          String configJsonContent = readFile(UserAppHelper.curApp(), value);
          //需要将OSS下发的JSON覆盖到排重参数中
          instance().allParamsMap.put(key, configJsonContent);
          if("nds_event_filter".equals(key))
          {StatisticFilterFromConfig.getInstance().parseEventFilter(new JsonPrimitive(configJsonContent));}
        }
      } catch (Exception e) {
        Logger.LogD(TAG, "解析OSS配置文件出现异常");
      }
    }
  }

  /** 初始化时加载本地hash值 */
  void loadStorageRequestHash() {
        Logger.LogD(TAG, "getCachedRequestHash begin...");
        // An empty stored value leaves requestHashValue unchanged, so no cache_code is sent until
        // a response supplies a hash.
        String hash = SharedPreferencesUtil.getInstance().getStringWithTag(ONLINE_SP_KEY_NAME, REQUEST_HASH_KEY, "");
        if (!TextUtils.isEmpty(hash)) {
            Logger.LogD(TAG, "getCachedRequestHash " + hash);
            requestHashValue = hash;
        }
    }

  /** 存储最新下发值 */
    void cacheRequestHash(String hash) {
        // Empty hashes are ignored. mRequestBean must already exist, since the hash is written
        // into it too.
        if (!TextUtils.isEmpty(hash)) {
            requestHashValue = hash;
            mRequestBean.put("cache_code",hash);
            SharedPreferencesUtil.getInstance().setStringWithTag(ONLINE_SP_KEY_NAME, REQUEST_HASH_KEY, hash);
        }
    }

    /**
     * Loads from preferences on first use and returns a copy, so callers cannot change the shared
     * map.
     */
    HashMap<String ,String> getAllOnlineConfigParams(){
      if(instance().allParamsMap == null){
          String strJson = SharedPreferencesUtil.getInstance().getStringWithTag(ONLINE_SP_KEY_NAME, ONLINE_SP_KEY_JSON, "");
          saveAllOnlineConfigParams(strJson);
      }
      return new HashMap<>(instance.allParamsMap);
    }

  /**
   * 根据对应事件进行上报
   *
   * @param adzName 上报事件名称，对应abValueMap对应key
   */
  public void notifyEventMatch(String adzName) {
    // Each event is sent once per abValueMap. The first match creates a counter at "0" and sends;
    // later matches find the counter and only log. The counter stays until a success or exhausted
    // retries remove it.
    if (adValueMap != null && adValueMap.containsKey(adzName)) {
      Logger.LogD(TAG, "【callback】匹配到事件名称 = " + adzName);
      String retryCountKey = adzName + "_RETRY_COUNT";
      if (adValueMap.containsKey(retryCountKey)) {
        // 重试情况
        Logger.LogD(TAG, "匹配到事件名称 = " + adzName + " 当前重试次数 = " + adValueMap.get(retryCountKey));
      } else {
        Logger.LogD(TAG, "【callback】上报事件名称 = " + adzName);
        adValueMap.put(retryCountKey, "0");
        sendCallBackRequestToServer(adzName);
      }

    }
  }

  /**
   * 通知上报所有在线参数对应的回调参数
   */
  public void notifyEventAll() {
    // Offers every listed key to notifyEventMatch, which skips keys whose counter is still
    // pending.
    if (!adKeyList.isEmpty()) {
      Logger.LogD(TAG, "【callback】 通知事件上报,所有abValueMap事件");
      for (String key : adKeyList) {
        notifyEventMatch(key);
      }
    }
  }

  void sendCallBackRequestToServer(String currentEventKey)
    {
        // Keys with no data, including keys already removed after a success, send nothing. The
        // payload is encrypted and signed like the sync request and uses the queue's default retry
        // policy.
        String data = adValueMap.get(currentEventKey);
        if (data != null) {
            String url = getFullUrl(NOTIFY_CALLBACK_PATH);
            String encodeData = EncryptUtil.EasyEncrypt(data);
            String sign = null;
            try {
              sign = EncryptUtil.getMD5String(data);
            } catch (Exception e) {
              e.printStackTrace();
            }
            String paramStr = String.format(Locale.ENGLISH,"?ENCODE_DATA=%s&sign=%s", encodeData, sign);
            url = url + paramStr;
            Logger.LogD(TAG, "【callback】上报事件名称 = " + currentEventKey + " 上报数据 = " + data + " 上报地址 = " + url);

          StringRequest req = new StringRequest(Request.Method.POST, url,
              new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                  // If the decrypted text is null, is not JSON or lacks a code, nothing else
                  // happens. The counter then stays in place, so this event is not sent again for
                  // the current map.
                  result = AESCrypt.decrypt(result,"YOUR_AES_KEY_HERE","0000000000000000");
                  Logger.LogD(TAG, "【callback】json解密成功：" + result);
                  if (result != null) {
                    try {
                      JSONObject jsonObject = new JSONObject(result);
                      // 解析上报后的返回数据
                      if (RESPONSE_STATUS_CODE_SUCCESS.equals(jsonObject.getString("code"))) {
                        callBackReport(true, currentEventKey);
                      } else {
                        callBackReport(false, currentEventKey);
                      }
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }

                  }
                }
              }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                  callBackReport(false, currentEventKey);
                }
              }) {

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
            @Override
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }
          };
          req.setTag("OnlineConfigNewCallbackThread");
          requestQueue.add(req);
      }
    }

  /**
   * 回调上报结果
   *
   * @param success
   * @param currentEventKey
   */
  void callBackReport(boolean success, String currentEventKey) {
    // Success removes the payload, the list entry and the counter together; failure goes to
    // retryCallbackWith.
    if (success) {
      adValueMap.remove(currentEventKey);
      adKeyList.remove(currentEventKey);
      adValueMap.remove(currentEventKey + "_RETRY_COUNT");
      Logger.LogD(TAG, "【callback】"+currentEventKey + " 上报成功，移除缓存。");
    } else {
      Logger.LogD(TAG, "【callback】"+currentEventKey + " 10s 后重试上报。");
      retryCallbackWith(currentEventKey);
    }
  }

  /**
   * 十秒后重试上报，最多重试三次
   *
   * @param currentEventKey
   */
  void retryCallbackWith(final String currentEventKey) {
    // Retries only while a counter exists. Example: the counter is "0" after the first send;
    // failures raise it to 1, 2 and 3, with each resend 10 s later on the main looper. A failure
    // at 3 drops the event, so at most four sends happen.
    String retryCountKey = currentEventKey + "_RETRY_COUNT";
    String count = adValueMap.get(retryCountKey);
    if (count != null) {
      int retryCount = Integer.parseInt(count);
      int maxRetryCount = 3;
      if (retryCount < maxRetryCount) {
        adValueMap.put(retryCountKey, String.valueOf(++retryCount));
        // 重复执行
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            sendCallBackRequestToServer(currentEventKey);
          }
        }, 10 * 1000);
      } else {
        // 重试次数超出上限,直接移除上报缓存与回调
        adValueMap.remove(currentEventKey);
        adKeyList.remove(currentEventKey);
        adValueMap.remove(retryCountKey);
      }
    }
  }

  /**
   * 判断文件是否存在
   *
   * @param context
   * @param fileName
   */
  boolean isFileExisted(Context context, String fileName) {
    // Looks only in the app's private files directory, the same place openFileInput and
    // openFileOutput use.
    return new File(context.getFilesDir(), fileName).exists();
  }

  /**
   * 读取文件
   *
   * @param context  上下文
   * @param fileName 文件名称
   */
  public String readFile(Context context, String fileName) {
    // Lines are joined without line separators. On IOException it returns whatever was read so
    // far, or an empty string if the file could not be opened.
    FileInputStream in;
    BufferedReader reader;
    StringBuilder content = new StringBuilder();
    try {
      in = context.openFileInput(fileName);
      reader = new BufferedReader(new InputStreamReader(in));
      String line = "";
      while ((line = reader.readLine()) != null) {
        content.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return content.toString();
  }

  /**
   * 删除文件
   *
   * @param context  上下文
   * @param fileName 文件名称
   */
  boolean deleteFile(Context context, String fileName) {
    return context.deleteFile(fileName);
  }

  /**
   * OSS下载文件内容
   *
   * @param context
   * @param fileUrl  请求地址
   * @param fileName 缓存文件名称
   */
  boolean downloadFileContent(Context context, String fileUrl, String fileName) throws Exception {
    // Downloads one file with a single 5000 ms attempt and framework encryption off. It waits up
    // to TIME_OUT and throws on timeout or HTTP error. A non-null body is written to fileName,
    // replacing any earlier copy.
    RequestFuture future = RequestFuture.newFuture();
    StringRequest req = new StringRequest(Request.Method.GET, fileUrl, future, future) {
      @Override
      protected boolean useFrameworkEncryption() {
        return false;
      }

      @Override
      public String getBizName() {
        return HostConstants.CDN.getBizName();
      }
    };
    req.setTag("OnlineConfigNewThread");
    req.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
    requestQueue.add(req);
    String responseStr = (String) future.get(TIME_OUT, TimeUnit.MILLISECONDS);
    Logger.LogD(TAG, "【OSS】下载文件内容 = " + fileUrl);
    if (responseStr != null) {
      writeContentToOssConfigFile(context, fileName, responseStr);
      return true;
    } else {
      Logger.LogD(TAG, "【OSS】下载文件内容出现异常");
      return false;
    }
  }

  /**
   * 将内容写入应用私有目录下的独立文件
   *
   * @param context
   * @param fileName
   * @param content
   */
  void writeContentToOssConfigFile(Context context, String fileName, String content) {
    // MODE_PRIVATE replaces any existing file. The text is encoded with the platform default
    // charset, and a write failure is only printed.
    try {
      FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
      outputStream.write(content.getBytes());
      outputStream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 加载OSS下发文件
   *
   * @param context
   * @param resultDataJson
   */
  boolean loadOssStringResource(Context context, JsonObject resultDataJson) {
    // Downloads every file named in ossUrlParam and records where each one was saved. Returns
    // false if any download fails, so the caller keeps the old parameters.
    boolean isOssContain = resultDataJson.has("ossUrlParam");
    boolean isSuccess = true;
    if (isOssContain) {
      try {
        // Each ossUrlParam entry names a key in paramValueMap whose value is a path; names missing
        // from paramValueMap are skipped.
        JsonArray urlParamArray = resultDataJson.getAsJsonArray("ossUrlParam");
        // 遍历urlParamArray
        Map<String, String> ossUrlParamMap = new HashMap<>();
        JsonObject ossParamMap = resultDataJson.getAsJsonObject("paramValueMap");
        for (JsonElement urlParam : urlParamArray) {
          String status = urlParam.getAsString();
          if (ossParamMap.has(status)) {
            String link = ossParamMap.get(status).getAsString();
            ossUrlParamMap.put(status, link);
          }
        }
        Logger.LogD(TAG, "【OSS】ossUrlParamMap = " + ossUrlParamMap.toString());
        // 下载文件
        boolean isDownloadSuccess = false;
        int retryCount = 0;
        String lastUrl = "";
        int retryMaxCount = 5;
        JsonObject ossLocalFileName = new JsonObject();
        // Up to five attempts of the whole set. One failed file aborts the attempt, and the next
        // attempt downloads every file again. Each attempt reports its outcome with its count and
        // duration; for example, failures on attempts 1 and 2 followed by a success give events
        // with counts 1, 2 and 3.
        while (retryCount < retryMaxCount) {
          String uuid = UUID.randomUUID().toString();
          long taskStartTime = System.currentTimeMillis();
          try {
            Iterator<String> iterator = ossUrlParamMap.keySet().iterator();
            while (iterator.hasNext()) {
              String key = iterator.next();
              String url = "https://oss-cdn.example" + ossUrlParamMap.get(key);
              // The local file name is the MD5 of the full URL. A changed path therefore produces
              // a new file, while the same path overwrites its earlier copy.
              String fileName = EncryptUtil.getMD5String(url);
              lastUrl = url;
              boolean downloadDone = downloadFileContent(context, url, fileName);
              if (downloadDone) {
                ossLocalFileName.add(key, new JsonPrimitive(fileName));
              } else {
                Logger.LogD(TAG, "【OSS】OSS文件下载失败" + url);
                throw new RuntimeException("文件下载失败");
              }
            }
            isDownloadSuccess = true;
            int duration = (int) (System.currentTimeMillis() - taskStartTime);
            retryCount++;
            notifyOssDownloadEvent(true, lastUrl, uuid, retryCount, duration);
            break;
          } catch (Exception e) {
            Logger.LogD(TAG, "【OSS】下载文件内容出现异常" + lastUrl);
            int duration = (int) (System.currentTimeMillis() - taskStartTime);
            retryCount++;
            notifyOssDownloadEvent(false, lastUrl, uuid, retryCount, duration);
          }
        }
        if (!isDownloadSuccess) {
          Logger.LogD(TAG, "【OSS】OSS文件整体下载失败");
          throw new RuntimeException("文件下载失败");
        } else {
          // 将OSS配置写成独立文件
          writeContentToOssConfigFile(context, "RCFOSSConfigMapper", ossLocalFileName.toString());
          Logger.LogD(TAG, "【OSS】OSS文件 全部下载成功！");
        }
      } catch (Exception e) {
        Logger.LogD(TAG, "【OSS】解析OSS配置出现异常");
        isSuccess = false;
      }
    } else {
      // Without ossUrlParam the mapper is deleted, so earlier files no longer override parameters.
      // The downloaded files themselves stay on disk.
      if(isFileExisted(context , "RCFOSSConfigMapper")){
        Logger.LogD(TAG, "【OSS】ossLocalFileName existed, delete it");
        if (deleteFile(context,"RCFOSSConfigMapper")) {
          Logger.LogD(TAG, "【OSS】ossLocalFileName delete success.");
        } else {
          Logger.LogD(TAG, "【OSS】ossLocalFileName delete fail.");
        }
      }
      Logger.LogD(TAG, "【OSS】没有找到ossUrlParam字段");
    }
    return isSuccess;
  }

  /**
   * Marks the game as ready and delivers any outcome recorded before this point. Later outcomes go
   * straight to the game through callbackResult.
   */
  public void onGameFirstSceneLoad() {
    hasGameInit = true;
    if (callBackCode != RESULT_DEFAULT) {
      Logger.LogD("COM-NewOnlineParams_gameCallback", "首帧到达，回调结果：" + callBackCode);
      UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(callBackCode);
    }
  }

  /**
   * Fills _dev_id in the shared request map when it is empty and collection is allowed. Returns
   * true only when a non-empty id was written, which the next sync will send.
   */
  public boolean updateDeviceIdIfEmpty() {
    if (mRequestBean == null) {
      return false;
    }
    String devId = (String)mRequestBean.get("_dev_id");
    if (TextUtils.isEmpty(devId)) {
      Logger.LogD(TAG, "当前设备ID为空，即将拉取新设备id");
      String deviceID = "";
      if (PrivacyHelper.allowCollectUserInfo()) {
        deviceID = UserAppHelper.getDeviceId(false);
      }
      Logger.LogD(TAG, "拉取到新的设备ID为 == "+deviceID);
      if (!TextUtils.isEmpty(deviceID)) {
        mRequestBean.put("_dev_id", deviceID);
        Logger.LogD(TAG, "新的设备ID设置成功");
        return true;
      }
    }
    return false;
  }

    public boolean isReport() {
        // Sync statistics are off unless the constant isReportDBTOnlineConfigSyncResult is set to
        // true.
        return ConstantReader.getAdsContantValueBool("isReportDBTOnlineConfigSyncResult", false);
    }


    /**在线参数同步, 开始上报 */
    private void reportStart() {
        if(!isReport()){
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("name","start");
        StatisticHelper.onNewEvent("DBTOnlineConfig2", params, new int[]{1});
    }

    /**在线参数同步, 成功上报 */
    private void reportSuccess(int count) {
        // count is the number of failed attempts before this success in the current cycle, so it
        // is 0 when the first attempt succeeded.
        if(!isReport()){
            return;
        }
        Logger.LogD("COM-NewOnlineParams_gameCallback", "在线参数拉取成功，上报打点DBTOnlineConfig2");
        HashMap<String, Object> params = new HashMap<>();
        params.put("result","success");
        params.put("count",count);
        StatisticHelper.onNewEvent("DBTOnlineConfig2", params, new int[]{1});
    }

    /**在线参数同步, 失败上报 */
    private void reportFailed() {
        if(!isReport()){
            return;
        }
        Logger.LogD("COM-NewOnlineParams_gameCallback", "在线参数拉取失败，上报打点DBTOnlineConfig2");
        HashMap<String, Object> params = new HashMap<>();
        params.put("result","failed");
        StatisticHelper.onNewEvent("DBTOnlineConfig2", params, new int[]{1});
    }

    /**通知OSS下载事件*/
    void notifyOssDownloadEvent(boolean status, String host, String uuid, int count, int duration) {
        // Sent only when remotecfg uploads are allowed. host carries the last URL tried, and
        // relation_id links the event to the sync request.
        if (!RequestStatisticHelper.getInstance().canBizIdUpload("remotecfg")) {
            Logger.LogD(TAG, "OSS EVENT BLOCKED");
            return;
        }
        HashMap<String, Object> statisticProperties = new HashMap<>();
        statisticProperties.put("host", host);
        statisticProperties.put("bizid", "remotecfg_oss");
        statisticProperties.put("uuid", uuid);
        statisticProperties.put("count", count);
        statisticProperties.put("relation_id", requestUUID);
        statisticProperties.put("request_status", status ? "success" : "fail");
        statisticProperties.put("_duration_ms", duration);
        RequestStatisticHelper.getInstance().sendRequestEventToServerByMap(statisticProperties);
    }
}
