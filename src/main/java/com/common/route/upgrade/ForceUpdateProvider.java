/*
 * Starts the check from an Activity; isShowing reports whether its dialog is up.
 */
package com.common.route.upgrade;

import android.app.Activity;

import com.fendarel.service.IProvider;

/**
 * Contract for the force-update check module, reached through the router.
 */
public interface ForceUpdateProvider extends IProvider {
    boolean isShowing();

    void startCheck(Activity activity);
}
