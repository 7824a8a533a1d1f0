/*
 * Lazily created singleton that asks an ops server whether game resources need updating.
 * getDownloadUrl fires a Volley POST when downloadStatus is 0 or 2 and returns the current
 * downLoadUrl right away, so calls get "0" until the asynchronous answer arrives. The body is JSON
 * of app and device fields, encrypted into the ENCODE_DATA form field next to pver=1.0. Code 1
 * with a msg stores the msg plus a slash, code 0 stores "1", and anything else marks failure so
 * the next call retries.
 */
package com.common.game;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.BaseActivityHelper;
import com.common.common.HostConstants;
import com.common.common.UserApp;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.EncryptUtil;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameResRootUrl {

    public final static String TAG = "COMGameResManager";
    public final static String TAGDEBUG = "COMGameResManagerDebug";

    /**
     * The constructor sets this, so it only has a value once getInstance has run.
     */
    public static String URL = "";

    public final static String actionUrl = "/OpsServ/getUpdateInfo.do";

    /**
     * "0" means no answer yet and "1" means no update is needed; otherwise it holds a base URL
     * ending in '/'.
     */
    private String downLoadUrl = "0";
    /**
     * 0 = never synced, 1 = request in flight, 2 = last sync failed, 3 = done.
     */
    private int downloadStatus = 0;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile GameResRootUrl instance;

    private GameResRootUrl() {
        URL = "https://ops.example:8504/OpsServ/getUpdateInfo.do";
    }

    public static GameResRootUrl getInstance() {
        if (instance == null) {
            synchronized (GameResRootUrl.class) {
                if (instance == null) {
                    instance = new GameResRootUrl();
                }
            }
        }
        return instance;
    }

    /**
     * Screen size, density and SDK level go in as numbers, os is fixed at 1 and ifda is always
     * empty.
     */
    private String getParams(Context mContext) {
        Map<String, Object> hfm = new HashMap<>();
        hfm.put("pkg", UserApp.getAppPkgName(mContext));
        hfm.put("chnl", UserApp.getAppChannelStatic());
        hfm.put("appver", UserApp.getVersionName(mContext));
        hfm.put("manu", android.os.Build.MANUFACTURER);
        hfm.put("brand", android.os.Build.BRAND);
        hfm.put("model", android.os.Build.MODEL);
        hfm.put("abi", UserApp.getCpuAbi());
        hfm.put("androidid", UserApp.getAndroidId());
        hfm.put("imei", UserApp.getIMEI());
        hfm.put("ifda", "");
        hfm.put("mac", UserApp.getLocalMacAddress(mContext));
        hfm.put("sw", BaseActivityHelper.getScreenWidth(mContext));
        hfm.put("sh", BaseActivityHelper.getScreenHeight(mContext));
        hfm.put("sd", mContext.getResources().getDisplayMetrics().density);
        hfm.put("deviceid", DevicesUtils.getDeviceId());
        hfm.put("os", 1);
        hfm.put("osver", android.os.Build.VERSION.SDK_INT);
        hfm.put("network", BaseActivityHelper.getNetworkTypeStatic());
        hfm.put("lau", UserApp.getAppLanguage(mContext));

        GsonBuilder gsonb = new GsonBuilder().enableComplexMapKeySerialization();
        return gsonb.create().toJson(hfm);
    }

    /**
     * Builds form parameters, not HTTP headers: DS becomes the key for appver, e.g. "pver" →
     * "1.0", and the encrypted JSON goes under ENCODE_DATA.
     */
    private HashMap<String, String> getHttpHeardToJson(String json, String appver, String DS) {
        HashMap<String, String> hms = new HashMap<>();
        hms.put(DS, appver);
        hms.put("ENCODE_DATA", EncryptUtil.DynamicEncrypt(json));

        log("加密后：" + hms.toString());

        return hms;
    }

    private void log(String msg) {
        if (msg != null) {
            UserApp.LogD(TAG, msg);
        }
    }

    /**
     * Inner StringRequest that sends paramsMap as form fields and reports the OPS business name.
     */
    class NetRequest extends StringRequest {

        public final static int TIME_OUT = 10000;
        private HashMap<String, String> paramsMap;

        public NetRequest(int method, String url, HashMap<String, String> paramsMap, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.paramsMap = paramsMap;
            // Sets a 10-second timeout with zero retries and backoff multiplier 1.0, so one
            // timeout goes straight to the error listener.
            setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0,
                    1.0f));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // A null map falls back to Volley's default parameters.
            if (paramsMap != null) {
                return paramsMap;
            }
            return super.getParams();
        }

        @Override
        public String getBizName() {
            return HostConstants.OPS.getBizName();
        }
    }

    private void addToRequstQueue(Context mContext, StringRequest mStringRequest) {
        // The tag lets all these requests be cancelled together through RequestQueue.cancelAll.
        mStringRequest.setTag("GameResThread");
        VolleySingleton.getInstance(mContext).getRequestQueue().add(mStringRequest);
    }

    public String getDownloadUrl(Context mContext) {
        // Status 1 and 3 skip a new request, and the caller gets whatever the last finished sync
        // left, e.g. "0" on the very first call.
        if (downloadStatus == 0 || downloadStatus == 2) {
            startSyncDownloadUrl(mContext);
        }
        return downLoadUrl;
    }

    public void startSyncDownloadUrl(Context mContext) {
        log("开始同步");
        // Set before the request is queued, so getDownloadUrl calls made while it runs do not
        // start a duplicate.
        downloadStatus = 1;
        Response.Listener<String> listenerNetThread = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        log("返回值：" + response);
                        JSONObject jo = new JSONObject(response);
                        // A missing code counts as 0, so a response of "{}" yields downLoadUrl "1"
                        // and status 3.
                        int code = jo.has("code") ? jo.getInt("code") : 0;
                        String msg = jo.has("msg") ? jo.getString("msg") : "";
                        if (code == 1) {
                            // Code 1 with an empty msg falls through to failure.
                            if (!TextUtils.isEmpty(msg)) {
                                log("获取资源信息成功,需要更新资源");
                                // e.g. msg "res/v2" becomes "res/v2/".
                                downLoadUrl = msg + "/";
                                downloadStatus = 3;
                                return;
                            }
                        } else if (code == 0) {
                            log("获取资源信息成功,不需要更新资源");
                            downLoadUrl = "1";
                            downloadStatus = 3;
                            return;
                        }
                    }
                } catch (Exception err) {
                    // A body that is not JSON, or has a field of the wrong type, ends up here.
                    log(err.getMessage());
                }
                // Reached on an empty body, any other code, code 1 without a msg, or a parse
                // error; status 2 lets the next getDownloadUrl retry.
                downloadStatus = 2;
            }
        };
        Response.ErrorListener errorListenerNetThread = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log(error.getMessage());
                // Network errors and the 10-second timeout also mark failure and leave downLoadUrl
                // unchanged.
                downloadStatus = 2;
            }
        };

        String params = getParams(mContext);

        log("入参json：" + params);

        HashMap<String, String> httpHeard = getHttpHeardToJson(params, "1.0", "pver");
        // Posts to the static URL that the constructor set.
        NetRequest mStringRequest = new NetRequest(Request.Method.POST, URL, httpHeard, listenerNetThread, errorListenerNetThread);
        addToRequstQueue(mContext, mStringRequest);
    }
}
