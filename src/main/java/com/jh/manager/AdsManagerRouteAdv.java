/*
 * Found through the AdsManagerLoader interface; getAdsManager always returns the one shared
 * DAUAdsManagerADV, and getName gives its fixed name.
 */
package com.jh.manager;

import com.renralin.core.AdsManagerLoader;

/**
 * Router entry of the DAU mediation: gives its manager, DAUAdsManagerADV.
 */
public class AdsManagerRouteAdv implements AdsManagerLoader {
    @Override
    public DAUAdsManagerBase getAdsManager() {
        return DAUAdsManagerADV.getInstance();
    }

    @Override
    public String getName() {
        return "DAUAdsManagerADV";
    }
}
