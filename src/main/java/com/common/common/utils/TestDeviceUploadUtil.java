/*
 * Reports the current device once to a remote test-device endpoint, only when logging is on and
 * the device is not API 21 or 22. uploadDevice gathers identifiers into a map, and requestData
 * POSTs them as an encoded form field. It decrypts the response with AESCrypt and parses it with
 * Gson into a ComResponseBean. A success code triggers onSuccess, which sets the "DBT_TEST_DEVICE"
 * preference so later calls skip the upload.
 */
package com.common.common.utils;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.givengift.net.NetCallback;
import com.common.common.givengift.bean.ComResponseBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TestDeviceUploadUtil {

    //测试接口地址
    private static final String TestUrl = "1YDN4ojbj5SbvNmL0NXZi9GZldnL5F2dlRXYn9yL6MHc0RHa";
    /**
     * Appended to the decoded base URL to form the full request address.
     */
    private static final String PATH = "/DbtEventStatServ/testDeviceConf/reportAddTestDeviceNew";
    private static final String PASSWORD = "YOUR_AES_PASSWORD";
    /**
     * Reported through onFailed when the decrypted body parses to null.
     */
    private static final String REQUEST_NET_FAIL_CODE = "-100";
    private static final String REQUEST_NET_FAIL_MSG = "request net fail!";
    private static final String REQUEST_NET_SUCCESS_CODE = "0";
    private static final String REQUEST_NET_SUCCESS_CODE1 = "0000";

    /**
     * Reverses the string with CommonUtil.getReverseString, Base64-decodes it, and reads the bytes
     * as UTF-8. On any failure it logs and returns null.
     */
    private static String getBase64Decode(String data) {
        String result = null;
        try {
            result = new String(AESCrypt.base64Decode(CommonUtil.getReverseString(data)), "UTF-8");
        } catch (Exception e) {
            Logger.LogE("TestDevice", "Base64 decode failed", e);
        }
        return result;
    }

    private static String getTestBaseUrl() {
        String result = getBase64Decode(TestUrl);
        Logger.LogD("TestDevice", "COMPayUtil---getTestBaseUrl:" + result);
        return result;
    }

    /**
     * The request is always sent as POST to getTestBaseUrl() plus PATH. Callbacks run only from
     * the Volley response listener, and only for a non-empty body that decrypts and parses without
     * throwing.
     */
    private static <T extends ComResponseBean> void requestData(final Map<String, Object> params, String urlPath, final int method, final Type classType, final NetCallback<T> callback) {

        Logger.LogD("TestDevice", "请求地址: " + urlPath + ",请求参数：" + params);
        StringRequest request = new StringRequest(Request.Method.POST, getTestBaseUrl() + PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.LogD(" 出参response:" + response);
                        // An empty response body reaches neither onSuccess nor onFailed.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                String decodeStr = AESCrypt.decrypt(response, PASSWORD, "0000000000000000");
                                Logger.LogD(" 解密后response:" + decodeStr);
                                T obj = new Gson().fromJson(decodeStr, classType);
                                // Either "0" or "0000" counts as success; any other code,
                                // including null, goes to onFailed with the server's code and
                                // message.
                                if (obj != null && (TextUtils.equals(REQUEST_NET_SUCCESS_CODE, obj.getCode()) || TextUtils.equals(REQUEST_NET_SUCCESS_CODE1, obj.getCode()))) {
                                    callback.onSuccess(obj);
                                } else {
                                    if (obj != null) {
                                        callback.onFailed(obj.getCode(), obj.getMsg());
                                    } else {
                                        callback.onFailed(REQUEST_NET_FAIL_CODE, REQUEST_NET_FAIL_MSG);
                                    }
                                }
                            } catch (Exception e) {
                                // A decrypt or parse exception is only printed, so no callback
                                // runs and the report flag stays unset.
                                e.printStackTrace();
                            }
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the callback is not told, so the next
                // uploadDevice call tries again.
                Logger.LogD("request fail...>" + error.getMessage());
            }
        }) {

            @Override
            public String getBizName() {
                return "";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                StringBuilder buffer = new StringBuilder();
                for (Object key : params.keySet()) {
                    buffer.append(key).append("=").append(params.get(key)).append("&");
                }
                String reqParams = buffer.toString();
                if (reqParams.endsWith("&")) {
                    reqParams = reqParams.substring(0, reqParams.length() - 1);
                }
                map.put("pver", "2.1");
                map.put("ENCODE_DATA", TypeUtil.ObjectToString(UserAppEnv.getAppEnv().jniCall("3", reqParams)));
                return map;
            }
        };
        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(request);
    }

    /**
     * 上报测试设备
     */
    public static void uploadDevice() {
        //是否为 API 21、22 的设备
        boolean error = (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1);
        // The upload runs only when logging is enabled and the SDK level is neither 21 nor 22.
        final boolean check = (Logger.isShowLog() && !error);
        Logger.LogD("TestDevice", "COMLogger.isShowLog():" + Logger.isShowLog() + ",errorDevice:" + error + ",check:" + check);
        if (check) {
            Logger.LogD("TestDevice", "test device");
            // Once a success has been stored under this key, every later call only logs and
            // returns.
            boolean isReport = SharedPreferencesUtil.getInstance().getBoolean("DBT_TEST_DEVICE", false);
            if (!isReport) {
                Map<String, Object> params = new HashMap<>();
                // For SDK-type apps dbtId comes from UnionIdUtils; for other app types it is the
                // app key from UserAppHelper.
                if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                    params.put("dbtId", UnionIdUtils.getDbtId(UserAppHelper.curApp()));
                } else {
                    params.put("dbtId", UserAppHelper.getUmengAppKey());
                }
                params.put("deviceId", UserAppHelper.getDeviceId(false));
                params.put("appVer", UserAppHelper.getVersionName(UserAppHelper.curApp()));
                params.put("pkg", UserAppHelper.curApp().getPackageName());
                params.put("oaid", DevicesUtils.getOAID());
                requestData(params, getTestBaseUrl() + PATH, Request.Method.POST, new TypeToken<ComResponseBean>() {
                }.getType(), new NetCallback<ComResponseBean>() {
                    @Override
                    public void onSuccess(ComResponseBean result) {
                        Logger.LogD("TestDevice", "onSuccess");
                        // The flag is set only on a success code, so any failure leaves the device
                        // eligible for another upload.
                        SharedPreferencesUtil.getInstance().setBoolean("DBT_TEST_DEVICE", true);
                    }

                    @Override
                    public void onFailed(String errCode, String errDes) {
                        Logger.LogD("TestDevice", "onFailed");
                    }
                });
            } else {
                Logger.LogD("TestDevice", "test device already report");
            }
        }
    }
}
