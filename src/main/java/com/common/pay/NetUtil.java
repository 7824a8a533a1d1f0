/*
 * Builds an encrypted POST for the pay server. The params become JSON through Gson, pass through
 * the app environment's jniCall, and go out as ENCODE_DATA with apiVer 3.0 on the shared Volley
 * queue. The reply text is AES-decrypted and parsed into the caller's type before it reaches the
 * callback.
 */
package com.common.pay;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.utils.AESCrypt;
import com.common.common.utils.TypeUtil;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the pay module that send JSON: the JSON is encrypted into ENCODE_DATA and the reply
 * is decrypted and parsed like VerifyNetUtil's; also the common headers of the pay requests.
 */
public class NetUtil {
    public static final String TAG = "COM-Net";
    private static final String PASSWORD = "REPLACE_WITH_KEY";
    private static final String SUCCESS_CODE = "0000";

    /** The headers every pay request carries: package, app version and channel. */
    public static void addHeaderParams(Map<String, String> headers) {
        headers.put("pkg", UserAppHelper.curApp().getPackageName());
        headers.put("appVer", UserAppHelper.getVersionName(UserAppHelper.curApp()));
        headers.put("chnl", UserAppHelper.getAppChannel());
    }

    public static <T extends NetResultBean> void postJsonEcode(Map<String, Object> params, String baseUrl, String action,
                                                               final Type type, final NetCallback<T> callback) {
        String json = new Gson().toJson(params);
        PayLogUtil.LogD(TAG, "postJsonEcode " + action + " json:" + json);
        HashMap<String, String> map = new HashMap<>();
        map.put("apiVer", "3.0");
        // TypeUtil turns the native call's result into a string before it goes into the form
        // field.
        map.put("ENCODE_DATA", TypeUtil.ObjectToString(UserAppEnv.getAppEnv().jniCall("3", json)));
        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(new VerifyNetUtil.HeaderRequest(
                Request.Method.POST, baseUrl + action, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Decryption and logging run before the null-callback check, so the reply is
                // logged even when no one listens.
                String json = AESCrypt.decrypt(response, PASSWORD, "0000000000000000");
                PayLogUtil.LogD(TAG, "postJsonEcode response:" + json);
                if (callback == null) {
                    return;
                }
                T result = null;
                try {
                    // An empty reply or any parse exception leaves result null.
                    result = TextUtils.isEmpty(json) ? null : new Gson().<T>fromJson(json, type);
                } catch (Exception e) {
                    PayLogUtil.LogD(TAG, "postJsonEcode parse error:" + e);
                }
                // There are three outcomes: a code equal to the success code gives onSuccess, any
                // other code passes the server's own code and message on, and no result gives
                // SERVER_ERR.
                if (result != null && SUCCESS_CODE.equals(result.getCode())) {
                    callback.onSuccess(result);
                } else if (result != null) {
                    callback.onFailed(result.getCode(), result.getMsg());
                } else {
                    callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // A network failure reports only the NET_ERR code and message, never the
                    // Volley error detail.
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
            }
        }));
    }
}
