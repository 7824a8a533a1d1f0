/*
 * Static helpers for the ad code: reversible text encoding, a process-wide cache of online config
 * values, device and calendar lookups, the current process name and URL encoding. The methods are
 * independent; the only shared state is the online-params cache.
 */
package com.jh.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.utils.AESCrypt;
import com.common.common.utils.AppLuncherDayUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class AppUtil {
    private static final HashMap<String, String> onlineParamsCache = new HashMap<>();

    /**
     * Encodes the UTF-8 bytes to Base64 and then reverses the string; getBase64Decode undoes this
     * in the opposite order. Any exception, such as one from a null input, yields null.
     */
    public static String getBase64Encode(String str){
        try {
            byte[] entryBytes = str.getBytes(StandardCharsets.UTF_8);
            String result = AESCrypt.base64Encode(entryBytes);
            return CommonUtil.getReverseString(result);
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * Reverses first and then decodes, mirroring getBase64Encode; input that cannot be decoded
     * returns null.
     */
    public static String getBase64Decode(String str){
            try {
                str = CommonUtil.getReverseString(str);
                byte[] entryBytes = AESCrypt.base64Decode(str);
                return new String(entryBytes, StandardCharsets.UTF_8);
            } catch (Exception e) {
            }
        return null;
    }

    /**
     * The first lookup for a key is cached for the life of the process, null included, because
     * containsKey then reports the key. Later changes to the online config are not seen through
     * this method.
     */
    public static String getOnlineParamsFormLaunch(String key) {
        if (onlineParamsCache.containsKey(key)) {
            DAULogger.LogDByDebug("提取缓存 key:" + key + " value:" + onlineParamsCache.get(key));
            return onlineParamsCache.get(key);
        } else {
            //在线参数
            String openAdParams = BaseActivityHelper.getOnlineConfigParams(key);
            onlineParamsCache.put(key, openAdParams);
            DAULogger.LogDByDebug("第一次获取进行缓存 key:" + key + " value:" + openAdParams);
            return openAdParams;
        }
    }
    public static long getDevMemory() {
        long size = 1024 * 1024;
        // Integer division by 1024*1024 drops any remainder.
        return DevicesUtils.getTotalMemory(UserApp.curApp()) / size;
    }

    public static boolean isVideoPromotionPosition(String position) {
        if (TextUtils.isEmpty(position)) {
            return false;
        }

        // Uppercasing with Locale.ROOT makes the match case-insensitive in every locale, so
        // "main_video" returns true.
        String lowCase = position.toUpperCase(Locale.ROOT);
        return lowCase.contains("VIDEO");
    }

    public static int getDayOfWeek() {
        int target = 7;
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers Sunday 1 through Saturday 7; this remaps to Monday 1 through Sunday 7,
        // e.g. Wednesday (4) becomes 3.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY) {
            return target;
        } else {
            return day - 1;
        }
    }

    /**
     * 是否是新用户
     */
    public static boolean isNewUser() {
        return (AppLuncherDayUtil.getInstance().getLauncherDays(UserApp.curApp()) == 1);
    }

    /**
     * 获取当前进程名称
     */
    public static String getCurProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Any failure, including one from a null process list, is caught, and the method falls
            // through to "".
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {

                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static String urlEncode(String str) {
        try {
            // Null or empty input returns "" without encoding.
            if (str == null || str.equals("")) {
                DAULogger.LogDByDebug("toURLEncoded error:" + str);
                return "";
            }
            byte[] bytes = str.getBytes();
            str = new String(bytes, StandardCharsets.UTF_8);
            // Spaces become "+" and reserved characters are percent-encoded, e.g. "a b&c" becomes
            // "a+b%26c".
            return URLEncoder.encode(str,"UTF-8");
        } catch (Exception ex) {
            DAULogger.LogDByDebug("toURLEncoded error:" + str + ex);
            return "";
        }

    }

}
