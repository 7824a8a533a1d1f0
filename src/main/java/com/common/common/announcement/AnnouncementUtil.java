/*
 * Once the game's first scene has loaded, this fetches the current announcement over the network.
 * On success it asks the cache whether the announcement's frequency rules allow a show, and only
 * then passes it to the dialog singleton. Failures are only logged.
 */
package com.common.common.announcement;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.announcement.cache.AnnouncementCacheUtil;
import com.common.common.announcement.dialog.AnnouncementDialogUtil;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.announcement.net.AnnouncementNetUtil;
import com.common.common.announcement.net.NetCallback;
import com.common.common.utils.Logger;

@Keep
public class AnnouncementUtil {
    /**
     * Volatile is needed for the double-checked locking below, so another thread never sees a
     * half-built instance.
     */
    private static volatile AnnouncementUtil instance;

    private AnnouncementUtil() {

    }

    public static AnnouncementUtil getInstance() {
        if (null == instance) {
            // The outer check skips locking once the instance exists; the inner check stops two
            // threads that both passed the outer check from creating two instances.
            synchronized (AnnouncementUtil.class) {
                if (null == instance) {
                    instance = new AnnouncementUtil();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        Logger.LogD("COM-AnnouncementManager", msg);
    }

    public void initInGameFirstSceneLoadEnd(Context context) {
        log("initInGameFirstSceneLoadEnd");
        // Each call sends a new request; repeated calls are limited only by the cache's frequency
        // rules.
        getInfo(context);
    }

    private void getInfo(Context context) {
        log("getInfo");
        AnnouncementNetUtil.getInfo(context, new NetCallback<AnnouncementGetInfoResponse>() {
            @Override
            public void onFailed(String code, String errorMsg) {
                // Nothing is retried or shown on failure.
                log("onFailed---code:" + code + ",errorMsg:" + errorMsg);
            }

            @Override
            public void onSuccess(AnnouncementGetInfoResponse response) {
                // A null response would throw here before the cache check gets to reject it.
                log("onSuccess---response:" + response.toString());
                // Showing is gated by the frequency rules in the cache; the show itself records
                // the announcement, so this check must run before the dialog is opened.
                boolean canShowAnnouncement = AnnouncementCacheUtil.getInstance().canShowAnnouncement(response);
                if (canShowAnnouncement) {
                    AnnouncementDialogUtil.getInstance().showAnnouncementDialog(response);
                }
            }
        });
    }
}
