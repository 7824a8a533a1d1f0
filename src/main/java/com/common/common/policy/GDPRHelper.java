/*
 * Forwards GDPR consent queries and dialogs to a GDPRProvider fetched from Router on every call,
 * with no caching. When no provider is registered, each method returns a fixed default instead of
 * failing. The collection, privacy-data, personal-ads and UMP checks give true; agreement,
 * engagement, dialog and EEA-location checks give false; the state code is 0. init and the
 * listener setter do nothing, and both dialog methods complete the callback at once.
 */
package com.common.common.policy;

import android.content.Context;

import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.fendarel.Router;

public class GDPRHelper {

    public static boolean canCollectDataInEEA(Context context) {
        // Without a provider, collection in the EEA is reported as allowed.
        GDPRProvider provider = Router.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            return true;
        }
        return provider.canCollectDataInEEA(context);
    }

    public static boolean canUsePrivacyDataInEEA(Context context) {
        GDPRProvider provider = Router.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            return true;
        }
        return provider.canUsePrivacyDataInEEA(context);
    }

    public static int getGDPRStateCode(Context context) {
        GDPRProvider provider = Router.getInstance().getSingleProvider(GDPRProvider.class);
        // 0 is the state code reported when no provider is registered.
        return provider == null ? 0 : provider.getGDPRStateCode(context);
    }

    public static void init(Context context) {
        GDPRProvider provider = Router.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider != null) {
            provider.init(context);
        }
    }

    public static boolean isAllowShowPersonalAds(Context context) {
        GDPRProvider provider = Router.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            return true;
        }
        return provider.isAllowShowPersonalAds(context);
    }

    /**
     * Unlike the permissive checks above, absence of a provider counts as not agreed.
     */
    public static boolean isAlreadyAgreedGDPR() {
        GDPRProvider provider = Router.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            return false;
        }
        return provider.isAlreadyAgreedGDPR();
    }

    public static boolean isSatisfiedGDPREngagement() {
        GDPRProvider provider = Router.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            return false;
        }
        return provider.isSatisfiedGDPREngagement();
    }

    public static boolean isShowingGDPRDialog() {
        GDPRProvider provider = Router.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            return false;
        }
        return provider.isShowingGDPRDialog();
    }

    /**
     * Maps to the provider's isUseUmp and defaults to true, so without a provider callers see UMP
     * in use.
     */
    public static boolean isUMP() {
        GDPRProvider provider = Router.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            return true;
        }
        return provider.isUseUmp();
    }

    public static boolean locationInEeaOrUnknown() {
        GDPRProvider provider = Router.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            return false;
        }
        return provider.locationInEeaOrUnknown();
    }

    /**
     * With no provider the listener is dropped and will never be called.
     */
    public static void setUmpResultListener(UmpResultListener l) {
        GDPRProvider provider = Router.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider != null) {
            provider.setUmpResultListener(l);
        }
    }

    /**
     * Without a provider the callback, if given, completes immediately with codes -1 and 1 and a
     * fixed message; a null callback gets nothing.
     */
    public static void showGDPRInApp(Context context, int requestCode, String scene, NewGDPRDelegate callback) {
        GDPRProvider provider = Router.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            if (callback != null) {
                callback.onComplete(-1, 1, "默认不需要GDPR");
            }
        } else {
            provider.showGDPRInApp(context, requestCode, scene, callback);
        }
    }

    /**
     * Same immediate completion as showGDPRInApp when no provider exists; otherwise the provider
     * runs the launcher flow.
     */
    public static void showGDPRInLauncher(Context context, NewGDPRDelegate callback) {
        GDPRProvider provider = Router.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            if (callback != null) {
                callback.onComplete(-1, 1, "默认不需要GDPR");
            }
        } else {
            provider.showGDPRInLauncher(context, callback);
        }
    }
}
