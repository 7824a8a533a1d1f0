/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class. init looks up the class and its get and getInt methods once and caches them in static
 * fields. get and getInt call init first and then invoke the cached methods statically. On a
 * reflection failure, get returns null and getInt returns the supplied default.
 */
package com.common.common;

import java.lang.reflect.Method;

public class UserSystemProperties {
    private static final String TAG = "COM-UserSystemProperties";
    private static Class<?> mClassType;
    private static Method mGetMethod;
    private static Method mGetIntMethod;

    private static void init() {
        try {
            // Only mClassType gates the lookup. If the class loads but a method lookup throws, the
            // method field stays null and later calls fall into the catch blocks below.
            if (mClassType == null) {
                mClassType = Class.forName("android.os.SystemProperties");
                mGetMethod = mClassType.getDeclaredMethod("get", String.class);
                mGetIntMethod = mClassType.getDeclaredMethod("getInt", String.class, Integer.TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String get(String key) {
        init();
        String value = null;

        try {
            value = (String) mGetMethod.invoke(mClassType, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String getCpuID() {
        String cpuId = get("ro.hardware.cpuid");
        // Null, the sixteen-zero string and "0" all produce an empty string, so callers never
        // receive null.
        if (cpuId != null && !"0000000000000000".equals(cpuId) && !"0".equals(cpuId)) {
            return cpuId;
        } else {
            cpuId = "";
        }
        return cpuId;
    }

    public static int getInt(String key, int def) {
        init();

        try {
            return (Integer) mGetIntMethod.invoke(mClassType, key, def);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static int getSdkVersion() {
        // Returns -1 when the property cannot be read through reflection.
        return getInt("ro.build.version.sdk", -1);
    }
}
