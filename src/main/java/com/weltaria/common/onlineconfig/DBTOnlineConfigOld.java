/*
 * Fetches remote key/value configuration, keeps it in a SharedPreferences file and an in-memory
 * map, and refreshes it on a repeating schedule. init must run first, because it stores the
 * Context and Volley queue that updateOnlineConfig and getAllOnlineConfigParams use.
 * updateOnlineConfig builds the request parameters, and startRun schedules a SyncTask on a
 * single-thread executor that runs every TRY_PERIOD. Each run does a blocking GET, decrypts the
 * reply, and passes it to parseResultData, which writes the opsContents object to the preferences
 * and to allParamsMap. After a success, or after RETRY_NUM failures in a row, the cycle is
 * replaced by a new one that waits DELAY before its first run. getConfigParams reads the map and
 * fills it from the preferences on first use.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.performance.PerformanceManager;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.NamedThreadFactory;
import com.weltaria.common.utils.UnionIdUtils;
import com.tallara.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 在线参数获取类
 * <p/>
 * 1.Timer:每30分钟获取一次
 * 2.将获取到的json数据，保存到sp
 */
@Deprecated
class DBTOnlineConfigOld {
    /**
     * Resolved when the singleton is built. getFullUrl resolves it again when it is empty, and
     * restartByException resolves it again after every failed attempt.
     */
    private String curBaseUrl = DBTNetHost.getInstance().getBizHost("ops");
    public static final String actionUrl = "/OpsServ/query.do";

    /**
     * 重试次数
     */
    public static final int RETRY_NUM = 10;

    /**
     * 尝试间隔，毫秒
     */
    public static final long TRY_PERIOD = 5 * 1000;

    /**
     * Limit in milliseconds for the blocking future.get in syncGetOnlineData: 10 000 ms, so one
     * attempt can take up to 10 s before the next TRY_PERIOD delay starts.
     */
    public static final int TIME_OUT = 10 * 1000;
    public static final String TAG = "COM-OnlineParams";
    /**
     * 配置updateOnline同步间隔,默认30分钟,
     */
    public static final long DELAY = 30 * 60 * 1000;

    /**
     * Name of the preferences file, and the key under which the last successful opsContents JSON
     * is stored for reloading in a later process.
     */
    public static String ONLINE_SP_KEY_NAME = "onlineSp";
    public static String ONLINE_SP_KEY_JSON = "onlineJson";
    private static final String TASK_NAME ="updateOnlineConfig";

    /**
     * volatile so that the unlocked read in instance() sees a fully constructed object once
     * another thread has published it.
     */
    private volatile static DBTOnlineConfigOld instance = null;
    private static final Object lock = new Object();

    private Timer timer;
    private SyncTask task;

    private RequestQueue requestQueue;
    private Context context;
    /**
     * sp文件保存的所有的在线参数的map
     */
    private ConcurrentHashMap<String, String> allParamsMap;

    private DBTOnlineConfigOld() {
    }

    /**
     * 停止同步
     */
    private void clearRun() {
        if (task != null)
            task.cancel();
        if (timer != null)
            timer.purge();
    }

    /**
     * Empty arguments fall back to values from UserAppHelper, so updateOnlineConfig("", "", "")
     * takes the app key, channel and version name from the app itself. For the SDK app type, the
     * key is replaced by the dbt id and "proxy"="1" is added. Any exception becomes a
     * RuntimeException, so the public updateOnlineConfig throws before anything is scheduled.
     */
    private Map<String, String> createRequstBean(Context context, String appKey, String channel, String versionNm) {
        try {
            String uKey = UserAppHelper.getUmengAppKey();
            String initVersionName = UserAppHelper.getVersionName(context);
            String initChannel = UserAppHelper.getAppChannelStatic();


            appKey = TextUtils.isEmpty(appKey) ? uKey : appKey;
            channel = TextUtils.isEmpty(channel) ? initChannel : channel;
            versionNm = TextUtils.isEmpty(versionNm) ? initVersionName : versionNm;

            AppType appType = AppType.SDK;
            if (appType.equals(UserAppHelper.getAppType())) {
                //sdk 包的UMENG会用dbtID来替换
                appKey = UnionIdUtils.getDbtId(UserAppHelper.curApp());
            }
            int debug = BaseActivityHelper.getAppDebugStatic();

            Map<String, String> reqBean = new HashMap<>();
            reqBean.put("umengId", appKey);
            // Reads from the context field set by init, while the package name below comes from
            // the parameter; updateOnlineConfig passes that same field, so both match there.
            reqBean.put("installVer", BaseActivityHelper.getInstallVersion(this.context));
            reqBean.put("debug", String.valueOf(debug));
            reqBean.put("pkg", context.getPackageName());
            reqBean.put("chnl", channel);
            reqBean.put("appVer", versionNm);
            reqBean.put("devType", "1");
            reqBean.put("osVer", String.valueOf(android.os.Build.VERSION.SDK_INT));

            if (appType.equals(UserAppHelper.getAppType())) {
                reqBean.put("proxy", "1");
            }
            return reqBean;
        } catch (Exception e) {
            /*
             *如果提取不到UMENG_APPKEY时抛出异常.
             */
            throw new RuntimeException("没有UMENG_APPKEY");
        }
    }

