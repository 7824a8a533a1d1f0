/*
 * Broadcast receiver that, on each broadcast, reads the current Wi-Fi and mobile network state
 * from ConnectivityManager and passes both flags to a listener. The listener is optional and set
 * through a setter; with none set, nothing happens beyond the log lines.
 */
package com.common.appupdate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.appupdate.listener.INetWorKChangeListener;
import com.common.common.utils.Logger;

public class NetWorkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetWorkChangeReceiver";
    private INetWorKChangeListener mINetWorKChangeListener;

    public INetWorKChangeListener getINetWorKChangeListener() {
        return mINetWorKChangeListener;
    }

    public void setINetWorKChangeListener(INetWorKChangeListener INetWorKChangeListener) {
        mINetWorKChangeListener = INetWorKChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null when the device has no network of that type, which the
        // null checks below treat as not connected.
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean wifiConnect = false;
        boolean mobileConnect = false;

        if ((wifiNetworkInfo != null) && wifiNetworkInfo.isConnected()) {
            Logger.LogI(TAG, "WIFI已连接");
            wifiConnect = true;
        }
        if ((mobileNetworkInfo != null) && mobileNetworkInfo.isConnected()) {
            Logger.LogI(TAG, "数据流量已连接");
            mobileConnect = true;
        }
        // Both flags are sent in one call, so the listener sees false and false when neither
        // network is connected.
        if (mINetWorKChangeListener != null) {
            mINetWorKChangeListener.onNetWorkChange(wifiConnect, mobileConnect);
        }
    }
}
