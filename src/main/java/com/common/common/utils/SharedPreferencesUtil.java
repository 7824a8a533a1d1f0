/*
 * Singleton wrapper over SharedPreferences with paired getters and setters for string, int, long
 * and boolean. Every overload without a context passes null to the context form, and getSp
 * resolves that null to UserAppHelper.curApp(). Default-file methods use SP_FILE_NAME, while the
 * WithTag methods use the tag as the file name and always go through the current application.
 * Writes use apply, so they take effect in memory at once and reach disk in the background.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

/**
 * SharedPreferences 读写。不带 tag 的方法都用同一个文件 SP_FILE_NAME；带 tag 的方法用以 tag 命名的文件。
 * Context 可以为 null，此时用 UserAppHelper.curApp()。类型不符时 SharedPreferences 抛出的
 * ClassCastException 原样抛给调用方。
 */
public class SharedPreferencesUtil {
    /**
     * Renaming this points every default-file read at a new, empty file.
     */
    public static final String SP_FILE_NAME = "COMMON_SP_DATA";

    /**
     * The singleton holds no state; getInstance only provides a shared object to call methods on.
     */
    private static volatile SharedPreferencesUtil instance;

    private SharedPreferencesUtil() {
    }

    public static SharedPreferencesUtil getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtil();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getSp(Context context, String fileName) {
        Context ctx = context != null ? context : UserAppHelper.curApp();
        // Needs either a context or a current application. MODE_PRIVATE limits the file to this
        // app.
        return ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    private SharedPreferences getSp(Context context) {
        return getSp(context, SP_FILE_NAME);
    }

    // String
    public String getString(Context context, String key, String defValue) {
        // Returns defValue when the key is absent; a key stored with another type throws
        // ClassCastException.
        return getSp(context).getString(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getString(null, key, defValue);
    }

    public void setString(Context context, String key, String value) {
        // apply returns before the disk write, so a read right after it already sees the new
        // value.
        getSp(context).edit().putString(key, value).apply();
    }

    public void setString(String key, String value) {
        setString(null, key, value);
    }

    // int
    public int getInt(Context context, String key, int defValue) {
        // Ints and longs are stored as different types, so a key written with setLong cannot be
        // read with getInt.
        return getSp(context).getInt(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getInt(null, key, defValue);
    }

    public void setInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public void setInt(String key, int value) {
        setInt(null, key, value);
    }

    // long
    public long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getLong(null, key, defValue);
    }

    public void setLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public void setLong(String key, long value) {
        setLong(null, key, value);
    }

    // boolean
    public boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getBoolean(null, key, defValue);
    }

    public void setBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        setBoolean(null, key, value);
    }

    // 以 tag 为文件名
    public String getStringWithTag(String tag, String key) {
        // "" is the default when the key is missing.
        return getStringWithTag(tag, key, "");
    }

    public String getStringWithTag(String tag, String key, String defValue) {
        // Each tag is its own file, so the same key under two tags holds independent values.
        return getSp(null, tag).getString(key, defValue);
    }

    public void setStringWithTag(String tag, String key, String value) {
        getSp(null, tag).edit().putString(key, value).apply();
    }

    public int getIntWithTag(String tag, String key, int defValue) {
        return getSp(null, tag).getInt(key, defValue);
    }

    public void setIntWithTag(String tag, String key, int value) {
        getSp(null, tag).edit().putInt(key, value).apply();
    }

    public boolean getBooleanWithTag(String tag, String key, boolean defValue) {
        return getSp(null, tag).getBoolean(key, defValue);
    }

    public void setBooleanWithTag(String tag, String key, boolean value) {
        getSp(null, tag).edit().putBoolean(key, value).apply();
    }
}
