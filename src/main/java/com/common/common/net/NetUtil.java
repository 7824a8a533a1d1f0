package com.common.common.net;

import android.content.Context;

/**
 * Static network checks over NetworkManager.
 */
public class NetUtil {

    public static boolean isConnect(Context context) {
        return NetworkManager.getInstance().isConnect(context);
    }
}
