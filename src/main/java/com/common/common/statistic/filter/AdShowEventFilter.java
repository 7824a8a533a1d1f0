/*
 * Drops, caches, renames and enriches analytics events through two static calls. onNewEventFilter
 * returns true for events the caller should drop, and first caches the payloads of video_play and
 * dbt_ad_videoComplete. convertEvent turns a video-type dbt_ad_show into video_play, merging in
 * the cached play data. It also fills video_success with the cached completion data, or with the
 * last show data when there is none. Three static maps carry state between calls: each new event
 * replaces a cache wholesale, and consuming it clears it. When the SDK_PROJECT flag is set, both
 * calls pass every event through untouched.
 */
package com.common.common.statistic.filter;

import android.text.TextUtils;

import com.common.common.ConstantReader;
import com.common.common.utils.Logger;
import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * 把视频广告的 dbt_ad_show 事件转换为 video_play 事件上报，
 * 并把缓存的 dbt_ad_videoComplete / dbt_ad_show 数据补充到 video_success 事件中。
 * video_play、dbt_ad_videoComplete 事件会被缓存，api_ad 事件会被过滤。
 */
public class AdShowEventFilter {
    private static String TAG = "AdShowEventFilter";
    private static String COMMON_AD_SHOW_EVENT = "dbt_ad_show";
    private static String VIDEO_PLAY_EVENT = "video_play";
    private static String VIDEO_SUCCESS_EVENT = "video_success";
    private static String API_AD_EVENT = "api_ad";
    private static String COMMON_AD_VIDEOCOMPLETE_EVENT = "dbt_ad_videoComplete";

    /**
     * Value of adz_type that marks a video ad; only dbt_ad_show events with exactly this type get
     * converted.
     */
    private static int ADZ_TYPE_VIDEO = 4;

    /**
     * Each cache holds only the latest payload of one event kind: a new event replaces the old
     * contents rather than merging with them.
     */
    private static HashMap<String, Object> cacheVideoPlayProperties = new HashMap<>();
    private static HashMap<String, Object> cacheCommonAdShowProperties = new HashMap<>();
    private static HashMap<String, Object> cacheVideoCompleteProperties = new HashMap<>();

    /**
     * Read once when the class loads, so changing the flag later has no effect until the process
     * restarts.
     */
    private static boolean isSdkProject = ConstantReader.getAdsContantValueBool("SDK_PROJECT", false);

    /**
     * A null payload leaves the previous cache contents in place.
     */
    private static void cacheCommonAdShow(HashMap<String, Object> data) {
        if (data != null) {
            cacheCommonAdShowProperties.clear();
            cacheCommonAdShowProperties.putAll(data);
        }
    }

    private static void cacheVideoCompleteData(HashMap<String, Object> data) {
        if (data != null) {
            cacheVideoCompleteProperties.clear();
            cacheVideoCompleteProperties.putAll(data);
        }
    }

    private static void cacheVideoPlayData(HashMap<String, Object> data) {
        if (data != null) {
            cacheVideoPlayProperties.clear();
            cacheVideoPlayProperties.putAll(data);
        }
    }

    /**
     * Example: api_ad returns true with nothing cached; video_play returns true after caching, so
     * its fields only surface later inside a converted dbt_ad_show.
     */
    public static boolean onNewEventFilter(String event_id, HashMap<String, Object> data) {
        if (isSdkProject) {
            Logger.LogD(TAG, "curr project is sdk ");
            return false;
        }

        if (TextUtils.equals(API_AD_EVENT, event_id)) {
            // 媒介商业，广告相关的统计忽略
            return true;
        } else if (TextUtils.equals(COMMON_AD_VIDEOCOMPLETE_EVENT, event_id)) {
            // 只处理视频成功的埋点
            cacheVideoCompleteData(data);
            return true;
        } else if (TextUtils.equals(VIDEO_PLAY_EVENT, event_id)) {
            // 缓存播放事件的数据，之后注入到转换出的 video_play 事件中
            cacheVideoPlayData(data);
            return true;
        }
        return false;
    }

    public static String convertEvent(String event_id, HashMap<String, Object> data) {
        if (isSdkProject) {
            Logger.LogD(TAG, "curr project is sdk ");
            return event_id;
        }

        if (TextUtils.equals(COMMON_AD_SHOW_EVENT, event_id)) {
            // dbt_ad_show 事件
            if (data != null) {
                Integer type = (Integer) data.get("adz_type");
                if (type != null && type == ADZ_TYPE_VIDEO) {
                    // These keys are stripped before caching, so neither the cached show data nor
                    // the reported video_play carries them.
                    if (data.containsKey("jhsdk")) {
                        data.remove("jhsdk");
                    }
                    if (data.containsKey("adz_type")) {
                        data.remove("adz_type");
                    }

                    // 缓存展示数据，供 video_success 在没有视频完成数据时使用
                    cacheCommonAdShow(data);
                    // 把缓存的 video_play 数据注入到这次上报中
                    data.putAll(cacheVideoPlayProperties);
                    // The show cache was filled before the merge, so it holds only the show's own
                    // fields; play values win on shared keys, and clearing ties the play data to a
                    // single converted event.
                    cacheVideoPlayProperties.clear();
                    // 然后把映射的事件名称进行替换
                    Logger.LogD(TAG, "convert event_id form " + event_id + " to " + VIDEO_PLAY_EVENT);
                    // The caller reports the payload, now modified in place, under this returned
                    // name instead of dbt_ad_show.
                    return VIDEO_PLAY_EVENT;
                }
            }
        } else if (TextUtils.equals(VIDEO_SUCCESS_EVENT, event_id)) {
            // 视频结束事件映射
            if (data != null) {
                // jhsdk and mode_level are stripped before the emptiness check, so a completion
                // cache holding only those keys counts as empty and the show data is used instead.
                if (cacheVideoCompleteProperties.containsKey("jhsdk")) {
                    cacheVideoCompleteProperties.remove("jhsdk");
                }
                // 移除 mode_level 字段
                cacheVideoCompleteProperties.remove("mode_level");
                // Example: with no dbt_ad_videoComplete since the last success, the last video
                // dbt_ad_show fields are copied in and that cache is consumed.
                if (cacheVideoCompleteProperties.isEmpty()) {
                    // 没有视频完成数据，补上最近一次 dbt_ad_show 的数据
                    data.putAll(cacheCommonAdShowProperties);
                    cacheCommonAdShowProperties.clear();
                } else {
                    // 用 "视频结束" 中的业务属性进行覆盖
                    data.putAll(cacheVideoCompleteProperties);
                    // 然后移除这部分数据
                    cacheVideoCompleteProperties.clear();
                }
            }

            // Play data still cached here means no video dbt_ad_show consumed it; a dbt_ad_show
            // carrying only adz_type 4 is then emitted through StatisticUtils.
            if (!cacheVideoPlayProperties.isEmpty()) {
                // 广告相关的共享，让播放事件补位
                HashMap<String, Object> data2 = new HashMap<>();
                data2.put("adz_type", ADZ_TYPE_VIDEO);
                StatisticUtils.onNewEvent(COMMON_AD_SHOW_EVENT, data2, new int[]{1});
            }
        }

        // Non-video shows and every other event keep their name, though video_success data may
        // already have been enriched above.
        return event_id;
    }
}
