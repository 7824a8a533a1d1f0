/*
 * Wraps one JSON object and reads each field on demand through opt calls, so missing keys never
 * throw: strings fall back to "" or null as each getter chooses, numbers to 0. Nested objects and
 * arrays pass through toMap, toList and toValue, which turn them recursively into HashMap and
 * ArrayList and JSON null into Java null. Each getter builds a fresh collection per call, so
 * callers can change the result without touching the JSON.
 */
package com.renralin.api.utils;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One ad as the API (or the local config) describes it, read from its JSON record (keys of
 * AdvResponseParams). Maps and lists are plain HashMap/ArrayList so they can travel in a Bundle.
 */
public class ResponseData {
    /**
     * Kept by reference, so later changes to the caller's object show through the getters.
     */
    private final JSONObject json;
    private final boolean dbtApiResponse;
    private final Bitmap subImg;

    /**
     * Defaults: not a local-config ad, and no sub-image.
     */
    public ResponseData(JSONObject json) {
        this(json, false, null);
    }

    /** dbtApiResponse: the ad is one of the app maker's own from the local config, with its sub-image. */
    public ResponseData(JSONObject json, boolean dbtApiResponse, Bitmap subImg) {
        this.json = json;
        this.dbtApiResponse = dbtApiResponse;
        this.subImg = subImg;
    }

    public int getAdapterId() {
        // 0 when the key is missing or its value is not a number.
        return json.optInt(AdvResponseParams.AdapterID);
    }

    public String getPositionType() {
        return json.optString(AdvResponseParams.PositionType);
    }

    /** img, txt, img_txt, html or video (Constant.AdsDataType). */
    public String getAdType() {
        return json.optString(AdvResponseParams.AdvType);
    }

    public String getUrl() {
        // Null rather than "" when the key is absent.
        return json.optString(AdvResponseParams.AdvURL, null);
    }

    public String getH5Data() {
        return json.optString(AdvResponseParams.AdvH5Data, null);
    }

    public String getLogoUrl() {
        return json.optString(AdvResponseParams.LogoUrl, null);
    }

    public String getTitle() {
        return json.optString(AdvResponseParams.AdvTitle);
    }

    public String getText() {
        return json.optString(AdvResponseParams.AdvText);
    }

    public String getSubhead() {
        return json.optString(AdvResponseParams.AdvSubhead);
    }

    public String getIconUrl() {
        return json.optString(AdvResponseParams.AdvIconURL, null);
    }

    public int getClickPositionType() {
        return json.optInt(AdvResponseParams.ClickPositionType);
    }

    /** The click action: att (Constant.AdvActionType) and atu (its address). */
    public Map<String, Object> getUrlAction() {
        return toMap(json.optJSONObject(AdvResponseParams.AdvAction));
    }

    public String getActionType() {
        // att may be a number or a string; either becomes its text, e.g. 2 gives "2".
        Object att = getUrlAction().get(AdvResponseParams.AdvActionType);
        return att == null ? "0" : String.valueOf(att);
    }

    public String getAtuFileName() {
        return SDKCommonFunc.getUrlFileName((String) getUrlAction().get(AdvResponseParams.AdvActionURL), ".apk");
    }

    public String getDownloadPackageName() {
        return json.optString(AdvResponseParams.DownloadPackageName, null);
    }

    /** The deep link when the ad gives one; see getAdDeepLinkList for several. */
    public String getAdDeepLink() {
        // The same key holds either a string or an array; each deep link getter gives null when
        // the value has the other form.
        Object dl = json.opt(AdvResponseParams.AdvDeepLink);
        return dl instanceof String ? (String) dl : null;
    }

    /** The deep links to try in turn when the ad gives a list. */
    @SuppressWarnings("unchecked")
    public List<String> getAdDeepLinkList() {
        Object dl = json.opt(AdvResponseParams.AdvDeepLink);
        // The double cast relabels the converted list; nothing is copied or checked.
        return dl instanceof JSONArray ? (List<String>) (List<?>) toList((JSONArray) dl) : null;
    }

    /** Track type (Track_Show, Track_Click, download_begin, ...) to its URLs. */
    public Map<String, Object> getTracking() {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONArray tracking = json.optJSONArray(AdvResponseParams.AdvTrack);
        // Entries that are not objects are skipped; a repeated track type replaces the earlier
        // one, so the last entry of a type wins.
        for (int i = 0; tracking != null && i < tracking.length(); i++) {
            JSONObject item = tracking.optJSONObject(i);
            if (item != null) {
                // A missing URL array gives an empty list, since toList accepts null.
                map.put(item.optString(AdvResponseParams.AdvTrackType), toList(item.optJSONArray(AdvResponseParams.AdvTrackURL)));
            }
        }
        return map;
    }

    public String getVideoVurl() {
        return json.optString(AdvResponseParams.VideoVurl, null);
    }

    /** Play time in ms; 0 when the ad gives none. */
    public int getVideoVdura() {
        return json.optInt(AdvResponseParams.VideoVdura);
    }

    /** Seconds after which the video may be skipped. */
    public int getVideoKeep() {
        return json.optInt(AdvResponseParams.VideoKeep);
    }

    /** Video event (fstk, pbtk, ptk, ...) to its URLs. */
    public Map<String, Object> getVideoEvt() {
        return toMap(json.optJSONObject(AdvResponseParams.VideoEvt));
    }

    /** How the progress tracks are given ("percent"). */
    public String getVideoPgty() {
        return json.optString(AdvResponseParams.VideoPgty);
    }

    /** Progress point to its URLs. */
    public Map<String, Object> getVideoPgtd() {
        return toMap(json.optJSONObject(AdvResponseParams.VideoPgtd));
    }

    /** The end-card creatives ({cAdRes, cAdw, cAdh}). */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getVideoCadType() {
        JSONArray array = json.optJSONArray(AdvResponseParams.VideoCadType);
        // Null when absent, unlike the map getters, which give an empty map.
        return array == null ? null : (List<Map<String, Object>>) (List<?>) toList(array);
    }

    public boolean getDbtApiResponse() {
        return dbtApiResponse;
    }

    public Bitmap getsubImgView() {
        return subImg;
    }

    private static HashMap<String, Object> toMap(JSONObject object) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Null gives an empty map, so getUrlAction and the video maps never return null.
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.opt(key)));
        }
        return map;
    }

    private static ArrayList<Object> toList(JSONArray array) {
        ArrayList<Object> list = new ArrayList<Object>();
        // A null array gives an empty list in the same way.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(toValue(array.opt(i)));
        }
        return list;
    }

    /**
     * Recursion follows the JSON nesting; e.g. {"a":[{"b":1}]} becomes a map holding a list
     * holding a map with b=1.
     */
    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSONObject.NULL becomes null so maps and lists hold only plain Java values; strings,
        // numbers and booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
