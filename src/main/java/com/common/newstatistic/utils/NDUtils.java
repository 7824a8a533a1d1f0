/*
 * Shallow-merges one JSONObject into another, key by key.
 */
package com.common.newstatistic.utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NDUtils {
    /** Copies every key of source into dest, over dest's value of the same key; a null source copies nothing. */
    public static void mergeJSONObject(JSONObject source, JSONObject dest) throws JSONException {
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values are shared, not copied: a nested object put into dest is the same object as
            // the one in source.
            dest.put(key, source.get(key));
        }
    }
}
