/*
 * Wraps one NDAnalyticsSDK instance behind a process-wide singleton, passing event tracking,
 * flushing, install-referrer updates and Firebase token updates through to it. initContext
 * prepares the shared NDConfig and creates the SDK. The SDK reads bulk size and send interval back
 * through an anonymous ConfigurationInterface each time it asks, so listeners and manual values
 * set after initialisation still take effect. Package-private getters give the rest of the package
 * the package max size, the custom global event and the calibration time, with defaults when no
 * listener is registered. setDisablePlayInstallReferrer must be called before initContext.
 * preInitContext keeps uploading off until initContextAfterPreInit is called. Calls made before
 * initialisation are dropped, some with an error log.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.newstatistic.utils.NDLog;
import com.common.newstatistic.utils.RemoteService;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
public class NDStatisticsAgent {

    private static final String TAG = "NDStatistic.NDStatisticsAgent";
    // Created lazily by getInstance and never replaced afterwards.
    private static NDStatisticsAgent instance = null;
    // Stays null until initContext succeeds; every forwarding method checks it, so earlier calls
    // do nothing.
    private NDAnalyticsSDK ttInstance;
    // Milliseconds; besides manual sets, the configuration callback overwrites it with whatever
    // value it last returned.
    private Integer sendInterval;
    private CustomGlobalEventInterface mCustomGlobalEvent;
    private SendServerIntervalInterface mIntervalListener;

    private CalibrationTimeInterface mCalibrationTimeListener;
    private SendServerBulkSizeInterface mBulkSizeListener;
    private SendPkgMaxInterface mPkgMaxListener;
    // Like sendInterval, this also caches the last value handed to the SDK, including values that
    // came from the listener.
    private Integer bulkSize;
    // Read only inside initContext, so changing it after initialisation does not reach the config.
    private boolean isDisablePlayInstallReferrer = false;

    public static NDStatisticsAgent getInstance() {
        if (instance == null) {
            synchronized (NDStatisticsAgent.class) {
                if (instance == null) {
                    instance = new NDStatisticsAgent();
                }
            }
        }
        return instance;
    }

    // Used only while no interval listener is registered, because the listener takes precedence in
    // getSendServerIntervalTime.
    public void setSendInterval(Integer sendInterval) {
        NDLog.i(TAG, "Manual set Current Send Server interval time is == " + sendInterval);
        this.sendInterval = sendInterval;
    }

    public void setBulkSize(Integer bulkSize) {
        NDLog.i(TAG, "Manual set Current Send Server bulk size is == " + bulkSize);
        this.bulkSize = bulkSize;
    }

    // Falls back to 200 when no SendPkgMaxInterface is registered.
    int getPkgMaxSize() {
        return mPkgMaxListener == null ? 200 : mPkgMaxListener.getMaxSize();
    }

    JSONObject getCustomGlobalEvent() {
        return mCustomGlobalEvent == null ? null : mCustomGlobalEvent.getCustomGlobalEvent();
    }

    // Returns 0 when no calibration listener is registered.
    long getCalibrationTime() {
        return mCalibrationTimeListener == null ? 0 : mCalibrationTimeListener.getCalibrationTimeStamp();
    }

    // Only turns uploading back on for the shared config; it does not create the SDK, so
    // initContext or preInitContext must already have run.
    public void initContextAfterPreInit(Context context) {
        NDConfig config = NDConfig.getInstance(context);
        if (config != null) {
            config.enableUploadData();
        }
    }

    public void preInitContext(Context context, CustomGlobalEventInterface customGlobalEvent, RemoteService remoteService) {
        NDConfig config = NDConfig.getInstance(context);
        if (config != null) {
            // Uploading is switched off before the SDK is built, and stays off until
            // initContextAfterPreInit.
            config.disableUploadData();
        }
        initContext(context, customGlobalEvent, remoteService);
    }

    public void initContext(Context context, CustomGlobalEventInterface customGlobalEvent, RemoteService remoteService) {
        // Runs before the already-initialised check, so even a rejected repeat call replaces the
        // global event listener.
        setCustomGlobalEvent(customGlobalEvent);
        if (ttInstance == null) {
            NDConfig config = NDConfig.getInstance(context);
            if (config == null) {
                NDLog.e(TAG, "NDConfig initialized fail");
                return;
            }
            // A fixed default time zone for the config, applied only on the first successful
            // initialisation.
            config.setDefaultTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            config.setMode(NDConfig.ModeEnum.NORMAL);
            config.setDisablePlayReferrer(isDisablePlayInstallReferrer);
            ttInstance = NDAnalyticsSDK.sharedInstance(config, remoteService, new NDAnalyticsSDK.ConfigurationInterface() {
                @Override
                public int getSendServerBulkSize() {
                    // Precedence is listener, then manual bulkSize, then 20; e.g. no listener and
                    // bulkSize null gives 20, which is stored so later calls take the manual
                    // branch.
                    int bulkSizeInt = mBulkSizeListener == null
                            ? (bulkSize == null ? 20 : bulkSize)
                            : mBulkSizeListener.getBulkSize();
                    // The Integer field is unboxed for the comparison, so this compares values; it
                    // logs and stores only when the size changes.
                    if (bulkSize == null || bulkSize != bulkSizeInt) {
                        NDLog.i(TAG, "Current Send Server Bulk Size is == " + bulkSizeInt);
                        bulkSize = bulkSizeInt;
                    }
                    return bulkSize;
                }

                @Override
                public int getSendServerIntervalTime() {
                    // Default is 1 * 60 * 1000 = 60000 ms; if a listener returns 30000, that value
                    // is stored and remains the manual value even after the listener is removed.
                    int interval = mIntervalListener == null
                            ? (sendInterval == null ? 1 * 60 * 1000 : sendInterval)
                            : mIntervalListener.getInterval();
                    if (sendInterval == null || sendInterval != interval) {
                        NDLog.i(TAG, "Current Send Server Interval Time is == " + interval + "(ms)");
                        sendInterval = interval;
                    }
                    return sendInterval;
                }
            });
            // Super properties are cleared right after the SDK is created.
            ttInstance.clearSuperProperties();
        } else {
            // Repeat calls keep the first SDK instance and only log an error.
            NDLog.e(TAG, "已经初始化SDK，请勿重复调用");
        }
    }

    public void timeEvent(final String eventName) {
        if (ttInstance != null) {
            ttInstance.timeEvent(eventName);
        }
    }

    public void track(String eventName) {
        if (ttInstance != null) {
            ttInstance.track(eventName);
        }
    }

    public void track(String eventName, JSONObject properties) {
        track(eventName, properties, null, false);
    }

    public void track(String eventName, JSONObject properties, Long duration) {
        track(eventName, properties, duration, false);
    }

    public void track(String eventName, JSONObject properties, boolean instant) {
        track(eventName, properties, null, instant);
    }

    // Duration is written as "_duration" into the caller's own JSONObject; with null properties
    // the duration is dropped.
    public void track(String eventName, JSONObject properties, Long duration, boolean instant) {
        if (ttInstance != null) {
            if (properties != null && duration != null) {
                try {
                    properties.put("_duration", duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ttInstance.track(eventName, properties, instant);
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    // The first argument is an event category; trackAds passes "ADS" and trackApm passes "APM".
    public void track(String event, String eventName, JSONObject properties, Long duration, boolean instant) {
        if (ttInstance != null) {
            if (properties != null && duration != null) {
                try {
                    properties.put("_duration", duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ttInstance.track(event, eventName, properties, instant);
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public void trackAds(String eventName, JSONObject properties) {
        track("ADS", eventName, properties, null, false);
    }

    public void track(String eventName, JSONObject properties, Date datetime) {
        track(eventName, properties, null, datetime);
    }

    public void track(String eventName, JSONObject properties, Long duration, Date datetime) {
        track(eventName, properties, duration, datetime, false);
    }

    // Same as the other overloads but passes an explicit event time through to the SDK.
    public void track(String eventName, JSONObject properties, Long duration, Date datetime, boolean instant) {
        if (ttInstance != null) {
            if (properties != null && duration != null) {
                try {
                    properties.put("_duration", duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ttInstance.track(eventName, properties, datetime, instant);
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public void trackApm(String eventName, JSONObject object) {
        track("APM", eventName, object, null, false);
    }

    // flush, flushAds and flushApm each call the matching SDK method and do nothing before
    // initialisation.
    public void flush() {
        if (ttInstance != null) {
            ttInstance.flush();
        }
    }

    public void flushAds() {
        if (ttInstance != null) {
            ttInstance.flushAds();
        }
    }

    public void flushApm() {
        if (ttInstance != null) {
            ttInstance.flushApm();
        }
    }

    public void updateInstallReferrerString(String referrer) {
        if (ttInstance != null) {
            ttInstance.updateInstallReferrerString(referrer);
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public void updateFireBaseMessageToken(String token) {
        if (ttInstance != null) {
            // A false result is logged as the SDK already holding an identical token.
            boolean b = ttInstance.updateFireBaseMessageToken(token);
            if (b) {
                NDLog.d(TAG, "更新Firebase token 成功");
            } else {
                NDLog.d(TAG, "更新Firebase token 失败，已存在相同token");
            }
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    // Each listener below is queried on every use rather than once, so its answers can change at
    // runtime.
    public interface SendServerIntervalInterface {
        int getInterval();
    }

    public interface SendServerBulkSizeInterface {
        int getBulkSize();
    }

    public interface SendPkgMaxInterface {
        int getMaxSize();
    }

    public interface CalibrationTimeInterface {
        long getCalibrationTimeStamp();
    }

    public interface CustomGlobalEventInterface {
        JSONObject getCustomGlobalEvent();
    }

    public void setCalibrationTimeListener(CalibrationTimeInterface listener) {
        mCalibrationTimeListener = listener;
    }

    public void setBulkSizeListener(SendServerBulkSizeInterface listener) {
        mBulkSizeListener = listener;
    }

    public void setPkgMaxListener(SendPkgMaxInterface listener) {
        mPkgMaxListener = listener;
    }

    public void setIntervalListener(SendServerIntervalInterface listener) {
        mIntervalListener = listener;
    }

    // Package-private; initContext and preInitContext set it from their argument.
    void setCustomGlobalEvent(CustomGlobalEventInterface listener) {
        mCustomGlobalEvent = listener;
    }

    // Returns this for chaining; it must be called before initContext to have any effect.
    public NDStatisticsAgent setDisablePlayInstallReferrer(boolean disablePlayInstallReferrer) {
        isDisablePlayInstallReferrer = disablePlayInstallReferrer;
        return this;
    }
}
