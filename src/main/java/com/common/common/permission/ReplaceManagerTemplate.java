/*
 * Resolves a ReplaceManagerTemplate at run time. getInstance loads a class by name through
 * reflection and calls its static no-argument getInstance. If that fails, it falls back to a
 * lazily built instance of this base class. getPermissions supplies an empty set here, which a
 * loaded subclass can override.
 */
package com.common.common.permission;

import androidx.annotation.Keep;

import com.common.common.utils.Logger;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

@Keep
public class ReplaceManagerTemplate {
    public static volatile ReplaceManagerTemplate instance = null;
    public static final String ReplaceManager = "com.common.common.permission.ReplaceManager";
    public static final String ReplaceManagerTest = "com.common.common.permission.ReplaceManagerTest";
    public static String ReplaceClassName = ReplaceManager;
    public static final String TAG = "ReplaceManagerTemplate";

    public static ReplaceManagerTemplate getInstance() {
        try {
            // Reset on every call, so ReplaceManagerTest is chosen only if this block throws.
            ReplaceClassName = ReplaceManager;
            Logger.LogD(TAG, "ReplaceManager加载成功");
        } catch (Exception e) {
            ReplaceClassName = ReplaceManagerTest;
        }
        try {
            Class<?> classType = Class.forName(ReplaceClassName);
            Method method = classType.getMethod("getInstance");
            // This local shadows the static field, so a reflectively found instance is returned
            // but never stored there.
            ReplaceManagerTemplate instance = (ReplaceManagerTemplate) method.invoke(null);
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
            // Double-checked creation; the volatile field makes the built object visible to other
            // threads.
            if (instance == null) {
                synchronized (ReplaceManagerTemplate.class) {
                    if (instance == null) {
                        instance = new ReplaceManagerTemplate();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 支持扩展不用权限
     */
    public Set<String> getPermissions() {
        Set<String> result = new HashSet<>();
        return result;
    }
}
