package com.common.route.antiaddication;

import com.fendarel.service.IProvider;

/**
 * Contract for the anti-addiction (minor play-time limit) module, registered in the router; no
 * code in the checkout calls any member of it.
 */
public interface AntiAddictionProvider extends IProvider {
}
