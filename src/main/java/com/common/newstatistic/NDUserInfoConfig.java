/*
 * Holds the upload settings of one token, with one instance per token kept in a static map, so
 * every caller with the same token shares one time zone and one set of settings. getInstance
 * creates entries on demand and stores the application context, never the caller's own context.
 * Most settings are fixed answers: the server path, the platform's default socket factory, normal
 * mode with no debug and no exceptions, and flushing on any network type except "NULL".
 */
package com.common.newstatistic;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Settings of the user-property uploads of one token (the app's package name unless given).
 */
public class NDUserInfoConfig {
    /** The host is put in by the request's biz name ("event"); only the path counts here. */
    private static final String SERVER_URL = "https://event.stats-host.example/UserStatServ/reportV2";
    private static final Map<String, NDUserInfoConfig> sInstances = new HashMap<>();

    final String mToken;
    private final Context mContext;
    /**
     * volatile, so a zone set on one thread is seen by the thread that later formats the record
     * times.
     */
    private volatile TimeZone mDefaultTimeZone = TimeZone.getDefault();

    public static NDUserInfoConfig getInstance(Context context) {
        return getInstance(context, context.getPackageName());
    }

    public static NDUserInfoConfig getInstance(Context context, String token) {
        // Locking on the map makes the lookup and the insert one step, so two threads asking for a
        // new token get the same object.
        synchronized (sInstances) {
            NDUserInfoConfig config = sInstances.get(token);
            if (config == null) {
                config = new NDUserInfoConfig(context.getApplicationContext(), token);
                sInstances.put(token, config);
            }
            return config;
        }
    }

    private NDUserInfoConfig(Context context, String token) {
        mContext = context;
        mToken = token;
    }

    Context getContext() {
        return mContext;
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        mDefaultTimeZone = timeZone;
    }

    TimeZone getDefaultTimeZone() {
        return mDefaultTimeZone;
    }

    public String getServerUrl() {
        return SERVER_URL;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    /** Records are stored and sent as usual; there is no debug server. */
    public boolean isNormal() {
        return true;
    }

    public boolean isDebugOnly() {
        return false;
    }

    public boolean shouldThrowException() {
        return false;
    }

    /** Any connected network may carry the uploads. */
    public boolean isShouldFlush(String networkType) {
        return !"NULL".equals(networkType);
    }
}
