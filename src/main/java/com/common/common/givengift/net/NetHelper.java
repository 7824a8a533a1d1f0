/*
 * Sends one Volley string request to the pay service. The parameter map becomes JSON, goes through
 * the app environment's jniCall, and is posted as a single ENCODE_DATA field. The reply is read as
 * UTF-8, AES-decrypted, and parsed by Gson into the caller's type. Codes "0" and "0000" go to
 * NetCallback.onSuccess; any other code goes to onFailed with the server's code and message.
 * Network, decryption and parsing errors all become the fixed failure code and message. No state
 * is kept between calls: each request carries its own para, type and callback.
 */
package com.common.common.givengift.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.givengift.bean.ComResponseBean;
import com.common.common.utils.AESCrypt;
import com.common.common.utils.Logger;
import com.common.common.utils.TypeUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class NetHelper {
    private static String TAG = "NetHelper";

    private static void log(String msg) {
        Logger.LogD(NetHelper.TAG, msg);
    }

    /**
     * The key every response is decrypted with; the server side must encrypt with this key and the
     * IV passed below.
     */
    private static final String PASSWORD = "YOUR_AES_KEY";
    /**
     * 请求成功返回0，除了0以外，还有“0000”，在此都兼容
     */
    private final static String REQUEST_NET_SUCCESS_CODE = "0";
    private final static String REQUEST_NET_SUCCESS_CODE1 = "0000";
    /**
     * The failure pair used whenever the server's own code is not available: a network error, an
     * exception, or a body that parsed to null.
     */
    private final static String REQUEST_NET_FAIL_CODE = "-100";
    private final static String REQUEST_NET_FAIL_MSG = "request net fail!";

    /**
     * 请求网络数据
     * type : 是支付接口服务端返回的类，请求框架会将对应服务端返回的json串封装成此类
     * para : 是请求框架需要把参数封装成对应的json字符串
     * requestMethod : Volley请求方式，GET:0, POST:1
     */
    public static <T extends ComResponseBean> void requestData(final Map<String, Object> para, String requestUrl,
                                                               int requestMethod, final Type type,
                                                               final NetCallback<T> netCallback) {
        // The raw parameter map is logged before it is encoded.
        log("请求地址: " + requestUrl + ", 请求参数：" + para);

        StringRequest request = new StringRequest(requestMethod, requestUrl,
                                                  new Response.Listener<String>() {
                                                      @Override
                                                      public void onResponse(String response) {
                                                          log(" 出参response:" + response);
                                                          try {
                                                              // An empty or null body ends here, and neither
                                                              // onSuccess nor onFailed is called. This includes
                                                              // the null produced when UTF-8 decoding fails in
                                                              // parseNetworkResponse.
                                                              if (TextUtils.isEmpty(response)) {
                                                                  return;
                                                              }
                                                              // A decryption failure throws into the catch below
                                                              // and is reported as the generic failure, not as a
                                                              // server code.
                                                              response = AESCrypt
                                                                      .decrypt(response, PASSWORD, "0000000000000000");
                                                              log(" 解密后response:" + response);

                                                              // The type argument must describe the same class the
                                                              // caller's NetCallback expects as T. Gson builds
                                                              // that object directly from the decrypted JSON.
                                                              T responseBean = new Gson().fromJson(response, type);
                                                              // For example, decrypted JSON whose code is "0000"
                                                              // reaches onSuccess. A code of "5" reaches
                                                              // onFailed("5", msg), with msg taken from the same
                                                              // bean.
                                                              if (null != responseBean && (TextUtils
                                                                      .equals(REQUEST_NET_SUCCESS_CODE,
                                                                              responseBean.getCode()) || TextUtils.equals(REQUEST_NET_SUCCESS_CODE1,
                                                                              responseBean.getCode()))) {
                                                                  netCallback.onSuccess(responseBean);
                                                              } else {
                                                                  if (null != responseBean) {
                                                                      netCallback.onFailed(responseBean.getCode(),
                                                                                           responseBean.getMsg());
                                                                  } else {
                                                                      netCallback.onFailed(REQUEST_NET_FAIL_CODE,
                                                                                           REQUEST_NET_FAIL_MSG);
                                                                  }
                                                              }
                                                          } catch (Exception e) {
                                                              // The catch also covers exceptions thrown inside
                                                              // onSuccess or onFailed. Such an exception leads to
                                                              // a further onFailed call with the generic pair.
                                                              e.printStackTrace();
                                                              netCallback.onFailed(REQUEST_NET_FAIL_CODE, REQUEST_NET_FAIL_MSG);
                                                          }
                                                      }
                                                  }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the log keeps the VolleyError details; the caller always receives the
                // generic failure pair.
                log("upload cloud archive fail...>" + error.getMessage());
                netCallback.onFailed(REQUEST_NET_FAIL_CODE, REQUEST_NET_FAIL_MSG);
            }
        }) {

            @Override
            public String getBizName() {
                // Tags the request with the PAY host's business name from HostConstants.
                return HostConstants.PAY.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> info = new HashMap<>();
                // The whole map is serialized to one JSON string, so individual keys of para never
                // appear as separate form fields.
                String jsonInStr = new Gson().toJson(para);
                Object encodeData = UserAppEnv.getAppEnv().jniCall("3", jsonInStr);
                // The value returned by jniCall is converted with TypeUtil.ObjectToString and
                // becomes the only form parameter.
                info.put("ENCODE_DATA", TypeUtil.ObjectToString(encodeData));
                return info;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // Decoding the raw bytes as UTF-8 here replaces the default string parsing.
                    // The cache headers are still passed on to Volley with the result.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // A null result is delivered as a success, and onResponse then treats it like
                    // an empty body.
                    parsed = null;
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Requests share the queue of the current application's VolleySingleton rather than a
        // queue created per call.
        VolleySingleton volleySingleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        volleySingleton.getRequestQueue().add(request);
    }

}
