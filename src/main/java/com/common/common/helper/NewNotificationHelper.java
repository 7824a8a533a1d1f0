/*
 * Forwards notification queries and actions to the NotificationProvider, which is looked up from
 * the Router on each call. Without a provider, getNotifyOpenState returns false and the other two
 * methods do nothing.
 */
package com.common.common.helper;

import androidx.annotation.Nullable;

import com.common.route.notification.NotificationProvider;
import com.fendarel.Router;

public class NewNotificationHelper {

    public static boolean getNotifyOpenState() {
        NotificationProvider itemProvider = Router.getInstance().getSingleProvider(NotificationProvider.class);
        return null == itemProvider ? false : itemProvider.getNotifyOpenState();
    }

    public static void showDelayNotify(String tag) {
        NotificationProvider itemProvider = Router.getInstance().getSingleProvider(NotificationProvider.class);
        if (null != itemProvider) {
            itemProvider.showDelayNotify(tag);
        }
    }

    /**
     * The tag may be null and is passed to the provider unchanged.
     */
    public static void cancelCurNotify(@Nullable String tag) {
        NotificationProvider itemProvider = Router.getInstance().getSingleProvider(NotificationProvider.class);
        if (null != itemProvider) {
            itemProvider.cancelCurNotify(tag);
        }
    }

}
