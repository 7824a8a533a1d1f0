/*
 * Router-resolved source of a DAUAdsManagerBase, so one mediation's manager can be plugged in just
 * by registering it.
 */
package com.renralin.core;

import com.fendarel.service.IProvider;
import com.jh.manager.DAUAdsManagerBase;

/**
 * Router service that gives the ad manager of one mediation (AdsManagerRouteAdv gives
 * DAUAdsManagerADV); getName names it.
 */
public interface AdsManagerLoader extends IProvider {
    DAUAdsManagerBase getAdsManager();

    String getName();
}
