/*
 * Static helpers that forward home-screen widget queries and updates to an AppWidgetProvider
 * cached after the first successful Router lookup. Without a provider, the boolean checks return
 * false and the other calls do nothing.
 */
package com.common.common.helper;

import android.content.Context;

import com.common.route.appwidget.AppWidgetProvider;
import com.fendarel.Router;

/**
 * 游戏小组件帮助类
 */
public class AppWidgetHelper {
    /**
     * Cache for getProvider; stays null until a lookup returns a provider.
     */
    private static AppWidgetProvider provider = null;

    /**
     * A null lookup result leaves the cache null, so the lookup is retried on each call until a
     * provider is found; there is no lock, so concurrent first calls may each look it up.
     */
    private static AppWidgetProvider getProvider() {
        if (provider == null) {
            provider = Router.getInstance().getSingleProvider(AppWidgetProvider.class);
        }
        return provider;
    }

    public static boolean isShowExternWidget(Context context) {
        AppWidgetProvider pr = getProvider();
        if (pr != null) {
            return pr.isShowExternWidget(context);
        }
        return false;
    }

    public static void notifyWidget(Context context) {
        AppWidgetProvider pr = getProvider();
        if (pr != null) {
            pr.notifyWidget(context);
        }
    }

    public static boolean isSupportQuickAdd(Context context) {
        AppWidgetProvider pr = getProvider();
        if (pr != null) {
            return pr.isSupportQuickAdd(context);
        }
        return false;
    }

    public static void setExternWidgetInfoStatic(Context context, String value) {
        AppWidgetProvider pr = getProvider();
        if (pr != null) {
            pr.setExternWidgetInfoStatic(context, value);
        }
    }
}
