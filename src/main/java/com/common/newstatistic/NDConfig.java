/*
 * Process-wide settings singleton read by NDAnalyticsSDK: the upload flag gates sendChannel, and
 * the time zone formats each event's _time. The two fields read from both worker and caller
 * threads are volatile, so a change made on one thread is seen on the next read.
 */
package com.common.newstatistic;

import android.content.Context;

import java.util.TimeZone;

/**
 * Settings of the event statistics: where batches go, whether they may go yet, and the time zone
 * of the event times.
 */
public class NDConfig {
    /** The event host is put in by the request's biz name ("event"); only the path counts here. */
    private static final String SERVER_URL = "https://event.stats-host.example/EventStatServ/report.do";
    private static NDConfig instance;

    public enum ModeEnum {
        NORMAL
    }

    /**
     * True by default, so events upload from the start unless disableUploadData is called first.
     */
    private volatile boolean mUploadEnabled = true;
    /**
     * Taken once when the instance is created; a later change of the device time zone is not
     * followed unless setDefaultTimeZone is called.
     */
    private volatile TimeZone mDefaultTimeZone = TimeZone.getDefault();
    private ModeEnum mMode = ModeEnum.NORMAL;
    private boolean mDisablePlayReferrer;
    private boolean mEventAppVersionFilter = true;
    private final Context mContext;

    private NDConfig(Context context) {
        mContext = context;
    }

    public static synchronized NDConfig getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context; the context passed in later calls is not used.
            instance = new NDConfig(context.getApplicationContext());
        }
        return instance;
    }

    /** Stored events may be sent from now on. */
    public void enableUploadData() {
        mUploadEnabled = true;
    }

    /** Events are recorded and stored, but none is sent until enableUploadData. */
    public void disableUploadData() {
        mUploadEnabled = false;
    }

    boolean isUploadEnabled() {
        return mUploadEnabled;
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        mDefaultTimeZone = timeZone;
    }

    TimeZone getDefaultTimeZone() {
        return mDefaultTimeZone;
    }

    public void setMode(ModeEnum mode) {
        mMode = mode;
    }

    public void setDisablePlayReferrer(boolean disable) {
        mDisablePlayReferrer = disable;
    }

    public void setEventAppVersionFilter(boolean enable) {
        mEventAppVersionFilter = enable;
    }

    Context getContext() {
        return mContext;
    }

    String getServerUrl() {
        return SERVER_URL;
    }
}
