/*
 * Declares an announcement contract with a first-scene hook taking a Context and a
 * configuration-change notice that takes no arguments.
 */
package com.common.route.announcement;

import android.content.Context;

import com.fendarel.service.IProvider;

public interface AnnouncementProvider  extends IProvider {
     String TAG = "COM-AnnouncementProvider";
     void initInGameFirstSceneLoadEnd(Context context);
     void onConfigChanged();
}
