/*
 * Wraps one NDUserInfoSDK instance behind a process-wide singleton for setting, unsetting, reading
 * and uploading user properties. initContext builds the SDK once with fixed timing. The caller's
 * CustomUploadInterface decides whether uploading is allowed, and DynamicPropertiesInterface
 * supplies dynamic super properties on demand. Auto flush starts only if setAutoUploadEnable(true)
 * was called before initContext. Before initialisation, mutating calls log an error and the
 * getters return null or an empty string.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.newstatistic.utils.NDLog;
import com.common.newstatistic.utils.RemoteService;

import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NDUserInfoAgent {

    /**
     * Handed to the SDK as its retry count after failed requests.
     */
    private static final int REQUEST_FAIL_RETRY_COUNT = 5;
    /**
     * 60000 ms, handed to the SDK both as its send interval and, by name, as the wait after a
     * failure.
     */
    private static final int REQUEST_FAIL_INTERVAL = 60 * 1000;
    private static final String TAG = "NDStatistic.NDUserInfoAgent";
    private static NDUserInfoAgent instance = null;
    private NDUserInfoSDK ttInstance;
    private UserInfoCustomGlobalEventInterface mCustomGlobalEvent;
    /**
     * Checked only during initContext; changing it later does not start or stop auto flush.
     */
    private boolean autoUploadEnable;

    public static NDUserInfoAgent getInstance() {
        if (instance == null) {
            synchronized (NDUserInfoAgent.class) {
                if (instance == null) {
                    instance = new NDUserInfoAgent();
                }
            }
        }
        return instance;
    }

    JSONObject getCustomGlobalEvent() {
        return mCustomGlobalEvent == null ? null : mCustomGlobalEvent.getCustomGlobalEvent();
    }

    /**
     * The tracker is dereferenced only when the SDK asks for dynamic properties, so a null tracker
     * fails then rather than here.
     */
    public void initContext(Context context, UserInfoCustomGlobalEventInterface customGlobalEvent, DynamicPropertiesInterface tracker, final CustomUploadInterface canUpload, RemoteService remoteService) {
        setCustomGlobalEvent(customGlobalEvent);
        if (ttInstance == null) {
            NDUserInfoConfig config = NDUserInfoConfig.getInstance(context);
            config.setDefaultTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            ttInstance = NDUserInfoSDK.sharedInstance(config, remoteService, new NDUserInfoSDK.UserInfoConfigurationInterface() {
                @Override
                public int getSendInterval() {
                    return REQUEST_FAIL_INTERVAL;
                }

                @Override
                public int getFailRetryCount() {
                    return REQUEST_FAIL_RETRY_COUNT;
                }

                @Override
                public boolean canUploadDataJudgement() {
                    // With no CustomUploadInterface supplied, uploading is never allowed.
                    return canUpload != null && canUpload.canUpload();
                }

                @Override
                public void canUploadAccepted() {
                    if (canUpload != null) {
                        canUpload.canUploadAccepted();
                    }
                }
            });
            ttInstance.setDynamicSuperPropertiesTracker(new NDUserInfoSDK.UserInfoDynamicSuperPropertiesTracker() {
                @Override
                public JSONObject getDynamicSuperProperties() {
                    return tracker.getDynamicSuperProperties();
                }
            });
            if (autoUploadEnable) {
                ttInstance.startAutoFlush();
            }
            // Logs 60000 / 1000 = 60 seconds.
            NDLog.i(TAG, "Current send server interval is == " + REQUEST_FAIL_INTERVAL / 1000 + "(s)");
            NDLog.i(TAG, "Current send server fail retry count is == " + REQUEST_FAIL_RETRY_COUNT);
        } else {
            // Repeat calls keep the first SDK instance, though the global event listener was
            // already replaced above.
            NDLog.e(TAG, "已经初始化SDK，请勿重复调用");
        }
    }

    public void clearUserDefinedProperties() {
        if (ttInstance != null) {
            ttInstance.clearSuperProperties();
        }
    }

    public void flushCurrentUserInfo() {
        if (ttInstance != null) {
            ttInstance.flushCurrentUserInfo();
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    /**
     * Returns null before initialisation.
     */
    public JSONObject getUserDefineProperties() {
        if (ttInstance != null) {
            return ttInstance.getSuperProperties();
        }
        return null;
    }

    /**
     * Returns an empty string before initialisation, unlike the JSONObject getter.
     */
    public String getUserDefinePropertiesStr() {
        if (ttInstance != null) {
            return ttInstance.getSuperPropertiesStr();
        }
        return "";
    }

    public boolean isAutoUploadEnable() {
        return autoUploadEnable;
    }

    public void setAutoUploadEnable(boolean autoUploadEnable) {
        this.autoUploadEnable = autoUploadEnable;
    }

    public void setCustomGlobalEvent(UserInfoCustomGlobalEventInterface listener) {
        mCustomGlobalEvent = listener;
    }

    public void setUserProperties(JSONObject properties) {
        if (ttInstance != null) {
            ttInstance.setSuperProperties(properties);
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    /**
     * Wraps the single pair in a new object and passes it on; a JSONException is printed and
     * nothing is set.
     */
    public void setUserProperty(String property, String value) {
        if (ttInstance != null) {
            JSONObject superProperties = new JSONObject();
            try {
                superProperties.put(property, value);
                ttInstance.setSuperProperties(superProperties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public void unsetUserProperties(JSONObject properties) {
        if (ttInstance != null) {
            // Only the keys are used and the values are ignored; e.g. {"a":1,"b":2} unsets "a" and
            // then "b". A null or empty object does nothing.
            if (properties != null && properties.length() > 0) {
                Iterator<String> iterator = properties.keys();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    ttInstance.unsetSuperProperty(next);
                }
            }
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public void unsetUserProperty(String propertyKey) {
        if (ttInstance != null) {
            ttInstance.unsetSuperProperty(propertyKey);
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }


    /**
     * Passes the flag through to the SDK's flushCurrentUserInfo overload unchanged.
     */
    public void flushCurrentUserInfo(boolean ignoreShinyNumber) {
        if (ttInstance != null) {
            ttInstance.flushCurrentUserInfo(ignoreShinyNumber);
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    /**
     * canUpload gates each upload decision, and canUploadAccepted is forwarded whenever the SDK
     * reports acceptance.
     */
    public interface CustomUploadInterface {

        boolean canUpload();

        void canUploadAccepted();
    }

    public interface DynamicPropertiesInterface {
        JSONObject getDynamicSuperProperties();
    }

    public interface UserInfoCustomGlobalEventInterface {
        JSONObject getCustomGlobalEvent();
    }
}
