/*
 * Receives the chosen-target broadcast from a system share sheet and reports the package the user
 * picked as a "share" event of type "system".
 */
package com.weltaria.share;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

import java.util.HashMap;

class ShareComponentBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "COM-ShareHelper";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first means each registration handles a single broadcast.
        context.unregisterReceiver(this);
        ComponentName com = (ComponentName) intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        String component;
        // Without a chosen component, a fixed explanatory text is reported instead of a package
        // name.
        if (com == null) {
            component = "Android13，获取不到分享目标包名";
        } else {
            component = com.getPackageName();
        }
        UserApp.LogD(TAG, "share component:" + component);
        HashMap<String, Object> shareComponentMap = new HashMap<>();
        shareComponentMap.put("type", "system");
        shareComponentMap.put("component", component);
        BaseActivityHelper.onNewEvent("share", shareComponentMap);
    }
}
