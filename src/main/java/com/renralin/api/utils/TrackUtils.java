/*
 * Sends tracking as fire-and-forget requests: each URL becomes a GET StringRequest on the shared
 * Volley queue. Its answer is ignored and an error is only logged. The map variant walks the URL
 * list stored under one event key and fills the click-position macros first. The static replaceUrl
 * methods also work on their own, to fill position or play-time macros.
 */
package com.renralin.api.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

/**
 * Sends the tracking URLs of an ad (show, click, close, deep link, download and video events) as
 * GET requests, after filling in the click position and play time macros.
 */
public class TrackUtils {
    private Context ctx;
    private VolleySingleton volleySingleton;
    /**
     * The api id and position type are used only to label the log lines.
     */
    private int mApiID;
    private String mPositionType;

    public TrackUtils(Context ctx, VolleySingleton volleySingleton, int apiID, String posType) {
        this.ctx = ctx;
        this.volleySingleton = volleySingleton;
        this.mApiID = apiID;
        this.mPositionType = posType;
    }

    /** Sends one tracking URL as it is (the ad gave a full address); an empty URL is skipped. */
    public void doTrack(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Logger.LogD(mPositionType, "doTrack apiId : " + mApiID + " url : " + url);
        // The StringRequest constructor that takes only a URL and listeners makes a GET request.
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.LogD(mPositionType, "doTrack error : " + error.getMessage());
            }
        });
        volleySingleton.addToRequestQueue(request);
    }

    /** Sends every URL the track map holds for the type, with the click position filled in. */
    @SuppressWarnings("unchecked")
    public void doTrack(Map<String, Object> trackMap, String type, Position position) {
        // A missing key, or anything other than a List under the key, sends nothing.
        if (trackMap == null || !(trackMap.get(type) instanceof List)) {
            return;
        }
        for (Object url : (List<Object>) trackMap.get(type)) {
            // Each element is turned into text with String.valueOf, so entries that are not
            // strings are sent as their text.
            doTrack(replaceUrl(String.valueOf(url), position));
        }
    }

    /** Fills the click position macros; without a position the URL is left as it is. */
    public static String replaceUrl(String url, Position position) {
        if (url == null || position == null) {
            return url;
        }
        // Every occurrence of each tag is replaced. For example, with down_x 120, a URL holding
        // the DOWNX tag twice gets 120 in both places. Tags that are absent leave the URL
        // unchanged.
        return url.replace(Constant.UrlTag.DOWNX, String.valueOf(position.down_x))
                .replace(Constant.UrlTag.DOWNY, String.valueOf(position.down_y))
                .replace(Constant.UrlTag.UPX, String.valueOf(position.up_x))
                .replace(Constant.UrlTag.UPY, String.valueOf(position.up_y))
                .replace(Constant.UrlTag.RELATIVE_DOWNX, String.valueOf(position.down_r_x))
                .replace(Constant.UrlTag.RELATIVE_DOWNY, String.valueOf(position.down_r_y))
                .replace(Constant.UrlTag.RELATIVE_UPX, String.valueOf(position.up_r_x))
                .replace(Constant.UrlTag.RELATIVE_UPY, String.valueOf(position.up_r_y));
    }

    /** Fills the play time macro (seconds); a negative time leaves the URL as it is. */
    public static String replaceUrl(String url, int time) {
        if (url == null || time < 0) {
            return url;
        }
        // For example, time 15 puts 15 wherever the play-time tag appears; 0 is a valid time and
        // is filled in too.
        return url.replace(Constant.UrlTag.VIDEO_PLAY_TIME, String.valueOf(time));
    }
}
