/*
 * Opens the feedback screen and reports whether feedback should be offered. showFeedback creates a
 * random token, builds the encrypted feedback URL with it, and starts FeedBackActivity with the
 * URL, the title and the same token as "csrf-token". isShowFeedback reads the "ShowFeedback"
 * setting, which defaults to true when the setting is absent.
 */
package com.tallara.feedback.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.EncryptTool;
import com.common.activity.FeedBackActivity;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.route.feedback.FeedBackProvider;
import com.tallara.feedback.R;
import com.tallara.feedback.utils.FeedbackUrlUtils;

public class FeedBackProviderImpl implements FeedBackProvider {
    @Override
    public void showFeedback(Context context) {
        // The same token encrypts the URL and travels as the csrf-token extra, so the two stay
        // paired for one screen.
        String token = EncryptTool.getRandomKey();
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra("url", FeedbackUrlUtils.getUrl(context,token));
        intent.putExtra("title", context.getResources().getString(R.string.feedbacktitlenew));
        intent.putExtra("csrf-token", token);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK; without it Android throws at startActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isShowFeedback() {
        DBTLogger.LogD("IProvider","isShowFeedback");
        if (ConstantReader.getAdsContantValueBool("ShowFeedback", true)) {
            return true;
        }
        return false;
    }
}
