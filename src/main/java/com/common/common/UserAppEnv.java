/*
 * Provides app-environment access. The static methods forward to com.common.UserAppEnv, a
 * different class with the same simple name. Each instance declares three native methods, and each
 * helper picks a route: in SDK mode it calls this instance's native method, otherwise it forwards
 * to the instance returned by com.common.UserAppEnv.getAppEnv. In SDK mode this class's native
 * methods must therefore be linked, or the call throws UnsatisfiedLinkError.
 */
package com.common.common;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

@Keep
public class UserAppEnv {
    public static final String TAG = "COM-UserAppEnv";

    public static Context    appContext;
    static         UserAppEnv appJni;


    public static void initStaticLibrary(Context c) {
        com.common.UserAppEnv.initStaticLibrary(c);
    }

    public static synchronized com.common.UserAppEnv getAppEnv() {
        return com.common.UserAppEnv.getAppEnv();
    }

    /**
     * 通过 Jni 向 Java中抛Assetmanager 对象
     */

    public static AssetManager getAssetManager() {
        return com.common.UserAppEnv.getAssetManager();
    }

    public static Context getAppMain() {
        return com.common.UserAppEnv.getAppMain();
    }


    /**
     * Native entry points, implemented outside Java and linked through JNI.
     */
    public native Object jniCall(String actionStr, Object param);

    public native boolean sendDataByClient(String ip, String node, String dataType, int count);

    public native String sendAndRecvByClient(String ip, String node, String dataType, int count);

    public Object jniCallHelper(String actionStr, Object param) {
        if (AppType.SDK == UserAppHelper.getAppType()) {
            return jniCall(actionStr, param);
        } else {
            return com.common.UserAppEnv.getAppEnv().jniCall(actionStr, param);
        }
    }

    public Object sendDataByClientHelper(String ip, String node, String dataType, int count) {
        if (AppType.SDK == UserAppHelper.getAppType()) {
            // The boolean result is boxed because the helper returns Object, so callers must cast
            // it back to Boolean.
            return sendDataByClient(ip, node, dataType, count);
        } else {
            return com.common.UserAppEnv.getAppEnv().sendDataByClient(ip, node, dataType, count);
        }
    }

    public Object sendAndRecvByClientHelper(String ip, String node, String dataType, int count) {
        if (AppType.SDK == UserAppHelper.getAppType()) {
            return sendAndRecvByClient(ip, node, dataType, count);
        } else {
            return com.common.UserAppEnv.getAppEnv().sendAndRecvByClient(ip, node, dataType, count);
        }
    }

}
