/*
 * Hands out one lazily created, process-wide cached thread pool whose threads come from a
 * NamedThreadFactory.
 */
package com.weltaria.common.utils;

import com.weltaria.common.AppType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    public static final String TAG = "COM-THreadUtils";

    private static Map<String, Object> globalParams = new HashMap<String, Object>();

    private static ExecutorService cachedThreadPool = null;

    private static ThreadUtils instance = null;
    private static String NAME = "dbt";
    private static String SDKNAME = "COM-sdk";

    private ThreadUtils(String appName) {
        NAME = appName;
    }

    /**
     * Only the first call creates the instance. An appName equal to AppType.SDK.name sets NAME to
     * COM-sdk; otherwise NAME keeps its current value. Later calls return that same instance
     * whatever appName they pass, and a null appName throws.
     */
    public static ThreadUtils getInstance(String appName) {
        String name = NAME;
        if (appName.equals(AppType.SDK.name)) {
            name = SDKNAME;
        }
        if (instance == null) {
            instance = new ThreadUtils(name);
        }
        return instance;
    }

    public ExecutorService getThreadPool() {
        // The pool is static, so every caller shares it no matter which appName created the
        // instance.
        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool(new NamedThreadFactory("ThreadUtilsThreadPool"));
        }
        return cachedThreadPool;
    }
}
