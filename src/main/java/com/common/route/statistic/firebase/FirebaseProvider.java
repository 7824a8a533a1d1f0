/*
 * Three init calls cover analytics, FCM and remote config; getFireConfigValue returns a config
 * value as a string, and events go in as a map or a Bundle.
 */
package com.common.route.statistic.firebase;

import android.content.Context;
import android.os.Bundle;

import com.fendarel.service.IProvider;

import java.util.Map;

/**
 * Contract for the Firebase module (analytics events, remote config, FCM messages), reached
 * through the router.
 */
public interface FirebaseProvider extends IProvider {
    void firebaseInit(Context context);

    void fcmInit();

    void fireConfigInit();

    String getFireConfigValue(String key);

    void setUserProperty(String key, String value);

    void setDMAConsent();

    void receiveMessageFromRemoteMessage(Object remoteMessage);

    boolean isValidFCMBundle(Bundle bundle);

    void receiveMessageFromBundle(Bundle bundle);

    void onEventMap(String eventName, Map<String, Object> params);

    void onEventBundle(String name, Bundle bundle);
}
