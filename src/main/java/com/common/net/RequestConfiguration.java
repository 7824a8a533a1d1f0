/*
 * Holds the settings shared by GET and POST requests: target URL, extra headers, a timeout, a
 * retry count and a method code. The engine classes read the URL, headers and timeout when they
 * send a request.
 */
package com.common.net;

import java.util.Map;

public abstract class RequestConfiguration {

    private String url;
    private int retryCount;
    /**
     * Milliseconds; 0 keeps the engine's own default timeout.
     */
    private long timeOut;
    /**
     * The OkHttp engine iterates this map directly, so it must be set before a request is sent
     * there.
     */
    private Map<String, String> appendHeaders;
    private int method;

    public Map<String, String> getAppendHeaders() {
        return appendHeaders;
    }

    public int getMethod() {
        return method;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public String getUrl() {
        return url;
    }

    public void setAppendHeaders(Map<String, String> appendHeaders) {
        this.appendHeaders = appendHeaders;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
