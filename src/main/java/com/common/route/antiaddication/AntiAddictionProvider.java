package com.common.route.antiaddication;

import com.fendarel.service.IProvider;

/**
 * Contract for the anti-addiction (minor play-time limit) module, registered in the router.
 */
public interface AntiAddictionProvider extends IProvider {

    /** Starts the play-time limits for a minor: blocks play outside the allowed time. */
    void startUnderAgeCheck();
}
