/*
 * Reports the device's OpenGL ES version string from ActivityManager's configuration info, or ""
 * when there is no context or service.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;

public class GraphicUtil {
    /** The OpenGL ES version the device supports, for example "3.0"; "" without a context. */
    public static String getOpenGLESType(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? "" : am.getDeviceConfigurationInfo().getGlEsVersion();
    }
}
