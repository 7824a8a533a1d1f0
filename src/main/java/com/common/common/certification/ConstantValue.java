/*
 * Holds public key names and a static string map shared across the process.
 */
package com.common.common.certification;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ConstantValue {
    public static String CERTIFICATION_LIMIT_TIME_AREA = "CERTIFICATION_LIMIT_TIME_AREA";
    public static String CERTIFICATION_LIMIT_START = "CERTIFICATION_LIMIT_START";
    public static String CERTIFICATION_LIMIT_TIME_DURATION = "CERTIFICATION_LIMIT_TIME_DURATION";
    public static String CERTIFICATION_LIMIT_RESULT = "CERTIFICATION_LIMIT_RESULT";


    private static Map<String,String> hashMap = new HashMap<String,String>();
    /**
     * Null or empty keys and values are ignored, so an existing entry can never be cleared through
     * this method.
     */
    public static void addValue(String key,String value){
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            hashMap.put(key,value);
        }
    }

    /**
     * Returns null for a key that was never added.
     */
    public static String getValue(String key){
        return hashMap.get(key);
    }
}
