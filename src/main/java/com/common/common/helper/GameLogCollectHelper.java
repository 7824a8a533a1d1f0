/*
 * Forwards game log paths and feedback or upload results to a GameLogCollectProvider. The provider
 * is fetched lazily through getProvider and cached in a static field.
 */
package com.common.common.helper;

import com.common.route.log.GameLogCollectProvider;
import com.fendarel.Router;

public class GameLogCollectHelper {
    private static GameLogCollectProvider provider;

    public static void gameLogPathStatic(String logName, String logPath) {
        // This local variable has the same name as the static field and hides it. Its value always
        // comes from getProvider, which keeps asking the Router while the field is still null.
        GameLogCollectProvider provider = getProvider();
        if (provider != null) {
            provider.gameLogPathStatic(logName, logPath);
        }
    }

    public static void feedbackOverCallback(String result) {
        GameLogCollectProvider provider = getProvider();
        if (provider != null) {
            provider.feedbackOverCallback(result);
        }
    }

    public static void gameLogUploadSusCallback() {
        GameLogCollectProvider provider = getProvider();
        if (provider != null) {
            provider.gameLogUploadSusCallback();
        }
    }

    private static GameLogCollectProvider getProvider() {
        if (provider == null) {
            provider = Router.getInstance().getSingleProvider(GameLogCollectProvider.class);
        }

        return provider;
    }
}
