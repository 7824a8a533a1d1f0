/*
 * Pretty-prints JSON with four-space indents; text that is neither a valid object nor a valid
 * array comes back unchanged.
 */
package com.common.net.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Indents a JSON text for the request log.
 */
public class JsonUtil {

    public static String formatJson(String json) {
        try {
            // Trimming lets text with leading whitespace still select array parsing.
            String text = json.trim();
            if (text.startsWith("[")) {
                return new JSONArray(text).toString(4);
            }
            return new JSONObject(text).toString(4);
        } catch (JSONException e) {
            return json;
        }
    }
}
