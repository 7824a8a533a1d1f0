/*
 * Abstract base for ad controllers that reports each ad-slot event twice, tagged with an upType
 * code. One copy goes as an encoded query string through DAUConstant.reportSever, and the other as
 * a key/value map through DAUEventConstant.reportEventSever. Both payloads are built from the
 * current config with platformId 0. startRotaTime is set when a rotation request is reported, and
 * the fail and success reports measure elapsed seconds from it, capped at limitTime. init scans
 * the adapter classes for their platform-id constants so subclasses can resolve a config platId to
 * an adapter class. adapters must be assigned before init runs.
 */
package com.jh.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.jh.adapters.AdvApiAdapterConfig;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUConstant;
import com.jh.sdk.DAUEventConstant;
import com.jh.utils.AppUtil;
import com.jh.utils.DAULogger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class DAUBaseController {
	private String TAG ="DAUBaseController";
	protected String AdType;
	protected DAUAdzBaseConfig config;
	protected DAUAdsAdapter adapter;
	protected List<Class<?>> adapters = null;
	private HashMap<Integer, Class<?>> mAdapterPlatId = new HashMap<Integer, Class<?>>();
	/**
	 * Holds epoch milliseconds as a double. It starts at construction time, so a fail or success
	 * report made before any reportRotaRequestAd measures from object creation.
	 */
	protected double startRotaTime = System.currentTimeMillis();//开始轮询的时间
	/**
	 * Compared against elapsed time after division by 1000, so this is 300 seconds.
	 */
	private final double limitTime = 300;//限制时间

	public void reportPlatformRequest(){//平台位请求
		// For adzType 4, both the string and the event report for upType 5 are skipped, and the
		// same check guards upType 6 below.
		if(null != config && config.adzType == 4)
		{
			DAULogger.LogDByDebug("video uptype 5 not report");
			return;
		}
		// With a null config, getParam returns "", so the string sent is just "&upType=5".
		String param = getParam(0) + "&"+ "upType=5";
		if(null != config){
			log(" 游戏位请求 5 adzType : "+config.adzType);
		}
		DAUConstant.getInstance().reportSever(param);
		HashMap<String, Object> paramMap = getHasMapParam(0);
		reportEventSever(paramMap, 5);
	}
	
	public void reportPlatformBack(){//平台位成功
		if(null != config && config.adzType == 4)
		{
			DAULogger.LogDByDebug("video uptype 6 not report");
			return;
		}
		String param = getParam(0) + "&"+ "upType=6";
		if(null != config){
			log(" 游戏位成功 6 adzType : "+config.adzType);
		}
		DAUConstant.getInstance().reportSever(param);
		HashMap<String, Object> paramMap = getHasMapParam(0);
		reportEventSever(paramMap, 6);
	}
	
	
	public void reportReqOutAdFail(){//请求超时未返回广告
		String param = getParam(0) + "&"+ "upType=11";
		DAUConstant.getInstance().reportSever(param);
		HashMap<String, Object> paramMap = getHasMapParam(0);
		reportEventSever(paramMap, 11);
	}
	
	public void reportPlatformClick(){
			String param = getParam(0) + "&"+ "upType=12";
			log(" 游戏位点击 12 param : ");
			DAUConstant.getInstance().reportSever(param);
			HashMap<String, Object> paramMap = getHasMapParam(0);
			reportEventSever(paramMap, 12);
	}
	
	public void reportlLastAdShow(){//最后一家平台展示
		String param = getParam(0) + "&"+ "upType=8";
		DAUConstant.getInstance().reportSever(param);
		HashMap<String, Object> paramMap = getHasMapParam(0);
		reportEventSever(paramMap, 8);
	}
	
	public void reportRotaRequestAd(){//轮询请求
		// Resets the clock that reportRotaRequestAdFail and the no-argument
		// reportRotaRequestAdSuccess measure from.
		startRotaTime = System.currentTimeMillis();
		String param = getParam(0) + "&"+ "upType=7";
		DAUConstant.getInstance().reportSever(param);
		HashMap<String, Object> paramMap = getHasMapParam(0);
		reportEventSever(paramMap, 7);
	}
	
	public void reportRotaRequestAdFail(){//总请求失败
		// Elapsed milliseconds are turned into seconds and clamped. For example, 312400 ms becomes
		// 312.4 s, which is reported as 300.
		double backTime  = System.currentTimeMillis() - startRotaTime;
		backTime  = backTime / 1000.00d;
		if(backTime > limitTime){
			backTime = limitTime;
		}
		// Locale.US keeps a dot as the decimal separator whatever the device locale, so 4.56
		// becomes "4.6".
		String backTimeStr = String.format(Locale.US, "%.1f", backTime);
		String param = getParam(0) + "&"+ "upType=9&backTime="+backTimeStr;
		DAULogger.LogE("广告位总请求失败111 backTime : "+backTimeStr);
		DAULogger.LogE("广告位总请求失败111 param : "+param );
		DAUConstant.getInstance().reportSever(param);
		HashMap<String, Object> paramMap = getHasMapParam(0);
		// The event map gets the unrounded double, while the query string carries the one-decimal
		// text.
		paramMap.put("backTime", backTime);
		reportEventSever(paramMap, 9);
	}
	
	public void reportRotaRequestAdSuccess(){//总请求成功
		double fillTime  = System.currentTimeMillis() - startRotaTime;
		fillTime  = fillTime / 1000.00d;
		// A negative elapsed time, meaning the clock is behind the start, is sent as -1 instead of
		// a negative number.
		if(fillTime < 0){
			fillTime = -1;//输入时间有误
		}
		if(fillTime > limitTime){
			fillTime = limitTime;
		}
		String fillTimeStr = String.format(Locale.US, "%.1f", fillTime);
		String param = getParam(0) + "&"+ "upType=21&fillTime="+fillTimeStr;
		DAULogger.LogD("广告位总请求成功111 21 fillTime : "+fillTimeStr);
		DAUConstant.getInstance().reportSever(param);
		HashMap<String, Object> paramMap = getHasMapParam(0);
		paramMap.put("fillTime", fillTime);
		reportEventSever(paramMap, 21);
	}
	
	/**
	 * Measures from a caller-supplied start in epoch milliseconds and neither reads nor resets
	 * startRotaTime.
	 */
	public void reportRotaRequestAdSuccess(double startTime){//总请求成功
		double fillTime  = System.currentTimeMillis() - startTime;
		fillTime  = fillTime / 1000.00d;
		if(fillTime < 0){
			fillTime = -1;//输入时间有误
		}
		if(fillTime > limitTime){
			fillTime = limitTime;
		}
		String fillTimeStr = String.format(Locale.US, "%.1f", fillTime);
		String param = getParam(0) + "&"+ "upType=21&fillTime="+fillTimeStr;
		DAULogger.LogD("广告位总请求成功222 21 fillTime : "+fillTimeStr);
		DAUConstant.getInstance().reportSever(param);
		HashMap<String, Object> paramMap = getHasMapParam(0);
		paramMap.put("fillTime", fillTime);
		reportEventSever(paramMap, 21);
	}
	
	/**
	 * Every caller in this class passes 0. Returns "" when config is null; otherwise the collected
	 * fields are handed to DAUConstant.getParam to be encoded.
	 */
	private String getParam(int adPlatId){
		if(null == this.config){
			return "";
		}
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("adzType", this.config.adzType);
		paramMap.put("platformId", adPlatId);
		paramMap.put("adzId", this.config.adzId);
		paramMap.put("setId", this.config.setId);
		paramMap.put("flowGroupId", this.config.flowGroupId);
		paramMap.put("rotaId", this.config.rotaId);
		paramMap.put("adzReserved", this.config.adzReserved);
		paramMap.put("setReserved", this.config.setReserved);
		paramMap.put("flowGroupReserved", this.config.flowGroupReserved);
		paramMap.put("rotaReserved", this.config.rotaReserved);
		paramMap.put("sdkVer", 7.47);
		String platSdkVer = DAUConstant.PLATFORM_SDK_VERSION;
		// platformSdkVer is left out when the constant is empty or exactly "0.0".
		if(!TextUtils.isEmpty(platSdkVer) && !"0.0".equals(platSdkVer))
		{
			paramMap.put("platformSdkVer", platSdkVer);
		}
		
		paramMap.put("device_memory_size", AppUtil.getDevMemory());
		paramMap.put("day_of_week", AppUtil.getDayOfWeek());
		paramMap.put("life_first", AppUtil.isNewUser());
		return DAUConstant.getInstance().getParam(paramMap);
	}
	
	/**
	 * Has the same keys as getParam but returns the raw map. With a null config the map is empty,
	 * so the event report carries only upType.
	 */
	private HashMap<String, Object> getHasMapParam(int adPlatId){
		
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		if(null != this.config){
			paramMap.put("adzType", this.config.adzType);
			paramMap.put("platformId", adPlatId);
			paramMap.put("adzId", this.config.adzId);
			paramMap.put("setId", this.config.setId);
			paramMap.put("flowGroupId", this.config.flowGroupId);
			paramMap.put("rotaId", this.config.rotaId);
			paramMap.put("adzReserved", this.config.adzReserved);
			paramMap.put("setReserved", this.config.setReserved);
			paramMap.put("flowGroupReserved", this.config.flowGroupReserved);
			paramMap.put("rotaReserved", this.config.rotaReserved);
			paramMap.put("sdkVer", 7.47);
			String platSdkVer = DAUConstant.PLATFORM_SDK_VERSION;
			if(!TextUtils.isEmpty(platSdkVer) && !"0.0".equals(platSdkVer))
			{
				paramMap.put("platformSdkVer", platSdkVer);
			}
			paramMap.put("device_memory_size", AppUtil.getDevMemory());
			paramMap.put("day_of_week", AppUtil.getDayOfWeek());
			paramMap.put("life_first", AppUtil.isNewUser());
		}
		return paramMap;
	}
	
	/**
	 * Mutates the caller's map by adding upType before it is sent.
	 */
	private void reportEventSever(HashMap<String, Object> paramMap, int upType){
		paramMap.put("upType", upType);
		DAUEventConstant.getInstance().reportEventSever(paramMap);
	}
	
	private void log(String message){
		DAULogger.LogDByDebug(TAG+"-"+AdType+"-"+message);
	}
	
	/**
	 * Builds mAdapterPlatId from any static field named ADPLAT_ID to ADPLAT_ID4 in each adapter
	 * class; a later class sharing an id overwrites an earlier one. A class with no declared
	 * fields stops the loop, so classes after it are not mapped.
	 */
	private void setClassPlatIdMap(){
		if(null == adapters){
			return;
		}
		for(Class<?> s : adapters){
			Field[] fields = s.getDeclaredFields();
			if(null == fields || fields.length < 1)
			{
				break;
			}
			for (Field field : fields) { 
				field.setAccessible(true);
				String fieldName = field.getName(); 
				if("ADPLAT_ID".equals(fieldName) || "ADPLAT_ID2".equals(fieldName) || "ADPLAT_ID3".equals(fieldName) || "ADPLAT_ID4".equals(fieldName)){
					try {
						// getInt(null) reads a static field. A failing read, for example on a
						// non-int field, is printed and skipped.
						int platId = field.getInt(null);
						mAdapterPlatId.put(platId, s);
					} catch (Exception e) {
						e.printStackTrace(); 
					} 
				}
			}  
		}
	}
	
	/**
	 * Ids above 10000 are divided by 100, so 12345 looks up 123. An unmapped id that
	 * AdvApiAdapterConfig knows as an api id resolves to the class registered under id 0, which is
	 * null if none was registered.
	 */
	Class<?> getClassByAdPlatId(int platId){
		if(platId > 10000){
			platId = platId / 100;
		}
		if(mAdapterPlatId.containsKey(platId)){
			return mAdapterPlatId.get(platId);
		}else{
			if(AdvApiAdapterConfig.getApiIds(platId) != null){ //api平台
				return mAdapterPlatId.get(0);
			}else{
				return null;
			}
		}
	}
	
	/**
	 * The context is unused here. Only the reflective id mapping is built, and it needs adapters
	 * to be set first.
	 */
	public void init(Context context){
		setClassPlatIdMap();
	}

	public DAUBaseController() {
		super();
	}
	
	/**
	 * Later reports use the new config. A null config makes the string reports carry only upType.
	 */
	public void reSetConfig(DAUAdzBaseConfig config){
		this.config = config;
		log("reSetConfig : "+this.config );
	}

}
