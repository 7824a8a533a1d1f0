/*
 * Reads values that the game engine stored in its own preferences file and converts them to the
 * requested type. The singleton binds to the file once, using the first context it receives.
 * Lookups go through getAll, so a value stored as any type can be converted by TypeUtil instead of
 * throwing a type error.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 游戏引擎（Cocos2d-x UserDefault）自己的偏好文件 Cocos2dxPrefsFile，游戏写入的 user_firstPlayTime、
 * user_playTimes、user_installVersion 等从这里读。值的类型与要求的不同时按 TypeUtil 转换。
 */
public class SpPrefsFileUtil {
    public static final String PREFS_FILE_NAME = "Cocos2dxPrefsFile";

    private static volatile SpPrefsFileUtil instance;
    private final SharedPreferences sp;

    private SpPrefsFileUtil(Context context) {
        Context appContext = context.getApplicationContext();
        // The application context is preferred, so the singleton does not keep a shorter-lived
        // context.
        sp = (appContext != null ? appContext : context).getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SpPrefsFileUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SpPrefsFileUtil.class) {
                if (instance == null) {
                    // Only the first caller's context is used; contexts passed later are ignored.
                    instance = new SpPrefsFileUtil(context);
                }
            }
        }
        return instance;
    }

    public int getIntValue(String key, int defValue) {
        // Example: a stored string "12" or a stored float 12.8 both return 12, and a missing key
        // returns defValue.
        return TypeUtil.ObjectToIntDef(sp.getAll().get(key), defValue);
    }

    public String getStringValue(String key, String defValue) {
        return TypeUtil.ObjectToStringDef(sp.getAll().get(key), defValue);
    }
}
