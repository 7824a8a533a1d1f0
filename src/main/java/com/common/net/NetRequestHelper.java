/*
 * Dispatches requests to a network engine and interprets what comes back. handleRequest picks GET
 * or POST, copies URL, timeout, current retry count, headers and, for POST, content type and body
 * into a configuration object, and passes it to an engine from getNetEngine, which creates one
 * engine per type on first use and caches it. The engine's callback reaches resolveResult, which
 * delivers a result, delivers an error or resends through canDeliverError. Retries re-enter
 * handleRequest, directly or from a shared scheduled thread pool.
 */
package com.common.net;

import com.common.net.common.NetEngineType;
import com.common.net.engine.NetEngineI;
import com.common.net.engine.NetlibOkhttp3Iml;
import com.common.net.engine.NetlibVolleyIml;
import com.common.net.utils.NLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NetRequestHelper {

    private ScheduledExecutorService scheduler;

    private NetEngineI mNetVolleyEngine;

    private NetEngineI mNetOkHttpEngine;

    /**
     * Returns true when the caller should deliver the error; when a retry remains it consumes one,
     * resends the request and returns false so the error is withheld.
     */
    private boolean canDeliverError(final Request request) {
        if(request.canRetryOnFailure()) {
            long delayTime = request.getRetryDelay();
            request.decreaseRetryCount();

            if(NetManager.getInstance().getConfiguration().isDebug()) {
                // The counter shows retries used: with a total of 3 and a current count of 2 after
                // the decrement, it prints [1/3].
                NLog.e("Com-NetLib", "Going to resend request , retry counter [" + (request.getRetryCount() - request.getCurrentRetryCount()) + "/" + request.getRetryCount() + "] delaytime = " + delayTime + "(ms)");
            }

            // A zero delay resends at once on the calling thread; any other delay schedules the
            // resend on the pool after that many milliseconds.
            if(delayTime == 0) {
                handleRequest(request);
            } else {
                getNewScheduledService().schedule(new Runnable() {
                    @Override
                    public void run() {
                        handleRequest(request);
                    }
                }, delayTime, TimeUnit.MILLISECONDS);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Created on the first delayed retry and reused for every later one, with five core threads.
     */
    private ScheduledExecutorService getNewScheduledService() {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(5);
        }
        return scheduler;
    }

    private void handleGetRequest(final Request<?> request) {
        final RequestGetConfiguration configuration = new RequestGetConfiguration();
        configuration.setUrl(request.getUrl());
        configuration.setTimeOut(request.getRequestTimeout());
        configuration.setRetryCount(request.getCurrentRetryCount());
        try {
            configuration.setAppendHeaders(request.getHeaders());
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }

        getNetEngine(request.getNetEngineType()).handleGetRequest(configuration, new NetworkResponse.NetWorkResponseInterface() {
            @Override
            public void onResponse(NetworkResponse response) {
                resolveResult(request, response);
            }
        });
    }

    private void handlePostRequest(final Request<?> request) {
        final RequestPostConfiguration configuration = new RequestPostConfiguration();
        configuration.setUrl(request.getUrl());
        configuration.setTimeOut(request.getRequestTimeout());
        configuration.setRetryCount(request.getCurrentRetryCount());
        try {
            configuration.setAppendHeaders(request.getHeaders());
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }

        configuration.setContentType(request.getBodyContentType());
        try {
            configuration.setPostBody(request.getBody());
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }

        getNetEngine(request.getNetEngineType()).handlePostRequest(configuration, new NetworkResponse.NetWorkResponseInterface() {
            @Override
            public void onResponse(NetworkResponse response) {
                resolveResult(request, response);
            }
        });
    }

    private void resolveResult(Request request, NetworkResponse response) {
        // A zero status code or missing header map counts as a transport failure; any bytes
        // received are decoded with the platform default charset into the error message.
        if (response.statusCode == 0 || response.allHeaders == null) {
            String body = "";
            if (response.data != null)
                body = new String(response.data);
            if (canDeliverError(request)) {
                request.deliverError(new VolleyError("Response net error " + body, null));
            }
            return;
        }

        Response volleyResponse = request.parseNetworkResponse(response);

        // Canceled requests are dropped after parsing, with neither result nor error delivered and
        // no finish call.
        if (request.isCanceled()) {
            return;
        }

        if (volleyResponse == null) {
            if (canDeliverError(request)) {
                request.deliverError(new VolleyError("response empty error", null));
            }
            return;
        }

        if (volleyResponse.isSuccess()) {
            request.deliverResponse(volleyResponse.result);
        } else if (canDeliverError(request)) {
            request.deliverError(volleyResponse.error);
        } else {
            // A failed response that was resent returns here, so the request is not finished while
            // its retry is in flight.
            return;
        }

        // Intermediate responses leave the request open for further deliveries; others finish it
        // with "done".
        if (!volleyResponse.intermediate) {
            request.finish("done");
        }
    }

    NetEngineI getNetEngine(NetEngineType engineType) {
        NetEngineI netEngineI;
        // Any type other than OKHTTP, including null, uses the Volley engine.
        if(engineType == NetEngineType.OKHTTP) {
            if (mNetOkHttpEngine != null) {
                return mNetOkHttpEngine;
            }
            netEngineI = new NetlibOkhttp3Iml();
            mNetOkHttpEngine = netEngineI;
        } else {
            if (mNetVolleyEngine != null) {
                return mNetVolleyEngine;
            }
            netEngineI = new NetlibVolleyIml();
            mNetVolleyEngine = netEngineI;
        }

        // Defaults are pushed only when an engine is first created; a cached engine does not see a
        // later configuration.
        Map<String, Object> configuration = new HashMap<>();
        configuration.put(NetConfiguration.Constant.CONFIG_DEBUG, NetManager.getInstance().getConfiguration().isDebug());
        configuration.put(NetConfiguration.Constant.CONFIG_TIMEOUT, NetManager.getInstance().getConfiguration().getTimeout());
        configuration.put(NetConfiguration.Constant.CONFIG_VERSION, "1.0.0");
        netEngineI.onDefaultConfigurationSet(configuration);
        return netEngineI;
    }

    public void handleRequest(final Request<?> request) {
        int method = request.getMethod();
        // 0 = GET, 1 = POST
        if(method == 0) {
            handleGetRequest(request);
        } else if(method == 1) {
            handlePostRequest(request);
        } else {
            // Other methods are logged and dropped; the request receives no response or error.
            NLog.i("Com-NetLib", "Unsupported Request method.");
        }
    }

    /**
     * Only engines already created are canceled; a type never used has no engine to stop.
     */
    public void stop() {
        if(mNetVolleyEngine != null) {
            NLog.i("Com-NetLib", "volley stop request .");
            mNetVolleyEngine.cancelAllRequest();
        }

        if(mNetOkHttpEngine != null) {
            NLog.i("Com-NetLib", "okhttp stop request .");
            mNetOkHttpEngine.cancelAllRequest();
        }
    }
}
