/*
 * Static one-line relays: each method hands its arguments unchanged to the method of the same name
 * on the UserGameHelperRoute singleton, with no checks and no thread change.
 */
package com.common.game;

import com.common.route.UserGameHelperRoute;

/**
 * The SDK's results for the game, handed on to the game's callback implementation.
 */
public class UserGameHelper {
    public static void afterShareApp(int result) {
        UserGameHelperRoute.getInstance().afterShareApp(result);
    }

    public static void loginCallback(int result, String msg) {
        UserGameHelperRoute.getInstance().loginCallback(result, msg);
    }

    public static void onFeedAdShow() {
        UserGameHelperRoute.getInstance().onFeedAdShow();
    }

    public static void serverFileSelectorCallBack(String path) {
        UserGameHelperRoute.getInstance().serverFileSelectorCallBack(path);
    }
}
