/*
 * Each method sends the same "pay_remove_ads" event through BaseActivityHelper.onNewEvent and
 * tells the cases apart by two fields. For example, onRestoreVideoAdsStatic sends type=video and
 * status=restore.
 */
package com.common.pay;

import com.common.common.BaseActivityHelper;

import java.util.HashMap;

/**
 * Events of the pay module: the game's remove-ads and restore-ads purchases (the flags themselves
 * are stored by AdsRulesControllerUtils).
 */
public class PayStatisticUtil {
    private static void onAdsEvent(String type, String status) {
        // Builds a new map on every call, so events never share or change each other's fields.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("status", status);
        BaseActivityHelper.onNewEvent("pay_remove_ads", map);
    }

    public static void onRemoveAdsStatic() {
        onAdsEvent("ads", "remove");
    }

    public static void onRestoreAdsStatic() {
        onAdsEvent("ads", "restore");
    }

    public static void onRemoveVideoAdsStatic() {
        onAdsEvent("video", "remove");
    }

    public static void onRestoreVideoAdsStatic() {
        onAdsEvent("video", "restore");
    }
}
