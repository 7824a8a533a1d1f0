/*
 * Answers connectivity questions. Two checks delegate to NetworkManager, and checkNetworkType
 * reads the active network from ConnectivityManager.
 */
package com.common.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

    /** 系统是否有可用的网络连接（见 NetworkManager.isConnect） */
    public static boolean isConnect(Context context) {
        return NetworkManager.getInstance().isConnect(context);
    }

    public static boolean isConnectingNet(Context context) {
        return NetworkManager.getInstance().isConnectingNet(context);
    }

    /** 当前网络类型（小写，如 "wifi"、"mobile"），没有网络时为 "" */
    public static String checkNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is not yet connected all give
        // the empty string.
        if (info == null || !info.isConnected()) {
            return "";
        }
        // The platform names types in upper case, for example WIFI, which is why the name is
        // lowered here.
        return info.getTypeName().toLowerCase();
    }
}
