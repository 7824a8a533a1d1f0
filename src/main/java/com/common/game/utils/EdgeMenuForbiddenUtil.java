/*
 * Sets system gesture exclusion rectangles on a view so edge back-swipes are suppressed over most
 * of the screen, or clears that exclusion. It returns early on API levels below Q, on a null view
 * or activity, and on a finishing or destroyed activity.
 */
package com.common.game.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

/**
 * 对于Android 10及以上系统，通过设置系统手势排除区域禁用侧滑返回手势
 */
public class EdgeMenuForbiddenUtil {

    /**
     * 对于Android 10及以上系统，通过设置系统手势排除区域禁用侧滑返回手势
     * @param activity 要使用的activity
     * @param contentView 设置排除区域的view
     * @param isHotseat 为true时排除除底部16dp以外的整个屏幕，否则清空排除区域
     */
    public static void handleSystemGestures(Activity activity, View contentView, boolean isHotseat) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        if (contentView == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        final ArrayList<Rect> exclusionRects = new ArrayList<>(2);
        // 设置排除区域，该区域不触发系统手势
        if (isHotseat) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // The cast drops the fractional part of 16dp. For example, at density 3.0 with a
            // 1080x2340 display, height16 is 2340 - 48 = 2292, giving the rect (0,0,1080,2292).
            int height16 = metrics.heightPixels - (int) (metrics.density * 16.0F);
            final Rect rect = new Rect(0, 0, width, height16);
            exclusionRects.add(rect);
        } else {
            // An empty Rect excludes no area, so the list set below replaces any earlier exclusion
            // with nothing.
            final Rect rect = new Rect();
            exclusionRects.add(rect);
        }

        contentView.setSystemGestureExclusionRects(exclusionRects);
    }
}
