/*
 * Receives the broadcast sent through the share PendingIntent once the user picks a target, and
 * reports that target's package as a "share" event of type "system".
 */
package com.common.share.system;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;

import java.util.HashMap;

class ShareComponentBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "COM-ShareHelper";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregisters itself first because getPendingIntent registers a new receiver for every
        // share, so each instance handles at most one broadcast and is not left registered.
        context.unregisterReceiver(this);
        ComponentName shareComponent = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        String packageName;
        // When the extra is absent, the logged and reported component is a fixed text instead of a
        // package name.
        if (shareComponent == null) {
            packageName = "Android13，获取不到分享目标包名";
        } else {
            packageName = shareComponent.getPackageName();
        }
        UserApp.LogD(TAG, "share component:" + packageName);

        HashMap<String, Object> loginMap = new HashMap<>();
        loginMap.put("type", "system");
        loginMap.put("component", packageName);
        BaseActivityHelper.onNewEvent("share", loginMap);
    }
}
