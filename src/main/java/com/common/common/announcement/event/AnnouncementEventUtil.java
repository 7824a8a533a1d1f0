/*
 * Static helpers that report announcement events (request success, show and close) through
 * StatisticUtils.
 */
package com.common.common.announcement.event;

import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

public class AnnouncementEventUtil {

    /**
     * Any behavior other than 1, including 0 from a missing response and 2, is reported as type
     * common.
     */
    public static void onClose(int clickBehavior) {
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        // 1 means the close also stops the game
        if (clickBehavior == 1) {
            stringObjectHashMap.put("type", "stop_service");
        }else{
            stringObjectHashMap.put("type", "common");
        }

        StatisticUtils.onNewEvent("announcement_close", stringObjectHashMap);
    }

    public static void onReady() {
        StatisticUtils.onNewEvent("announcement_request_success", new HashMap<String, Object>());
    }

    public static void onShow() {
        StatisticUtils.onNewEvent("announcement_show", new HashMap<String, Object>());
    }
}
