package com.common.common.permission;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {
    /**
     * 创建通知渠道
     *
     * @param channelId   渠道ID
     * @param channelName 渠道名
     * @param importance  重要性
     */
    public static NotificationChannel createNotificationChannel(String channelId, CharSequence channelName, int importance) {
        // NotificationChannel exists only from API 26, so callers must check the SDK level before
        // calling this.
        NotificationChannel notification = new NotificationChannel(channelId, channelName, importance);
        return notification;
    }
}
