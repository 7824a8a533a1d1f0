/*
 * Wraps the feedback feature. Each call looks up FeedBackProvider through the Router and forwards
 * to it, keeping no state here. Without a provider, isShowFeedback answers false, getGameInfo
 * returns an empty string, and the other two calls do nothing. In that case any text passed to
 * setGameInfo is not kept.
 */
package com.common.common.helper;

import android.content.Context;

import com.common.route.feedback.FeedBackProvider;
import com.fendarel.Router;

public class FeedbackHelper {
    public static boolean isShowFeedback() {
        FeedBackProvider provider = Router.getInstance().getSingleProvider(FeedBackProvider.class);
        // Returning early means the feedback entry reports as hidden whenever no provider is
        // present.
        if (provider == null) {
            return false;
        }
        return provider.isShowFeedback();
    }

    public static void showFeedback(Context context) {
        FeedBackProvider provider = Router.getInstance().getSingleProvider(FeedBackProvider.class);
        if (provider != null) {
            provider.showFeedback(context);
        }
    }

    public static String getGameInfo() {
        FeedBackProvider provider = Router.getInstance().getSingleProvider(FeedBackProvider.class);
        if (provider != null) {
            return provider.getGameInfo();
        }
        return "";
    }

    public static void setGameInfo(String gameInfo) {
        FeedBackProvider provider = Router.getInstance().getSingleProvider(FeedBackProvider.class);
        if (provider != null) {
            provider.setGameInfo(gameInfo);
        }
    }
}
