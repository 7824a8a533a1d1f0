/*
 * Static read helpers over the shared MMKV file MAPID, opened lazily in single-process mode. Keys
 * are used raw and nothing is migrated from SharedPreferences, so reading a Store's entry needs
 * the key built by getMMKVKey.
 */
package com.common.common.store;

import com.tencent.mmkv.MMKV;

public class MMKVUtils {
    private static MMKV sMMKV;

    public static boolean containsKey(String key) {
        return getMMKV().containsKey(key);
    }

    public static boolean getBoolean(String key, Boolean defaultValue) {
        return getMMKV().decodeBool(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return getMMKV().decodeFloat(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getMMKV().decodeInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getMMKV().decodeString(key, defaultValue);
    }

    private static MMKV getMMKV() {
        if (sMMKV == null) {
            sMMKV = MMKV.mmkvWithID(StoreMMKVImpl.MAPID);
        }
        return sMMKV;
    }

    /**
     * Example: bizTag "user" and key "age" give "user$_age", matching StoreMMKVImpl's key for a
     * non-empty tag.
     */
    public static String getMMKVKey(String bizTag, String key) {
        return bizTag + StoreMMKVImpl.KEY_PREFIX + key;
    }
}
