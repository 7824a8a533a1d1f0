/*
 * Sends each crash-reporting call to every BuglyProvider the router returns, so several providers
 * can receive the same report. A null or empty provider list turns each call into a no-op. The
 * list is fetched again on every call rather than cached, so providers the router adds later are
 * still reached.
 */
package com.common.common.statistic;

import android.content.Context;

import com.common.route.statistic.bugly.BuglyProvider;
import com.fendarel.Router;

import java.util.List;
import java.util.Map;

public class BuglyHelper {
    public static void initBugly(Context context) {
        // Providers are initialized in list order; there is no flag, so a repeat call invokes
        // initBugly on each provider again.
        List<BuglyProvider> list = Router.getInstance().getMultiplyProviders(BuglyProvider.class);
        if (list == null || list.isEmpty()) return;
        for (BuglyProvider provider : list) {
            provider.initBugly(context);
        }
    }

    /**
     * All arguments pass unchanged to every provider; quit is only forwarded here, and any effect
     * it has is up to each provider.
     */
    public static void reportException(int category,
                                String errorType,
                                String errorMessage,
                                String errorStack,
                                boolean quit) {
        List<BuglyProvider> list = Router.getInstance().getMultiplyProviders(BuglyProvider.class);
        if (list == null || list.isEmpty()) return;
        for (BuglyProvider provider : list) {
            provider.reportException(category, errorType, errorMessage, errorStack, quit);
        }
    }
    public static void setExceptionExtrasFromGameStatic(String key, String value) {
        List<BuglyProvider> list = Router.getInstance().getMultiplyProviders(BuglyProvider.class);
        if (list == null || list.isEmpty()) return;
        for (BuglyProvider provider : list) {
            provider.setExceptionExtrasFromGameStatic(key, value);
        }
    }

    public static void postCatchedException(Throwable t) {
        List<BuglyProvider> list = Router.getInstance().getMultiplyProviders(BuglyProvider.class);
        if (list == null || list.isEmpty()) return;
        for (BuglyProvider provider : list) {
            provider.postCatchedException(t);
        }
    }

    public static boolean isHappenException() {
        List<BuglyProvider> list = Router.getInstance().getMultiplyProviders(BuglyProvider.class);
        if (list == null || list.isEmpty()) return false;
        // Returns true as soon as any provider reports an exception, skipping the rest; false when
        // none does or the list is empty.
        for (BuglyProvider provider : list) {
            if (provider.isHappenException()) return true;
        }
        return false;
    }

    public static void reportActiveEvent(String eventKey, Map<String, Object> map) {
        List<BuglyProvider> list = Router.getInstance().getMultiplyProviders(BuglyProvider.class);
        if (list == null || list.isEmpty()) return;
        for (BuglyProvider provider : list) {
            provider.reportActiveEvent(eventKey, map);
        }
    }
}
