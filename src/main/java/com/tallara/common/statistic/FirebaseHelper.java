/*
 * Static wrappers that pass events and user properties to the FirebaseManager obtained from
 * DBTClient. They turn plain names, ad-revenue figures and retention names into Bundle or Map
 * calls. No initialization flag is checked, so calls go straight to the manager whether or not
 * init has run.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.os.Bundle;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;

import java.util.HashMap;
import java.util.Map;

public class FirebaseHelper {

	public static void init(Context context) {
		DBTClient.getManager(FirebaseManager.class).init(context);
	}
	
	protected static void logD(String msg) {
		UserAppHelper.LogD("COM-FirebaseManager", msg);
	}
	
	
	public static void onEvent(String event) {
		
		// The event is sent with an empty Bundle.
		onEventBundle(event, new Bundle());
	}
	
	public static void setUserProperty(String name, String value) {
		
		DBTClient.getManager(FirebaseManager.class).setUserProperty(name, value);
	}

	public static void onEventByAds(String adsKey){
		logD("上报广告点击事件："+adsKey);
		Map<String, Object> map = new HashMap<String, Object>();
		onEventMap(adsKey, map);
	}

	public static void onEventAdsRevenue(float value, int pid, String adType, String network, int precisionType) {
		// The bundle for ad_revenue widens value from float to double, sends pid as a string and
		// fixes currency to USD; pid 5 becomes ad_platform "5".
		Bundle bundle = new Bundle();
		bundle.putDouble("value", value);
		bundle.putString("ad_platform", String.valueOf(pid));
		bundle.putString("ad_source", network);
		bundle.putString("ad_format", adType);
		bundle.putInt("precision_type", precisionType);
		bundle.putString("currency","USD");
		FirebaseHelper.onEventBundle("ad_revenue", bundle);
	}

	public static void onEventBundle(String event, Bundle bundle) {
		
		DBTClient.getManager(FirebaseManager.class).onEventBundle(event, bundle);
	}
	
	public static void onEventMap(String eventName, Map<String, Object> map) {
		
		DBTClient.getManager(FirebaseManager.class).onEventMap(eventName, map);
	}

	public static void onEventNextDayStart(Context context, String eventName){
		// The context argument is unused, and the event carries an empty Bundle.
		Bundle bundle = new Bundle();
		onEventBundle(eventName, bundle);
		logD("留存统计:" + eventName);
	}
}
