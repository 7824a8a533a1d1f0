/*
 * Builds each event record on the calling thread, then hands storing and sending to the single
 * worker, so database writes and uploads never run at the same time. A record merges, in this
 * order, the agent's custom global properties, the super properties and the call's own properties,
 * and adds _duration when timeEvent was called for that name. The super properties and the
 * timed-event map are shared with caller threads and guarded by synchronizing on those objects.
 * The first sharedInstance call fixes the config, remote service and configuration for the whole
 * process.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.common.newstatistic.utils.NDLog;
import com.common.newstatistic.utils.NDUtils;
import com.common.newstatistic.utils.RemoteService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event recorder behind NDStatisticsAgent. Each event is stored in SQLite under its channel
 * (plain events, "ADS", "APM") and stays there until the server has taken it. A channel is sent
 * when it holds a bulk of events, on flush, and for all channels every send interval; a batch
 * holds at most the agent's package size. Storing and sending run on one worker thread.
 */
public class NDAnalyticsSDK {
    private static final String TAG = "NDStatistic.NDAnalyticsSDK";
    /**
     * Channel names double as DatabaseAdapter tokens, so each channel's rows are read and deleted
     * separately.
     */
    private static final String CHANNEL_EVENTS = "";
    private static final String CHANNEL_ADS = "ADS";
    private static final String CHANNEL_APM = "APM";
    private static final String PREFS_NAME = "NDAnalyticsSDK";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static NDAnalyticsSDK instance;

    public interface ConfigurationInterface {
        int getSendServerBulkSize();

        int getSendServerIntervalTime();
    }

    private final NDConfig mConfig;
    private final RemoteService mRemoteService;
    private final ConfigurationInterface mConfiguration;
    private final DatabaseAdapter mDbAdapter;
    private final SharedPreferences mPrefs;
    private final ScheduledExecutorService mWorker;
    private final JSONObject mSuperProperties = new JSONObject();
    /**
     * Maps an event name to the elapsedRealtime of its timeEvent call; each entry is used only
     * once.
     */
    private final Map<String, Long> mTimedEvents = new HashMap<>();

    /**
     * Later calls return the first instance and ignore their arguments.
     */
    public static synchronized NDAnalyticsSDK sharedInstance(NDConfig config, RemoteService remoteService, ConfigurationInterface configuration) {
        if (instance == null) {
            instance = new NDAnalyticsSDK(config, remoteService, configuration);
        }
        return instance;
    }

