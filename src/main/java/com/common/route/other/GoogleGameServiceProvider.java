/*
 * Router contract for play-services games: init with the Activity, sign in or out, then report
 * scores and achievements and show their screens.
 */
package com.common.route.other;

import android.app.Activity;
import android.content.Intent;

import com.fendarel.service.IProvider;

/**
 * Contract for the Google Play Games services module (sign-in, achievements, leaderboards),
 * reached through the router.
 */
public interface GoogleGameServiceProvider extends IProvider {
    String getUserInfo();

    void showAchievements();

    void updateScore(String id, int score);

    void showLeaderboards(String id, int score);

    void unlockAchievements(int packageId, String id, int value);

    int getAccountStatus();

    /**
     * onResume and onActivityResult take effect only if the host activity forwards its own
     * lifecycle calls to them.
     */
    void onResume();

    void init(Activity activity);

    void signIn();

    void signOut();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean getShowAchievementsEntrance();
}
