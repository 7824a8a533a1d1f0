/*
 * Reports online-time milestones. registOnlineTimeCallback reads AppUserTimeConfig.json from
 * assets into OnLineTimeStatis. It takes the pad list on large screens when that list is
 * non-empty, and the phone list otherwise, then registers an OnlineTimeHander with
 * DBTOnlineTimeAgent. On each onLiveTimeSave, the handler forwards the online time to
 * StatisticHelper and reports the events of an item whose threshold falls in the latest interval.
 * The count of reported items is kept in SharedPreferences under liveTimeUpedCount, read at
 * registration and written after each report, so it carries across app runs.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.common.common.statistic.OnLineTimeStatis;
import com.google.gson.Gson;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeCallback;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class OnLineTimeHelper {

    private static String TAG = "COM-OnLineTimeHelper";

    private class OnlineTimeHander implements DBTOnlineTimeCallback {
        /**
         * Starts from the stored count, and once it equals the list size the handler stops
         * checking items.
         */
        private int upedCount;
        private ArrayList<OnLineTimeStatis.EventItem> needUpEventList;

        @Override
        public void onLiveTimeSave(Long liveTims, int DTIME) {
            StatisticHelper.onEventOnLineTime(liveTims, DTIME);
            // Online time is forwarded before this check, so it is still reported after every item
            // has been sent.
            if (needUpEventList.size() == upedCount) {
                log("数据已上报完成");
                return;
            }
            // Every item is scanned on each callback, whatever upedCount is; items are matched by
            // time window, not by position.
            for (OnLineTimeStatis.EventItem evenitem : needUpEventList) {
                // With minTime 5, tims is 300. For liveTims 310 and DTIME 30 the window is (280,
                // 310], so 300 lies inside and this item is reported.
                double tims = evenitem.getMinTime() * 60;
                //配置的时间点落在本次计时区间内时上报，每次最多上报一条
                if (tims > (liveTims - DTIME) && tims <= liveTims) {
                    log("捕获配置数据与当前在线时长一致开始统计");
                    for (String event : evenitem.getEvents()) {
                        // Each event string is parsed as an int, with 0 as the default.
                        StatisticHelper.onEventOnLineTimeNum(TypeUtil.ObjectToIntDef(event, 0));
                    }
                    upedCount++;
                    // The count is saved after every report so that a later
                    // registOnlineTimeCallback resumes from it.
                    SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "liveTimeUpedCount", String.valueOf(upedCount));
                    log("总上报的数量：" + upedCount);
                    log("剩余报的数量：" + (needUpEventList.size() - upedCount));
                    break;
                }
            }
        }

        private OnlineTimeHander(ArrayList<OnLineTimeStatis.EventItem> needUpEventList, int upedCount) {
            this.upedCount = upedCount;
            this.needUpEventList = needUpEventList;
        }
    }

    private OnLineTimeStatis getOnLineTimeStatis() {
        InputStream stream = null;
        BufferedReader br = null;
        InputStreamReader isr = null;
        OnLineTimeStatis values = null;
        try {
            // Lines are joined without newlines before Gson parses them. An IOException leaves
            // values null, and the method then returns null.
            stream = UserAppHelper.curApp().getAssets().open("AppUserTimeConfig.json");
            isr = new InputStreamReader(stream);
            br = new BufferedReader(isr);
            String line = "";
            String json = "";
            while ((line = br.readLine()) != null) {
                json += line;
            }
            log("解析配置数据成功：" + json);
            values = new Gson().fromJson(json, OnLineTimeStatis.class);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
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
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return values;
    }

    private boolean isTabletDevice(Context context) {

        // Large and xlarge screen layouts both count as tablets.
        boolean isTablet = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        return isTablet;
    }

    protected static void log(String msg) {
        Log.i(TAG, msg);
    }

    public void registOnlineTimeCallback(Context context) {
        // The list stays empty when the config is missing, or when the phone list is absent on a
        // device that does not use the pad list.
        ArrayList<OnLineTimeStatis.EventItem> needUpEventList = new ArrayList<OnLineTimeStatis.EventItem>();
        //1、读取配置的数据
        OnLineTimeStatis onLineTimeStatis = getOnLineTimeStatis();
        if (onLineTimeStatis != null) {
            //多屏适配，自适应机型
            if ((onLineTimeStatis.getPad() != null && !onLineTimeStatis.getPad().isEmpty()) && isTabletDevice(UserAppHelper.curApp())) {
                //平板
                log("判断类型是平板，启用平板的配置数据");
                needUpEventList = onLineTimeStatis.getPad();
            } else {
                //手机
                log("判断类型是手机，启用手机的配置数据");
                // getPhone can return null when the JSON has no phone entry; the empty list is then kept.
                if (onLineTimeStatis.getPhone() != null) {
                    needUpEventList = onLineTimeStatis.getPhone();
                }
            }
        }

        log("配置的的数据条数：" + needUpEventList.size());
        //2、读取已经上报过的最新条数
        String countVal = SharedPreferencesUtil.getInstance().getString(context, "liveTimeUpedCount", "0");
        log("已上传的数据条数：" + countVal);
        // A stored value that is not an integer makes Integer.valueOf throw NumberFormatException.
        int upedCount = Integer.valueOf(countVal);

        //3、通知回调
        DBTOnlineTimeAgent.instance().addTimeCallbck(new OnlineTimeHander(needUpEventList, upedCount));
    }
}
