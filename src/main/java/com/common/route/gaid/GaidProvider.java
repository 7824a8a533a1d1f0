/*
 * Router contract: initialize the advertising id lookup, then read the id as a String.
 */
package com.common.route.gaid;

import com.fendarel.service.IProvider;

/**
 * Contract for the Google advertising-id (GAID) module, reached through the router.
 */
public interface GaidProvider extends IProvider {
    String getGAID();

    void initGaid();
}
