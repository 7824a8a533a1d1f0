/*
 * Forwards in-app messaging calls to whichever FIAMProvider the Router returns. Every method does
 * nothing if no provider is registered.
 */
package com.common.common.firebase;

import com.common.route.statistic.firebase.FIAMProvider;
import com.fendarel.Router;

public class FIAMHelper {
    public static void initInAppMsg() {
        // The provider is looked up again on each call, nothing is cached, so a provider
        // registered later is used by later calls.
        FIAMProvider provider = Router.getInstance().getSingleProvider(FIAMProvider.class);
        if (provider != null) {
            provider.initInAppMsg();
        }
    }

    public static void setInAppMsgOpenState(boolean isOpen) {
        FIAMProvider provider = Router.getInstance().getSingleProvider(FIAMProvider.class);
        if (provider != null) {
            provider.setInAppMsgOpenState(isOpen);
        }
    }

    public static void registerFIAMListener() {
        FIAMProvider provider = Router.getInstance().getSingleProvider(FIAMProvider.class);
        if (provider != null) {
            provider.registerFIAMListener();
        }
    }

    public static void triggerEvent(String eventName) {
        FIAMProvider provider = Router.getInstance().getSingleProvider(FIAMProvider.class);
        if (provider != null) {
            // The event name is passed on unchanged; a null name is not filtered here.
            provider.triggerEvent(eventName);
        }
    }
}
