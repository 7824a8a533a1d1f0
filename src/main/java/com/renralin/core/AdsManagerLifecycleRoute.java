/*
 * Listener the router resolves for AdsManagerImp, which passes it pause, resume, request start and
 * the init stages. AdsManagerImp passes null to onPause and onResume and never calls
 * initAdsInApplicationStart.
 */
package com.renralin.core;

import android.app.Application;
import android.content.Context;

import com.fendarel.service.IProvider;

/**
 * Router service told of the ad manager's lifecycle stages (the app's own extension point; the
 * registered fallback does nothing).
 */
public interface AdsManagerLifecycleRoute extends IProvider {
    void onPause(Context context);

    void onResume(Context context);

    void startRquestAds(Context context);

    void initAdsInApplicationStart(Application application);

    void initAdsInApplication(Application application);

    void initAdsInMainAct(Context context);

    void initAdsInAllProcess(Application application);
}
