/*
 * init fills adzConfigs from DAULocalConfig, and getConfig resolves zone keys against it; the
 * other public fields are not set in this class. The adapter registry is built lazily on the first
 * getAdapterClass call by asking the Router for every AdsAdapterLoader and merging their classes
 * by kind, then cached for the life of the process.
 */
package com.jh.sdk;

import android.content.Context;

import com.fendarel.Router;
import com.jh.config.DAUAdmobChildConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.utils.DAULogger;
import com.renralin.core.AdsAdapterLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gson.config.bean.local.AdzTag;

/**
 * Holds the loaded ad config (zones by zkey, app id, version, A/B tags, child ids) and the adapter
 * registry: the adapter classes per kind ("app", "splash", "inters", "video", "banner", "native")
 * that the platform modules register as AdsAdapterLoader providers.
 */
public class DAUAdzManager {
    private static volatile DAUAdzManager instance;

    public String appId;
    public int adsUpMoreDtl;
    public String cfgVer;
    public String storeUrl;
    public String category;
    public List<AdzTag> adzTag;
    public HashMap<Integer, AdzTag> adzMap = new HashMap<Integer, AdzTag>();
    public HashMap<String, DAUAdmobChildConfig> admobChildConfigs = new HashMap<String, DAUAdmobChildConfig>();
    /**
     * Empty string by default, never null unless assigned.
     */
    public String chanl_TestAB = "";
    /**
     * Null until init succeeds; every getConfig call before then returns null.
     */
    public Map<String, DAUAdzBaseConfig> adzConfigs;
    /**
     * Built once by getAdapterClass and then only read; guarded by that method's lock.
     */
    private HashMap<String, List<Class<?>>> adapterClass;

    public static DAUAdzManager getInstance() {
        if (instance == null) {
            synchronized (DAUAdzManager.class) {
                if (instance == null) {
                    instance = new DAUAdzManager();
                }
            }
        }
        return instance;
    }

    /** Loads the ad config; returns false when there is none. */
    public boolean init(Context context) {
        // A later init replaces the whole map, so configs fetched earlier keep their old values.
        adzConfigs = DAULocalConfig.getInstance().loadConfig(context);
        DAULogger.LogDForConfig("init adzConfigs : " + adzConfigs);
        return adzConfigs != null;
    }

    /** The zone of a zkey, or its A/B variant (zkey_A, zkey_Z) when that replaced it. */
    public DAUAdzBaseConfig getConfig(String zkey) {
        if (adzConfigs == null) {
            return null;
        }
        // The plain key wins, then _A, then _Z. Example: with only BANNER_Z loaded,
        // getConfig("BANNER") misses BANNER and BANNER_A and returns BANNER_Z.
        DAUAdzBaseConfig config = adzConfigs.get(zkey);
        if (config == null) {
            config = adzConfigs.get(zkey + "_A");
        }
        if (config == null) {
            config = adzConfigs.get(zkey + "_Z");
        }
        return config;
    }

    /**
     * synchronized so two first callers cannot both build the map; later calls return the cached
     * map, and providers registered after that are never seen.
     */
    public synchronized HashMap<String, List<Class<?>>> getAdapterClass() {
        if (adapterClass == null) {
            adapterClass = new HashMap<String, List<Class<?>>>();
            // All six lists exist before any provider is read, so add and addAll always find their
            // key and a kind with no adapters maps to an empty list.
            String[] keys = {"app", "splash", "inters", "video", "banner", "native"};
            for (String key : keys) {
                adapterClass.put(key, new ArrayList<Class<?>>());
            }
            // Each provider gives at most one app class and any number of adapters per kind; lists
            // from several providers are appended in provider order.
            for (AdsAdapterLoader loader : Router.getInstance().getMultiplyProviders(AdsAdapterLoader.class)) {
                add("app", loader.getApp());
                addAll("splash", loader.getSplashAdapter());
                addAll("inters", loader.getIntersAdapter());
                addAll("video", loader.getVideoAdapter());
                addAll("banner", loader.getBannerAdapter());
                addAll("native", loader.getNativeAdapter());
            }
            DAULogger.LogDForConfig("adapter classes : " + adapterClass);
        }
        return adapterClass;
    }

    /**
     * Null classes are skipped, so a provider may leave out its app class.
     */
    private void add(String key, Class<?> cls) {
        if (cls != null) {
            adapterClass.get(key).add(cls);
        }
    }

    /**
     * Null lists are skipped, so a provider may leave a kind out.
     */
    private void addAll(String key, List<Class<?>> classes) {
        if (classes != null) {
            adapterClass.get(key).addAll(classes);
        }
    }
}
