package com.common.common.helper;

import com.common.common.UserApp;

/**
 * Account log-off when no account-login provider is registered: it falls to the third-party login
 * SDK of the channel, and this build carries none, so there is no session to end.
 */
public class ThirdLoginOffHelper {
    public static void doLogOff() {
        UserApp.LogD("COM-Login", "doLogOff: no third-party login SDK in this build");
    }
}
