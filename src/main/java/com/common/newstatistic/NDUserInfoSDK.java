/*
 * Keeps the app's user properties as one JSON object, mirrors it into private preferences, and
 * turns it into upload records. flushCurrentUserInfo builds each record: the stored properties
 * plus the tracker's dynamic ones go under "properties", the agent's global fields go at the top
 * level, and a "_time" stamp is added. The record is then handed to a UserInfoDataHandle whose
 * poster, interval and retry count come from the objects given to sharedInstance. The property
 * object is guarded by the instance lock, and every change to it is written back at once.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.newstatistic.utils.NDLog;
import com.common.newstatistic.utils.NDUtils;
import com.common.newstatistic.utils.RemoteService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user-property recorder behind NDUserInfoAgent. The properties the app sets are kept in
 * preferences; each flush builds one record (the agent's global fields, the device properties of
 * the tracker and the set properties) and hands it to UserInfoDataHandle, which stores it in
 * SQLite and sends it with the given transport until the server has taken it.
 */
public class NDUserInfoSDK {
    private static final String TAG = "NDStatistic.NDUserInfoSDK";
    private static final String PREFS_NAME = "NDUserInfoSDK";
    private static final String KEY_SUPER_PROPERTIES = "super_properties";
    private static NDUserInfoSDK instance;

    public interface UserInfoConfigurationInterface {
        int getSendInterval();

        int getFailRetryCount();

        boolean canUploadDataJudgement();

        void canUploadAccepted();
    }

    public interface UserInfoDynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    private final NDUserInfoConfig mConfig;
    private final UserInfoConfigurationInterface mConfiguration;
    private final SharedPreferences mPrefs;
    private final UserInfoDataHandle mDataHandle;
    private JSONObject mSuperProperties;
    private UserInfoDynamicSuperPropertiesTracker mTracker;

    /**
     * Only the arguments of the first call are used; later calls get the same object whatever they
     * pass.
     */
    public static synchronized NDUserInfoSDK sharedInstance(NDUserInfoConfig config, RemoteService remoteService, UserInfoConfigurationInterface configuration) {
        if (instance == null) {
            instance = new NDUserInfoSDK(config, remoteService, configuration);
        }
        return instance;
    }

    private NDUserInfoSDK(NDUserInfoConfig config, final RemoteService remoteService, final UserInfoConfigurationInterface configuration) {
        Context context = config.getContext();
        mConfig = config;
        mConfiguration = configuration;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            // Restores the properties saved by an earlier run; an unreadable saved value starts an
            // empty object instead of failing construction.
            mSuperProperties = new JSONObject(mPrefs.getString(KEY_SUPER_PROPERTIES, "{}"));
        } catch (JSONException e) {
            mSuperProperties = new JSONObject();
        }
        // The anonymous subclass routes the handle's transport, send interval and retry count to
        // the remoteService and configuration given to this constructor.
        mDataHandle = new UserInfoDataHandle(context) {
            @Override
            protected RemoteService getPoster() {
                return remoteService;
            }

            @Override
            protected int getSendInterval() {
                return configuration.getSendInterval();
            }

            @Override
            protected int getFailRetryCount() {
                return configuration.getFailRetryCount();
            }
        };
    }

    public void setDynamicSuperPropertiesTracker(UserInfoDynamicSuperPropertiesTracker tracker) {
        mTracker = tracker;
    }

    /**
     * Sends what earlier runs left stored, and uploads the user info once when the app allows it
     * (first run or a new version), telling the app when the record is stored.
     */
    public void startAutoFlush() {
        // Records already stored for this token are flushed first, before the judgement is asked
        // and before any new record is built.
        mDataHandle.flush(mConfig.mToken);
        if (mConfiguration.canUploadDataJudgement()) {
            flushCurrentUserInfo();
            mConfiguration.canUploadAccepted();
        }
    }

    public void flushCurrentUserInfo() {
        JSONObject properties = new JSONObject();
        JSONObject record = new JSONObject();
        try {
            // Later merges overwrite earlier keys: a stored level of 3 and a tracker level of 5
            // give a level of 5 in the record.
            NDUtils.mergeJSONObject(getSuperProperties(), properties);
            if (mTracker != null) {
                NDUtils.mergeJSONObject(mTracker.getDynamicSuperProperties(), properties);
            }
            // Global fields sit at the top level beside _time and properties; a global field named
            // _time or properties is replaced by the puts below.
            NDUtils.mergeJSONObject(NDUserInfoAgent.getInstance().getCustomGlobalEvent(), record);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
            // The stamp follows the config's zone, so the same instant reads 14:00 with a UTC zone
            // and 22:00 with a UTC+8 zone.
            format.setTimeZone(mConfig.getDefaultTimeZone());
            record.put("_time", format.format(new Date()));
            record.put("properties", properties);
        } catch (JSONException e) {
            NDLog.e(TAG, "User info could not be built: " + e.getMessage());
            // A build error drops this record and never reaches the store.
            return;
        }
        mDataHandle.saveUserData(record, mConfig.mToken);
    }

    /** The same upload as flushCurrentUserInfo(). */
    public void flushCurrentUserInfo(boolean ignoreShinyNumber) {
        flushCurrentUserInfo();
    }

    public synchronized JSONObject getSuperProperties() {
        // Reparsing the JSON text yields wholly new objects, so a caller can change the result,
        // nested values included, without touching the stored properties.
        try {
            return new JSONObject(mSuperProperties.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public synchronized String getSuperPropertiesStr() {
        return mSuperProperties.toString();
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        try {
            // Merges rather than replaces: keys absent from the argument stay and keys present in
            // it overwrite. A null argument changes nothing but still saves. If a value fails
            // mid-merge, the keys copied before it stay.
            NDUtils.mergeJSONObject(properties, mSuperProperties);
        } catch (JSONException e) {
            NDLog.e(TAG, "User properties not set: " + e.getMessage());
        }
        save();
    }

    public synchronized void unsetSuperProperty(String key) {
        mSuperProperties.remove(key);
        save();
    }

    public synchronized void clearSuperProperties() {
        // A new object replaces the old one, so copies already returned by getSuperProperties keep
        // their keys.
        mSuperProperties = new JSONObject();
        save();
    }

    private void save() {
        // apply() writes asynchronously, so the in-memory object is the current value even before
        // the preferences file catches up.
        mPrefs.edit().putString(KEY_SUPER_PROPERTIES, mSuperProperties.toString()).apply();
    }
}
