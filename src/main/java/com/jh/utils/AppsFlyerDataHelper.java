/*
 * Finds the user's acquisition-source string in two places: a value read locally through
 * UnionIdUtils, and a value fetched from a remote endpoint. Once the server value is obtained it
 * is saved in shared preferences, and getAppsFlyerData prefers it. Creating the singleton loads
 * both saved values. If no server value is saved, it schedules a server poll every 180 seconds
 * and, when the local value is also empty, a single local re-read after 10 seconds. Server success
 * decrypts, parses, saves, notifies the listener and stops polling, while failures count toward a
 * retry limit. Both paths report an analytics event, but only while the server switch is on.
 */
package com.jh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.weltaria.common.AppType;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.tallara.common.statistic.StatisticHelper;

import gson.config.bean.local.AppsFylerResponseBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 获取 AppsFlyer 用户买量来源
 * 客户端10秒后读取本地数据，同时每隔180秒请求一次服务器
 * -- 请求服务器异常则重试，最多重试两次；成功则停止请求
 * 同时对外提供接口
 */
public class AppsFlyerDataHelper {
    private static final String TAG = "AppsflyerInfoUtil ";

    private static final String BASE_URL = "https://remotecfg.service.example:8508";

    private static final String ACTION_URL = "/DbtRemoteConfig/getParameter/amountObtain";

    private static final String SERVICE_APPSFLYER_DATA = "service_appsflyer_data";

    /**
     * Key and IV passed to AESCrypt.decrypt for every server response body.
     */
    private static final String AES_PASSWORD = "YOUR_AES_KEY_16B";

    private static final String AES_IV = "0000000000000000";

    private static final String DBT_ID = "_dbt_id";

    private static final String DEV_ID = "_dev_id";


    /**
     * Delays in seconds: the local re-read fires once after 10; the server task first runs after
     * 180, then 180 after each run ends.
     */
    private static final int CLIENT_DELAYED_REQUEST_TIME = 10;
    private static final int SERVICE_DELAYED_REQUEST_TIME = 180;

    //重试次数逻辑
    private static final int RETRY_COUNT_LIMIT = 2;
    /**
     * Counts failed server attempts; serviceRequestRetry raises it and events report it.
     */
    private int mRetryCount;

    private RequestTask mRequestTask;
    private RequestQueue mRequestQueue;

    private ScheduledExecutorService mServiceExecutorService;
    private ScheduledExecutorService mClientExecutorService;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private volatile static AppsFlyerDataHelper instance;

    /**
     * Written by the constructor, by the local re-read thread and by each poll in isStartRequest.
     */
    private String mClientAppsflyerData;
    private String mServiceAppsflyerData;

    //是否开启服务器请求
    private boolean mServerSwitch;

    private RequestSuccessListener mRequestSuccessListener;
    //大数据事件统计参数
    private static final String REQUEST_SOURCE_SERVICE = "service";
    private static final String REQUEST_SOURCE_CLIENT = "client";
    private static final String NEW_EVENT_ID = "ads_appsflyer_data";
    /**
     * Set when the singleton is built, so results_time in events is milliseconds since
     * construction.
     */
    private long mStartTime = System.currentTimeMillis();

    /**
     * Private; the first getInstance call builds the object, loads the saved values and schedules
     * the requests.
     */
    private AppsFlyerDataHelper() {
        getDataFromSp();
    }

    public static AppsFlyerDataHelper getInstance() {
        if (instance == null) {
            synchronized (AppsFlyerDataHelper.class) {
                if (instance == null) {
                    instance = new AppsFlyerDataHelper();
                }
            }
        }
        return instance;
    }

    private void adsAppsFlyerDataOnNewEvent(String appsFlyerData, String dataSource, int retryCount){
        if (!mServerSwitch) {
            return;
        }
        HashMap<String,Object> paramasMap = new HashMap<>();
        long resultTime = System.currentTimeMillis() - mStartTime;
        paramasMap.put("appsflyer_data", appsFlyerData);
        paramasMap.put("data_source", dataSource);
        paramasMap.put("results_time", resultTime);
        paramasMap.put("retry_count", retryCount);
        StatisticHelper.onNewEvent(NEW_EVENT_ID, paramasMap, new int[]{1});
    }

