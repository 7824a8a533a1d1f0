/*
 * Static helpers that read a NetworkResponse or a header map; neither keeps any state.
 */
package com.common.net.utils;

import com.common.net.Cache;
import com.common.net.NetworkResponse;

import java.util.Map;

/**
 * Reads the charset and the cache entry from response headers.
 */
public class HttpHeaderParser {

    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        // NetworkResponse headers are case-insensitive, so an etag header is found whatever its
        // case.
        entry.etag = response.headers.get("ETag");
        entry.responseHeaders = response.headers;
        return entry;
    }

    /** The charset named in Content-Type, or defaultCharset. */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            // Example: Content-Type text/html; charset="utf-8" splits into two params, and the
            // second yields utf-8 once the quotes are removed; the first matching charset param
            // wins.
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return defaultCharset;
    }
}
