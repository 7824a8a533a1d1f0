/*
 * Holds only the nested Entry type, which HttpHeaderParser.parseCacheHeaders fills from a
 * NetworkResponse.
 */
package com.common.net;

import java.util.Map;

/**
 * Cache metadata of a response (the library keeps no cache; the entry only describes the answer).
 */
public interface Cache {

    class Entry {
        public byte[] data;
        public String etag;
        public Map<String, String> responseHeaders;
    }
}
