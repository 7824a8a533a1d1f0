/*
 * Asks the server's getMyArea endpoint for the caller's area with one Volley string request. It
 * hands back either the raw response text or the error's string form through IpLocationCallback.
 * The host comes from DBTNetHost under the "dads" business name, and the request is added to the
 * VolleySingleton queue bound to the current app from UserAppHelper.
 */
package com.weltaria.game.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.DBTLogger;

public class IpLocationUtil {

    public static String TAG = "COM-IpLocationUtil";

    private static volatile IpLocationUtil instance;

    private IpLocationUtil() {
    }

    /**
     * Lazily creates the shared instance on first call and returns it afterwards.
     */
    public static IpLocationUtil getInstance() {
        if (instance == null) {
            synchronized (IpLocationUtil.class) {
                instance = new IpLocationUtil();
            }
        }
        return instance;
    }

    /**
     * Enqueues the request and returns at once; the callback fires later, when Volley delivers a
     * response or an error. The body is passed on unparsed even though the URL asks for JSON.
     */
    public void requestLocation(IpLocationCallback ipLocationCallback) {

        String host = DBTNetHost.getInstance().getBizHost("dads");
        DBTLogger.LogD(TAG,"host"+host);
        String url = host + "/dbt/getMyArea.do?format=json";
        // The constructor taking a URL and two listeners issues a GET request.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DBTLogger.LogD(TAG,"response"+response);
                        ipLocationCallback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ipLocationCallback.onFail(error.toString());
                    }
                }) {
            // Returns true for the base request's useFrameworkEncryption flag for this request.
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };

        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(stringRequest);
    }

    /**
     * Exactly one of these methods is invoked per request, receiving either the response body or
     * the VolleyError's toString text.
     */
    public interface IpLocationCallback {
        void onSuccess(String response);

        void onFail(String error);
    }

}
