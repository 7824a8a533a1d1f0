/*
 * Process-wide static map from keys to certification limit messages. The four constants are the
 * keys the alert classes read. addValue ignores a null or empty key or value, so an earlier
 * message stays in place. getValue returns null for any key never stored.
 */
package com.lorlatra.common.dbtcertification;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ConstantValue {

    public static String CERTIFICATION_LIMIT_RESULT = "CERTIFICATION_LIMIT_RESULT";
    public static String CERTIFICATION_LIMIT_TIME_AREA = "CERTIFICATION_LIMIT_TIME_AREA";
    public static String CERTIFICATION_LIMIT_TIME_DURATION = "CERTIFICATION_LIMIT_TIME_DURATION";
    public static String CERTIFICATION_LIMIT_START = "CERTIFICATION_LIMIT_START";

    private static Map<String, String> hashMap = new HashMap<>();
    public static void addValue(String key, String value){
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            hashMap.put(key, value);
        }
    }

    public static String getValue(String key){
        return hashMap.get(key);
    }
}
