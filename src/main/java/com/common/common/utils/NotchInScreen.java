/*
 * Works out how tall a screen cutout (notch) is, keeps the value in memory and persists it, and
 * reports it through a NotchInfoListener. The public getNotchInfo(Context, NotchInfoListener)
 * picks a path by SDK level. From API 28 it reads the platform DisplayCutout after the decor view
 * is laid out. On API 26–27 it tries vendor-specific probes in a fixed order, and each probe is
 * paired with a size method. Each path writes the shared notch_height field, which acts as a
 * cache. Results are also written to SharedPreferencesUtil so that getNotchHeight and
 * getNotchInfo() can read them later without the listener.
 */
package com.common.common.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.common.common.UserAppHelper;
import com.common.common.UserSystemProperties;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class NotchInScreen {
    public static final String TAG = "COM-NotchInScreen";

    //唯一实例
    private static volatile NotchInScreen instance;
    //刘海屏高度
    private int notch_height = 0;

    //刘海屏标志
    private static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;//是否有刘海
    private static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;//是否有圆角

    //刘海屏标志位
    public boolean hasNotchInScreen = false;

    //构造函数私有化
    private NotchInScreen(Context context) {
    }

    //获取唯一实例
    public static synchronized NotchInScreen getInstance(Context context) {
        // getInstance is itself synchronized, so the inner lock only repeats the same guard; the
        // Context is not stored by the constructor.
        if (instance == null) {
            synchronized (NotchInScreen.class) {
                if (instance == null) {
                    instance = new NotchInScreen(context);
                }
            }
        }
        return instance;
    }

    /**
     * android 9.0上的刘海屏、水滴屏幕适配，所需要的方法就是 DisplayCutout.这个对象给开发者提供当前手机是否是有刘海屏，以及如何安全的进行布局。
     * 1.判断是否是刘海屏。
     * 2.获取刘海屏的位置大小。
     */
    @TargetApi(28)
    private void getNotchParams(Context ctx,NotchInfoListener listener) {
        // ctx must be an Activity, since the cast below throws outside the try block; the listener
        // is called later, on the decor view's thread, not before this method returns.
        Logger.LogD(TAG, "开始调用Google函数获取异形屏参数");
        // Android 9.0及以上原生支持的方式判断是否为刘海屏
        final View decorView = ((Activity) ctx).getWindow().getDecorView();
        // Posting defers the work until the view is attached, because getRootWindowInsets is only
        // useful then; if it is still null, getClass() throws and the catch absorbs it.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                DisplayCutout displayCutout = null;
                WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                try {
                    //rootWindowInsets反射调用getDisplayCutout()
                    Method getDisplayCutout = rootWindowInsets.getClass().getMethod("getDisplayCutout");
                    displayCutout = (DisplayCutout) getDisplayCutout.invoke(rootWindowInsets);
                    if (displayCutout != null) {
                        //判断异形屏数量
                        Class mDisplayCutout = Class.forName("android.view.DisplayCutout");
                        Method getBoundingRects = mDisplayCutout.getMethod("getBoundingRects");

                        //如果有异形屏的话
                        List<Rect> rects = (List<Rect>) getBoundingRects.invoke(displayCutout);
                        // An empty or null rect list means no cutout, so nothing is persisted and
                        // the stored height from any earlier run stays as it was.
                        if (rects != null && rects.size() != 0){
                            //首先确定有异形屏
                            hasNotchInScreen = true;
                            Logger.LogD(TAG, "获取异形屏数量:" + rects.size());
                            //横竖屏状态确定高度
                            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                                //android9.0以上异形屏的参数解析
                                Logger.LogD(TAG, "竖屏状态，下高度-上高度");
                                // Only the first rect is used, e.g. top 0 and bottom 80 gives a
                                // height of 80.
                                notch_height = rects.get(0).bottom - rects.get(0).top;
                            }
                            else
                            {
                                Logger.LogD(TAG, "横屏状态，右高度-左高度");
                                // Any current orientation other than portrait is treated as
                                // landscape, so the rect's
                                // horizontal extent is used, e.g. left 0 and right 80 gives 80.
                                notch_height = rects.get(0).right - rects.get(0).left;
                            }
                            //设置刘海屏高度
                            setNotchHeight(notch_height);
                            // Persists the first rect as left:top:right:bottom, e.g. a rect of
                            // 400,0,680,80 becomes "400:0:680:80".
                            setNotchInfo(rects.get(0).left + ":" + rects.get(0).top + ":" + rects.get(0).right +":" + rects.get(0).bottom);
                            //输出全部值
                            for (Rect rect : rects) {
                                Logger.LogD(TAG, String.format(Locale.ENGLISH,
                                        "rect:{%d, %d, %d, %d}",
                                        rect.left, rect.top, rect.right, rect.bottom
                                ));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, no cutout or exception alike, so the listener always gets
                    // the current notch_height, possibly 0.
                    if (listener != null) listener.onComplete(notch_height);
                }
            }
        });
    }

    /**
     * 通过反射机制判断是否有刘海屏
     */
    // 1、华为刘海屏判断
    private boolean hasNotchInScreenHuawei(Context context)
    {
        boolean hasNotchInScreen = false;
        Logger.LogD(TAG, "hasNotchInScreenHuawei");
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The static method is invoked with the Class object as receiver, which reflection
            // ignores for static calls; a null or non-boolean result falls back to false.
            hasNotchInScreen = TypeUtil.ObjectToBooleanDef(get.invoke(HwNotchSizeUtil), false);
        } catch (Exception e) {
            UserAppHelper.LogD(TAG,"huawei hasNotchInScreen Exception");
        } finally {
            UserAppHelper.LogD(TAG,"huawei hasNotchInScreen:" + hasNotchInScreen);
        }
        return hasNotchInScreen;
    }

    // 2、小米刘海屏判断
    private boolean hasNotchInScreenXiaomi(Context context) {
        Logger.LogD(TAG, "hasNotchInScreenXiaomi");
        // Reads the system property via UserSystemProperties; only the value 1 counts as a notch,
        // and an absent property defaults to 0.
        return UserSystemProperties.getInt("ro.miui.notch", 0) == 1;
    }

    // 3、Vivo刘海屏判断
    private boolean hasNotchInScreenVivo(Context context) {
        boolean hasNotchInScreen = false;
        Logger.LogD(TAG, "hasNotchInScreenVivo");
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // The flag constant is passed to isFeatureSupport, and its result is turned into text
            // and then parsed, so anything other than "true" yields false.
            hasNotchInScreen = Boolean.parseBoolean(TypeUtil.ObjectToString(method.invoke(ftFeature, NOTCH_IN_SCREEN_VOIO)));
        } catch (Exception e) {
            UserAppHelper.LogD(TAG, "vivo hasNotchInScreen Exception");
        } finally {
            UserAppHelper.LogD(TAG, "vivo hasNotchInScreen:" + hasNotchInScreen);
        }
        return hasNotchInScreen;
    }

    //4、Oppo刘海屏幕判断
    @SuppressLint("NewApi")
    private boolean hasNotchInScreenOppo(Context context) {
        Logger.LogD(TAG, "hasNotchInScreenOppo");
        PackageManager packageManager = context.getPackageManager();
        // A plain system-feature lookup, so no reflection or exception handling is needed here.
        return packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 通过系统Api函数获取刘海屏信息
     */
    //1、获取华为手机刘海尺寸
    private void getNotchSizeHuawei(Context context)
    {
        Logger.LogD(TAG, "getNotchSizeHuawei");
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] ret = (int[])get.invoke(HwNotchSizeUtil);
            // Index 1 of the returned array is taken as the height; any exception leaves
            // notch_height at its previous value.
            notch_height = ret[1];
        } catch (Exception e) {
            Logger.LogD(TAG, "huawei getNotchSize Exception");
        }
    }

    //2、获取小米手机刘海尺寸
    private void getNotchSizeXiaomi(Context context)
    {
        Logger.LogD(TAG, "getNotchSizeXiaomi");
        int heightLength = 0;
        int widthLength = 0;
        // Uses the platform status bar height dimen as the notch height; if the resource is not
        // found, resid is 0 and the height stays 0.
        int resid = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resid > 0) {
            heightLength = context.getResources().getDimensionPixelSize(resid);
        }

        int result[] = new int[]{widthLength, heightLength, 0, 0};
        notch_height = result[1];
    }

    //3、获取vivo手机刘海尺寸
    private void getNotchSizeVivo(Context context)
    {
        Logger.LogD(TAG, "getNotchSizeVivo");
        int[] ret = new int[4];
        int width = 0;
        int height = 0;
        // A fixed 27dp converted to pixels, so the height scales with screen density rather than
        // coming from the device.
        height = CommonUtil.dip2px(context, 27);
        width = CommonUtil.getScreenWidth(context);
        ret[0] = width;
        ret[1] = height;
        ret[2] = 0;
        ret[3] = 0;
        notch_height = ret[1];
    }

    //4、获取Oppo手机刘海尺寸
    private void getNotchSizeOppo(Context context)
    {
        Logger.LogD(TAG, "getNotchSizeOppo");
        // A fixed 80 pixels regardless of the device's density or resolution.
        int result[] = new int[]{324, 80, 0, 0};
        notch_height = result[1];
    }

    //设置刘海屏高度
    private void setNotchHeight(int height)
    {
        Logger.LogD(TAG, "设置刘海屏高度:" + height);
        // Persisted under app_notch_height, which getNotchHeight reads back with a default of 0.
        SharedPreferencesUtil.getInstance().setInt("app_notch_height", height);
    }

    //设置坐标和宽度高度
    private void setNotchInfo(String rect)
    {
        Logger.LogD(TAG, "设置刘海屏信息:" + rect);
        SharedPreferencesUtil.getInstance().setString("app_notch_info", rect);
    }

    //最终获取刘海屏高度
    public int getNotchHeight()
    {
        // Reads persisted storage, so it can return a value saved in an earlier process even when
        // notch_height in memory is still 0.
        return SharedPreferencesUtil.getInstance().getInt("app_notch_height",0);
    }

    //最终获取刘海屏坐标和宽度高度
    public String getNotchInfo()
    {
        // Returns an empty string until some path has saved a rect string.
        return SharedPreferencesUtil.getInstance().getString("app_notch_info", "");
    }

    //外部对外接口
    @SuppressLint("NewApi")
    public void getNotchInfo(Context context,NotchInfoListener listener)
    {
        // Only a positive cached height short-circuits, so a device where detection found 0 is
        // probed again on each call.
        if (notch_height > 0)
        {
            if(listener != null) listener.onComplete(notch_height);
            return;
        }

        int version = Build.VERSION.SDK_INT;
        // The API 28 path is asynchronous and reports through getNotchParams; the other branches
        // call the listener before returning.
        if(  version >= 28 ){
            Logger.LogD(TAG, "NotchInScreen---大于28");
            getNotchParams(context,listener);
        }else if (version >= 26) {
            // The first probe that matches wins, so the order of these checks decides which size
            // method runs on a device that passes several.
            if (hasNotchInScreenHuawei(context))// 华为刘海屏
            {
                Logger.LogD(TAG, "NotchInScreen---huawei");
                getNotchSizeHuawei(context);
                hasNotchInScreen = true;
            } else if (hasNotchInScreenOppo(context))// Oppo刘海屏
            {
                Logger.LogD(TAG, "NotchInScreen---oppo");
                getNotchSizeOppo(context);
                hasNotchInScreen = true;
            } else if (hasNotchInScreenVivo(context))// vivo刘海屏
            {
                Logger.LogD(TAG, "NotchInScreen---vivo");
                getNotchSizeVivo(context);
                hasNotchInScreen = true;
            } else if (hasNotchInScreenXiaomi(context)) {
                Logger.LogD(TAG, "NotchInScreen---xiaomi");
                getNotchSizeXiaomi(context);
                hasNotchInScreen = true;
            }
            // On API 26–27 the height is persisted even when no probe matched (0), and the rect is
            // always stored as "0:0:0:0" because these probes give no position.
            setNotchHeight(notch_height);
            setNotchInfo("0:0:0:0");
            Logger.LogD(TAG, String.format(Locale.ENGLISH,
                    "rect:{%d, %d, %d, %d}",
                    0, 0, 0, 0));

            if(listener != null) listener.onComplete(notch_height);
        }else{
            // Below API 26 nothing is probed or persisted; the listener receives the current
            // in-memory height, which is 0 here since a positive value would have returned
            // earlier.
            if(listener != null) listener.onComplete(notch_height);
        }
    }
}
