/*
 * Launches the feedback web screen and holds a game info string for the feedback feature.
 * showFeedback makes one random key, builds the encrypted feedback URL with it through
 * FeedbackUrlUtils, and hands the URL, a localized title and the same key to FeedBackActivity.
 */
package com.common.feedback.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.EncryptTool;
import com.common.activity.FeedBackActivity;
import com.common.common.ConstantReader;
import com.common.common.utils.Logger;
import com.common.feedback.R;
import com.common.feedback.utils.FeedbackUrlUtils;
import com.common.route.feedback.FeedBackProvider;

public class FeedBackProviderImpl implements FeedBackProvider {

    @Override
    public void showFeedback(Context context) {
        // The same key encrypts the URL and is sent as the csrf-token extra, so the screen
        // receives both from one value.
        String key = EncryptTool.getRandomKey();
        String url = FeedbackUrlUtils.getUrl(context, key);

        String title = context.getResources().getString(R.string.feedbacktitlenew);
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("csrf-token", key);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private String gameInfo;
    @Override
    public void setGameInfo(String gameInfo) {
        this.gameInfo = gameInfo;
    }

    @Override
    public String getGameInfo() {
        // Never returns null: an unset or null value comes back as an empty string.
        return gameInfo == null ? "" : gameInfo;
    }

    @Override
    public boolean isShowFeedback() {
        Logger.LogD("IProvider","isShowFeedback");
        return ConstantReader.getAdsContantValueBool("ShowFeedback",true);
    }
}
