/*
 * Defers installation of one ad SDK's content providers. initProvider reads, by reflection, the
 * provider list the framework stored for the bound application. It moves entries whose description
 * contains MobileAdsInitializeProvider into yandexProvider and writes the rest back, so the
 * framework installs only those. It also caches the ActivityThread object and its
 * installContentProviders method in static fields, which initYandexProvider later uses to install
 * the held-back providers. The removal only has an effect if made before the framework reads that
 * list.
 */
package com.common.game.utils;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.util.Log;

import com.common.common.utils.LocationUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ProviderHookUtils {

    private static final String Tag = "ProviderHookUtils -- ";
    private static volatile ProviderHookUtils mInstance;

    /**
     * Providers held back from normal startup: filled by initProvider, installed by
     * initYandexProvider.
     */
    public static List<ProviderInfo> yandexProvider = new ArrayList<>();
    public static List<ProviderInfo> myTargetProvider = new ArrayList<>();
    /**
     * All other providers; this list replaces the framework's own list.
     */
    public static List<ProviderInfo> remainProvider = new ArrayList<>();

    public static Class<?> activityThreadClass;
    public static Object currentActivityThread;
    public static Method installContentProvidersMethod;
    /**
     * Set before the reflective work starts, so later calls return early even if that work threw.
     */
    public boolean isInit = false;

    public static ProviderHookUtils getInstance() {
        if (mInstance == null) {
            synchronized (ProviderHookUtils.class) {
                if (mInstance == null) {
                    mInstance = new ProviderHookUtils();
                }
            }
        }
        return mInstance;
    }

    private void log(String msg) {
        Log.d(Tag, msg);
    }

    /**
     * 初始化Provider
     *
     */

    public void initProvider() {

        // Returns before isInit is set, so nothing is moved and a later call checks the condition
        // again.
        if (!LocationUtils.isLocalConfigInForeign()) {
            return;
        }

        log("ProviderHookUtils: init");

        if (isInit) {
            return;
        }

        isInit = true;

        try {
            //获取ActivityThread
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            currentActivityThread = currentActivityThreadMethod.invoke(null);

            Field mBoundApplicationField = activityThreadClass.getDeclaredField("mBoundApplication");
            mBoundApplicationField.setAccessible(true);

            Object mBoundApplication = mBoundApplicationField.get(currentActivityThread);

            Field providersField = mBoundApplication.getClass().getDeclaredField("providers");
            providersField.setAccessible(true);

            List<ProviderInfo> providerInfoList = (List<ProviderInfo>) providersField.get(mBoundApplication);

            // With an empty list, nothing is cached for installContentProviders, so
            // initYandexProvider has no method to call.
            if (providerInfoList.size() == 0) {
                return;
            }

            log("initProvider providers:" + providerInfoList);

            for (ProviderInfo providerInfo : providerInfoList) {
                // A substring test on the provider's string form, so any entry whose description
                // contains this text is held back.
                if (providerInfo.toString().contains("MobileAdsInitializeProvider")) {
                    yandexProvider.add(providerInfo);
                    log("find yandex provider");
                } else {
                    remainProvider.add(providerInfo);
                }
            }

            log("set providers:" + remainProvider);

            // The framework now sees only the remaining providers.
            providersField.set(mBoundApplication, remainProvider);

            //拿到installContentProvidersMethod这个方法
            installContentProvidersMethod = activityThreadClass.getDeclaredMethod("installContentProviders", Context.class, List.class);
            installContentProvidersMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            log(" Exception" + e.toString());
        }
    }

    //完成了 yandex Provider 的初始化
    public void initYandexProvider(Context app) throws Exception {
        log(" init Yandex Provider");
        // Installs the held-back providers with the given context; reflection exceptions propagate
        // to the caller.
        installContentProvidersMethod.invoke(currentActivityThread, app, yandexProvider);
    }
}