    /**
     * Returns "" when the key is absent or when anything throws. Only the first call reads the
     * preferences; saveAllOnlineConfigParams always leaves a non-null map, even for empty JSON, so
     * later calls only read the map. That map then changes only when a sync succeeds.
     */
    public static String getConfigParams(String name) {
        String optValue = "";
        try {
            if (null == instance().allParamsMap) {
                SharedPreferences pre = getSharedPreferences(UserAppHelper.curApp());
                String json = pre.getString(ONLINE_SP_KEY_JSON, "");
                instance().saveAllOnlineConfigParams(json);
            }
            if (instance().allParamsMap.containsKey(name)) {
                optValue = instance().allParamsMap.get(name);
            }
        } catch (Exception e) {
        }

        return optValue;
    }

    /**
     * Gives the host plus actionUrl, e.g. a host "h" gives "h/OpsServ/query.do". An empty host is
     * looked up again first.
     */
    private String getFullUrl() {
        if (TextUtils.isEmpty(curBaseUrl)) {
            curBaseUrl = DBTNetHost.getInstance().getBizHost("ops");
        }
        UserAppHelper.LogD(TAG, "getFullUrl  curBaseUrl:" + curBaseUrl);
        return curBaseUrl + actionUrl;
    }

    /**
     * The first entry's key is the dbtScVer argument itself, not a fixed name. Its value is
     * dbtScVerNm, and params is encrypted under ENCODE_DATA.
     */
    private HashMap<String, String> getHttpHeardToJson(Context context, String params, String dbtScVerNm, String dbtScVer) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(dbtScVer, dbtScVerNm);
        map.put("ENCODE_DATA", EncryptUtil.DBT_DynamicEncrypt(params));
        return map;

    }

    /**
     * Yields a map holding "scVer"="3" and an ENCODE_DATA entry, built through getHttpHeardToJson.
     */
    private HashMap<String, String> getParamsMapSimple(Context context, Map<String, String> bean) {
        int scVerNm = 3;
        String scVer = "scVer";
        HashMap<String, String> simple = getHttpHeardToJson(context, new JsonParser().toString(), String.valueOf(scVerNm), scVer);
        return simple;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(ONLINE_SP_KEY_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates a fresh Volley queue for this class, with no queue shared from the caller.
     */
    public static DBTOnlineConfigOld init(Context context) {
        return init(context, Volley.newRequestQueue(context));
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, so at most one
     * object is ever created.
     */
    public static DBTOnlineConfigOld instance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DBTOnlineConfigOld();
                }
            }
        }
        return instance;
    }

    /**
     * Returns "0" only when the reply's "code" is a primitive whose string form is "0". A missing
     * code or opsContents (a null element), a non-object opsContents (ClassCastException) or
     * unparsable text is caught and yields "-1" with nothing stored. Preferences are written
     * before the map, so the persisted copy matches what readers see.
     */
    private String parseResultData(Context context, String result) {
        String status = "-1";
        try {
            JsonElement json = new JsonParser().parse(result);
            JsonObject data = json.getAsJsonObject();
            JsonElement codeEl = data.get("code");
            String code = null;
            if (codeEl.isJsonPrimitive()) {
                code = codeEl.getAsJsonPrimitive().getAsString();
            }

            if ("0".equals(code)) {
                String contentsJson = ((JsonObject) data.get("opsContents")).toString();
                saveJsonToSP(context, ONLINE_SP_KEY_JSON, contentsJson);
                saveAllOnlineConfigParams(contentsJson);
                status = "0";
            }

        } catch (Exception e) {
            UserAppHelper.LogD(TAG, "同步程序异常，返回数据解析异常:" + e);
        }
        return status;
    }


    /**
     * 把返回的在线参数数据解析出来,放到所有的在线参数集合里
     */
    private void saveAllOnlineConfigParams(String json) {
        // The map is created even when json is empty, which is what stops getConfigParams from
        // reloading the preferences more than once.
        if (null == instance.allParamsMap) {
            instance.allParamsMap = new ConcurrentHashMap<String, String>();
        }
        // Empty text or "{}" leaves the current map untouched. For example, a map holding {a=1}
        // keeps a=1 after a reply whose opsContents is {}.
        if (!TextUtils.isEmpty(json) && !"{}".equals(json)) {
            try {
                JsonObject jsonObject = (JsonObject) (new JsonParser()).parse(json);
                // Cleared before refilling, so keys the server no longer sends disappear instead
                // of lingering.
                instance().allParamsMap.clear();
                for (String paramName : jsonObject.keySet()) {
                    JsonElement el = jsonObject.get(paramName);
                    String value = "";
                    // Primitives are stored by value, and objects and arrays as their JSON text.
                    // For example, {"a":1,"b":{"c":2}} gives a→"1" and b→"{\"c\":2}". JsonNull is
                    // not a primitive, so it is stored as "null".
                    if (null != el && el.isJsonPrimitive()) {
                        value = el.getAsString();
                    } else if (el != null) {
                        value = el.toString();
                    }
                    if (value != null && paramName != null) {
                        instance().allParamsMap.put(paramName, value);
                    }
                }
            } catch (Exception e) {
                // A failed parse, such as top-level JSON that is not an object, leaves the map
                // empty rather than half-filled.
                instance().allParamsMap.clear();
            }
        }
    }

    /**
     * Returns a copy, so callers can change it without touching the shared map. Fills from the
     * preferences first if the map was never loaded.
     */
    HashMap<String, String> getAllOnlineConfigParams() {
        if (null == instance().allParamsMap) {
            SharedPreferences pre = getSharedPreferences(UserAppHelper.curApp());
            String json = pre.getString(ONLINE_SP_KEY_JSON, "");
            saveAllOnlineConfigParams(json);
        }
        return new HashMap<String, String>(instance.allParamsMap);
    }

    /**
     * apply() writes asynchronously; the in-memory map is updated separately by the caller right
     * after.
     */
    private void saveJsonToSP(Context context, String key, String json) {
        SharedPreferences pre = getSharedPreferences(context);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString(key, json);
        edit.apply();
    }

    /**
     * Sent once per cycle of RETRY_NUM failed attempts, not once per attempt, and only when
     * isReport allows it.
     */
    private void reportFailed() {
        if (!isReport()) {
            return;
        }
        HashMap<String, Object> values = new HashMap<>();
        values.put("result", "failed");
        StatisticHelper.onNewEvent("DBTOnlineConfig", values, new int[]{1});

        StatisticHelper.onNewEvent("DBTOnlineConfigFailed", new int[]{4});
    }

    private void reportStart() {
        if (!isReport()) {
            return;
        }
        HashMap<String, Object> values = new HashMap<>();
        values.put("name", "start");
        StatisticHelper.onNewEvent("DBTOnlineConfig", values, new int[]{1});

        StatisticHelper.onNewEvent("DBTOnlineConfigStart", new int[]{4});
    }

    /**
     * retryCount is the number of failed attempts before this success in the current cycle. For
     * example, succeeding on the third try reports count 2.
     */
    private void reportSuccess(int retryCount) {
        if (!isReport()) {
            return;
        }
        HashMap<String, Object> values = new HashMap<>();
        values.put("result", "success");
        values.put("count", retryCount);
        StatisticHelper.onNewEvent("DBTOnlineConfig", values, new int[]{1});
        StatisticHelper.onNewEvent("DBTOnlineConfigSuccess", new int[]{4});
    }

    /**
     * Reporting is off unless the constant "isReportDBTOnlineConfigSyncResult" is set to true.
     */
    public boolean isReport() {
        return ConstantReader.getAdsContantValueBool("isReportDBTOnlineConfigSyncResult", false);
    }

    /**
     * shutdown() stops the old executor from scheduling further runs but does not interrupt the
     * run that called this, so that run returns normally. The new executor gets a new SyncTask
     * whose retryCount starts at 0.
     */
    private void restartRun(ScheduledExecutorService timer, Context context, RequestQueue requestQueue, Map<String, String> bean, long delay, long period) {
        stopRun(timer);
        startRun(context, requestQueue, bean, delay, period);
    }

    private void stopRun(ScheduledExecutorService timer) {
        timer.shutdown();
    }

    /**
     * 全局tag
     */
    private static final String TASK_TAG = "OnlineConfigThread";

    /**
     * Blocks the calling thread, the executor thread created in startRun, for up to TIME_OUT. The
     * bean is serialised to JSON with Gson, encrypted, and sent as the ENCODE_DATA query value
     * with scVer=5. Because the future is both listener and error listener, network errors surface
     * as ExecutionException and a missing reply as TimeoutException. The response text is
     * decrypted before being returned.
     */
    private String syncGetOnlineData(Context context, RequestQueue requestQueue, Map<String, String> reqBean) throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<String> future = RequestFuture.newFuture();
        UserAppHelper.LogD(TAG, "bean的内容：" + reqBean.toString());
        String json = new Gson().toJson(reqBean);
        String mj = EncryptUtil.DBT_EasyEncrypt(json);
        StringRequest jsonStrRequest = new StringRequest(Request.Method.GET, getFullUrl() + "?scVer=5&ENCODE_DATA=" + mj,
                future,
                future) {
            @Override
            protected boolean useFrameworkEncryption() {
                // 是否使用加密
                return true;
            }
        };
        requestQueue.add(jsonStrRequest);
        // The tag lets the queue cancel these requests as a group by TASK_TAG.
        jsonStrRequest.setTag(TASK_TAG);
        String jsonString = future.get(TIME_OUT, TimeUnit.MILLISECONDS);
        String jsonResult = AESCrypt.decrypt(jsonString, "AES_KEY_16_BYTES", "0000000000000000");
        UserAppHelper.LogD(TAG, "json解密成功：" + jsonResult);
        return jsonResult;
    }

    /**
     * A StringRequest that sends the given map as its form parameters, falling back to
     * StringRequest's own when the map is null.
     */
    class HeaderRequest extends StringRequest {
        private HashMap<String, String> paramsMap;

        public HeaderRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.paramsMap = params;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            if (paramsMap != null) {
                return paramsMap;
            }
            return super.getParams();
        }

    }

    /**
     * Scheduled as a plain Runnable on a ScheduledExecutorService, even though it extends
     * TimerTask. retryCount belongs to this task object, so every new cycle starts counting from
     * 0. run catches every exception because one escaping would stop all later executions of the
     * task.
     */
    class SyncTask extends TimerTask {
        private ScheduledExecutorService timer;
        private Context ctx;
        private RequestQueue queue;
        private Map<String, String> requstBean;
        private int retryCount;

        public SyncTask(ScheduledExecutorService timer, Context context, RequestQueue queue, Map<String, String> requstBean) {
            this.ctx = context;
            this.timer = timer;
            this.queue = queue;
            this.requstBean = requstBean;
        }

        /**
         * Example: failures 1 to 9 only count, and the executor runs the task again TRY_PERIOD (5
         * s) later. The 10th failure reports failure, resets the count and starts a new cycle
         * whose first attempt comes after DELAY (30 min).
         */
        private void restart() {
            retryCount++;
            UserAppHelper.LogD(TAG, "同步失败，重试runCount:" + retryCount + "--" + "当前时间:" + System.currentTimeMillis());
            if (retryCount >= RETRY_NUM) {
                UserAppHelper.LogD(TAG, "同步失败，重复" + retryCount + "次，然后间隔" + DELAY + "毫秒在开始同步");
                reportFailed();
                retryCount = 0;
                restartRun(timer, ctx, queue, requstBean, DELAY, TRY_PERIOD);
            }
        }

        /**
         * Looks up the host again before counting the failure, so the next attempt uses whatever
         * DBTNetHost currently returns.
         */
        private void restartByException(Exception e) {
            if (null != e)
                UserAppHelper.LogD(TAG, "同步失败，err:" + e.getMessage());
            if ("http://ops.config-host.example".equals(curBaseUrl)) {
                curBaseUrl = DBTNetHost.getInstance().getBizHost("ops");
            } else {
                curBaseUrl = DBTNetHost.getInstance().getBizHost("ops");
            }
            restart();
        }

        private void restartByNetErrResult() {
            UserAppHelper.LogD(TAG, "json解析数据为空，准备重试");
            restart();
        }

        /**
         * A zero retryCount marks the first attempt of a cycle, so reportStart fires once per
         * cycle. On success, the trace opened in updateOnlineConfig is stopped, the launcher task
         * is marked complete, and a new cycle is scheduled DELAY later, so syncing repeats
         * indefinitely.
         */
        @Override
        public void run() {
            try {
                if (retryCount == 0) {
                    reportStart();
                }
                String data = syncGetOnlineData(ctx, queue, requstBean);
                String code = parseResultData(ctx, data);
                if ("0".equals(code)) {
                    reportSuccess(retryCount);
                    PerformanceManager.stopTrace("dbt_online_config");
                    UserAppHelper.LogD(TAG, "同步成功,30分钟后再次同步,数据=" + data);
                    retryCount = 0;
                    UserAppHelper.getInstance().notifyComplateLauncherTask(TASK_NAME, false);
                    restartRun(this.timer, ctx, queue, requstBean, DELAY, TRY_PERIOD);
                } else {
                    restartByNetErrResult();
                }
            } catch (InterruptedException e) {
                UserAppHelper.LogD(TAG, "网络请求异常 1，err:" + e);
                restartByException(e);
                // Restores the interrupt flag that get() cleared, so the executor thread can still
                // see that it was interrupted.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                UserAppHelper.LogD(TAG, "网络请求异常 2，err:" + e);
                restartByException(e);
            } catch (TimeoutException e) {
                UserAppHelper.LogD(TAG, "网络请求异常 3，err:" + e);
                restartByException(e);
            } catch (Exception e) {
                UserAppHelper.LogD(TAG, "同步程序异常，err:" + e);
                restartByException(e);
            }
        }
    }

    /**
     * The launcher task is registered only when the network is connected; SyncTask.run reports it
     * complete after a successful sync. Requires init first, because the context field is used
     * here and in createRequstBean.
     */
    public DBTOnlineConfigOld updateOnlineConfig() {
        //非阻塞性任务，只负责发起注册，不负责通知完成
        if (NetUtil.isConnect(context)) {
            //只有在有网络的情况下才去监控
            UserAppHelper.getInstance().registerLauncherTask(TASK_NAME, false);
        }
        PerformanceManager.startTrace("dbt_online_config");
        return updateOnlineConfig("", "", "");
    }

    /**
     * Stores the queue and context on the singleton. Calling it again replaces them for later
     * updateOnlineConfig calls, while cycles already running keep the references their SyncTask
     * captured.
     */
    public static DBTOnlineConfigOld init(Context context, RequestQueue requestQueue) {
        instance = instance();
        instance.timer = new Timer("onlineSycTimer");
        instance.requestQueue = requestQueue;
        instance.context = context;
        return instance;
    }

    public DBTOnlineConfigOld updateOnlineConfig(String appKey, String channel, String versionNm) {
        Map<String, String> map = createRequstBean(this.context, appKey, channel, versionNm);
        startRun(this.context, requestQueue, map, 0, TRY_PERIOD);
        return instance();
    }

    /**
     * Each call creates its own single-thread executor. The first run comes after delay ms, and
     * each later run comes period ms after the previous run finishes. Two calls therefore give two
     * independent cycles.
     */
    private void startRun(Context context, RequestQueue requestQueue, Map<String, String> bean, long delay, long period) {
        ThreadFactory threadFactory = new NamedThreadFactory("OnlineConfigThreadPool");
        ScheduledExecutorService timer = Executors.newScheduledThreadPool(1, threadFactory);
        //固定时间间隔，循环指定来执行指定的任务或动作
        timer.scheduleWithFixedDelay(new SyncTask(timer, context, requestQueue, bean), delay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * Uses the caller's bean exactly as given, with none of the defaults createRequstBean fills
     * in, and registers no launcher task.
     */
    public DBTOnlineConfigOld updateOnlineConfig(Context ctx, RequestQueue requestQueue, Map<String, String> bean) {
        startRun(ctx, requestQueue, bean, 0, TRY_PERIOD);
        return instance();
    }
}
