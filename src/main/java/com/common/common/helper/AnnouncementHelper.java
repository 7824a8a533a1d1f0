/*
 * Static pass-through to an AnnouncementProvider that is looked up through Router on every call;
 * both methods do nothing when none is found.
 */
package com.common.common.helper;

import android.content.Context;

import com.common.route.announcement.AnnouncementProvider;
import com.fendarel.Router;

/**
 * 公告显示实现
 */
public class AnnouncementHelper {

    //设置公告显示
    public static void initInGameFirstSceneLoadEnd(Context activity) {
        AnnouncementProvider provider = Router.getInstance().getSingleProvider(AnnouncementProvider.class);
        if (provider != null) {
            provider.initInGameFirstSceneLoadEnd(activity);
        }
    }

    /**
     * Takes no arguments, unlike the initialisation call, and is forwarded unchanged.
     */
    public static void onConfigChanged() {
        AnnouncementProvider provider = Router.getInstance().getSingleProvider(AnnouncementProvider.class);
        if (provider != null) {
            provider.onConfigChanged();
        }
    }
}
