/*
 * Broadcast receiver that, on each delivery, asks ConnectivityManager for the current Wi-Fi and
 * mobile network state and passes both flags to an optional listener. The listener is stored by
 * the setter and read on every onReceive, regardless of the intent's action.
 */
package com.tallara.appupdate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltaria.common.utils.DBTLogger;
import com.tallara.appupdate.listener.INetWorKChangeListener;

public class NetWorkChangeReceiver extends BroadcastReceiver {
    private final static String TAG = "NetWorkChangeReceiver";
    private INetWorKChangeListener mINetWorKChangeListener;

    public INetWorKChangeListener getINetWorKChangeListener() {
        return mINetWorKChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Both flags start false and are set independently. Both can be true at once, or both
        // false when offline or when the platform returns no info for a type.
        boolean isConnectWifi = false;
        boolean isMobileData = false;
        if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            DBTLogger.LogI(TAG, "WIFI已连接");
            isConnectWifi = true;
        }
        if (mobileNetInfo != null && mobileNetInfo.isConnected()) {
            DBTLogger.LogI(TAG, "数据流量已连接");
            isMobileData = true;
        }
        // Without a listener the computed state is dropped.
        if (null != mINetWorKChangeListener) {
            mINetWorKChangeListener.onNetWorkChange(isConnectWifi, isMobileData);
        }
    }

    public void setINetWorKChangeListener(INetWorKChangeListener mINetWorKChangeListener) {
        this.mINetWorKChangeListener = mINetWorKChangeListener;
    }
}
