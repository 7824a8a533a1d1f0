/*
 * Init, an open switch and listener registration precede triggerEvent, which fires a message
 * trigger by event name.
 */
package com.common.route.statistic.firebase;

import com.fendarel.service.IProvider;

/**
 * Contract for the Firebase In-App Messaging module, reached through the router.
 */
public interface FIAMProvider extends IProvider {
    void initInAppMsg();

    void setInAppMsgOpenState(boolean isOpen);

    void registerFIAMListener();

    void triggerEvent(String eventName);
}
