/*
 * Application subclass for games that installs a provider hook before the base context attaches
 * and sets isGameApp after creation. It sends every receiver registration through the
 * RECEIVER_EXPORTED flag on API 33 and above.
 */
package com.common.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.common.common.UserApp;
import com.common.game.utils.ProviderHookUtils;

import java.util.ArrayList;
import java.util.List;

public class GameApp extends UserApp {
    protected List<Class<?>> registerActList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        // Runs ahead of super.attachBaseContext, so the hook is already set up when the base
        // context is attached.
        ProviderHookUtils.getInstance().initProvider();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isGameApp = true;
    }

    @Nullable
    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        // API 33 added the overloads that take export flags, so older platforms must use the plain
        // call; newer ones register every receiver as exported.
        if (Build.VERSION.SDK_INT >= 33) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }


    @Nullable
    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, @Nullable String broadcastPermission, @Nullable Handler scheduler) {
        if (Build.VERSION.SDK_INT >= 33) {
            // Same API split as the two-argument overload, with the permission and handler passed
            // through unchanged.
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }

}
