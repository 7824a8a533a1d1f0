/*
 * Declares a home-screen widget contract in which every method takes a Context, and widget
 * information arrives as a single String.
 */
package com.common.route.appwidget;

import android.content.Context;

import com.fendarel.service.IProvider;

public interface AppWidgetProvider  extends IProvider {
    boolean isSupportQuickAdd(Context context);
    boolean isShowExternWidget(Context context);
    void notifyWidget(Context context);
    void setExternWidgetInfoStatic(Context context,String jsonStr);
}
