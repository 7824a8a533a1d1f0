/*
 * Runnable that starts a login with code 107 and an empty string, sending failures through
 * notifyLoginFailed to UserGameHelper.loginCallback with status 0.
 */
package com.common.game;

import com.common.common.helper.AccountLoginHelper;

class GameActHelper$17 implements Runnable {
    public static void notifyLoginFailed(int errorCode, String errorMsg) {
        handleLoginFailure(errorCode, errorMsg);
    }

    private static void handleLoginFailure(int code, String msg) {
        // The error code is dropped; only the message reaches the callback.
        UserGameHelper.loginCallback(0, msg);
    }

    @Override
    public void run() {
        AccountLoginHelper.loginComStatic(107, "", new GameLoginDelegate());
    }
}
