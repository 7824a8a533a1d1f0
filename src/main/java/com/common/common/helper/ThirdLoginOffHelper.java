/*
 * Logs out of third-party accounts through the router's ThirdLoginOffProvider.
 */
package com.common.common.helper;

import com.common.route.account.ThirdLoginOffProvider;
import com.fendarel.Router;

/**
 * Third-party logoff, asked by AccountLoginHelper when there is no account-login module.
 */
public class ThirdLoginOffHelper {

    public static void doLogOff() {
        ThirdLoginOffProvider provider = Router.getInstance().getSingleProvider(ThirdLoginOffProvider.class);
        // When no provider is registered, the call does nothing.
        if (provider != null) {
            provider.doLogOff();
        }
    }
}
