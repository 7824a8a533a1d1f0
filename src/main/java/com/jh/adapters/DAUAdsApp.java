/*
 * Coordinates app-level SDK set-up for ad platforms. The singleton's initApplication works out
 * whether personalised ads are allowed from online config and a saved preference, and records the
 * choice as a statistics event. It then builds one instance of each class listed under "app" in
 * DAUAdzManager's adapter map, calls that instance's initApp, and calls its initAppPlatID once for
 * each distinct platId found in the zone configs. Subclasses override the hook methods, and resume
 * later passes onResume on to every instance that was kept.
 */
package com.jh.adapters;

import android.app.Application;
import android.content.Context;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatisticUtils;
import com.common.common.utils.TypeUtil;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DAUAdsApp {
	/**
	 * volatile lets the unlocked null check in getInstance see a fully built instance in this
	 * double-checked locking.
	 */
	private static volatile DAUAdsApp instance;
	private static String TAG ="DAUAdsApp";
	/**
	 * Filled by initApplication; resume walks it in creation order.
	 */
	private List<DAUAdsApp> mDAUAdsAppList = new ArrayList<DAUAdsApp>();
	public static DAUAdsApp getInstance(){
		if(instance != null){
			return instance;
		}else{
			synchronized (DAUAdsApp.class) {
				if(instance == null){
					instance = new DAUAdsApp();
				}
			}
			return instance;
		}
	}
	
	public void initApp(Application app){
		
	}

	public void initApplication(final Application app) {

		final int abChannelId = ChannelUtil.instance().getAdChannelId();
		// Defaults: the list switch is 1 and the SDK switch is 0 when online values are missing or
		// unparsable.
		int showPersonalized_list = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("show_personalizedad_list"), 1);
		int showPersonalized_sdk = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("show_personalizedad_sdk"), 0);
		int showPersonalized_type = showPersonalized_list == 1?1:0;
		// The saved preference defaults to 1 when the list switch is 1, otherwise 0.
		int showPersonalized = TypeUtil.ObjectToIntDef(SharedPreferencesUtil.getInstance().getString("show_personalizedad", "" + showPersonalized_type), showPersonalized_type);//默认展示
		DAULogger.LogDByDebug(TAG + " initAppComplete show_personalizedad_list : " + showPersonalized_list
				+ " show_personalizedad_sdk:" + showPersonalized_sdk
				+ " show_personalizedad:"+showPersonalized
				+ " abChannel:"+abChannelId);
		final boolean isPersp;
		int showPerspType ;
		// Personalisation is off only when the list switch is non-zero, the SDK switch is 1 and
		// the preference is 0. For example list=1, sdk=1, pref=0 gives type 0, while sdk=0 gives
		// type 1 whatever the preference is.
		if (showPersonalized_list != 0 && showPersonalized_sdk ==1 ){
			if (showPersonalized == 0){
				showPerspType = 0;
				isPersp = false;
			}else {
				showPerspType = 1;
				isPersp = true;
			}
		}else {
			showPerspType = 1;
			isPersp = true;
		}

		DAULogger.LogDByDebug(TAG + " initAppComplete personalize:" + showPerspType);

		HashMap<String,Object> map = new HashMap<>();
		map.put("show_personalizedad",showPerspType);
		StatisticUtils.onNewEvent("personalized_settings",map);

		// A missing or empty "app" list leaves no instances created.
		List<Class<?>> mDAUAdsAppListconfig = (List<Class<?>>) DAUAdzManager.getInstance().getAdapterClass().get("app");
		DAULogger.LogDByDebug(TAG + " initAppComplete apps : " + mDAUAdsAppListconfig);

		if(mDAUAdsAppListconfig != null){
			
			if(mDAUAdsAppListconfig.size() < 1 ){
				return;
			}
			
			
			for(int i = 0; i < mDAUAdsAppListconfig.size() ; i++) {	
				try{
					Class<? extends DAUAdsApp> mAdsAppClass;
					mAdsAppClass = (Class<? extends DAUAdsApp>) mDAUAdsAppListconfig.get(i);
					// Each listed class needs a public no-argument constructor. Any exception
					// skips only that class, and an instance whose initApp throws is not added to
					// the list.
					DAUAdsApp mAdsApp = mAdsAppClass.getConstructor().newInstance();
					mAdsApp.initApp(app,isPersp);
					mDAUAdsAppList.add(mAdsApp);
					initApp(app,mAdsApp,isPersp);

				}catch (Exception e) {
					DAULogger.LogDByDebug(TAG + " initAppComplete Exception e : " + e.getMessage());
					continue;
				}
			}
		}
	}

	public void initAppPlatID(Application app, DAUAdPlatDistribConfig adPlatConfig){

	}

	/**
	 * Default forwards to the one-argument hook, so subclasses can override either form.
	 */
	public void initApp(Application app,boolean isPersp){
		initApp(app);
	};
	
	public void initAppPlatID(Application app, DAUAdPlatDistribConfig adPlatConfig,boolean isPersp){
		initAppPlatID(app , adPlatConfig);
	}

	/**
	 * hasInit ensures each platId reaches initAppPlatID at most once per instance, using the first
	 * config met in map iteration order even if several zones list that platform.
	 */
	private void initApp(Application app,DAUAdsApp mAdsApp,boolean isPersp) {
		Map<String, DAUAdzBaseConfig> adzConfigs = DAUAdzManager.getInstance().adzConfigs;
		if (adzConfigs==null){
			return;
		}
		List<Integer> hasInit = new ArrayList<>();
		for (Map.Entry<String, DAUAdzBaseConfig> item : adzConfigs.entrySet()) {
			DAUAdzBaseConfig adzConfig = item.getValue();
			if (adzConfig==null){
				continue;
			}

			List<DAUAdPlatDistribConfig> adPlatDistribConfigs = adzConfig.adPlatDistribConfigs;
			if (adPlatDistribConfigs==null || adPlatDistribConfigs.size() < 1){
				continue;
			}

			for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
				DAUAdPlatDistribConfig dauAdPlatDistribConfig = adPlatDistribConfigs.get(i);

				if (hasInit.contains(dauAdPlatDistribConfig.platId)){
					continue;
				}

				hasInit.add(dauAdPlatDistribConfig.platId);

				mAdsApp.initAppPlatID(app,dauAdPlatDistribConfig,isPersp);
			}
		}
	}
	
	public void onResume(Context ctx){

	}

	/**
	 * Forwards the resume to every kept instance; this base onResume does nothing.
	 */
	public void resume(Context ctx){
		if(mDAUAdsAppList != null && mDAUAdsAppList.size() > 0){
			for(int i = 0; i < mDAUAdsAppList.size(); i++){
				DAUAdsApp mAdsApp = mDAUAdsAppList.get(i);
				mAdsApp.onResume(ctx);
			}
		}
		
	}

	interface onInitListener{
		void onInitSucceed();
	}
}
