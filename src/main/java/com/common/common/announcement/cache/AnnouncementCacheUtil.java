/*
 * Decides whether an announcement may be shown, and records each showing by announcement id. All
 * records are stored as one JSON map from id text to AnnouncementCacheBean under the shared
 * preference key "announcement_cache". getCacheMap parses that map, and saveAnnouncementInfo reads
 * it, updates it and writes it back whole. canShowAnnouncement picks a rule by frequency type:
 * type 1 always shows, type 2 shows only if the id was never recorded, and type 3 shows only if
 * the recorded time is not today. It only reads the records, so a showing affects later checks
 * only once saveAnnouncementInfo has stored it.
 */
package com.common.common.announcement.cache;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AnnouncementCacheUtil {
    private static String TAG = "AnnouncementCacheUtil";
    /**
     * Declared volatile so that the double-checked lock in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile AnnouncementCacheUtil instance;

    private AnnouncementCacheUtil() {

    }

    public static AnnouncementCacheUtil getInstance() {
        if (null == instance) {
            synchronized (AnnouncementCacheUtil.class) {
                if (null == instance) {
                    instance = new AnnouncementCacheUtil();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        Logger.LogD("COM-AnnouncementManager", TAG + "-" + msg);
    }

    private String getCache() {
        log("getCache");

        String cache = SharedPreferencesUtil.getInstance().getString("announcement_cache", "");
        log("getCache---cache" + cache);
        return cache;
    }

    private void saveCache(String string) {
        log("saveCache---cache:" + string);
        SharedPreferencesUtil.getInstance().setString("announcement_cache", string);
    }

    /**
     * When nothing is stored, this returns a new empty HashMap, so callers such as
     * saveAnnouncementInfo can put into it straight away.
     */
    private Map<String, AnnouncementCacheBean> getCacheMap() {
        log("getCacheMap");

        Map<String, AnnouncementCacheBean> cache = new HashMap<>();
        String cacheStr = getCache();
        if (!TextUtils.isEmpty(cacheStr)) {
            // The anonymous TypeToken subclass keeps the generic Map<String,
            // AnnouncementCacheBean> type, so Gson builds beans instead of plain nested maps.
            Type listType = new TypeToken<Map<String, AnnouncementCacheBean>>() {
            }.getType();
            cache = new Gson().fromJson(cacheStr, listType);
        }
        log("getCacheMap---result:" + cache);
        return cache;
    }

    /**
     * 判断是否显示公告
     */
    public boolean canShowAnnouncement(AnnouncementGetInfoResponse responseBean) {
        log("canShowAnnouncement---response:" + responseBean);
        boolean result = false;
        if (null == responseBean
                || null == responseBean.getData()
                || null == responseBean.getData().getAnnouncementInfoDTO()) {
            log("canShowAnnouncement---result:" + false);
            return false;
        }
        int type = responseBean.getData().getAnnouncementInfoDTO().getAnnouncementFrequencyType();
        int id = responseBean.getData().getAnnouncementInfoDTO().getId();
        // Any frequency type other than 1, 2 or 3 leaves result false, so the announcement is not
        // shown.
        switch (type) {
            case 1:
                result = true;
                break;
            case 2:
                result = !haveAlreadyShow(id);
                break;
            case 3:
                result = !todayAlreadyShow(id);
                break;
            default:
                break;
        }
        log("canShowAnnouncement---result:" + result);
        return result;
    }

    /**
     * 保存公告
     */
    public void saveAnnouncementInfo(AnnouncementGetInfoResponse responseBean) {
        log("saveAnnouncementInfo---response:" + responseBean);
        // A later save for the same id replaces the earlier entry, so showTime holds the latest
        // showing; entries for other ids are kept.
        AnnouncementCacheBean newAcb = new AnnouncementCacheBean();
        int id = responseBean.getData().getAnnouncementInfoDTO().getId();
        newAcb.setId(id);
        newAcb.setType(responseBean.getData().getAnnouncementInfoDTO().getAnnouncementFrequencyType());
        newAcb.setShowTime(System.currentTimeMillis());

        Map<String, AnnouncementCacheBean> caches = getCacheMap();
        // Keys are the id written as decimal text, for example id 42 becomes "42", which matches
        // the lookups in haveAlreadyShow and todayAlreadyShow.
        caches.put(id + "", newAcb);
        String saveStr = new Gson().toJson(caches);
        saveCache(saveStr);
    }

    /**
     * 全生命周期只显示一次
     */
    private boolean haveAlreadyShow(int id) {
        log("alreadyShow---id:" + id);
        Map<String, AnnouncementCacheBean> mapCache = getCacheMap();
        // Only the presence of the key counts; the stored time and type are not looked at.
        boolean result = mapCache.containsKey(id + "");
        log("alreadyShow---result:" + result);
        return result;
    }

    /**
     * 每天只显示一次
     */
    private boolean todayAlreadyShow(int id) {
        log("todayAlreadyShow---id:" + id);
        Map<String, AnnouncementCacheBean> mapCache = getCacheMap();
        AnnouncementCacheBean cacheBean = mapCache.get(id + "");
        // With no record the time is 0, the epoch, which DateUtils.isToday reports as not today,
        // so an announcement that was never shown passes the type-3 check.
        long time = cacheBean != null ? cacheBean.getShowTime() : 0;
        boolean result = DateUtils.isToday(time);
        log("todayAlreadyShow---result:" + result);
        return result;
    }
}
