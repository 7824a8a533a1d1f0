/*
 * Base class for a game box manager. getInstance looks up an implementation by class name through
 * reflection and falls back to this class, whose methods only log.
 */
package com.common.game;

import android.app.Application;

import androidx.annotation.Keep;

import com.common.common.UserApp;

import java.lang.reflect.Method;

@Keep
public class GameBoxManagerTemplate {


    protected static final String TAG = "COM-GameBoxManager";


    public static GameBoxManagerTemplate getInstance() {
        try {
            // If the class is missing, has no public static getInstance, or returns another type,
            // the stack trace is printed and a new logging-only instance is returned. Nothing is
            // cached, so every call repeats the lookup.
            Class<?> AK = Class.forName("com.common.third.manager.GameBoxManager");
            Method MethodAK = AK.getMethod("getInstance");
            return (GameBoxManagerTemplate) MethodAK.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return new GameBoxManagerTemplate();
        }
    }


    public void initSDK(Application application) {
        UserApp.LogD(TAG, "initSDK");
    }

    public void launcherMiniGame(String gameId, GameBoxLauncherDelegate delegate) {
        UserApp.LogD(TAG, "launcherMiniGame:" + gameId);
    }
}
