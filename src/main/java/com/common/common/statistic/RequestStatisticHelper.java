/*
 * Reports the lifecycle of network requests (start, success, failure) as "req_statistic_info"
 * events through StatisticHelper. Callers use requestStart, requestSuccess and the requestFail
 * family. Each first checks that its required arguments are non-empty before
 * sendRequestEventToServer builds the property map. For the "remotecfg" business ID, each also
 * emits a separate config_net_status_* event whether or not those checks passed. Remote-config
 * starts are numbered by a shared atomic counter, and the number is cached by uuid so the matching
 * success or failure carries the same count. isStatisticEnabled and getBizIdWhiteList compute
 * their answers from online config on the first call and cache them.
 */
package com.common.common.statistic;

import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.Logger;
import com.common.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestStatisticHelper {
    static String TAG = "RequestStatisticHelper";

    private final static RequestStatisticHelper OUR_INSTANCE = new RequestStatisticHelper();
    /**
     * Counts remote-config request starts. It is reset to 0 just before it would pass
     * Integer.MAX_VALUE, so the counts handed out run from 1 up to MAX_VALUE and then start again
     * at 1.
     */
    private AtomicInteger remoteCfgReqCount = new AtomicInteger();//远程配置请求的count
    /**
     * Maps a remote-config request uuid to the count assigned when it started. The entry is
     * removed when any non-start event for that uuid is sent.
     */
    private final ConcurrentHashMap<String, Integer> requestCountCache = new ConcurrentHashMap<>();

    /**
     * Fallback sampling threshold (percent of users) passed to TypeUtil when the online
     * "net_status_statistic_filter" value is not used.
     */
    public final static int DEFAULT_LOCAL_FILTER_VALUE = 20;
    /**
     * Static and filled once by getBizIdWhiteList; nothing in this class rebuilds it afterwards,
     * so later online-config changes are not seen.
     */
    private static List<String> bizIdWhiteList;// 统计服务使用白名单过滤

    //当前业务类型
    public static final String PAY = "pay";
    public static final String ADS_BINDING = "adsbidding";
    public static final String ADS_CFG = "adscfg";
    public static final String ADS_API = "adsapi";
    public static final String REMOTE_CFG = "remotecfg";
    public static final String USER_LOGIN = "userlogin";

    //请求失败的类型
    public static final String REQUEST_FAIL_TYPE_DEFAULT = "default";
    /**
     * Concatenated with the status code in notifyRequestCodeFail, e.g. "404" gives
     * "status_code_404".
     */
    public static final String REQUEST_FAIL_TYPE_CODE_ERROR = "status_code_";//比如"status_code_200"
    public static final String REQUEST_FAIL_TYPE_TIMEOUT = "timeout";

    //请求状态
    public static final String REQUEST_TYPE_START = "start";
    public static final String REQUEST_TYPE_SUCCESS = "success";
    public static final String REQUEST_TYPE_FAIL = "fail";

    /**
     * Null until isStatisticEnabled first runs; after that it holds the cached decision.
     */
    private Boolean statisticFilter;

    private RequestStatisticHelper() {
    }

    public static RequestStatisticHelper getInstance() {
        return OUR_INSTANCE;
    }

    /**
     * 限制字符
     *
     * @param string
     * @return
     */
    private String getLimitString(String string) {
        if (string == null) {
            return null;
        }
        // Keeps at most the first 200 characters, e.g. a 250-character host is cut to 200, while a
        // shorter string is returned whole.
        return string.substring(0, Math.min(string.length(), 200));
    }

    /**
     * 根据用户的hash判断该业务ID是否要上传
     *
     * @return
     */
    public boolean canBizIdUpload(String curBizID) {
        // True only when this user falls inside the sampled share and the ID is listed; list
        // membership is an exact, case-sensitive string match.
        return isStatisticEnabled()
                && getInstance().getBizIdWhiteList().contains(curBizID);
    }

    /**
     * 获取默认统计的BizId请求
     */
    public List<String> getBizIdWhiteList() {
        if (bizIdWhiteList == null) {
            String statisticBizId = BaseActivityHelper.getOnlineConfigParams("net_status_biz_filter");
            // When the online value is empty, the whitelist falls back to just "remotecfg", so
            // remote-config events stay eligible.
            if (TextUtils.isEmpty(statisticBizId)) {
                //确保远程配置要上传
                statisticBizId = "remotecfg";
            }
            Logger.LogD(TAG, "Current Fetch statisticBizId = " + statisticBizId);
            if (TextUtils.isEmpty(statisticBizId)) {
                bizIdWhiteList = new ArrayList<>();
            } else {
                // Items are not trimmed, so a config of "pay, adsapi" yields " adsapi", which will
                // not match "adsapi" in canBizIdUpload.
                String[] items = statisticBizId.split(",");
                bizIdWhiteList = new ArrayList<>(Arrays.asList(items));
            }
            // The joined string is only built when logging is on, to avoid the work otherwise.
            if (Logger.isShowLog()) {
                StringBuilder strWhiteBusinessIDList = new StringBuilder();
                for (String s : bizIdWhiteList) {
                    strWhiteBusinessIDList.append(s).append(", ");

                }
                Logger.LogD(TAG, "Current Fetch bizIdWhiteList = " + strWhiteBusinessIDList.toString());
            }
        }
        return bizIdWhiteList;
    }

    public boolean isStatisticEnabled() {
        if (statisticFilter == null) {
            // The user's persistent ratio, loaded or drawn once by StatisticFilter.getUserRatio.
            int mRatio = StatisticFilter.getInstance().getUserRatio();
            String statisticRatioStr = BaseActivityHelper.getOnlineConfigParams("net_status_statistic_filter");
            int statisticRatio = TypeUtil.ObjectToIntDef(statisticRatioStr, DEFAULT_LOCAL_FILTER_VALUE);
            Logger.LogD("statisticRatio,mRatio:" + mRatio + ",statisticRatio:" + statisticRatio);
            // A threshold of 0 turns statistics off for everyone; otherwise the user is included
            // when ratio <= threshold, e.g. the default 20 admits ratios 1 to 20 and rejects 21.
            if (statisticRatio == 0) {
                statisticFilter = false;
            } else if (mRatio > statisticRatio) {
                statisticFilter = false;
            } else {
                statisticFilter = true;
            }

            if (statisticFilter) {
                Logger.LogD(TAG, "statisticFilter = TRUE");
            } else {
                Logger.LogD(TAG, "statisticFilter = FALSE");
            }
        }
        // The decision is cached for the life of this singleton, so a later config change does not
        // alter it.
        return statisticFilter;
    }


    /**
     * 通知接口请求失败--特定请求状态错误
     */
    public void notifyRequestCodeFail(String host, String bizID, String statusCode, String errorMsg, String uuid, int costTime) {
        String failTag = REQUEST_FAIL_TYPE_CODE_ERROR + statusCode;
        requestFail(host, bizID, failTag, errorMsg, uuid, costTime);
    }

    /**
     * 通知接口请求失败--普通异常
     */
    public void notifyRequestNormalFail(String host, String bizID, String errorMsg, String uuid, int costTime) {
        requestFail(host, bizID, REQUEST_FAIL_TYPE_DEFAULT, errorMsg, uuid, costTime);
    }

    /**
     * 通知接口请求失败--超时异常
     */
    public void notifyRequestTimeoutFail(String host, String bizID, String uuid, int costTime) {
        // A fixed message is needed because requestFail only sends the event when errorMsg is
        // non-empty.
        String timeoutMsg = "request timeout";
        requestFail(host, bizID, REQUEST_FAIL_TYPE_TIMEOUT, timeoutMsg, uuid, costTime);
    }

    /**
     * 通知接口请求失败
     */
    public void requestFail(String host, String bizID, String errorType, String errorMsg, String uuid, int costTime) {

        // uuid is not checked here, unlike in start and success, so a failure can be sent with a
        // null uuid; sendRequestEventToServer guards that case.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizID)
                && !TextUtils.isEmpty(errorType) && !TextUtils.isEmpty(errorMsg)) {

            sendRequestEventToServer(host, bizID, errorType, errorMsg, uuid, REQUEST_TYPE_FAIL, costTime);
        }

        // Runs even when the check above skipped the event, so every remote-config failure still
        // produces a config_net_status_fail event sent with mark 4.
        if (REMOTE_CFG.equals(bizID)) {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("att", true);
            StatisticHelper.onNewEvent("config_net_status_fail", properties, 4);
        }
    }

    /**
     * 通知接口请求开始
     */
    public void requestStart(String host, String bizID, String uuid) {
        // A start needs a uuid because the remote-config count is cached under it; error fields
        // are empty and cost is 0 since nothing has finished yet.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizID)
                && !TextUtils.isEmpty(uuid)) {

            sendRequestEventToServer(host, bizID, "", "", uuid, REQUEST_TYPE_START, 0);
        }

        if (REMOTE_CFG.equals(bizID)) {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("att", true);
            StatisticHelper.onNewEvent("config_net_status_start", properties, 4);
        }
    }

    public void requestSuccess(String host, String bizID, String uuid, int costTime) {
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizID)
                && !TextUtils.isEmpty(uuid)) {

            sendRequestEventToServer(host, bizID, "", "", uuid, REQUEST_TYPE_SUCCESS, costTime);
        }

        if (REMOTE_CFG.equals(bizID)) {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("att", true);
            StatisticHelper.onNewEvent("config_net_status_success", properties, 4);
        }
    }

    /**
     * Sends a caller-built map under the same event name as is, without the truncation and field
     * rules of sendRequestEventToServer.
     */
    public void sendRequestEventToServerByMap(HashMap<String, Object> properties) {
        StatisticHelper.onNewEvent("req_statistic_info", properties, 1);
    }

    /**
     * 发送统计事件
     *
     * @param host        请求近来地址
     * @param bizID       业务模块
     * @param requestType 请求类型
     */
    private void sendRequestEventToServer(String host, String bizID, String errorType, String errorMsg, String uuid, String requestType, int costTime) {
        HashMap<String, Object> properties = new HashMap<>();
        // Only host and errormsg are truncated to 200 characters; bizid is stored as given.
        properties.put("host", getLimitString(host));
        properties.put("bizid", bizID);

        // relation_id and count are added only for remote-config requests.
        if (REMOTE_CFG.equals(bizID)) {
            properties.put("relation_id", uuid);

            if (REQUEST_TYPE_START.equals(requestType)) {
                int currentValue = remoteCfgReqCount.get();
                // Resetting to 0 before the increment keeps the counter from overflowing; the next
                // start then gets count 1.
                if (currentValue == Integer.MAX_VALUE) {
                    remoteCfgReqCount.set(0);

                }

                int newValue = remoteCfgReqCount.incrementAndGet();
                // uuid is non-empty on this path because requestStart checks it, which matters
                // since ConcurrentHashMap rejects null keys.
                requestCountCache.put(uuid, newValue);

                properties.put("count", newValue);
            } else {
                // The null guard is needed because ConcurrentHashMap.get(null) throws; with no
                // recorded start the count is 0.
                Integer value = uuid != null ? requestCountCache.get(uuid) : null;
                properties.put("count", value != null ? value.intValue() : 0);
                //移缓存的
                if (uuid != null) {
                    requestCountCache.remove(uuid);
                }
            }
        }

        //正常请求过程包含的字段
        properties.put("uuid", uuid);
        properties.put("request_status", requestType);
        // Start events carry no duration; success and fail carry costTime as _duration_ms.
        if (!REQUEST_TYPE_START.equals(requestType)) {
            properties.put("_duration_ms", costTime);
        }

        // errortype and the truncated errormsg appear only on failure events.
        if (REQUEST_TYPE_FAIL.equals(requestType)) {
            //失败状态才包含的字段
            properties.put("errortype", errorType);
            properties.put("errormsg", getLimitString(errorMsg));
        }

        StatisticHelper.onNewEvent("req_statistic_info", properties, 1);
    }


    /**
     * 请求失败对象
     */
    @Deprecated
    public static class RequestFailBean {
        private String host;//请求服务器host
        private String businessId;//业务id，支持"adsapi","adsbidding","pay","adscfg"及其他用户自定义的id等

        private String hash;


        public RequestFailBean(String host, String businessId, String hash) {
            this.host = host;
            this.hash = hash;
            this.businessId = businessId;
        }

        public String getBusinessId() {
            return businessId;
        }

        public String getHash() {
            return hash;
        }

        public String getHost() {
            return host;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setHost(String host) {
            this.host = host;
        }
    }
}
