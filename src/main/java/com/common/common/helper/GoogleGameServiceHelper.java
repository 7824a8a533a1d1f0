/*
 * Forwards game-service actions (sign-in and sign-out, achievements, leaderboards, scores, account
 * status and activity callbacks) to the GoogleGameServiceProvider that the Router returns. Every
 * method asks the Router again on each call, so nothing is cached here and a provider registered
 * later is picked up. When no provider is registered, the void methods do nothing and the queries
 * fall back to an empty string, 0 or false.
 */
package com.common.common.helper;

import android.app.Activity;
import android.content.Intent;

import com.common.route.other.GoogleGameServiceProvider;
import com.fendarel.Router;

public class GoogleGameServiceHelper {
    public static String getUserInfo(){
        GoogleGameServiceProvider itemProvider = Router.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        // Falls back to an empty string rather than null, so callers get a non-null String even
        // without a provider.
        return null == itemProvider ? "" : itemProvider.getUserInfo();
    }

    public static void showAchievements(){
        GoogleGameServiceProvider itemProvider = Router.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (null != itemProvider) itemProvider.showAchievements();
    }

    public static void updateScore(String id, int score) {
        GoogleGameServiceProvider itemProvider = Router.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (null != itemProvider) itemProvider.updateScore(id, score);
    }

    /**
     * Both id and score are passed on unchanged; this class does not check either value.
     */
    public static void showLeaderboards(String id, int score) {
        GoogleGameServiceProvider itemProvider = Router.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (null != itemProvider) itemProvider.showLeaderboards(id, score);
    }

    public static void unlockAchievements(int packageId, String id, int value) {
        GoogleGameServiceProvider itemProvider = Router.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (null != itemProvider) itemProvider.unlockAchievements(packageId, id, value);
    }

    public static int getAccountStatus() {
        GoogleGameServiceProvider itemProvider = Router.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        // Without a provider this returns 0; this class gives that value no further meaning.
        return null == itemProvider ? 0 : itemProvider.getAccountStatus();
    }
    
    public static void onResume(){
        GoogleGameServiceProvider itemProvider = Router.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (null != itemProvider) itemProvider.onResume();
    }

    /**
     * The activity goes straight to the provider and is not kept by this class.
     */
    public static void init(Activity activity){
        GoogleGameServiceProvider itemProvider = Router.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (null != itemProvider) itemProvider.init(activity);
    }

    public static void signIn(){
        GoogleGameServiceProvider itemProvider = Router.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (null != itemProvider) itemProvider.signIn();
    }

    public static void signOut(){
        GoogleGameServiceProvider itemProvider = Router.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (null != itemProvider) itemProvider.signOut();
    }

    /**
     * Every activity result is handed on unfiltered, whatever its requestCode, so the caller does
     * not need to pick out this service's results first.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        GoogleGameServiceProvider itemProvider = Router.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        if (null != itemProvider) itemProvider.onActivityResult(requestCode, resultCode, data);
    }

    public static boolean getShowAchievementsEntrance() {
        GoogleGameServiceProvider itemProvider = Router.getInstance().getSingleProvider(GoogleGameServiceProvider.class);
        // Yields false when no provider is registered.
        return null == itemProvider ? false : itemProvider.getShowAchievementsEntrance();
    }
}
