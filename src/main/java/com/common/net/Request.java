/*
 * Abstract request that reads the NetManager configuration lazily, so common params, headers,
 * timeout and engine are taken when asked for, not when the request is built. Subclasses supply
 * getParams or override getBody, and parseNetworkResponse and deliverResponse turn the answer into
 * T. Retry state is two counters: setRetryCount sets both the total and the remaining count,
 * decreaseRetryCount lowers only the remaining one, and canRetryOnFailure tests it. Cancellation
 * is only a flag read through isCanceled.
 */
package com.common.net;

import com.common.net.common.NetEngineType;
import com.common.net.utils.NLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every request sent through NetManager: method, url, headers and body, the retries left,
 * the engine it goes by, and the delivery of its parsed result or error. The common headers and
 * params of NetConfiguration go with every request.
 */
public abstract class Request<T> {

    /** 0 = GET, 1 = POST, the values NetRequestHelper dispatches on. */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    /**
     * Zero means unset, and getRequestTimeout then falls back to the configuration, so a timeout
     * of 0 cannot be set per request.
     */
    private long mRequestTimeout;
    private int mRetryCount;
    private int mCurrentRetryCount;
    private long mRetryDelay;
    /**
     * Null means unset; getNetEngineType then asks NetManager.
     */
    private NetEngineType mNetEngineType;
    private boolean mCanceled;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    /** The url with the common params of NetConfiguration added to its query. */
    public String getUrl() {
        List<Param> params = NetManager.getInstance().getConfiguration().getCommonParams();
        if (params == null || params.isEmpty()) {
            return mUrl;
        }
        // Example: mUrl "a?x=1" with params k=v and p=q builds "a?x=1&k=v&p=q&", and the last
        // character is cut before returning.
        StringBuilder url = new StringBuilder(mUrl);
        url.append(mUrl.contains("?") ? "&" : "?");
        try {
            for (Param param : params) {
                url.append(URLEncoder.encode(param.getKey(), DEFAULT_PARAMS_ENCODING)).append('=')
                        .append(URLEncoder.encode(param.getValue(), DEFAULT_PARAMS_ENCODING)).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            // The Java platform must support UTF-8, so this wrap of the checked exception is not
            // expected to run.
            throw new RuntimeException(e);
        }
        // Drops the separator left after the last param; the list is non-empty here, so exactly
        // one trailing '&' is always present.
        return url.substring(0, url.length() - 1);
    }

    /** Timeout in ms; unless set, the one of NetConfiguration. */
    public long getRequestTimeout() {
        return mRequestTimeout != 0 ? mRequestTimeout : NetManager.getInstance().getConfiguration().getTimeout();
    }

    public Request<T> setRequestTimeout(long timeoutMs) {
        mRequestTimeout = timeoutMs;
        return this;
    }

    /** How often a failed request is sent again. */
    public Request<T> setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        // Both counters start equal; decreaseRetryCount lowers only the current one, so
        // getRetryCount keeps the configured total.
        mCurrentRetryCount = retryCount;
        return this;
    }

    public Request<T> setRetryDelay(long delayMs) {
        mRetryDelay = delayMs;
        return this;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    /**
     * Example: setRetryCount(2) allows two retries, since two decreaseRetryCount calls take the
     * count from 2 to 1 to 0, after which this returns false.
     */
    public boolean canRetryOnFailure() {
        return mCurrentRetryCount > 0;
    }

    public long getRetryDelay() {
        return mRetryDelay;
    }

    public void decreaseRetryCount() {
        mCurrentRetryCount--;
    }

    /** The engine of this request; unless set, the one of NetConfiguration. */
    public NetEngineType getNetEngineType() {
        return mNetEngineType != null ? mNetEngineType : NetManager.getInstance().getNetEngineType();
    }

    public Request<T> setNetEngineType(NetEngineType type) {
        mNetEngineType = type;
        return this;
    }

    /** The common headers of NetConfiguration. */
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map is built on every call, so a subclass can add to the result without touching
        // the configuration's list; a name repeated in the common headers keeps its last value.
        Map<String, String> headers = new HashMap<>();
        List<Header> common = NetManager.getInstance().getConfiguration().getCommonHeaders();
        if (common != null) {
            for (Header header : common) {
                headers.put(header.getName(), header.getValue());
            }
        }
        return headers;
    }

    /**
     * Default source of the form body for getBody; null means there is no body.
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
    }

    /** The params of getParams() as a form body, or null when there are none. */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair but the first, so unlike getUrl nothing
                // needs to be cut afterwards.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
            }
            return sb.toString().getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** Parses the raw answer; called on the main thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    /**
     * A null listener silently drops the error.
     */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /** A cancelled request gets neither its result nor an error. */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Only logs; nothing here resets the retry or cancel state.
     */
    void finish(String tag) {
        NLog.d("Com-NetLib", "request " + mUrl + " finished: " + tag);
    }
}
