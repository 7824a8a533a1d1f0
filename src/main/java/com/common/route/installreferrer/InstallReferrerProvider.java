/*
 * Router contract: initialize the referrer lookup, read the ad UTM source as a String, and report
 * events with a status code and a value map.
 */
package com.common.route.installreferrer;

import android.content.Context;

import com.fendarel.service.IProvider;

import java.util.HashMap;

/**
 * Contract for the install-referrer module (ad UTM source of the install), reached through the
 * router.
 */
public interface InstallReferrerProvider extends IProvider {
    void initInstallReferrer();

    String getAdsUtmSource();

    void onEvent(Context context, int status, HashMap<String, Object> map);
}
