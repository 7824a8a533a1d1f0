/*
 * Holds one icon-ad slot and decides which of its ads to show. loadAdsShowInfo should run first:
 * it restores the last show time from shared preferences and, on a new local day, resets that time
 * and every ad's daily count. getShowAds then either moves to the showable ad with the fewest
 * shows today, counting and saving that show, or keeps the current ad when the minimum interval
 * has not passed and the call is not time-triggered.
 */
package com.common.game.ads.icon;

import android.content.Context;

import com.common.common.UserApp;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 小图标运营广告Bean
 */

public class IconAdsBean {

    //icon广告对应的ID  | 每条广告的唯一标识
    public String adsKey;

    //广告版本号
    public int verion;

    //广告展示的最小间隔时间
    public int show_interval;

    /**
     * Holds the ad most recently returned by getShowAds.
     */
    private IconAdsBeanInfo currentInfo;
    /**
     * Epoch seconds, the same unit as show_interval and the stored preference value.
     */
    private int lastShowTime;

    public List<IconAdsBeanInfo> adsList;

    public IconAdsBean(String adsKey, int verion, int time, List<IconAdsBeanInfo> list) {
        this.adsKey = adsKey;
        this.verion = verion;
        this.show_interval = time;
        this.adsList = list;
    }

    /**
     * Turns epoch milliseconds into a day number in the device time zone by adding the zone offset
     * before dividing by 86,400,000. For example, in UTC+8, 16:00 UTC already falls on the next
     * local day.
     */
    private static long localDay(long ms) {
        return (ms + TimeZone.getDefault().getOffset(ms)) / 86400000L;
    }

    private final void log(String msg) {
        UserApp.LogD("ADV-IconAdsView", adsKey + "位置, " + msg);
    }

    /**
     * 获取将要展示的广告信息
     */
    public IconAdsBeanInfo getShowAds(int isTimeDispach) {
        log("开始获取将要展示的广告");
        //判断广告时间间隔
        int current_time = (int) (new Date().getTime() / 1000);

        log("时间间隔限制, 最小间隔时间:" + show_interval + ",当前间隔时间:" + (current_time - lastShowTime));
        // For example, with show_interval 300, a last show at 1000 and now 1200, the gap is 200 <
        // 300, so there is no rotation.
        if (current_time - lastShowTime >= show_interval) {
            //广告为空，则不进行任何广告展示逻辑
            if (this.adsList != null && this.adsList.size() > 0) {
                log("广告每天展示次数升序排序结束【前前前】的广告列表,取最小值的第一个");
                for (IconAdsBeanInfo info : adsList) {
                    log(info.toString() + "当天展示次数:" + info.getUserDayCount() + ",总展示次数:" + info.getUserTotal());
                }
                // 999 is a sentinel: only ads with fewer than 999 shows today and canShowAds true
                // are candidates. The strict < keeps the earliest index on ties, so counts [2,1,1]
                // pick index 1.
                int current_day_show_count = 999;//找出当日展示次数最下的一个
                int day_show_item = -1;
                for (int i = 0; i < adsList.size(); i++) {
                    IconAdsBeanInfo item = adsList.get(i);
                    int temp = item.getUserDayCount();
                    if (temp < current_day_show_count && item.canShowAds(isTimeDispach)) {
                        current_day_show_count = temp;
                        day_show_item = i;
                    }
                }
                if (day_show_item != -1 && day_show_item < adsList.size() && current_day_show_count != 999) {
                    IconAdsBeanInfo adsInfo = adsList.get(day_show_item);
                    adsInfo.addUserDayCount();
                    adsInfo.addUserTotal();
                    // The time is updated in memory and in preferences, so the interval holds
                    // across restarts.
                    lastShowTime = current_time;//显示广告，更新显示时间
                    //进行本地缓存
                    String cacheKey = "adv_icon_ads_" + adsKey;
                    UserApp.curApp().setSharePrefParamIntValue(cacheKey + "_last_show_time", lastShowTime);
                    currentInfo = adsInfo;
                    log(adsInfo.toString() + "即将展示");
                    return adsInfo;
                }
            }
        } else if (isTimeDispach == 0) {//时间未到，不轮转
            log("间隔时间未到，不轮转，继续展示上次展示的广告");
            if (currentInfo != null) {
                log(currentInfo.toString() + "即将展示");
                return currentInfo;
            }
            log("广告每天展示次数升序排序结束【前前前】的广告列表,取最大值的最后一个");
            for (IconAdsBeanInfo info : adsList) {
                log(info.toString() + "当天展示次数:" + info.getUserDayCount() + ",总展示次数:" + info.getUserTotal());
            }
            // Scans from the end with a strict >, so among ads sharing the highest nonzero count
            // the last one wins: counts [3,1,3] pick index 2. An ad not yet shown today is never
            // picked.
            int current_day_show_count = 0;//找出当前展示广告次数最多的一条广告
            int day_show_item = -1;
            for (int i = adsList.size() - 1; i >= 0; i--) {
                IconAdsBeanInfo item = adsList.get(i);
                int temp = item.getUserDayCount();
                if (temp > 0 && temp > current_day_show_count && item.canShowAds(isTimeDispach)) {
                    current_day_show_count = temp;
                    day_show_item = i;
                }
            }
            if (day_show_item != -1 && day_show_item < adsList.size() && current_day_show_count != 0) {
                IconAdsBeanInfo adsInfo = adsList.get(day_show_item);
                currentInfo = adsInfo;
                log(adsInfo.toString() + "即将展示");
                return adsInfo;
            }
        }
        // Null when no ad qualifies, including when the interval has passed but no ad can be
        // shown.
        return null;
    }

    /**
     * 加载广告轮转信息
     */
    public void loadAdsShowInfo(Context context) {
        String cacheKey = "adv_icon_ads_" + this.adsKey;
        // Defaults to 0 when nothing is stored, which counts as a day change and resets the daily
        // counts.
        lastShowTime = UserApp.curApp().getSharePrefParamIntValue(cacheKey + "_last_show_time", 0);
        //间隔天数
        int interval_day = (int) (localDay(new Date().getTime()) - localDay(lastShowTime * 1000L));
        // Any change of local day triggers the reset, even under 24 hours: a show at 23:59
        // followed by a load at 00:01 resets.
        if (interval_day >= 1) {
            //超过一天，则进行重置
            log("跨天");
            lastShowTime = 0;
            UserApp.curApp().setSharePrefParamIntValue(cacheKey + "_last_show_time", 0);
            if (adsList != null && adsList.size() > 0) {
                for (IconAdsBeanInfo info : adsList) {
                    info.resetUserDayCount();
                }
            }
        }
        log(String.format(Locale.ENGLISH, "更新广告信息,上一次展示时间：%d,  间隔天数:%d", lastShowTime, interval_day));
    }

}
