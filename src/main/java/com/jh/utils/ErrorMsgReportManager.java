/*
 * Counts ad load failures with code 0 by message kind and, once any count reaches its threshold
 * from the online parameter admob_request_error_msg_count, asks DAUNetConfig once to rebuild its
 * request queue. init must run first: it reads four comma-separated thresholds into
 * configErrorMsgMap, zeroes the four counters in errorMsgMap and creates the Gson that
 * getErrorMsgJson uses. reportErrorMsg raises errorCode0 plus the counter for the matching
 * message, then checks the thresholds, and reportAdSuccess zeroes the counters. Once the trigger
 * fires, hasRequested stays true, so later errors are not counted and successes no longer reset
 * the counters.
 */
package com.jh.utils;

import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.Logger;
import com.common.common.utils.TypeUtil;
import com.google.gson.Gson;
import com.jh.configmanager.DAUNetConfig;
import com.jh.sdk.DAUAdzManager;

import java.util.HashMap;
import java.util.Map;

public class ErrorMsgReportManager {
    /**
     * Keys shared by errorMsgMap and configErrorMsgMap, in the same order as the four parts of the
     * online parameter.
     */
    private static final String key_errorCode0 = "errorCode0";
    private static final String key_net_error = "net_error";
    private static final String key_connect_error = "connect_error";
    private static final String key_fail_load = "fail_load";

    /**
     * Exact messages that reportErrorMsg matches in its switch; a message that differs in any
     * character raises only errorCode0.
     */
    private static final String value_net_error = "net error 网络错误";
    private static final String value_connect_error = "Error while connecting to ad server: Unable to resolve host \"googleads.g.doubleclick.net\": No address associated with hostname";
    private static final String value_fail_load = "FailedToLoad = 0";

    //本地累计的各类错误次数
    public HashMap<String, Integer> errorMsgMap = new HashMap<>();
    //数据来源于在线参数，各类错误的触发阈值
    public HashMap<String, Integer> configErrorMsgMap = new HashMap<>();
    private static final String TAG = "DAU-ErrorMsgManager";
    /**
     * Set once a threshold has triggered the config request; nothing in this class clears it
     * again.
     */
    private boolean hasRequested = false;
    private Gson gson = null;

    private static volatile ErrorMsgReportManager mInstance = null;

