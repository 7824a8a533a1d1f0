/*
 * getParam turns a report map into an encoded query string with the config's identity added, and
 * reportSever sends that string as one GET request through the shared Volley queue, ignoring the
 * response and only logging errors.
 */
package com.jh.sdk;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.ConstantReader;
import com.common.common.UserApp;
import com.common.common.HostConstants;
import com.fendarel.Router;
import com.jh.utils.DAULogger;
import com.jh.utils.PlatformVersionInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Ad report to the ads-up server (biz ADSUP): the zone's report fields as a query string, with
 * the app id, config version and channel of the loaded ad config. Build tests (IsBuildTest) send
 * nothing.
 */
public class DAUConstant {
    /**
     * Base address; the query string is appended after a question mark.
     */
    private static final String UP_URL = "https://adsup.example/AdsUp/up";
    /**
     * Computed once when the class loads, from the registered PlatformVersionInfo provider, with
     * "0.0" when none is registered.
     */
    public static String PLATFORM_SDK_VERSION = platformSdkVersion();
    private static volatile DAUConstant instance;

    public static DAUConstant getInstance() {
        if (instance == null) {
            synchronized (DAUConstant.class) {
                if (instance == null) {
                    instance = new DAUConstant();
                }
            }
        }
        return instance;
    }

    private static String platformSdkVersion() {
        PlatformVersionInfo info = Router.getInstance().getSingleProvider(PlatformVersionInfo.class);
        return info == null ? "0.0" : info.getPlatformVersion();
    }

    /** The map as "k=v&k=v" (values URL-encoded), with appId, cfgVer and chnl added. */
    public String getParam(HashMap<String, Object> paramMap) {
        // Writes into the caller's map, so these three keys overwrite any it already had and stay
        // in it after the call.
        paramMap.put("appId", DAUAdzManager.getInstance().appId);
        paramMap.put("cfgVer", DAUAdzManager.getInstance().cfgVer);
        paramMap.put("chnl", UserApp.getAppChannelIdStatic());
        // Entries follow HashMap iteration order, not insertion order; keys are appended as they
        // are and only values are encoded. Example: {a=1, b="x y"} gives a=1&b=x+y in some order.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : paramMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // String.valueOf turns a null value into the text null before encoding.
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            } catch (Exception ex) {
                // If encoding fails the key is still sent, with an empty value.
                sb.append(e.getKey()).append('=');
            }
        }
        return sb.toString();
    }

    public void reportSever(String param) {
        // Nothing is sent in build tests or before an application instance exists, since the queue
        // is built from it.
        if (ConstantReader.getAdsContantValueBool("IsBuildTest", false) || UserApp.curApp() == null) {
            return;
        }
        DAULogger.LogDByDebug("reportSever " + param);
        StringRequest request = new StringRequest(UP_URL + "?" + param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DAULogger.LogDByDebug("reportSever error " + error);
            }
        }) {
            @Override
            public String getBizName() {
                // Tags the request with the ADSUP biz name from HostConstants.
                return HostConstants.ADSUP.getBizName();
            }
        };
        VolleySingleton.getInstance(UserApp.curApp()).addToRequestQueue((Request<String>) request);
    }
}
