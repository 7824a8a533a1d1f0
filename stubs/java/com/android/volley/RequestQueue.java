// Stand-in for com.android.volley.RequestQueue of the SDK's modified Volley (not served by any registry).
// It sends each request with HttpURLConnection on a worker thread, retries timeouts (and 401/403)
// as the request's DefaultRetryPolicy allows, parses with the request's parseNetworkResponse and
// hands the result or error to the request on the Android main looper. There is no response cache.
// As the modified Volley does, a request that names a biz (getBizName()) goes to that biz's domain
// from NetHost (asset game-domain-config.json): scheme, host and port of its URL are replaced, path
// and query kept. A request without a biz, or a biz without a domain, goes to its URL as built.
// cancelAll(filter) drops the matching requests: those not yet started are not sent, and none of them is answered.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.android.volley.toolbox.RequestFuture;
import com.common.common.net.NetHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    private static final String TAG = "Volley";
    private static final int THREAD_POOL_SIZE = 4;
    /** The game entry of game-domain-config.json whose domains the requests use. */
    private static final String GAME_KEY = "default";
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Requests added while the queue is stopped; they are sent on the next start(). */
    private final List<Request<?>> mWaiting = new ArrayList<>();
    /** Requests sent and not yet answered. */
    private final Set<Request<?>> mCurrent = new HashSet<>();
    private ExecutorService mExecutor;
    private volatile ThreadPriorityEnum mThreadPriority = ThreadPriorityEnum.NORMAL;

    /**
     * Volley's start() first stops and then rebuilds its dispatchers; here a second call leaves
     * the running pool alone and returns.
     */
    public synchronized void start() {
        if (mExecutor != null) {
            return;
        }
        mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "Volley-" + THREAD_COUNT.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        for (Request<?> request : mWaiting) {
            submit(request);
        }
        mWaiting.clear();
    }

    /** Stops the worker threads; requests added afterwards wait for start(). */
    public synchronized void stop() {
        if (mExecutor != null) {
            // Volley keeps queued requests for the next start(). Here shutdownNow discards
            // submitted tasks that have not begun, so those requests stay in mCurrent and are
            // neither sent nor answered.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    /**
     * Volley also has cancelAll(Object tag) and marks each match canceled. Here only the filter
     * form exists, and a match is just removed from the sets, so a request already sent still
     * finishes but deliver skips its answer.
     */
    public synchronized void cancelAll(RequestFilter filter) {
        for (Request<?> request : new ArrayList<>(mCurrent)) {
            if (filter.apply(request)) {
                mCurrent.remove(request);
            }
        }
        for (Request<?> request : new ArrayList<>(mWaiting)) {
            if (filter.apply(request)) {
                mWaiting.remove(request);
            }
        }
    }

    public void setThreadPriority(ThreadPriorityEnum priority) {
        mThreadPriority = priority;
    }

    public synchronized <T> Request<T> add(Request<T> request) {
        if (mExecutor == null) {
            mWaiting.add(request);
        } else {
            submit(request);
        }
        return request;
    }

    private <T> void submit(final Request<T> request) {
        mCurrent.add(request);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(mThreadPriority.getPriority());
                execute(request);
            }
        });
    }

    private <T> void execute(Request<T> request) {
        synchronized (this) {
            if (!mCurrent.contains(request)) {
                return;
            }
        }
        Response<T> response;
        try {
            response = request.parseNetworkResponse(performWithRetries(request));
            if (response == null) {
                response = Response.error(new VolleyError("parseNetworkResponse returned null"));
            }
        } catch (VolleyError e) {
            response = Response.error(e);
        } catch (Exception e) {
            response = Response.error(new VolleyError(e));
        }
        if (!response.isSuccess()) {
            Log.w(TAG, "request failed: " + request + ": " + response.error);
        }
        deliver(request, response);
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                synchronized (RequestQueue.this) {
                    if (!mCurrent.remove(request)) {
                        return;
                    }
                }
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        };
        // Volley posts every answer through its main-thread delivery; this stub answers
        // RequestFuture listeners on the worker thread instead.
        if (request.getErrorListener() instanceof RequestFuture) {
            // A thread is blocked in RequestFuture.get(); answer it from here, since the main
            // looper may not run while it waits.
            delivery.run();
        } else {
            mMainHandler.post(delivery);
        }
    }

    private NetworkResponse performWithRetries(Request<?> request) throws VolleyError {
        DefaultRetryPolicy policy = request.getRetryPolicy();
        while (true) {
            int timeoutMs = policy.getCurrentTimeout();
            try {
                NetworkResponse response = perform(request, timeoutMs);
                if (response.statusCode >= 200 && response.statusCode < 300) {
                    return response;
                }
                if (response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                        || response.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    policy.retry(new AuthFailureError(response));
                } else {
                    // Volley throws ClientError for 4xx and ServerError for 5xx, and can retry
                    // 5xx. Here every other non-2xx status becomes a plain VolleyError with no
                    // retry.
                    throw new VolleyError(response);
                }
            } catch (SocketTimeoutException e) {
                // Volley passes a TimeoutError here. This stub passes a plain VolleyError, so an
                // instanceof TimeoutError check on the delivered error never matches.
                policy.retry(new VolleyError("timeout after " + timeoutMs + " ms: " + request.getUrl()));
            } catch (IOException e) {
                // Where Volley reports a request that got no answer as NoConnectionError, this
                // stub turns any other IOException into a plain VolleyError with no retry.
                throw new VolleyError(e);
            }
        }
    }

    private NetworkResponse perform(Request<?> request, int timeoutMs) throws IOException, AuthFailureError {
        long start = System.currentTimeMillis();
        String url = routeByBiz(request);
        HttpURLConnection conn = (HttpURLConnection) new URL(encodeUnsafe(url)).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getMethod() == Request.Method.POST) {
                conn.setRequestMethod("POST");
                byte[] body = request.getBody();
                conn.setDoOutput(true);
                if (body != null) {
                    conn.setRequestProperty("Content-Type", request.getBodyContentType());
                } else {
                    body = new byte[0];
                }
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            } else {
                conn.setRequestMethod("GET");
            }
            int status = conn.getResponseCode();
            if (status == -1) {
                throw new IOException("no valid HTTP answer from " + url);
            }
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            List<Header> allHeaders = new ArrayList<>();
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        allHeaders.add(new Header(field.getKey(), value));
                    }
                }
            }
            long costMs = System.currentTimeMillis() - start;
            Log.d(TAG, (request.getMethod() == Request.Method.POST ? "POST " : "GET ") + url
                    + " -> " + status + " (" + costMs + " ms, biz=" + request.getBizName()
                    + ", apisix=" + request.isUseApiSix() + ", frameworkEncryption=" + request.useFrameworkEncryption() + ")");
            return new NetworkResponse(status, data, false, costMs, allHeaders);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * As Android's HTTP stack does, characters a URL may not hold as they are (a tracking URL's
     * unfilled {MACRO}s, spaces, ...) are sent percent-encoded.
     */
    static String encodeUnsafe(String url) {
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            if (" \"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append(String.format("%%%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The request's URL on the domain NetHost gives for its biz (game key "default"), else as built. */
    static String routeByBiz(Request<?> request) throws IOException {
        String url = request.getUrl();
        String biz = request.getBizName();
        if (biz == null || biz.isEmpty()) {
            return url;
        }
        String domain = NetHost.getInstance().getGameBizDomain(GAME_KEY, biz);
        if (domain == null || domain.isEmpty()) {
            return url;
        }
        return (domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain) + new URL(url).getFile();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
