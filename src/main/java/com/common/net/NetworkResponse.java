/*
 * Immutable raw answer that an engine hands back through NetWorkResponseInterface; the constructor
 * also builds a case-insensitive header map from the header list.
 */
package com.common.net;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Raw answer of an engine. Status 0 with null headers marks a transport failure.
 */
public class NetworkResponse {

    /** How an engine hands its answer back. */
    public interface NetWorkResponseInterface {
        void onResponse(NetworkResponse response);
    }

    public final int statusCode;

    public final byte[] data;

    /** Response headers, names case-insensitive. */
    public final Map<String, String> headers;

    /** All headers as sent, or null for a failed transport. */
    public final List<Header> allHeaders;

    public final boolean notModified;

    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, boolean notModified, long networkTimeMs,
                           List<Header> allHeaders) {
        this.statusCode = statusCode;
        this.data = data;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.allHeaders = allHeaders;
        // A TreeMap with CASE_INSENSITIVE_ORDER makes get("etag") and get("ETag") find the same
        // entry; if a name repeats in allHeaders, put replaces the value, so the last one wins.
        this.headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (allHeaders != null) {
            for (Header header : allHeaders) {
                this.headers.put(header.getName(), header.getValue());
            }
        }
    }
}
