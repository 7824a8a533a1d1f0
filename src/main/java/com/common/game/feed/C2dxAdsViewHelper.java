/*
 * Static bridge that the game side calls to load, place, color, show, hide and remove feed ads.
 * Each static method logs the call and forwards its arguments unchanged to the FeedNativeHelper
 * singleton, returning that result where there is one. The only instance method, init, hands the
 * Activity and the container for ad views to FeedNativeHelper. nativeExecuteLoadAdsCallback goes
 * the other way, into native code.
 */
package com.common.game.feed;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.common.common.UserApp;
import com.common.common.helper.FeedNativeHelper;

@Keep
public class C2dxAdsViewHelper {
	private static final String TAG = "Feed-C2dxAdsViewHelper";

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance; the
	 * lock is taken only while instance is still null.
	 */
	private volatile static C2dxAdsViewHelper instance = null;

	public static C2dxAdsViewHelper getInstance() {
	    if (instance == null) {                  
	         synchronized (C2dxAdsViewHelper.class) {   
	             if (instance == null) {              
	                 instance = new C2dxAdsViewHelper();
	             }   
	         }   
	    }   
	    return instance;
	} 

	/**
	 * These methods are static, so callers need no instance; getInstance is only needed to reach
	 * init.
	 */
	public static boolean loadAds(int adsType, int scene,int position) {
		UserApp.LogD(TAG, "游戏调用：loadAds");
		return FeedNativeHelper.getInstance().loadFeedNative(adsType,scene,position);
	}
	
	public static void removeAdsWidget(int widget_id) {
		UserApp.LogD(TAG, "游戏调用：showAds");
		FeedNativeHelper.getInstance().removeNativeWidget(widget_id);
	}

	
	public static int createAdsWidget() {
		UserApp.LogD(TAG, "游戏调用：createAdsWidget");
		return FeedNativeHelper.getInstance().createFeedWidget();
	}
	
	public static void showAds(int type, int widget,int aperture) {
		UserApp.LogD(TAG, "游戏调用：showAds");

		FeedNativeHelper.getInstance().showFeedNative(type, widget,aperture);
	}

	public static void setAdsWidgetRect(int widget_id, int left, int top, int width, int height) {
		UserApp.LogD(TAG, "游戏调用：setAdsWidgetRect");
		FeedNativeHelper.getInstance().setFeedWidgetRect(widget_id,left,top,width,height);
	}
	
	/**
	 * Works like setAdsWidgetRect but targets a named area of the widget.
	 */
	public static void setAdsWidgetRectNew(int widget_id,String name, int left, int top, int width, int height) {
		UserApp.LogD(TAG, "游戏调用：setAdsWidgetRectNew");
		FeedNativeHelper.getInstance().setFeedWidgetRectNew(widget_id,name,left,top,width,height);
	}
	
	public static void setBigAdsViewColor(int widget_id,String name,int r,int g,int b) {
		UserApp.LogD(TAG, "游戏调用：setBigAdsViewColor");
		FeedNativeHelper.getInstance().setBigFeedViewColor(widget_id,name,r,g,b);
	}
	
	public static void setAdsVisible(int widget_id, boolean visible) {
		UserApp.LogD(TAG, "游戏调用：setAdsVisible");
		FeedNativeHelper.getInstance().setFeedVisible(widget_id,visible);
	}
	
	public static int loadAdsNew(int type, int scene,int position) {
		UserApp.LogD(TAG, "游戏调用：loadAdsNew");
		return FeedNativeHelper.getInstance().loadFeedNativeNew(type,scene,position);
	}
	
	/**
	 * The six int arrays are passed through untouched; their meaning is defined by
	 * FeedNativeHelper.showFeedStatic.
	 */
	public static int showAdsStatic(int scene, int widget,int[] a,int[] b,int[] c,int[] d,int[]e,int[]f) {
		UserApp.LogD(TAG, "游戏调用 showAdsStatic");
		return FeedNativeHelper.getInstance().showFeedStatic(scene,widget,a,b,c,d,e,f);
	}
	
	public static void setAdsVisibleStatic(int widget_id, boolean visible) {
		UserApp.LogD(TAG, "游戏调用 setAdsVisibleStatic");
		FeedNativeHelper.getInstance().setFeedVisibleStatic(widget_id, visible);
	}
	
	public static int getAdsStatusStatic(int adsType, int scene) {
		UserApp.LogD(TAG, "游戏调用 getAdsStatusStatic");
		return FeedNativeHelper.getInstance().getFeedStatusStatic(adsType, scene);
	}
	
	public static void removeAdsWidgetStatic(int widget) {
		UserApp.LogD(TAG, "游戏调用 removeAdsWidgetStatic");
		FeedNativeHelper.getInstance().removeFeedWidgetStatic(widget);
	}
	
	/**
	 * Implemented in a loaded native library; calling it before that library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void nativeExecuteLoadAdsCallback(int flag, boolean isLoadDone);

	public void init(Activity activity,FrameLayout allContainer) {
		UserApp.LogD(TAG, " init");
		FeedNativeHelper.getInstance().init(activity,allContainer);
	}
}
