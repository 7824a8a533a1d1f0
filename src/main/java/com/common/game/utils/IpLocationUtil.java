/*
 * Fetches the device's area from a remote endpoint through the shared Volley request queue. It
 * hands the raw response text, or the error's string form, to a caller-supplied callback. Results
 * arrive later through the callback rather than as a return value.
 */
package com.common.game.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppHelper;
import com.common.common.utils.Logger;

public class IpLocationUtil {
    public static String TAG = "COM-IpLocationUtil";

    private volatile static IpLocationUtil instance;

    private IpLocationUtil() {

    }

    /**
     * Returns the shared instance, creating it when none exists yet.
     */
    public static IpLocationUtil getInstance() {
        if (instance == null) {
            synchronized (IpLocationUtil.class) {
                instance = new IpLocationUtil();
            }
        }
        return instance;
    }

    public void requestLocation(IpLocationCallback ipLocationCallback) {
        String mDomain = "https://ads.example:8512";
        Logger.LogD(TAG, "host" + mDomain);
        // The path and a format=json query are appended to the domain; the reply is still passed
        // on as an unparsed string.
        final String url = "" + mDomain
                + "/dbt/getMyArea.do" + "?format=json";
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.LogD(TAG, "response" + response);
                        // The caller receives the body unchanged and must parse it itself.
                        ipLocationCallback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the error's text reaches the caller, not the VolleyError object.
                        ipLocationCallback.onFail(error.toString());
                    }
                }) {
            // These overrides feed the request's business name from HostConstants.DADS and turn on
            // the library's framework encryption for this request.
            @Override
            public String getBizName() {
                return HostConstants.DADS.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // The queue is obtained from the current app via UserAppHelper, so callers need not pass a
        // Context.
        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(stringRequest);
    }

    public interface IpLocationCallback {
        void onSuccess(String response);
        void onFail(String error);
    }
}
