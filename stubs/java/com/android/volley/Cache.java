// Stand-in for com.android.volley.Cache of the SDK's modified Volley (not served by any registry).
// The stand-in keeps no cache; Entry is what HttpHeaderParser.parseCacheHeaders hands to Response.success.
package com.android.volley;

import java.util.Map;

/**
 * Unlike Volley's Cache, this stub declares no get, put, invalidate or clear methods, and Entry
 * lacks the TTL and date fields.
 */
public interface Cache {

    class Entry {
        public byte[] data;
        public String etag;
        public Map<String, String> responseHeaders;
    }
}
