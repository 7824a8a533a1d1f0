/*
 * Name-to-colour map that the game fills; a name set twice keeps the last value.
 */
package com.common.game.feed;

import android.graphics.Color;

import java.util.HashMap;

/** The colours the game set for a big ad (title text, action text, action background), by name. */
public class FeedAdsGameColorUtil {
    private final HashMap<String, Integer> colors = new HashMap<>();

    public void addColor(String name, int color) {
        colors.put(name, color);
    }

    /** The colour set under this name; white when the game set none. */
    public int getAdsViewRect(String name) {
        Integer color = colors.get(name);
        // Unset names fall back to opaque white rather than 0, which would be transparent.
        return color == null ? Color.WHITE : color;
    }
}
