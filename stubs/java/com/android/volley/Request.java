// Stand-in for com.android.volley.Request of the SDK's modified Volley (not served by any registry).
// Only the members the SDK calls or overrides are here. Sending is done by RequestQueue.
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike Volley's Request, this stub has no cancel(), isCanceled() or priority; RequestQueue keeps
 * track of dropped requests itself.
 */
public abstract class Request<T> {

    /** HTTP methods the SDK uses. */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private final String mRequestUUID = UUID.randomUUID().toString();
    private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
    private Object mTag;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Request<?> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /** Accepted for the callers; this stand-in keeps no response cache, so nothing is cached either way. */
    public final Request<?> setShouldCache(boolean shouldCache) {
        return this;
    }

    /** Id of this request, made when it is built (the SDK reports it as relation_id). */
    public String getRequestUUID() {
        return mRequestUUID;
    }

    /** Business name of the host (see HostConstants); RequestQueue sends the request to its domain. */
    public String getBizName() {
        return "";
    }

    /** Whether the request goes through the API gateway ("APISIX"); the stand-in only logs it. */
    public boolean isUseApiSix() {
        return false;
    }

    /**
     * Asks for the fork's transport encryption. No key for it is configured, so the stand-in sends
     * and receives the bytes unchanged; the SDK's own payload encryption (ENCODE_DATA) is untouched.
     */
    protected boolean useFrameworkEncryption() {
        return false;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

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
                if (entry.getKey() == null || entry.getValue() == null) {
                    throw new IllegalArgumentException("Request#getParams() returned a null key or value");
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
            }
            return sb.toString().getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** Called on a worker thread with the raw answer. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Called on the main thread with the parsed answer. */
    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    Response.ErrorListener getErrorListener() {
        return mErrorListener;
    }

    @Override
    public String toString() {
        return mUrl + " tag=" + mTag + " biz=" + getBizName() + " " + mRequestUUID;
    }
}
