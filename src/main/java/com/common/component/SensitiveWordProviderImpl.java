/*
 * Checks text or an image reference for sensitive content through a remote service and hands the
 * JSON reply to a callback. checkThirdSensitiveInfo answers offline, empty or unsupported input
 * with fixed JSON. Otherwise it caches the lexicon flag in mLexicon and builds the parameter map.
 * checkOnline then posts that map with Volley, decrypts a non-empty reply and passes it on.
 */
package com.common.component;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.ConstantReader;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.net.NetworkManager;
import com.common.common.utils.AESCrypt;
import com.common.common.utils.ComCallbackOne;
import com.common.common.utils.Logger;
import com.common.common.utils.TypeUtil;
import com.common.common.utils.UnionIdUtils;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SensitiveWordProviderImpl implements SensitiveWordProvider {
    public static final String TAG = "Sensitive-online";

    // 敏感词检测接口路径
    public static final String TEXT_CHECK_URL =
            "/sensitive/v1/text/check";
    public static final String IMAGE_CHECK_URL =
            "/sensitive/v1/image/check";

    private static final String baseUrl = "https://wordcheck.example:8532";

    public static final int IMAGE_TYPE = 2;
    public static final int TEXT_TYPE = 1;
    public static final String PASSWORD = "YOUR_AES_PASSWORD";
    // 版号项目为 1，其他为 0
    private String mLexicon;

    /**
     * Supplies the dbtId parameter: SDK-type apps use UnionIdUtils.getDbtId, and every other app
     * type uses the key from getUmengAppKey.
     */
    private String getId() {
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            return UnionIdUtils.getDbtId(UserAppHelper.curApp());
        } else {
            return UnionIdUtils.getInstance().getUmengAppKey();
        }
    }

    /**
     * params is serialized only when Volley asks for the request body through getParams, after
     * queue.add has queued the request.
     */
    private void checkOnline(String url, Map<String, String> params, ComCallbackOne<String> callbackOne) {
        log("getSensitiveWordByUrl\uff1a" + baseUrl + url);
        RequestQueue queue = VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();
        StringRequest checkRequest = new StringRequest(Request.Method.POST, baseUrl + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                // If decryption throws, the still-encrypted reply is logged and
                                // passed to the callback unchanged.
                                response = AESCrypt.decrypt(response, PASSWORD, "0000000000000000");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        log("\u901a\u8fc7\u63a5\u53e3\u83b7\u53d6\u654f\u611f\u8bcd\uff1a" + response);
                        callbackOne.onResult(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        log("\u83b7\u53d6\u654f\u611f\u8bcd\u63a5\u53e3\u5931\u8d25...>" + error);
                        if (error != null) {
                            error.printStackTrace();
                            // Failures are reported as "{}" rather than through a separate error
                            // path, so callers must treat an empty object as no result.
                            callbackOne.onResult("{}");
                        }
                    }
                }) {

            @Override
            public String getBizName() {
                return HostConstants.SENSITIVEWORDSERV.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The whole map becomes one JSON string, e.g. {"dbtId":…,"lexicon":"0","text":…},
                // which is sent only as the ENCODE_DATA value returned by jniCall.
                String d = new Gson().toJson(params);
                log("\u52a0\u5bc6\u524d\uff1a" + d);
                Map<String, String> mParams = new HashMap<>();
                mParams.put("apiVer ", "2.2");
                mParams.put("ENCODE_DATA",
                        TypeUtil.ObjectToString(UserAppEnv.getAppEnv().jniCall("3", d)));
                log("\u52a0\u5bc6\uff1a" + TypeUtil.ObjectToString(UserAppEnv.getAppEnv().jniCall("3", d)));
                return mParams;
            }

            @Override
            public boolean isUseApiSix() {
                return true;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    // Decodes the body as UTF-8 whatever charset the headers name; parsed stays
                    // null only if that encoding is unsupported.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // The tag lets callers cancel these requests with queue.cancelAll using the same value.
        checkRequest.setTag("SensitiverWordThread");
        queue.add(checkRequest);
    }

    /**
     * A success-shaped reply with an empty requestId, so callers can parse the offline case like a
     * real result.
     */
    private String getDefaultErrorJson() {
        String errorDefaultJson =
                "{\"code\":\"200\",\"msg\":\"success\",\"data\":{\"levelFlag\":false,\"requestId\":\"\"}}\n";
        return errorDefaultJson;
    }

    private void log(String str) {
        Logger.LogD(TAG, str);
    }

    @Override
    public void init() {
    }

    /**
     * 校验文本/图片是否包含敏感信息
     *
     * @param type     1：文本，2：图片
     * @param check    检测内容
     * @param scene    检测场景，可为空
     * @param callback 检测结果回调
     */
    @Override
    public void checkThirdSensitiveInfo(int type, String check, String scene, ComCallbackOne<String> callback) {
        // The connectivity check runs before logging or validating input, so offline calls get the
        // default JSON even for empty or unsupported input.
        if(!NetworkManager.getInstance().isConnectByValidated(UserAppHelper.curApp())) {
            //网络不可用时返回默认结果（不含违规信息）
            callback.onResult(getDefaultErrorJson());
            return;
        }

        log("\u4e09\u65b9\u654f\u611f\u8bcd\u68c0\u6d4b: type = " + type + " ,checkInfo = " + check + " ,scene = " + scene);
        // Empty input gets "{}" instead of the offline default, so callers see no code or data
        // fields.
        if (TextUtils.isEmpty(check)) {
            log("\u6587\u672c\u4e3a\u7a7a");
            callback.onResult("{}");
            return;
        }
        // Resolved once per instance from the BANHAO_PROJECT constant; later calls reuse the
        // cached "1" or "0".
        if (TextUtils.isEmpty(mLexicon)) {
            boolean isBanHaoProject = ConstantReader.getAdsContantValueBool("BANHAO_PROJECT", false);
            log("\u4e09\u65b9\u654f\u611f\u8bcd\u68c0\u6d4b: isBanHaoProject = " + isBanHaoProject);
            mLexicon = isBanHaoProject ? "1" : "0";
        }

        // Keys are dbtId, lexicon and an optional scene, plus text or img depending on type; e.g.
        // type 2 sends the check string as img to IMAGE_CHECK_URL.
        final Map<String, String> params = new HashMap<>(5);
        params.put("dbtId", getId());
        params.put("lexicon", mLexicon);
        if (!TextUtils.isEmpty(scene)) {
            params.put("scene", scene);
        }
        if (type == TEXT_TYPE) {
            params.put("text", check);
            checkOnline(TEXT_CHECK_URL, params, callback);
        } else if (type == IMAGE_TYPE) {
            params.put("img", check);
            checkOnline(IMAGE_CHECK_URL, params, callback);
        } else {
            //不支持的类型
            log("type \u9519\u8bef");
            callback.onResult("{}");
        }
    }

}
