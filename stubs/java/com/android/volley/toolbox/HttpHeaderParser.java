// Stand-in for com.android.volley.toolbox.HttpHeaderParser of the SDK's modified Volley (not served by any registry).
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    /** The cache entry for a response (the stand-in keeps no cache; the entry only describes it). */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        // Only data, ETag and headers are filled; public Volley also derives serverDate,
        // lastModified, ttl and softTtl from Cache-Control, Expires and Date.
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = response.headers.get("ETag");
        entry.responseHeaders = response.headers;
        return entry;
    }

    /** The charset named in Content-Type, or defaultCharset. */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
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
