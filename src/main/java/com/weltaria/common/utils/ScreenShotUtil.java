/*
 * Keeps a 0/1 screenshot switch in preferences under screen_shot_status. Setting it sets or clears
 * FLAG_SECURE on the window of every activity that ActivityLifecycleCallbackUtils lists at that
 * moment. A status of 1 sets the flag and 0 clears it; any other value is ignored.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.weltaria.common.UserAppHelper;

import java.util.List;

/**
 * 截屏工具
 *
 */
@Keep
public class ScreenShotUtil {

    public static final String TAG = "COM-ScreenShotUtil";

    /**
     * 获取截屏开关状态  0：关  1：开
     */
    public static int getScreenShotStatus() {
        log("getScreenShotStatus");
        // Defaults to 0 (off) when nothing has been stored.
        int result = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "screen_shot_status", 0);
        log("getScreenShotStatus---status:" + result);
        return result;
    }

    private static void log(String msg) {
        DBTLogger.LogD(TAG, msg);
    }

    /**
     * 设置截屏开关状态
     *
     * @param status 0：关  1：开
     */
    public static void setScreenShotStatus(int status) {
        log("setScreenShotStatus---status:" + status);
        // Values other than 0 and 1 are neither stored nor applied.
        if (status == 0 || status ==1) {
            SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "screen_shot_status", status);
            //在现有的Activity上设置标记
            List<Activity> activityList = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getActivitiesList();
            if(activityList != null){
                for (Activity activity : activityList) {
                    if(activity != null) {
                        if (status == 1) {
                            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                        } else {
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        }
                    }
                }
            }
        }
    }

}