    /**
     * Returns the two ids as a JSON object, or an empty string when either id is empty; the id
     * source depends on whether the app type is SDK.
     */
    private String createRequestBean() {
        HashMap<String, String> map = new HashMap<>();
        String devId = DevicesUtils.getDeviceId();
        String dbtId;
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            dbtId = UnionIdUtils.getDbtId(applicationContext);
        } else {
            dbtId = UserAppHelper.getUmengAppKey();
        }

        log("createRequestBean dbtId: " + dbtId + " devId: " + devId);
        if (!TextUtils.isEmpty(dbtId) && !TextUtils.isEmpty(devId)) {
            map.put(DBT_ID, dbtId);
            map.put(DEV_ID, devId);
            String bean = new Gson().toJson(map);
            return bean;
        } else {
            return "";
        }
    }

    /**
     * The query carries the request JSON encrypted by EncryptUtil.DBT_EasyEncrypt plus the MD5 of
     * the plain JSON as sign; an empty bean still goes through both calls.
     */
    private String createRequestUrl() throws Exception {
        String sourceContent = createRequestBean();
        String encodeData = EncryptUtil.DBT_EasyEncrypt(sourceContent);
        String sign = EncryptUtil.getMD5String(sourceContent);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(BASE_URL).append(ACTION_URL)
                .append(String.format(Locale.ENGLISH, "?encodeData=%s&sign=%s", encodeData, sign));
        return stringBuilder.toString();
    }

    /**
     * Loads the saved values and then starts scheduling, so it runs once, from the constructor.
     */
    private void getDataFromSp() {
        mClientAppsflyerData = UnionIdUtils.getAppsflyerMedia(applicationContext);
        mServiceAppsflyerData = SharedPreferencesUtil.getInstance().getString(SERVICE_APPSFLYER_DATA, "");
        log("getDataFromSp mServiceAppsflyerData: " + mServiceAppsflyerData + " mClientAppsflyerData: " + mClientAppsflyerData);
        requestAppsFlyerData();
    }


    /**
     * Re-reads the local value first; the server is asked only when that value is non-empty and
     * the switch is on, and a false result makes requestService stop polling for good.
     */
    private boolean isStartRequest() {
        mClientAppsflyerData = UnionIdUtils.getAppsflyerMedia(applicationContext);
        if (!TextUtils.isEmpty(mClientAppsflyerData) && mServerSwitch) {
            log("买量来源规则开启 ");
            return true;
        } else {
            log("买量来源规则关闭 ");
            return false;
        }
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

    /**
     * Receives the raw response body; an empty parse result counts as a failure, so polling goes
     * on until the retry limit.
     */
    private void onSuccessData(String value) {
        String decryptData = AESCrypt.decrypt(value, AES_PASSWORD, AES_IV);
        log("解析前数据： " + decryptData);
        //解析数据
        mServiceAppsflyerData = parseResultData(decryptData);
        if (!TextUtils.isEmpty(mServiceAppsflyerData)) {
            SharedPreferencesUtil.getInstance().setString(SERVICE_APPSFLYER_DATA, mServiceAppsflyerData);
            // The listener fires before stopServiceRequest clears it.
            if (mRequestSuccessListener != null) {
                mRequestSuccessListener.onSuccess();
            }
            stopServiceRequest();
            adsAppsFlyerDataOnNewEvent(mServiceAppsflyerData, REQUEST_SOURCE_SERVICE, mRetryCount);
        } else {
            log("服务器数据异常");
            serviceRequestRetry();
        }
    }

    /**
     * Returns afsource from the data object, or an empty string on null data or any exception,
     * including malformed JSON or a null parsed response.
     */
    private String parseResultData(String value) {
        try {
            AppsFylerResponseBean data = new Gson().fromJson(value, AppsFylerResponseBean.class);
            AppsFylerResponseBean.AppsFlyerData result = data.getData();
            if (result == null) {
                return "";
            }
            log("解析后数据 afsource: " + result.getAfsource() + " code: " + data.getCode() + " msg: " + data.getMsg());
            return result.getAfsource();
        } catch (Exception e) {
            log("parseResultData error: " + e.getMessage());
            return "";
        }
    }

    /**
     * Nothing is scheduled when a server value is already saved, so getAppsFlyerData serves that
     * saved value.
     */
    private void requestAppsFlyerData() {
        if (TextUtils.isEmpty(mServiceAppsflyerData)) {
            requestAppsFlyerDataByService();
            if (TextUtils.isEmpty(mClientAppsflyerData)) {
                requestAppsFlyerDataByClient();
            }
        }
    }

    /**
     * Runs once after 10 s on its own single-thread executor, which the task shuts down itself; it
     * reports the event with retry count 1 whatever it read.
     */
    private void requestAppsFlyerDataByClient() {
        mClientExecutorService = Executors.newScheduledThreadPool(1);
        mClientExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                mClientAppsflyerData = UnionIdUtils.getAppsflyerMedia(applicationContext);
                log("requestAppsFlyerDataByClient mClientAppsflyerData: " + mClientAppsflyerData);
                if (!TextUtils.isEmpty(mClientAppsflyerData) && mRequestSuccessListener != null) {
                    mRequestSuccessListener.onSuccess();
                }
                adsAppsFlyerDataOnNewEvent(mClientAppsflyerData, REQUEST_SOURCE_CLIENT, 1);
                mClientExecutorService.shutdown();
            }
        }, CLIENT_DELAYED_REQUEST_TIME, TimeUnit.SECONDS);
    }

    /**
     * requestService only enqueues the Volley request, so its response may arrive while the next
     * 180 s delay is already running.
     */
    private void requestAppsFlyerDataByService() {
        mRequestTask = new RequestTask();
        mServiceExecutorService = Executors.newScheduledThreadPool(1);
        mServiceExecutorService.scheduleWithFixedDelay(mRequestTask, SERVICE_DELAYED_REQUEST_TIME, SERVICE_DELAYED_REQUEST_TIME, TimeUnit.SECONDS);
    }

    private void requestService() {
        boolean isStartRequest = isStartRequest();
        if (!isStartRequest) {
            stopServiceRequest();
            return;
        }
        try {
            log("开始请求服务器数据");
            // A new queue is made for every attempt; stopServiceRequest stops only the newest one.
            mRequestQueue = Volley.newRequestQueue(applicationContext);
            Response.Listener<String> successListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    log("配置请求成功");
                    onSuccessData(s);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    log("配置请求网络失败：" + volleyError);
                    serviceRequestRetry();
                }
            };
            String url = createRequestUrl();
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, successListener, errorListener);
            mRequestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            log("requestService error: " + e.getMessage());
            serviceRequestRetry();
        }
    }

    /**
     * Failures 1 and 2 raise mRetryCount to 1 and 2, and failure 3 sees 2 >= 2, reports the
     * current service value and stops, so at most three attempts reach the server.
     */
    private void serviceRequestRetry() {
        if (mRetryCount >= RETRY_COUNT_LIMIT) {
            adsAppsFlyerDataOnNewEvent(mServiceAppsflyerData, REQUEST_SOURCE_SERVICE, mRetryCount);
            stopServiceRequest();
        } else {
            mRetryCount++;
        }
    }

    /**
     * Shutting the poll executor keeps later scheduled runs from starting. Clearing the listener
     * means a later local read no longer notifies anyone.
     */
    private void stopServiceRequest() {
        log("服务端请求关闭 ");
        mServiceExecutorService.shutdown();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mRequestTask = null;
        mRequestSuccessListener = null;//置空回调
    }

    class RequestTask implements Runnable {
        @Override
        public void run() {
            requestService();
        }
    }

    /**
     * Read at every poll and every event; with the default false, the first poll stops server
     * requests and no events are sent.
     */
    public void setServerSwitch(boolean switchValue) {
        mServerSwitch = switchValue;
    }

    /**
     * The server value wins when non-empty; otherwise the last local value is returned, which may
     * be empty or null.
     */
    public String getAppsFlyerData() {
        log("getAppsflyerData mServiceAppsflyerData: " + mServiceAppsflyerData + " mClientAppsflyerData: " + mClientAppsflyerData);
        if (TextUtils.isEmpty(mServiceAppsflyerData)) {//如果服务器请求数据为空，则采用客户端持有数据
            return mClientAppsflyerData;
        }
        return mServiceAppsflyerData;
    }

    public void setRequestSuccessListener(RequestSuccessListener requestSuccessListener) {
        mRequestSuccessListener = requestSuccessListener;
    }

    public interface RequestSuccessListener {
        void onSuccess();
    }

    /**
     * Its initializer runs with the other field initializers before the constructor body, which is
     * why getDataFromSp, called from the constructor, can already use it.
     */
    private Context applicationContext = UserApp.curApp();
}
