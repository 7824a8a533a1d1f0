/*
 * Finds this install's attribution source and campaign values and caches them in SharedPreferences
 * so that later starts skip the network. startRequestAppsFlyerData reads the cache through
 * getDataFromSp, then requestAppsFlyerData either publishes the cached values through
 * setDataForNewEvent or starts periodic polling. Each scheduled RequestTask sends an encrypted,
 * signed POST through Volley. onSuccessData decrypts and parses the reply, persists the values,
 * reports a statistic event, stops polling and publishes the values. setServerSwitch and
 * initRequestTimeData must be called before startRequestAppsFlyerData, because the switch is
 * checked on every run and the delays are read when the schedule is created.
 */
package com.jh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.common.common.AppType;
import com.common.common.HostConstants;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.helper.GravityEngineHelper;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.AESCrypt;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.EncryptUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.UnionIdUtils;
import com.common.common.workmanager.CMWorkManager;
import com.google.gson.Gson;

import gson.config.bean.local.AppsFylerResponseBean;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VolumeBuyingSourceHelper {
	/**
	 * Null until startRequestAppsFlyerData runs; the Volley singleton and UnionIdUtils.getDbtId
	 * both use it.
	 */
	private Context applicationContext;

	private ScheduledExecutorService mServiceExecutorService;//服务端 单线程 定时任务
	private RequestTask mRequestTask;

	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a partly
	 * built instance.
	 */
	private volatile static VolumeBuyingSourceHelper instance;
	/**
	 * An empty mServiceAppsflyerData means nothing is cached or fetched yet, and that alone
	 * decides whether the server is polled.
	 */
	private String mServiceAppsflyerData = "";
	private String mServiceAfCampaign = "";
	private String mTurboPromotedObjectName = "";
	/**
	 * Taken at start so the reported results_time covers cache read, polling and retries.
	 */
	private long mStartTime;

	private RequestSuccessListener mRequestSuccessListener;

	private static final String TAG = "VolumeBuyingSourceHelper ";
	private final static String DEV_ID = "_dev_id";
	private final static String UMENG_ID = "_dbt_id";
	private final static String AES_PASSWORD = "YOUR_AES_KEY_16B";
	private final static String AES_IV = "0000000000000000";
	private final static String ENCODEDATA_KEY = "encodeData";

	/**
	 * 签名key
	 */
	private static final String SIGN_KEY = "sign";

	/**
	 * Both delays are in seconds and are replaced by initRequestTimeData.
	 */
	private int firstServiceDelayedRequestTime = 30;
	private int serviceDelayedRequestTime = 60;
	/**
	 * Read at the start of every scheduled run, so a false value stops polling at the first run
	 * without any network call.
	 */
	private boolean mServerSwitch;//服务器开关 默认为关
	/**
	 * With a limit of 2, the first two failures raise mRetryCount to 1 and 2, and the third
	 * failure reports the event and stops.
	 */
	private static final int RETRY_COUNT_LIMIT = 2;
	private int mRetryCount;//失败重试次数

	private static final String SERVICE_APPSFLYER_DATA = "service_appsflyer_data";
	private static final String SERVICE_AF_CAMPAIGN = "service_af_campaign";
	private static final String TURBO_PROMOTED_OBJECT_NAME = "turbo_promoted_object_name";

	private static final String NEW_EVENT_ID = "ads_appsflyer_data";

	private VolumeBuyingSourceHelper(){

	}

	public static VolumeBuyingSourceHelper getInstance() {
		if (instance == null) {
			synchronized (VolumeBuyingSourceHelper.class) {
				if (instance == null) {
					instance = new VolumeBuyingSourceHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * 开始获取归因数据：先读缓存，缓存为空时定时请求服务器
	 */
	public void startRequestAppsFlyerData(RequestSuccessListener listener) {
		setRequestSuccessListener(listener);
		mStartTime = System.currentTimeMillis();
		// Context is captured here, so a request can never run before this start method.
		applicationContext = UserApp.curApp();
		getDataFromSp();
	}

	/**
	 * 从sp中取数据
	 */
	private void getDataFromSp() {
		// When unsupported, the method returns before anything is read, requested or published,
		// and the listener is never called.
		if (!GravityEngineHelper.getInstance().isSupportGravityEngine()) {
			return;
		}
		mServiceAppsflyerData = SharedPreferencesUtil.getInstance().getString(SERVICE_APPSFLYER_DATA, "");
		mServiceAfCampaign = SharedPreferencesUtil.getInstance().getString(SERVICE_AF_CAMPAIGN, "");
		mTurboPromotedObjectName = SharedPreferencesUtil.getInstance().getString(TURBO_PROMOTED_OBJECT_NAME, "");
		log("getDataFromSp mServiceAppsflyerData: " + mServiceAppsflyerData + " mServiceAfCampaign: " + mServiceAfCampaign + " mTurboPromotedObjectName " + mTurboPromotedObjectName);
		requestAppsFlyerData();
	}

	/**
	 * 请求数据
	 */
	private void requestAppsFlyerData() {
		// Only the source value is checked; a cached campaign may still be empty.
		if (TextUtils.isEmpty(mServiceAppsflyerData)) {//sp中没缓存数据
			requestAppsFlyerDataByService();
		} else {
			setDataForNewEvent();
		}
	}

	private void requestAppsFlyerDataByService() {
		mRequestTask = new RequestTask();
		// The first run comes after firstServiceDelayedRequestTime, then each later run comes
		// serviceDelayedRequestTime after the previous one ends. With the defaults that is 30 s,
		// then every 60 s. run only enqueues the request, so a slow reply can arrive after the
		// next request is sent.
		mServiceExecutorService = CMWorkManager.newSingleExecutor("ad-sdk-buy");
		mServiceExecutorService.scheduleWithFixedDelay(mRequestTask, firstServiceDelayedRequestTime, serviceDelayedRequestTime, TimeUnit.SECONDS);
	}


	class RequestTask implements Runnable {

		@Override
		public void run() {
			requestService();
		}
	}

	/**
	 * 请求服务
	 */
	private void requestService() {
		if (!mServerSwitch) {
			stopServiceRequest();
			return;
		}
		try {
			log("开始请求服务器数据");
			VolleySingleton volleySingleton = VolleySingleton.getInstance(applicationContext);
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					log("配置请求成功");
					onSuccessData(response);
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					log("配置请求网络失败：" + error);
					// 失败自动重试
					serviceRequestRetry();
				}
			};
			String baseUrl = getBaseUrl();
			// The body is rebuilt on every run. If createRequestBody throws, the catch below
			// counts it as a failure.
			JsonRequest<String> jsonRequest = new JsonRequest<String>(Request.Method.POST, baseUrl + ACTION_URL, createRequestBody(), listener, errorListener) {
				@Override
				public String getBizName() {
					return HostConstants.ATTRIBUTION.getBizName();
				}

				@Override
				protected Response parseNetworkResponse(NetworkResponse response) {

					String parsed;
					try {
						// The charset comes from the response headers, falling back to utf-8.
						parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
					} catch (Exception e) {
						return Response.error(new ParseError(e));
					}
					return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));

				}

				@Override
				protected boolean useFrameworkEncryption() {
					return true;
				}
			};
			volleySingleton.addToRequestQueue(jsonRequest);
		} catch (Exception e) {
			log("requestService error: " + e.getMessage());
			serviceRequestRetry();
		}

	}

	private void log(String message) {
		DAULogger.LogDByDebug(TAG + message);
	}

	/**
	 * 成功数据
	 */
	private void onSuccessData(String response) {
		// The body is ciphertext and is decrypted before parsing.
		String decrypt = AESCrypt.decrypt(response, AES_PASSWORD, AES_IV);
		log("解析前数据： " + decrypt);
		// Fields are overwritten only when the reply carries a data object; otherwise the earlier
		// values remain.
		parseResultData(decrypt);
		// Success depends on the source value alone. Campaign and turbo name are stored only when
		// non-empty, so earlier stored values are not erased.
		if (!TextUtils.isEmpty(mServiceAppsflyerData)) {
			SharedPreferencesUtil.getInstance().setString(SERVICE_APPSFLYER_DATA, mServiceAppsflyerData);
			if (!TextUtils.isEmpty(mServiceAfCampaign)) {
				SharedPreferencesUtil.getInstance().setString(SERVICE_AF_CAMPAIGN, mServiceAfCampaign);
			}
			if (!TextUtils.isEmpty(mTurboPromotedObjectName)) {
				SharedPreferencesUtil.getInstance().setString(TURBO_PROMOTED_OBJECT_NAME, mTurboPromotedObjectName);
			}
			if (mRequestSuccessListener != null) {
				// Must come before stopServiceRequest, which nulls the listener.
				mRequestSuccessListener.onSuccess();
			}
			stopServiceRequest();
			adsAppsFlyerDataOnNewEvent();
			setDataForNewEvent();
		} else {
			log("服务器数据异常");
			serviceRequestRetry();
		}
	}

	/**
	 * 服务器请求失败尝试重试
	 */
	private void serviceRequestRetry() {
		// No request is sent here; the next scheduled run acts as the retry.
		if(mRetryCount < RETRY_COUNT_LIMIT) {
			mRetryCount++;
		}else {
			adsAppsFlyerDataOnNewEvent();
			stopServiceRequest();
		}
	}

	/**
	 * 关闭 服务器请求
	 */
	private void stopServiceRequest() {
		log("服务端请求关闭 ");
		// Ends the periodic schedule. A reply already queued in Volley can still reach
		// onSuccessData.
		mServiceExecutorService.shutdown();
		mRequestTask = null;
		// Cleared so a late reply cannot call the listener again.
		mRequestSuccessListener = null;
	}

	/**
	 * 设置新数据事件所需数据
	 */
	private void setDataForNewEvent() {
		// The getters map null to empty, so UnionIdUtils never receives null.
		UnionIdUtils.setCacheAdsAppsSrc(getAppsFlyerData());
		UnionIdUtils.setCacheAdsAppsCamp(getAfCampaign());
	}


	private String getBaseUrl() {
		return "https://attribution.example:8538";
	}

	private final static String ACTION_URL = "/AttributionServ/amountObtain";

	private String createRequestBody() throws Exception {

		String beanJson = createRequestBean();
		// The payload is sent encrypted under encodeData, while sign is the MD5 of the plaintext
		// JSON.
		String encodeData = EncryptUtil.EasyEncrypt(beanJson);
		String sign = EncryptUtil.getMD5String(beanJson);
		HashMap<String, String> requestMap = new HashMap<>(2);

		requestMap.put(ENCODEDATA_KEY, encodeData);
		requestMap.put(SIGN_KEY, sign);
		return new Gson().toJson(requestMap);
	}

	private String createRequestBean() {
		HashMap<String, String> requestMap = new HashMap<>();
		String deviceId = DevicesUtils.getDeviceId();
		String unionId = "";
		// SDK apps identify themselves with the dbt id, other apps with their app key.
		if (AppType.SDK.equals(UserAppHelper.getAppType())) {
			unionId = UnionIdUtils.getDbtId(applicationContext);
		} else {
			unionId = UserAppHelper.getUmengAppKey();
		}
		// Without either id the payload is an empty string, which is still encrypted, signed and
		// sent.
		if (TextUtils.isEmpty(unionId) || TextUtils.isEmpty(deviceId)) {
			return "";
		}
		requestMap.put(UMENG_ID, unionId);
		requestMap.put(DEV_ID, deviceId);
		return new Gson().toJson(requestMap);

	}


	/**
	 * 上报归因数据统计事件
	 */
	private void adsAppsFlyerDataOnNewEvent() {
		// With the switch off, no attribution event is ever reported.
		if (!mServerSwitch) {
			return;
		}
		HashMap<String, Object> dataMap = new HashMap<>(4);
		// For example, starting at T and reporting at T + 95000 ms gives results_time 95000.
		long resultsTime = System.currentTimeMillis() - mStartTime;
		dataMap.put("appsflyer_data", mServiceAppsflyerData);
		dataMap.put("data_source", mServiceAfCampaign);
		dataMap.put("results_time", resultsTime);
		dataMap.put("retry_count", mRetryCount);
		StatisticHelper.onNewEvent(NEW_EVENT_ID, dataMap, new int[]{1});
	}

	/**
	 * 解析结果数据
	 */
	private void parseResultData(String response) {
		try {
			// A malformed or null reply throws inside this try and leaves all three fields
			// unchanged.
			AppsFylerResponseBean bean = new Gson().fromJson(response, AppsFylerResponseBean.class);
			AppsFylerResponseBean.AppsFlyerData data = bean.getData();
			if (data != null) {
				mServiceAppsflyerData = data.getAfsource();
				mServiceAfCampaign = data.getAfcampaign();
				mTurboPromotedObjectName = data.getTurbo_promoted_object_name();
			}
		} catch (Exception e) {
			log(" 数据解析失败 ");
		}
	}


	public void initRequestTimeData(int serviceFirstTime, int serviceRecycleTime) {
		// Non-positive values fall back to the defaults, so (0, 120) gives a first delay of 30 and
		// a repeat of 120. Only schedules created afterwards use them.
		serviceRecycleTime = serviceRecycleTime <= 0 ? 60 : serviceRecycleTime;
		serviceFirstTime = serviceFirstTime <= 0 ? 30 : serviceFirstTime;
		serviceDelayedRequestTime = serviceRecycleTime;
		firstServiceDelayedRequestTime = serviceFirstTime;
	}

	public void setRequestSuccessListener(RequestSuccessListener requestSuccessListener) {
		mRequestSuccessListener = requestSuccessListener;
	}

	public interface RequestSuccessListener {
		void onSuccess();
	}


	public String getAfCampaign() {
		log("getAfCampaign mServiceAfCampaign: " + mServiceAfCampaign);
		// Parsing can set the field to null, so null is returned as "".
		return mServiceAfCampaign == null ? "" : mServiceAfCampaign;
	}

	public String getAppsFlyerData() {
		log("getAppsflyerData mServiceAppsflyerData: " + mServiceAppsflyerData);
		return mServiceAppsflyerData == null ? "" : mServiceAppsflyerData;
	}


	public int getFirstServiceDelayedRequestTime() {
		return firstServiceDelayedRequestTime;
	}

	public void setServerSwitch(boolean serverSwitch) {
		// Must be set before polling starts, because the first run stops the executor when the
		// switch is false.
		mServerSwitch = serverSwitch;
	}

	/**
	 * 获取 turbo_promoted_object_name
	 */
	public String getTurboPromotedObjectName() {
		log("getTurboPromotedObjectName: " + mTurboPromotedObjectName);
		// Maps a null parsed value to "" like the other getters.
		return mTurboPromotedObjectName == null ? "" : mTurboPromotedObjectName;
	}

}
