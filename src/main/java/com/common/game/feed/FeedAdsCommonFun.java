/*
 * Stateless helpers for the feed-ad code. One merges ads into a shared list without repeats under
 * that list's lock, and one removes repeats while keeping the order. One copies a loosely typed
 * map from the ads module into a FeedAdsGameInfo, and one builds the rounded background of the
 * action button.
 */
package com.common.game.feed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.ad.FeedAdsType;
import com.common.route.ads.info.FeedAdsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Shared steps of the feed-ad code: list merging, map to FeedAdsGameInfo, the action button background. */
public class FeedAdsCommonFun {

    /** Adds the ad unless the list already holds the same ad (FeedAdsGameInfo.equals). */
    public static void addFeedAdsGameInfo(List<FeedAdsGameInfo> list, FeedAdsGameInfo info) {
        // Locks on the list itself, the same lock a Collections.synchronizedList uses, so for
        // FeedAdsGame's list the check and the add happen as one step.
        synchronized (list) {
            for (FeedAdsGameInfo item : list) {
                if (item.equals(info)) {
                    return;
                }
            }
            list.add(info);
        }
    }

    /** The list without repeated entries, in the order they came. */
    public static List<FeedAdsInfo> removeDuplicateWithOrder(List<FeedAdsInfo> list) {
        List<FeedAdsInfo> result = new ArrayList<>();
        for (FeedAdsInfo item : list) {
            // Nulls are dropped and equals decides what counts as a repeat, keeping the first
            // occurrence: [a, null, b, a] becomes [a, b].
            if (item != null && !result.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /** One ad of the ads module's list as the game-side object; keys as the adapters fill them. */
    public static FeedAdsGameInfo feedMap2Obj(GameAdsBtnType btnType, HashMap<String, Object> map, int index) {
        FeedAdsGameInfo info = new FeedAdsGameInfo();
        info.index = index;
        info.gameAdsBtnType = btnType;
        // Each value is type-checked before the cast, so a wrong or missing entry leaves that
        // field as it was instead of throwing.
        if (map.get("type") instanceof FeedAdsType) info.type = (FeedAdsType) map.get("type");
        if (map.get("company") != null) info.company = String.valueOf(map.get("company"));
        if (map.get("ration_name") != null) info.flag = String.valueOf(map.get("ration_name"));
        // These text fields are never null: string() turns a missing key into "".
        info.title = string(map.get("title"));
        info.sub_title = string(map.get("sub_title"));
        info.img_url = string(map.get("img_url"));
        info.icon_url = string(map.get("icon_url"));
        info.action_button_txt = string(map.get("action_button_txt"));
        // The click text always mirrors the action text here.
        info.click_button_txt = info.action_button_txt;
        if (map.get("parent_view") instanceof ViewGroup) info.parent_view = (ViewGroup) map.get("parent_view");
        if (map.get("media_view") instanceof ViewGroup) info.media_view = (ViewGroup) map.get("media_view");
        if (map.get("icon_view") instanceof View) info.icon_view = (View) map.get("icon_view");
        if (map.get("title_view") instanceof TextView) info.title_view = (TextView) map.get("title_view");
        if (map.get("sub_title_view") instanceof TextView) info.sub_title_view = (TextView) map.get("sub_title_view");
        if (map.get("active_view") instanceof Button) info.active_view = (Button) map.get("active_view");
        return info;
    }

    private static String string(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** Rounded background of the action button in the colour the game set. */
    public static Drawable getActionBackground(int rgb) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(rgb);
        // The radius is in pixels, so the corners look smaller on denser screens.
        drawable.setCornerRadius(8);
        return drawable;
    }
}