    /**
     * Double-checked lazy singleton; the volatile field stops other threads from seeing an
     * instance that is only partly built.
     */
    public static ErrorMsgReportManager getInstance() {
        if (mInstance == null) {
            synchronized (ErrorMsgReportManager.class) {
                if (mInstance == null) {
                    mInstance = new ErrorMsgReportManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads the threshold string, e.g. "3,0,5,2" gives errorCode0=3, net_error=0, connect_error=5,
     * fail_load=2. configErrorMsgMap is cleared first, so an empty value or a malformed one leaves
     * it empty, which turns off counting in reportErrorMsg and reportAdSuccess. Each part is
     * converted with 0 passed as the default.
     */
    private void getOnlineParamErrorCount() {
        gson = new Gson();
        String countStr = TypeUtil.ObjectToStringDef(BaseActivityHelper.getOnlineConfigParams("admob_request_error_msg_count"), "");
        Logger.LogE(TAG, "getOnlineParamErrorCount Str " + countStr);
        configErrorMsgMap.clear();
        if (TextUtils.isEmpty(countStr)) {
            return;
        }

        String[] countArr = countStr.split(",");

        // Exactly four parts are needed; "3,5" or "1,2,3,4,5" is ignored and leaves no thresholds.
        if ((countArr == null) || (countArr.length != 4)) {
            return;
        }
        configErrorMsgMap.put(key_errorCode0, TypeUtil.ObjectToIntDef(countArr[0], 0));
        configErrorMsgMap.put(key_net_error, TypeUtil.ObjectToIntDef(countArr[1], 0));
        configErrorMsgMap.put(key_connect_error, TypeUtil.ObjectToIntDef(countArr[2], 0));
        configErrorMsgMap.put(key_fail_load, TypeUtil.ObjectToIntDef(countArr[3], 0));

        Logger.LogE(TAG, "getOnlineParamErrorCount configErrorMsgMap " + configErrorMsgMap);

        //初始化在线参数后，将本地累计置0
        errorMsgMap.put(key_errorCode0, 0);
        errorMsgMap.put(key_net_error, 0);
        errorMsgMap.put(key_connect_error, 0);
        errorMsgMap.put(key_fail_load, 0);
    }


    /**
     * True when any nonzero threshold has been reached by its counter; a threshold of 0 turns that
     * kind off. With thresholds 3,0,5,2 and counts errorCode0=1, fail_load=2, the fail_load entry
     * triggers. HashMap order is not fixed, but the result is the same in any order.
     */
    private boolean shouldRequestAdConfig() {
        if (configErrorMsgMap.size() == 0) {
            return false;
        }

        boolean shouldRequest = false;
        for (Map.Entry<String, Integer> entry : configErrorMsgMap.entrySet()) {
            String key = entry.getKey();
            int value = entry.getValue();
            if (value == 0) {
                continue;
            }
            // Expects every key to be present in errorMsgMap, which getOnlineParamErrorCount fills
            // with zeros.
            if (errorMsgMap.get(key) >= value) {
                shouldRequest = true;
                break;
            }
        }
        return shouldRequest;
    }


    /**
     * Carries the code and message of one failed load into reportErrorMsg.
     */
    public static class LoadErrorBean {
        int code;
        String message;

        public LoadErrorBean(int code, String msg) {
            this.code = code;
            this.message = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }


    /**
     * Serializes the counters as a JSON object mapping each key to its count, or returns an empty
     * string when the map is empty or Gson throws; it uses the Gson instance that init creates.
     */
    public String getErrorMsgJson() {
        if (errorMsgMap == null || errorMsgMap.size() <= 0) {
            return "";
        }

        String result = "";
        try {
            DAULogger.LogE(" getErrorMsgJson: " + gson.toJson(errorMsgMap));
            result = gson.toJson(errorMsgMap);
        } catch (Exception e) {
            DAULogger.LogE(" getErrorMsgJson Exception: " + e);
        }

        return result;
    }

    //初始化时，加载在线参数
    public void init() {
        getOnlineParamErrorCount();
    }

    /**
     * Only code 0 is counted, and only while thresholds exist and no request has yet been
     * triggered.
     */
    public void reportErrorMsg(LoadErrorBean loadErrorBean) {
        Logger.LogE(TAG, "reportErrorMsg code " + loadErrorBean.getCode() + " msg " + loadErrorBean.getMessage());
        //注意：仅处理 code == 0 的情况
        if (loadErrorBean.getCode() != 0) {
            return;
        }

        if (hasRequested) {
            Logger.LogE(TAG, "reportErrorMsg 已触发条件，不需要本地累计并再次统计上报 ");
            return;
        }

        if (configErrorMsgMap.size() == 0) {
            //在线参数为空，直接退出，并且不用上报
            return;
        }

        // errorCode0 grows on every counted call whatever the message, so it holds the total of
        // code 0 failures.
        try {
            if (errorMsgMap.containsKey(key_errorCode0)) {
                errorMsgMap.put(key_errorCode0, errorMsgMap.get(key_errorCode0) + 1);
            } else {
                errorMsgMap.put(key_errorCode0, 1);
            }

            // Messages other than the three constants match no case and add nothing more; a null
            // message makes the switch throw, which the catch logs after errorCode0 was already
            // raised.
            switch (loadErrorBean.getMessage()) {
                case value_fail_load:
                    if (errorMsgMap.containsKey(key_fail_load)) {
                        errorMsgMap.put(key_fail_load, errorMsgMap.get(key_fail_load) + 1);
                    } else {
                        errorMsgMap.put(key_fail_load, 1);
                    }
                    break;
                case value_connect_error:
                    if (errorMsgMap.containsKey(key_connect_error)) {
                        errorMsgMap.put(key_connect_error, errorMsgMap.get(key_connect_error) + 1);
                    } else {
                        errorMsgMap.put(key_connect_error, 1);
                    }
                    break;
                case value_net_error:
                    if (errorMsgMap.containsKey(key_net_error)) {
                        errorMsgMap.put(key_net_error, errorMsgMap.get(key_net_error) + 1);
                    } else {
                        errorMsgMap.put(key_net_error, 1);
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.LogE(TAG, " reportErrorMsg e : " + e.getMessage());
        }

        Logger.LogE(TAG, " reportErrorMsg errorMsgMap : " + errorMsgMap);

        // The threshold check still runs when counting threw above.
        boolean shouldRequest = shouldRequestAdConfig();
        Logger.LogE(TAG, " shouldRequest " + shouldRequest);
        if (!shouldRequest) {
            return;
        }

        // Set before the lookup, so counting stops even when no DAUNetConfig is available.
        hasRequested = true;
        //触发条件请求 config
        DAUNetConfig dauNetConfig = DAUAdzManager.getInstance().getDAUNetConfig();
        if (dauNetConfig != null) {
            dauNetConfig.reSetRequestQueue(UserAppHelper.curApp());
        }

    }

    //广告请求成功后，清空本地累计
    public void reportAdSuccess() {
        // After the trigger the counters are kept, so getErrorMsgJson still returns the counts
        // that caused it.
        if (hasRequested) {
            Logger.LogE(TAG, "reportAdSuccess 已触发条件，请求成功不需要清零 ");
            return;
        }

        if (configErrorMsgMap.size() == 0) {
            //当前未设置在线参数，不需要累计
            return;
        }

        // A successful load resets every counter, so thresholds count failures since the last
        // success; two failures, a success and one failure leave errorCode0 at 1.
        errorMsgMap.put(key_errorCode0, 0);
        errorMsgMap.put(key_net_error, 0);
        errorMsgMap.put(key_connect_error, 0);
        errorMsgMap.put(key_fail_load, 0);
    }

}
