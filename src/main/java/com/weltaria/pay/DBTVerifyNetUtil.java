/*
 * Sends one POST through the shared Volley queue with no automatic retry. The request bean is
 * turned into key=value pairs, passed through a native encoding call and sent as a form field
 * beside an API-version field. The response is AES-decrypted and parsed with Gson into the
 * caller's type, and it counts as success only when its code equals SUCCESS_CODE. The two post
 * overloads differ only in whether the version pair is given or defaults to "2.3" under "apiVer".
 */
package com.weltaria.pay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weltaria.common.UserAppEnv;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.TypeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBTVerifyNetUtil {
    /**
     * AES key used only to decrypt responses; requests are encoded by the native call instead.
     */
    private static final String PASSWORD = "2018we0312dobest";
    private static final int TIME_OUT = 10 * 1000;

    public static <T extends DBTNetResultBean> void post(Object requestBean, String baseUrl, String acton, Type typeOfT,
                                                         final DBTNetCallback<T> callback) {
        HeaderRequest request = createHeader(requestBean, baseUrl, acton, Request.Method.POST, typeOfT, callback);
        addToRequstQueue(request);
    }

    public static <T extends DBTNetResultBean> void post(Object requestBean, String baseUrl, String acton, Type typeOfT, String
            netVersion, String netVersionKey, final DBTNetCallback<T> callback) {
        HeaderRequest request = createHeader(requestBean, baseUrl, acton, Request.Method.POST, typeOfT,
                netVersion, netVersionKey, callback);
        addToRequstQueue(request);
    }

    public static class HeaderRequest extends StringRequest {

        private HashMap<String, String> paramsMap;

        public HeaderRequest(int method, String url, HashMap<String, String> paramsMap, Response
                .Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.paramsMap = paramsMap;
            // A 10-second timeout, zero retries and a backoff multiplier of 1.0, so Volley makes
            // exactly one attempt per request.
            this.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1.0f));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // The prepared map becomes the form body; with a null map, Volley's default of no
            // params applies.
            if (paramsMap != null) {
                return paramsMap;
            }
            return super.getParams();
        }

        @Override
        protected boolean useFrameworkEncryption() {
            return true;
        }
    }

    private static <T extends DBTNetResultBean> Response.Listener<String> createSuccessListener(final Type typeOfT, final DBTNetCallback<T> callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log("response:" + response);
                // Decryption and logging run even when callback is null; the decrypted text is
                // what gets parsed.
                response = AESCrypt.decrypt(response, PASSWORD, "0000000000000000");
                log("出参json:" + response);
                if (callback != null) {
                    if (!TextUtils.isEmpty(response)) {
                        T resultBean = new Gson().fromJson(response, typeOfT);
                        // Only code "0000" counts as success. Any other code, including a null
                        // one, goes to onFailed with the server's own code and message. An empty
                        // decryption result or a null parse becomes SERVER_ERR.
                        if (resultBean != null && SUCCESS_CODE.equals(resultBean.getCode())) {
                            callback.onSuccess(resultBean);
                        } else {
                            if (resultBean != null) {
                                callback.onFailed(resultBean.getCode(), resultBean.getMsg());
                            } else {
                                callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode
                                        .SERVER_ERR.msg);
                            }
                        }
                    } else {
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    private static <T extends DBTNetResultBean> Response.ErrorListener createErrorListener(final DBTNetCallback<T> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // Every transport error, timeouts included, is reported as NET_ERR; the
                    // VolleyError's details are only logged.
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    log("请求错误：" + error.getMessage());
                }
            }
        };
    }

    private static <T extends DBTNetResultBean> HeaderRequest createHeader(Object requestBean, String baseUrl, String action, int
            method, Type typeOfT, final DBTNetCallback<T> callback) {
        String fullUrl = getFullUrl(baseUrl, action);
        HashMap<String, String> params = getParams(requestBean);
        return new HeaderRequest(method, fullUrl, params, createSuccessListener(typeOfT, callback), createErrorListener(callback));
    }

    private static <T extends DBTNetResultBean> HeaderRequest createHeader(Object requestBean, String baseUrl, String
            action, int method, Type typeOfT, String netVersion, String netVersionKey, final
                                              DBTNetCallback<T> callback) {
        String fullUrl = getFullUrl(baseUrl, action);
        HashMap<String, String> params = getParams(true, requestBean, netVersion, netVersionKey);
        return new HeaderRequest(method, fullUrl, params, createSuccessListener(typeOfT, callback), createErrorListener(callback));
    }

    /**
     * Plain concatenation with no separator, so the action must begin with "/", as the paths in
     * DBTPayUtil do.
     */
    private static String getFullUrl(String baseUrl, String action) {
        StringBuilder url = new StringBuilder();
        url.append(baseUrl);
        url.append(action);
        return url.toString();
    }

    private static void log(String msg) {
        DBTLogger.LogD("COM-Net", msg);
    }

    private static RequestQueue getQueue() {
        return VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();
    }

    private static void addToRequstQueue(HeaderRequest request) {
        getQueue().add(request);
    }

    /**
     * Defaults to the pair-string form with version "2.3" under "apiVer".
     */
    private static HashMap<String, String> getParams(Object requestBean) {
        return getParams(true, requestBean, "2.3", "apiVer");
    }

    private static HashMap<String, String> getParams(boolean isEncrypt,
                                                     Object requestBean, String netVersion,
                                                     String netVersionKey) {
        Gson gson = new Gson();
        // Plain Gson leaves out null fields, so unset bean properties never appear as keys.
        String str = gson.toJson(requestBean);
        log("getParams---str:" + str);
        CustomizedObjectTypeAdapter typeAdapter = new CustomizedObjectTypeAdapter();
        gson = new GsonBuilder().registerTypeAdapter(Map.class, typeAdapter)
                .registerTypeAdapter(List.class, typeAdapter).create();
        if (isEncrypt) {
            // The check covers the whole JSON, values included. An '&' in any value would split
            // one pair into two in the string built below, so it is rejected before any request is
            // queued.
            if (str.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            // 转成 key=value&key=value 形式
            StringBuffer sb = new StringBuffer();
            // The JSON is reparsed with CustomizedObjectTypeAdapter, and values are appended by
            // toString with no URL encoding. Example: {"orderNo":"a1","chnl":"c"} becomes
            // "orderNo=a1&chnl=c" once the trailing '&' is cut, with pair order following the
            // map's key iteration.
            Map rootMap = gson.fromJson(str, Map.class);
            Iterator entries = rootMap.keySet().iterator();
            for (; entries.hasNext(); ) {
                Object key = entries.next();
                sb.append(key);
                sb.append("=");
                sb.append(rootMap.get(key));
                sb.append("&");
            }
            str = sb.toString();
            if (!str.isEmpty() && str.endsWith("&")) {
                str = str.substring(0, str.length() - 1);
            }
        }
        log("入参json：" + str);

        // When isEncrypt is false, the raw JSON string is passed on here instead of pairs.
        return getHttpHeardToJson(str, netVersion, netVersionKey);
    }

    private static HashMap<String, String> getHttpHeardToJson(String requestJsonStr, String
            netVersion, String netVersionKey) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(netVersionKey, netVersion);
        // The pair string goes through jniCall with argument "3", and TypeUtil turns its result
        // into the ENCODE_DATA value. The version key and value travel unencoded beside it.
        Object requestJson = UserAppEnv.getAppEnv().jniCall("3", requestJsonStr);
        hashMap.put("ENCODE_DATA", TypeUtil.ObjectToString(requestJson));
        log("加密后：" + hashMap.toString());
        return hashMap;
    }

    private final static String SUCCESS_CODE = "0000";
    private final static String SKIP_VERIFY_CODE = "7001";
}
