/*
 * Keeps a process-wide registry of named TrackerListener objects and fans tracking callbacks out
 * to the ones a remote configuration allows. addListener stores each listener by name in
 * listeners, and also in activeListeners when isEnabled passes. updateConfig, reached through the
 * ConfigObserverHub subscription made in the constructor, reparses the configuration and re-syncs
 * activeListeners against listeners. Each dispatch method walks activeListeners and forwards its
 * arguments to one callback. Registration and configuration updates are synchronized on the
 * instance, while dispatch runs unsynchronized over the concurrent maps.
 */
package cn.alletia.nga.inner;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrackerListenerMgr {

    public static final String TAG = "UTTrackerListenerMgr";

    /**
     * Created lazily by getInstance; creating it also subscribes to configuration changes.
     */
    public static TrackerListenerMgr instance;

    /**
     * Every registered listener keyed by name, whatever the configuration says; updateConfig
     * rebuilds activeListeners from this map.
     */
    public Map<String, TrackerListener> listeners;

    /**
     * Subset of listeners that isEnabled currently accepts; the dispatch methods iterate only this
     * map.
     */
    public Map<String, TrackerListener> activeListeners;

    /**
     * Null until the first configuration update or after a failed parse, and while null isEnabled
     * accepts every name.
     */
    public TrackerConfig config;

    public static TrackerListenerMgr getInstance() {
        // The outer check skips the class lock once the instance exists; the inner check stops two
        // racing threads from each constructing one.
        if (instance == null) {
            synchronized (TrackerListenerMgr.class) {
                if (instance == null) {
                    instance = new TrackerListenerMgr();
                }
            }
        }
        return instance;
    }

    public TrackerListenerMgr() {

        config = null;
        listeners = new ConcurrentHashMap<String, TrackerListener>();
        activeListeners = new ConcurrentHashMap<String, TrackerListener>();
        // Subscribes under the key "trackerListener", so changes to that configuration entry reach
        // updateConfig; each constructed manager registers once.
        ConfigObserverHub.getInstance().register(new ConfigObserverHub.ConfigChangeListener() {
            @Override
            public void onConfigChanged(String newConfig) {
                updateConfig(newConfig);
            }

            @Override
            public String getKey() {
                return "trackerListener";
            }
        });
    }

    public synchronized void addListener(TrackerListener listener) {

        if (listener != null) {
            String name = listener.getName();
            // The name is the identity: an empty name is ignored, and a second listener with a
            // name already present is dropped, leaving the first in place.
            if (!TextUtils.isEmpty(name) && !listeners.containsKey(name)) {
                listeners.put(name, listener);
                // Checked against the configuration current at add time; later changes are applied
                // by updateConfig.
                if (isEnabled(name)) {
                    activeListeners.put(name, listener);
                }
            }

        }
    }


    public synchronized void removeListener(TrackerListener listener) {

        if (listener != null) {
            String name = listener.getName();
            if (!TextUtils.isEmpty(name)) {
                // Removal goes by name alone, so it removes whichever listener holds that name,
                // even if it is a different object from the argument.
                listeners.remove(name);
                activeListeners.remove(name);
            }
        }
    }

    /**
     * Calls destroy on enabled listeners only; disabled ones are not destroyed, and neither map is
     * cleared.
     */
    public void destroyListeners() {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.destroy();
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    /**
     * Iterating a ConcurrentHashMap does not throw ConcurrentModificationException when listeners
     * are added or removed at the same time. A throwable from any listener ends the loop, so
     * listeners later in iteration order miss the event, and only TAG is logged. The other
     * dispatch methods follow the same pattern.
     */
    public void dispatchStart(TrackEvent event) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onStart(event);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    /**
     * Passes the three strings unchanged to each enabled listener.
     */
    public void dispatchTriple(String eventHandlerKey, String eventId, String gateString) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onTripleEvent(eventHandlerKey, eventId, gateString);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    public void dispatchEnd(TrackEvent event) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onEnd(event);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    /**
     * Calls onTrackerEvent, which is separate from the onStart and onEnd callbacks above.
     */
    public void dispatchTrackerEvent(TrackEvent item) {
        try {
            for (Map.Entry<String, TrackerListener> enty : activeListeners.entrySet()) {
                TrackerListener listener = enty.getValue();
                if (listener != null) {
                    listener.onTrackerEvent(item);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    /**
     * Page name only; dispatchPageWithParams carries a parameter map as well.
     */
    public void dispatchPage(String page) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onPage(page);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    /**
     * Every listener receives the same params map instance, so a change one listener makes is
     * visible to the listeners called after it.
     */
    public void dispatchPageWithParams(String page, Map<String, String> params) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onPageWithParams(page, params);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    public void dispatchCustomEvent(String customEventName, Map<String, String> params) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onCustomEvent(customEventName, params);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    public void dispatchEventUpdate(EventType eventType, Object object) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onEventUpdate(eventType, object);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    /**
     * Delivers the type and object with no extra argument; the variants below add a name, a map or
     * a flag.
     */
    public void dispatchEvent(EventType eventType, Object object) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onEvent(eventType, object);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    public void dispatchEventWithName(EventType eventType, Object object, String name) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onEventWithName(eventType, object, name);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    public void dispatchEventWithMap(EventType eventType, Object object, Map<String, String> params) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onEventWithMap(eventType, object, params);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }


    public void dispatchObject(Object object, String name) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onObject(object, name);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }


    /**
     * Unlike dispatchEventWithMap, no object is passed, only the type and params.
     */
    public void dispatchEventMap(EventType eventType, Map<String, String> params) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onEventMap(eventType, params);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    public void dispatchStringMap(String eventId, Map<String, String> params) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onStringMap(eventId, params);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    /**
     * The widest callback: all five arguments go unchanged to onFullEvent.
     */
    public void dispatchFull(String eventHandlerKey, String eventId, String gateId, String gateString, Map<String, String> params) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onFullEvent(eventHandlerKey, eventId, gateId, gateString, params);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    public void dispatchEventWithParams(EventType eventType, Object object, Map<String, String> params) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onEventWithParams(eventType, object, params);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    public void dispatchEventParams(EventType eventType, Map<String, String> params) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onEventParams(eventType, params);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    /**
     * Calls onTrackerEnd, whereas dispatchEnd calls onEnd.
     */
    public void dispatchEventEndTracker(TrackEvent item) {
        try {
            for (Map.Entry<String, TrackerListener> enty : activeListeners.entrySet()) {
                TrackerListener listener = enty.getValue();
                if (listener != null) {
                    listener.onTrackerEnd(item);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    public void dispatchEventFlagged(EventType eventType, Object object, String eventName, boolean flag) {
        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    listener.onEventFlagged(eventType, object, eventName, flag);
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    /**
     * Reads each listener's levels on every call, so a listener can change its levels between
     * dispatches. A listener returning null levels receives nothing; one whose first level is -1
     * receives every level.
     */
    public void dispatchWithLevel(Map<String, String> params, int level) {

        try {
            for (Map.Entry<String, TrackerListener> item : activeListeners.entrySet()) {
                TrackerListener listener = item.getValue();
                if (listener != null) {
                    int[] levels = listener.getLevels();
                    if (containsLevel(levels, level)) {
                        listener.onParams(params);
                    }
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }
    }

    /**
     * Synchronized with addListener and removeListener, so the maps are not re-synced while a
     * registration is under way. If parsing throws, config becomes null, which re-enables every
     * registered listener.
     */
    public final synchronized void updateConfig(String newConfig) {

        try {
            config = JsonUtils.parseObject(newConfig, TrackerConfig.class);
        } catch (Exception ex) {
            config = null;
        }

        try {
            // Walks the full registry rather than the active map, so listeners disabled earlier
            // are added back once the new configuration enables them.
            for (Map.Entry<String, TrackerListener> entry : listeners.entrySet()) {
                String k = entry.getKey();
                if (!isEnabled(k)) {
                    activeListeners.remove(k);
                } else {
                    if (!activeListeners.containsKey(k)) {
                        TrackerListener listener = entry.getValue();
                        activeListeners.put(k, listener);
                    }
                }
            }
        } catch (Throwable tr) {
            Logger2.logError(TAG);
        }

    }

    /**
     * Order of checks: no configuration enables every name; a whitelisted name is enabled even if
     * it is also blacklisted; a blacklisted name is disabled; otherwise only an exact global
     * status of "close" disables. For example, with status "close" and whitelist [a], a is enabled
     * and b is disabled.
     */
    public final boolean isEnabled(String k) {

        if (config == null) {
            return true;
        }

        List<String> whiteList = config.getWhiteList();
        if (whiteList != null && whiteList.contains(k)) {
            return true;
        }

        List<String> blackList = config.getBlackList();
        if (blackList != null && blackList.contains(k)) {
            return false;
        }

        String globalState = config.getStatus();
        if (TextUtils.isEmpty(globalState) || !globalState.equals("close")) {
            return true;
        }

        return false;
    }

    /**
     * A non-null levels must have at least one element, because levels[0] on an empty array throws
     * ArrayIndexOutOfBoundsException, which dispatchWithLevel catches and logs, ending that
     * dispatch. Otherwise the array is scanned; levels {2, 4} with level 4 returns true.
     */
    public final boolean containsLevel(int[] levels, int level) {

        if (levels == null) {
            return false;
        }

        // -1 in the first slot matches every level
        if (levels[0] == -1) {
            return true;
        }

        for (int i : levels) {
            if (i == level) {
                return true;
            }
        }

        return false;
    }
}
