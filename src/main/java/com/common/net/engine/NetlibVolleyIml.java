/*
 * Sends GET and POST requests through a Volley RequestQueue and reports each result as a
 * NetworkResponse on the main thread. Both handlers call startToRequest, which wraps the call in
 * an anonymous Volley request. Its parseNetworkResponse converts the raw reply and posts it to the
 * caller, while deliverResponse does nothing, so the callback fires from the parse step. Errors
 * become status-0 responses, and when CONFIG_DEBUG is set showRequestLog writes one combined entry
 * per finished request.
 */
package com.common.net.engine;

import android.content.Context;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.common.net.Header;
import com.common.net.NetManager;
import com.common.net.NetworkResponse;
import com.common.net.RequestGetConfiguration;
import com.common.net.RequestPostConfiguration;
import com.common.net.common.NConstants;
import com.common.net.utils.NLog;
import com.google.gson.Gson;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetlibVolleyIml implements NetEngineI {


    private static final String TAG = "NetlibVolleyIml";
    /**
     * Set only by onDefaultConfigurationSet; it gates showRequestLog.
     */
    private boolean isDebug;
    private final RequestQueue requestQueue;
    final Handler mainHandler;
    /**
     * Created on the first debug log and reused afterwards.
     */
    private Gson mGson = null;

    /**
     * Needs NetManager's context at construction for both the main looper and Volley's queue.
     */
    public NetlibVolleyIml() {
        Context context = NetManager.getInstance().getContext();
        mainHandler = new Handler(context.getMainLooper());
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Builds one log entry: engine name, method and URL, elapsed ms, headers as JSON, then result
     * code, post body and response data. Returns at once unless debug mode was enabled.
     */
    final void showRequestLog(int method, String url, Map<String, String> headers, int spendTime,
                              byte[] postBody, int resultCode, byte[] data) {

        if (!isDebug) {
            return;
        }

        if (mGson == null) {
            mGson = new Gson();
        }

        StringBuilder log = new StringBuilder();

        log.append("requestEngine：Volley");
        log.append("\n-->");

        // Any method other than POST is labeled GET.
        if (method == Request.Method.POST) {
            log.append("POST ");
        } else {
            log.append("GET ");
        }

        log.append(url);

        log.append("\nspendTime：");
        log.append(spendTime);

        if (headers != null) {
            log.append("\nheader：");
            log.append(mGson.toJson(headers));
        }

        // The platform always supports UTF-8, so the catch does not run in practice.
        try {

            log.append("\n<-- ");
            log.append(resultCode);
            log.append(" ");
            log.append(url);

            if (postBody != null) {
                log.append("\nbody：");
                String str = new String(postBody, "UTF-8");
                log.append(str);
            }

            if (data != null) {
                log.append("\ndata：");
                // Decoded as UTF-8 regardless of any charset in the response headers.
                String str = new String(data, "UTF-8");
                log.append(str);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.d(log.toString());

    }

    /**
     * Builds and queues one Volley request; the anonymous subclass captures the headers and body,
     * which are also reused for logging.
     */
    private void startToRequest(final int method, final String url, final Map<String, String> headers,
                                int timeOut,
                                final byte[] body, final NetworkResponse.NetWorkResponseInterface responseOuter) {

        // Captured when the request is built; each cost runs up to the moment the main-thread task
        // executes.
        final long timeStart = System.currentTimeMillis();

        com.android.volley.Request request = new com.android.volley.Request(method,
                url, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(final com.android.volley.VolleyError volleyError) {
                // On the main thread the error becomes status 0, the message bytes or null, and no
                // headers; it is logged with code 0 after the callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        byte[] error = volleyError.getMessage() != null
                                ? volleyError.getMessage().getBytes() : null;
                        long cost = System.currentTimeMillis() - timeStart;
                        com.common.net.NetworkResponse response =
                                new com.common.net.NetworkResponse(0, error, true, cost, null);

                        responseOuter.onResponse(response);

                        showRequestLog(method, url, headers, (int) cost, body, 0, error);

                    }
                });
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // POST bodies are sent as given; with a null body Volley's default applies, which
                // is null unless getParams returns entries.
                if (body != null) {
                    return body;
                }
                return super.getBody();
            }

            @Override
            public Map<String, String> getHeaders() {
                // The caller's header map is sent unchanged.
                return headers;
            }

            // Left empty because the result is already delivered from parseNetworkResponse.
            @Override
            protected void deliverResponse(Object response) {

            }

            @Override
            protected com.android.volley.Response parseNetworkResponse(final com.android.volley.NetworkResponse networkResponse) {

                // Volley calls parseNetworkResponse on a worker thread, so conversion and the
                // callback are posted to the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<Header> list = new ArrayList<>();
                        // allHeaders may be null for some responses, and is then skipped.
                        if (networkResponse.allHeaders != null) {
                            for (com.android.volley.Header header : networkResponse.allHeaders) {
                                list.add(new Header(header.getName(), header.getValue()));
                            }
                        }
                        long costTime = System.currentTimeMillis() - timeStart;

                        // Logs before the callback, the reverse of the error path.
                        showRequestLog(method, url, headers, (int) costTime, body,
                                networkResponse.statusCode, networkResponse.data);

                        com.common.net.NetworkResponse network = new com.common.net.NetworkResponse(
                                networkResponse.statusCode,
                                networkResponse.data, true,
                                costTime,
                                list
                        );
                        responseOuter.onResponse(network);
                    }
                });

                // The returned success only satisfies Volley; with deliverResponse empty it
                // reaches no caller.
                return com.android.volley.Response.success(networkResponse.data,
                        HttpHeaderParser.parseCacheHeaders(networkResponse));

            }
        };

        if (timeOut != 0) {
            //设置超时请求时长，0为默认
            request.setRetryPolicy(new DefaultRetryPolicy(timeOut,
                    0,
                    1.0f));
        }

        requestQueue.add(request);
    }

    @Override
    public void cancelAllRequest() {

        NLog.d(TAG, "cancelAllRequest..>");
        // cancel all request
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Matches every request in the queue, so cancelAll marks all of them cancelled.
                return true;
            }
        });
    }


    @Override
    public void handleGetRequest(RequestGetConfiguration configuration,
                                 NetworkResponse.NetWorkResponseInterface responseInterface) {

        NLog.d(TAG, "handleGetRequest..>");

        // A null body marks a GET; the long timeout is narrowed to int.
        startToRequest(Request.Method.GET, configuration.getUrl(), configuration.getAppendHeaders(),
                (int) configuration.getTimeOut(), null, responseInterface);
    }

    @Override
    public void handlePostRequest(RequestPostConfiguration configuration,
                                  NetworkResponse.NetWorkResponseInterface responseInterface) {

        NLog.d(TAG, "handlePostRequest..>");
        startToRequest(Request.Method.POST, configuration.getUrl(),
                configuration.getAppendHeaders(),
                (int) configuration.getTimeOut(),
                configuration.getPostBody(), responseInterface);

    }


    @Override
    public void onDefaultConfigurationSet(Map<String, Object> map) {

        NLog.d(TAG, "onDefaultConfigurationSet..>");

        //set basic configuration
        Boolean isDebug = (Boolean) map.get("CONFIG_DEBUG");

        // A missing "CONFIG_DEBUG" is treated as false. There is no branch
        // that clears isDebug back to false.
        if (Boolean.TRUE.equals(isDebug)) {
            this.isDebug = true;
            Logger.init(NConstants.DEFAULT_TAG)
                    .hideThreadInfo()
                    .logLevel(LogLevel.FULL)
                    .methodOffset(2);
        }

    }


}
