/*
 * Loads online-time milestones from the AppUserTimeConfig.json asset, picks the tablet or phone
 * list, and registers a callback with OnlineTimeAgent that reports each milestone as accumulated
 * online time passes it. The number of milestones already reported is stored in SharedPreferences
 * under liveTimeUpedCount and read back at registration, so progress survives restarts. Nothing is
 * reported until registOnlineTimeCallback runs, and each callback invocation also forwards the raw
 * online-time figures.
 */
package com.common.common.statistic;

import android.content.Context;
import android.content.res.Configuration;

import com.common.common.UserAppHelper;
import com.common.common.onlinetime.OnlineTimeAgent;
import com.common.common.onlinetime.OnlineTimeCallback;
import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.TypeUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class OnLineTimeHelper {

    private boolean isTabletDevice(Context activity) {
        // Counts a screen-size class of large or above as a tablet.
        return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static String TAG = "COM-OnLineTimeHelper";

    /**
     * Holds the chosen milestone list and the running count of reported milestones for one
     * registration.
     */
    private class OnlineTimeHander implements OnlineTimeCallback {

        private ArrayList<OnLineTimeStatis.EventItem> needUpEventList;
        private int upedCount;

        private OnlineTimeHander(ArrayList<OnLineTimeStatis.EventItem> pNeedUpEventList, int pUpedCount) {
            this.upedCount = pUpedCount;
            this.needUpEventList = pNeedUpEventList;
        }

        @Override
        public void onLiveTimeSave(Long pLiveTimeTotal, int pLiveTimelimit) {
            StatisticHelper.onEventOnLineTime(pLiveTimeTotal, pLiveTimelimit);

            // Once the count equals the list size nothing is left to report, so the milestone scan
            // is skipped.
            if (needUpEventList.size() == upedCount) {
                log("数据已上报完成");
                return;
            }
            for (OnLineTimeStatis.EventItem eventItem : needUpEventList) {
                // minTime is scaled by 60 before comparison, e.g. 2.5 becomes 150.0.
                double mintime = eventItem.getMinTime() * 60.0;
                // A milestone matches only inside the window since the previous save: with total
                // 300 and limit 60, a scaled time of 270 matches (240 < 270 <= 300) but 240 does
                // not.
                if (mintime > (pLiveTimeTotal - pLiveTimelimit) && mintime <= pLiveTimeTotal) {
                    log("捕获配置数据与当前在线时长一致开始统计");
                    for (String event : eventItem.getEvents()) {
                        // Each configured event string is turned into an int level through
                        // TypeUtil, with 0 as the default.
                        StatisticHelper.onEventOnLineTimeNum(TypeUtil.ObjectToIntDef(event, 0));
                    }
                    upedCount++;
                    SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "liveTimeUpedCount", String.valueOf(upedCount));
                    log("总上报的数量：" + upedCount);
                    log("剩余报的数量：" + (needUpEventList.size() - upedCount));
                    // At most one milestone is reported per save, even when the window covers
                    // several.
                    break;
                }
            }
        }
    }

    protected static void log(String msg) {
        Logger.LogI(TAG, msg);
    }

    public void registOnlineTimeCallback(Context context) {
        OnLineTimeStatis onLineTimeStatis = getOnLineTimeStatis();
        ArrayList<OnLineTimeStatis.EventItem> needUpEventList = new ArrayList<>();
        if (onLineTimeStatis != null) {
            // The tablet list is used only when it is non-empty and the device counts as a tablet;
            // every other case falls back to the phone list.
            if (onLineTimeStatis.getPad() != null && !onLineTimeStatis.getPad().isEmpty() && isTabletDevice(UserAppHelper.curApp())) {
                log("判断类型是平板，启用平板的配置数据");
                needUpEventList = onLineTimeStatis.getPad();
            } else {
                log("判断类型是手机，启用手机的配置数据");
                // getPhone() may return null, in which case the empty list is kept.
                if (onLineTimeStatis.getPhone() != null) {
                    needUpEventList = onLineTimeStatis.getPhone();
                }
            }
        }
        log("配置的的数据条数：" + needUpEventList.size());

        String upedCount = SharedPreferencesUtil.getInstance().getString(context, "liveTimeUpedCount", "0");
        log("已上传的数据条数：" + upedCount);

        // The stored count is parsed with Integer.valueOf, so a non-numeric stored value throws
        // NumberFormatException here.
        OnlineTimeAgent.instance().addTimeCallbck(new OnlineTimeHander(needUpEventList, Integer.valueOf(upedCount)));
    }

    /**
     * Returns null when the asset cannot be read; only IOException is caught, so a parse error
     * from Gson propagates to the caller.
     */
    private OnLineTimeStatis getOnLineTimeStatis() {
        OnLineTimeStatis result = null;
        InputStream open = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String content = "";
        try {
            open = UserAppHelper.curApp().getAssets().open("AppUserTimeConfig.json");

            isr = new InputStreamReader(open);
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // Line breaks are dropped as the lines are joined.
                content += line;
            }
            log("解析配置数据成功：" + content);
            result = new Gson().fromJson(content, OnLineTimeStatis.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close is guarded on its own, so a failure closing one stream does not skip the
            // others.
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
