/*
 * Forwards Firebase analytics, remote config, user property, consent and push-message calls to a
 * router-supplied FirebaseProvider, and turns its own event forms into bundle or map events. Most
 * methods use a provider cached in a static field after the first non-null lookup; fcmInit and the
 * two message receivers query the router each time instead. With no provider, calls do nothing and
 * getFireConfigValue returns an empty string.
 */
package com.common.common.statistic;

import android.content.Context;
import android.os.Bundle;

import com.common.common.UserAppHelper;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.fendarel.Router;

import java.util.HashMap;
import java.util.Map;

public class FirebaseHelper {

    /**
     * Filled lazily by getFirebaseProvider; it stays null, and is queried again, while the router
     * has no provider.
     */
    private static FirebaseProvider firebaseProvider;

    protected static void logD(String msg) {
        UserAppHelper.LogD("COM-FirebaseProvider", msg);
    }

    private static FirebaseProvider getFirebaseProvider(){
        if (firebaseProvider == null)
            firebaseProvider = Router.getInstance().getSingleProvider(FirebaseProvider.class);
        return firebaseProvider;
    }

    public static void firebaseInit(Context context) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null)
            firebaseProvider.firebaseInit(context);
    }

    public static void fcmInit() {
        // Bypasses the cache, so it neither reads nor fills firebaseProvider.
        FirebaseProvider firebaseProvider = Router.getInstance().getSingleProvider(FirebaseProvider.class);
        if (firebaseProvider != null)
            firebaseProvider.fcmInit();
    }

    public static void fireConfigInit() {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null)
            firebaseProvider.fireConfigInit();
    }
    public static String getFireConfigValue(String key) {
        String result = "";
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null)
            result = firebaseProvider.getFireConfigValue(key);
        return result;
    }

    public static void setUserProperty(String key, String value) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null)
            firebaseProvider.setUserProperty(key, value);
    }

    public static void setDMAConsent() {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null)
            firebaseProvider.setDMAConsent();
    }


    public static void receiveMessageFromRemoteMessage(Object remoteMessage) {
        FirebaseProvider firebaseProvider = Router.getInstance().getSingleProvider(FirebaseProvider.class);
        if (firebaseProvider != null)
            firebaseProvider.receiveMessageFromRemoteMessage(remoteMessage);
    }

    public static void receiveMessageFromBundle(Bundle bundle) {
        FirebaseProvider firebaseProvider = Router.getInstance().getSingleProvider(FirebaseProvider.class);
        // Bundles the provider does not accept as FCM messages are dropped here without being
        // handled.
        if (firebaseProvider != null && firebaseProvider.isValidFCMBundle(bundle))
            firebaseProvider.receiveMessageFromBundle(bundle);
    }

    public static void onEvent(String name) {
        // Sends the event with an empty parameter bundle.
        onEventBundle(name, new Bundle());
    }

    public static void onEventByAds(String eventName) {
        logD("上报广告点击事件：" + eventName);
        // Unlike onEvent, this uses the map path, with an empty map.
        onEventMap(eventName, new HashMap<String, Object>());
    }

    public static void onEventMap(String eventName, Map<String, Object> params) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null)
            firebaseProvider.onEventMap(eventName, params);
    }

    public static void onEventBundle(String name, Bundle bundle) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null)
            firebaseProvider.onEventBundle(name, bundle);
    }

    public static void onEventNextDayStart(Context activity, String statisticName) {
        // The event is named by statisticName alone and carries no parameters; logging happens
        // only after it is sent.
        onEventBundle(statisticName, new Bundle());
        logD("留存统计:" + statisticName);
    }

    public static void onEventAdsRevenue(float ad_revenue, int ad_platform, String ad_format, String ad_source,int precision_type) {
        // Revenue goes in as a double under "value" and currency is fixed to USD; ad_platform is
        // sent as its decimal string, e.g. 3 becomes "3", while precision_type stays an int.
        Bundle bundle = new Bundle();
        bundle.putDouble("value", ad_revenue);
        bundle.putString("ad_platform", String.valueOf(ad_platform));
        bundle.putString("ad_source", ad_source);
        bundle.putString("ad_format", ad_format);
        bundle.putInt("precision_type",  precision_type);
        bundle.putString("currency",  "USD");
        onEventBundle("ad_revenue", bundle);
    }
}
