// Stand-in for com.common.UserAppEnv, the Java side of the SDK's native library (its .so and
// keys are not available). It holds no key: the request "encryption" returns its input unchanged,
// and the native socket client is absent.
package com.common;

import android.content.Context;
import android.content.res.AssetManager;

public class UserAppEnv {
    /** jniCall action that encodes a request payload sent as ENCODE_DATA. */
    private static final String ACTION_ENCODE_REQUEST = "3";

    private static Context sAppContext;
    private static UserAppEnv sAppEnv;

    public static void initStaticLibrary(Context context) {
        Context app = context.getApplicationContext();
        sAppContext = app != null ? app : context;
    }

    public static synchronized UserAppEnv getAppEnv() {
        if (sAppEnv == null) {
            sAppEnv = new UserAppEnv();
        }
        return sAppEnv;
    }

    /** The assets of the context given to initStaticLibrary, or null before it. */
    public static AssetManager getAssetManager() {
        return sAppContext == null ? null : sAppContext.getAssets();
    }

    /** The context given to initStaticLibrary, or null before it. */
    public static Context getAppMain() {
        return sAppContext;
    }

    /**
     * Action "3" encodes a request payload: without the native key the payload is returned
     * unchanged, so a server reads ENCODE_DATA as plain text. Other actions are not known
     * and answer null.
     */
    public Object jniCall(String actionStr, Object param) {
        if (ACTION_ENCODE_REQUEST.equals(actionStr)) {
            return param;
        }
        return null;
    }

    /** The native socket client is not available: nothing is sent. */
    public boolean sendDataByClient(String ip, String node, String dataType, int count) {
        return false;
    }

    /** The native socket client is not available: nothing is sent or received. */
    public String sendAndRecvByClient(String ip, String node, String dataType, int count) {
        return null;
    }
}
