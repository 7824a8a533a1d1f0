/*
 * Router contract: initialize the id lookup with a Context, then read the OAID as a String.
 */
package com.common.route.miit;

import android.content.Context;

import com.fendarel.service.IProvider;

/**
 * Contract for the MIIT/MSA device-id (OAID) module, reached through the router.
 */
public interface MiitProvider extends IProvider {
    String getOAID();

    void initIds(Context context);
}
