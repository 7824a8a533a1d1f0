/*
 * Builds Volley POST requests for the pay module: the bean is serialized with Gson, flattened into
 * a key=value&... string, turned into an ENCODE_DATA form field by the app environment's jniCall,
 * and sent with an API-version field and the shared headers. The response body is run through
 * AESCrypt.decrypt, parsed into the caller's type, and routed to NetCallback as success only when
 * its code is SUCCESS_CODE. Transport errors all map to NET_ERR, which is the signal retry
 * wrappers act on; Volley itself never retries.
 */
package com.common.pay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.utils.AESCrypt;
import com.common.common.utils.TypeUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class VerifyNetUtil {
    /**
     * Socket timeout in milliseconds for each attempt, applied through DefaultRetryPolicy.
     */
    private static final int TIME_OUT = 10000;
    /**
     * Key handed to AESCrypt.decrypt for every response body.
     */
    private static final String PASSWORD = "REPLACE_WITH_KEY";
    /**
     * Result code that alone counts as success; any other parsed code is passed on to onFailed.
     */
    private static final String SUCCESS_CODE = "0000";

    //获取网络请求队列
    private static RequestQueue getQueue() {
        return VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();
    }

    /**
     * 创建 post 请求的网络，所有参数 应为原始参数，在该类中加密
     *
     * @param bean    原始参数bean
     * @param baseUrl 接口baseUrl
     * @param action  具体接口
     * @param type    返回数据的类型
     * @param callback 请求返回的数据会直接转换为 type 对象，并通过 callback 返回
     */
    public static <T extends NetResultBean> void post(Object bean, String baseUrl, String action,
                                                      Type type, NetCallback<T> callback) {
        // Uses the default parameter shape: a flattened body and an apiVer field set to 2.3.
        addToRequstQueue(createHeader(bean, baseUrl, action, Request.Method.POST, type, callback));
    }

    public static <T extends NetResultBean> void post(Object bean, String baseUrl, String action,
                                                      Type type, String version, String header, NetCallback<T> callback) {
        // Same as post, except that the caller picks the name and value of the version field.
        addToRequstQueue(createHeader(bean, baseUrl, action, Request.Method.POST, type, version, header, callback));
    }

    // 加入请求队列
    private static void addToRequstQueue(HeaderRequest request) {
        getQueue().add(request);
    }

    private static <T extends NetResultBean> Response.Listener<String> createSuccessListener(final Type type,
                                                                                    final NetCallback<T> callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                log("response:" + json);

                // The raw body is logged before it is decrypted, and the decrypted text is logged
                // again before parsing.
                json = AESCrypt.decrypt(json, PASSWORD, "0000000000000000");
                log("出参json:" + json);

                if (callback != null) {
                    // Three outcomes: a parsed code of SUCCESS_CODE calls onSuccess, another code
                    // calls onFailed with the server's code and message, and an empty body or a
                    // null parse reports SERVER_ERR.
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        T result = gson.fromJson(json, type);

                        if (result != null && SUCCESS_CODE.equals(result.getCode())) {
                            callback.onSuccess(result);
                        } else if (result != null) {
                            callback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    } else {
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    private static <T extends NetResultBean> Response.ErrorListener createErrorListener(final NetCallback<T> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // Every Volley error, timeout included, becomes NET_ERR, so callers cannot
                    // tell kinds of transport failure apart.
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null)
                    log("请求错误：" + error.getMessage());
            }
        };
    }

    /**
     * 获取 get 和 post 请求的 url 地址
     */
    private static String getFullUrl(String baseUrl, String action) {
        // Plain concatenation; baseUrl and action must already carry any needed slash between
        // them.
        return baseUrl + action;
    }

    private static HashMap<String, String> getParams(Object bean) {
        return getParams(true, bean, "2.3", "apiVer");
    }

    private static HashMap<String, String> getParams(boolean easyMd5, Object bean, String version, String header) {
        Gson gson = new Gson();

        String str = gson.toJson(bean);
        log("getParams---str:" + str);

        String json = "";

        CustomizedObjectTypeAdapter customizedObjectTypeAdapter = new CustomizedObjectTypeAdapter();

        Gson customizedGson = new GsonBuilder()
                .registerTypeAdapter(Map.class, customizedObjectTypeAdapter)
                .registerTypeAdapter(List.class, customizedObjectTypeAdapter)
                .create();

        // Flattening: a bean serializing to {"a":1,"b":"x"} becomes a=<a>&b=<b> in the order the
        // parsed map yields its keys, with the trailing ampersand cut; values are printed through
        // the customized adapter.
        if (easyMd5) {
            String tempJson = str;
            // An ampersand anywhere in the JSON would break the key=value pairing, so it is
            // rejected with IllegalArgumentException before any request is built.
            if (tempJson.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer buffer = new StringBuffer();
            Map<?, ?> m = customizedGson.fromJson(tempJson, Map.class);

            for (Object key : m.keySet()) {
                buffer.append(key + "=" + m.get(key) + "&");
            }
            String tempJsonNew = buffer.toString();
            // The isEmpty check covers a bean with no fields, which leaves an empty string.
            if (!tempJsonNew.isEmpty() && tempJsonNew.endsWith("&")) {
                tempJsonNew = tempJsonNew.substring(0, tempJsonNew.length() - 1);
            }
            json = tempJsonNew;
        } else {
            json = str;
        }
        log("入参json：" + json);
        return getHttpHeardToJson(json, version, header);
    }

    private static HashMap<String, String> getHttpHeardToJson(String json, String version, String header) {
        HashMap<String, String> map = new HashMap<>();
        map.put(header, version);//"apiVer", "2.3"
        // Only the flattened string goes into ENCODE_DATA; the plain string is not sent as a field
        // of its own.
        map.put("ENCODE_DATA", TypeUtil.ObjectToString(UserAppEnv.getAppEnv().jniCall("3", json)));
        log("加密后：" + map.toString());
        return map;
    }

    private static <T extends NetResultBean> HeaderRequest createHeader(Object bean, String baseUrl, String action,
                                                                        int method, Type type, NetCallback<T> callback) {
        // Parameters are built here, so the ampersand check and the logging run on the caller's
        // thread before the request is queued.
        return new HeaderRequest(method, getFullUrl(baseUrl, action), getParams(bean), createSuccessListener(type,
                callback), createErrorListener(callback));
    }

    private static <T extends NetResultBean> HeaderRequest createHeader(Object bean, String baseUrl, String action,
                                                                        int method, Type type, String version,
                                                                        String header, NetCallback<T> callback) {

        return new HeaderRequest(method, getFullUrl(baseUrl, action), getParams(true, bean, version, header),
                createSuccessListener(type, callback), createErrorListener(callback));
    }

    /**
     * 携带加密请求参数和公共请求头的 StringRequest
     */
    public static class HeaderRequest extends StringRequest {
        private HashMap<String, String> paramsMap;

        public HeaderRequest(int method, String url, HashMap<String, String> paramsMap, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.paramsMap = paramsMap;
            // Zero Volley retries with a backoff of 1.0: each HeaderRequest makes one attempt of
            // up to TIME_OUT, leaving retries to callers such as VerifyRetryNetUtil.
            setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1.0f));
        }

        @Override
        protected boolean useFrameworkEncryption() {
            // 使用框架的加密方式
            return true;
        }

        @Override
        public String getBizName() {
            return HostConstants.PAY.getBizName();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = super.getHeaders();

            // Volley's default headers are an immutable empty map, so it is swapped for a mutable
            // HashMap before addHeaderParams writes into it.
            if (Collections.emptyMap().equals(headers) && headers.isEmpty()) {
                headers = new HashMap<String, String>(8);
            }

            NetUtil.addHeaderParams(headers);
            return headers;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Returns the prepared map so that Volley form-encodes it as the POST body; a null map
            // falls back to Volley's default parameters.
            if (paramsMap != null) {
                return paramsMap;
            }
            return super.getParams();
        }
    }

    private static void log(String msg) {
        PayLogUtil.LogD("COM-Net", msg);
    }
}
