/*
 * Router contract for local notifications keyed by a tag; only cancelling accepts a null tag.
 */
package com.common.route.notification;

import androidx.annotation.Nullable;

import com.fendarel.service.IProvider;

/**
 * Contract for the local-notification module, reached through the router.
 */
public interface NotificationProvider extends IProvider {
    boolean getNotifyOpenState();

    void showDelayNotify(String tag);

    void cancelCurNotify(@Nullable String tag);
}
