/*
 * Static helpers for density conversion, screen size, date formatting, bounded random numbers,
 * calendar-day differences, IMEI checks and manifest meta-data lookup. The display helpers fall
 * back to system resources when no context is given. The app-key, package and meta-data helpers
 * fall back to UserAppHelper.curApp() and return "" when no context can be found. getAppKey and
 * getAndroidValue both build on getMetaData, which swallows lookup errors so callers always get a
 * string.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.common.common.AppType;
import com.common.common.UserAppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * 常用小工具：尺寸换算、屏幕大小、日期、随机数、manifest meta-data。
 */
public class CommonUtil {
    /**
     * Milliseconds per day (86,400,000), the divisor that turns a zone-shifted timestamp into a
     * day index in getIntervalDay.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /**
     * Day boundaries in getIntervalDay are taken in this zone, whatever the device's default zone
     * is.
     */
    private static final TimeZone DAY_TIME_ZONE = TimeZone.getTimeZone("Asia/Shanghai");
    private static final Random RANDOM = new Random();

    /**
     * With a null context the system Resources are used, so dip2px and the screen-size calls still
     * work without a context.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    public static String getAppName(Context context) {
        // Requires a non-null context; there is no curApp fallback here.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, then 28.
        return (int) (dpValue * getDisplayMetrics(context).density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static String getReverseString(String str) {
        if (str == null) {
            return null;
        }
        // StringBuilder.reverse keeps surrogate pairs in their original order, so characters
        // outside the BMP survive reversal.
        return new StringBuilder(str).reverse().toString();
    }

    /**
     * min 到 max 之间的随机整数，两端都包含
     */
    public static int getRandom(int min, int max) {
        // This also covers max < min, so nextInt never receives a non-positive bound.
        if (max <= min) {
            return min;
        }
        // nextInt(n) yields 0..n-1, so min=3, max=5 calls nextInt(3) and returns a value in 3..5.
        return min + RANDOM.nextInt(max - min + 1);
    }

    public static String date2TimeStamp(long timeMillis, String format, TimeZone timeZone) {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe; the
        // English locale keeps month and day names stable, and a null zone leaves the device
        // default in effect.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        if (timeZone != null) {
            sdf.setTimeZone(timeZone);
        }
        return sdf.format(new Date(timeMillis));
    }

    /**
     * 两个时间点相隔的日历天数（北京时间），同一天为 0，endTime 在前时为负
     */
    public static int getIntervalDay(long startTime, long endTime) {
        // Adding the zone offset at that instant before floor-dividing gives the local calendar
        // day, and floorDiv keeps pre-1970 times on the correct day. Example: 23:30 and 00:30 the
        // next day in Beijing are one hour apart but fall on consecutive day indices, so the
        // result is 1.
        long startDay = Math.floorDiv(startTime + DAY_TIME_ZONE.getOffset(startTime), DAY_MS);
        long endDay = Math.floorDiv(endTime + DAY_TIME_ZONE.getOffset(endTime), DAY_MS);
        return (int) (endDay - startDay);
    }

    /**
     * IMEI 合法：15 位数字，不全为同一个数字，最后一位符合 Luhn 校验
     */
    public static boolean checkIMEI(String imei) {
        // The first pattern requires exactly 15 ASCII digits. The second uses a back-reference to
        // reject one digit repeated 15 times.
        if (imei == null || !imei.matches("\\d{15}") || imei.matches("(\\d)\\1{14}")) {
            return false;
        }
        int sum = 0;
        // Luhn sum over the first 14 digits: each odd index (2nd, 4th, ...) is doubled and its
        // digits summed, for example 7 doubles to 14 and 14 - 9 = 5.
        for (int i = 0; i < 14; i++) {
            int d = imei.charAt(i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        // The check digit is the amount that brings the sum to a multiple of 10. The outer % 10
        // maps a sum ending in 0 to check digit 0 instead of 10.
        return (10 - sum % 10) % 10 == imei.charAt(14) - '0';
    }

    /**
     * 当前运行 app 的 appKey：manifest 的 UMENG_APPKEY；SDK 类型优先用宿主设置的 DBT_UMENGKEY；都没有时用包名
     */
    public static String getAppKey(String appTypeName, Context context) {
        if (context == null) {
            context = UserAppHelper.curApp();
        }
        if (context == null) {
            return "";
        }
        String appKey = null;
        // Only the SDK app type tries the host-set key first. The manifest value and then the
        // package name are used whenever the previous step gave an empty result.
        if (AppType.SDK.name().equalsIgnoreCase(appTypeName)) {
            appKey = UnionIdUtils.getDBTUmengKey(context);
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = getMetaData(context, "UMENG_APPKEY");
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = context.getPackageName();
        }
        return appKey;
    }

    /**
     * manifest 中 application 的 meta-data，没有时为 ""
     */
    public static String getAndroidValue(String metaKey) {
        // With no current application, getMetaData receives null and returns "".
        return getMetaData(UserAppHelper.curApp(), metaKey);
    }

    public static String getAppPkgName(Context context) {
        if (context == null) {
            context = UserAppHelper.curApp();
        }
        return context == null ? "" : context.getPackageName();
    }

    private static String getMetaData(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            // The GET_META_DATA flag is what makes the system fill in info.metaData.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // Bundle values of any type, such as integers or booleans, are returned as their
                // String.valueOf text.
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            // Any lookup failure is only printed, then falls through to "".
            e.printStackTrace();
        }
        return "";
    }
}