    private NDAnalyticsSDK(NDConfig config, RemoteService remoteService, ConfigurationInterface configuration) {
        Context context = config.getContext();
        mConfig = config;
        mRemoteService = remoteService;
        mConfiguration = configuration;
        mDbAdapter = DatabaseAdapter.getInstance(context);
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mWorker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "NData.sdk.NDAnalyticsSDK");
                thread.setDaemon(true);
                return thread;
            }
        });
        // Starts the periodic send from the constructor, so the first round runs one interval
        // after creation.
        scheduleSend();
    }

    /** The interval is asked again for every round, so a new value counts from the next one. */
    private void scheduleSend() {
        mWorker.schedule(new Runnable() {
            @Override
            public void run() {
                sendChannel(CHANNEL_EVENTS);
                sendChannel(CHANNEL_ADS);
                sendChannel(CHANNEL_APM);
                // Rescheduling after the sends, rather than at a fixed rate, means a slow upload
                // delays the next round instead of overlapping it.
                scheduleSend();
            }
        }, mConfiguration.getSendServerIntervalTime(), TimeUnit.MILLISECONDS);
    }

    public void clearSuperProperties() {
        synchronized (mSuperProperties) {
            // names() is null for an empty object, which the loop condition covers.
            JSONArray names = mSuperProperties.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                mSuperProperties.remove(names.optString(i));
            }
        }
    }

    /** The next track of this event carries _duration, the milliseconds since this call. */
    public void timeEvent(String eventName) {
        synchronized (mTimedEvents) {
            // elapsedRealtime keeps counting through sleep and is not moved by wall-clock changes;
            // calling again for the same name restarts the timer.
            mTimedEvents.put(eventName, SystemClock.elapsedRealtime());
        }
    }

    public void track(String eventName) {
        track(eventName, null, false);
    }

    public void track(String eventName, JSONObject properties, boolean instant) {
        track(CHANNEL_EVENTS, eventName, properties, null, instant);
    }

    public void track(String channel, String eventName, JSONObject properties, boolean instant) {
        track(channel, eventName, properties, null, instant);
    }

    public void track(String eventName, JSONObject properties, Date datetime, boolean instant) {
        track(CHANNEL_EVENTS, eventName, properties, datetime, instant);
    }

    private void track(final String channel, String eventName, JSONObject properties, Date datetime, final boolean instant) {
        if (TextUtils.isEmpty(eventName)) {
            NDLog.e(TAG, "Event name is empty, the event is dropped");
            return;
        }
        final JSONObject record = new JSONObject();
        try {
            // The time comes from the given date, else from the agent's calibrated time, else from
            // the device clock when that value is zero or negative.
            long time = datetime != null ? datetime.getTime() : NDStatisticsAgent.getInstance().getCalibrationTime();
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            // A new formatter is made on every call, because SimpleDateFormat is not thread-safe
            // and track runs on caller threads.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
            format.setTimeZone(mConfig.getDefaultTimeZone());
            JSONObject merged = new JSONObject();
            NDUtils.mergeJSONObject(NDStatisticsAgent.getInstance().getCustomGlobalEvent(), merged);
            synchronized (mSuperProperties) {
                NDUtils.mergeJSONObject(mSuperProperties, merged);
            }
            NDUtils.mergeJSONObject(properties, merged);
            Long start;
            synchronized (mTimedEvents) {
                // remove, not get, so only the first track after timeEvent gets a duration.
                start = mTimedEvents.remove(eventName);
            }
            // A _duration the caller passed is kept, but the timer is still consumed. Example:
            // timeEvent at 1000 ms and track at 3500 ms give _duration 2500.
            if (start != null && !merged.has("_duration")) {
                merged.put("_duration", SystemClock.elapsedRealtime() - start);
            }
            record.put("_type", "track");
            // Only ADS and APM records name their channel; a plain event has no _channel field.
            if (!CHANNEL_EVENTS.equals(channel)) {
                record.put("_channel", channel);
            }
            record.put("_event_name", eventName);
            record.put("_time", format.format(new Date(time)));
            record.put("properties", merged);
        } catch (JSONException e) {
            NDLog.e(TAG, "Event " + eventName + " could not be built: " + e.getMessage());
            // A record that fails to build is dropped here, before anything is queued.
            return;
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker; a -1 from addJSON fails the bulk test for any non-negative
                // bulk size, so after a failed store a send happens only when instant is set.
                int count = mDbAdapter.addJSON(record, DatabaseAdapter.Table.EVENTS, channel);
                if (count < 0) {
                    NDLog.w(TAG, "Save event to database failed");
                }
                // Example: with a bulk size of 100, the 100th stored record of a channel triggers
                // sendChannel for that channel.
                if (instant || count >= mConfiguration.getSendServerBulkSize()) {
                    sendChannel(channel);
                }
            }
        });
    }

    public void flush() {
        send(CHANNEL_EVENTS);
    }

    public void flushAds() {
        send(CHANNEL_ADS);
    }

    public void flushApm() {
        send(CHANNEL_APM);
    }

    /**
     * Queues the send behind any pending stores, so a flush includes events tracked just before
     * it.
     */
    private void send(final String channel) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                sendChannel(channel);
            }
        });
    }

    /** Every later event carries the install referrer. */
    public void updateInstallReferrerString(String referrer) {
        synchronized (mSuperProperties) {
            try {
                mSuperProperties.put("_install_referrer", referrer);
            } catch (JSONException e) {
                NDLog.e(TAG, "Install referrer not kept: " + e.getMessage());
            }
        }
    }

    /** Keeps a new push token and puts it on every later event; false when it is the one already kept. */
    public boolean updateFireBaseMessageToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        // The token is compared with the stored one, not with the super properties, so a token
        // kept from an earlier run reports false.
        boolean isNew = !token.equals(mPrefs.getString(KEY_FCM_TOKEN, null));
        if (isNew) {
            mPrefs.edit().putString(KEY_FCM_TOKEN, token).apply();
        }
        synchronized (mSuperProperties) {
            try {
                // Put even when the token is not new, so it rejoins the in-memory super properties
                // after a restart.
                mSuperProperties.put("_fcm_token", token);
            } catch (JSONException e) {
                NDLog.e(TAG, "Push token not kept: " + e.getMessage());
            }
        }
        return isNew;
    }

    /**
     * Sends the channel's stored events, oldest first, batch after batch. A batch is deleted only
     * once the server has taken it; on any failure the rest stays stored for the next round.
     */
    private void sendChannel(String channel) {
        // With upload disabled nothing leaves storage, and events keep accumulating.
        if (!mConfig.isUploadEnabled()) {
            return;
        }
        while (true) {
            // Each pass reads at most the agent's package size of the channel's oldest rows.
            String[] data = mDbAdapter.generateDataString(DatabaseAdapter.Table.EVENTS, channel, NDStatisticsAgent.getInstance().getPkgMaxSize());
            if (data == null) {
                return;
            }
            try {
                JSONObject body = new JSONObject();
                body.put("data", new JSONArray(data[1]));
                String response = mRemoteService.performRequest(mConfig.getServerUrl(), body.toString(), false, null, "event");
                // Only a JSON answer with code 0 counts as taken; a missing code reads as -1.
                if (new JSONObject(response).optInt("code", -1) != 0) {
                    NDLog.e(TAG, "The server did not take the events: " + response);
                    return;
                }
            } catch (Exception e) {
                NDLog.e(TAG, "Cannot post events, they stay stored: " + e);
                return;
            }
            // Deletes only up to the last id sent, so records stored while the request was out
            // remain.
            int left = mDbAdapter.cleanupEvents(data[0], DatabaseAdapter.Table.EVENTS, channel);
            NDLog.i(TAG, "Events flushed. [left = " + left + "]");
            // Zero rows left ends the loop, and a -1 from a failed delete ends it too instead of
            // sending the same batch again.
            if (left <= 0) {
                return;
            }
        }
    }
}
