/*
 * Looks up FeedBackProvider from DBTRouter on every call and forwards to it. It passes the Context
 * to showFeedback and returns isShowFeedback's answer unchanged.
 */
package com.weltaria.common.helper;

import android.content.Context;

import com.lorlatra.annotation.router.DBTRouter;
import com.weltaria.route.feedback.FeedBackProvider;

public class FeedbackHelper {

    public static void showFeedback(Context context) {
        FeedBackProvider feedBackProvider = DBTRouter.getInstance().getSingleProvider(FeedBackProvider.class);
        feedBackProvider.showFeedback(context);
    }

    public static boolean isShowFeedback() {
        FeedBackProvider feedBackProvider = DBTRouter.getInstance().getSingleProvider(FeedBackProvider.class);
        return feedBackProvider.isShowFeedback();
    }

}
