/*
 * Declares a feedback contract with a visibility check, a show call taking a Context, and a String
 * set and get pair for game information.
 */
package com.common.route.feedback;

import android.content.Context;

import com.fendarel.service.IProvider;

public interface FeedBackProvider extends IProvider  {
    boolean isShowFeedback();
    void showFeedback(Context context);

    void setGameInfo(String gameinfo);
    String getGameInfo();

}
