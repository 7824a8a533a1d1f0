/*
 * Router contract with one void call, so a logoff returns nothing to its caller.
 */
package com.common.route.account;

import com.fendarel.service.IProvider;

/**
 * Logoff of the third-party (channel) login SDK, used when no account-login module is present.
 */
public interface ThirdLoginOffProvider extends IProvider {
    void doLogOff();
}
