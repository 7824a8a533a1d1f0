/*
 * Answers, for the game and the ad SDK, whether each ad format (splash, interstitial, banner,
 * video, and the game's ad button) may be shown. Each check first honours the purchased "remove
 * ads" state kept in shared preferences, then an ads constant switch, then version-type markers
 * that hide ads for a number of days. Day counts compare the current time with the first-launch
 * time that saveInitTime stores, or with the build time. Setters record a purchase or restore in
 * preferences after notifying PayManagerHelper, and the getters read it back.
 */
package com.jh.utils;

import android.content.Context;

import com.common.common.ConstantReader;
import com.common.common.UserApp;
import com.common.common.helper.PayManagerHelper;
import com.common.common.utils.TypeUtil;

import java.util.Date;

public class AdsRulesControllerUtils {
	protected static final String TAG = "DAU-AdsRulesControllerUtils";
	public static final String FIRST_INI_AD_TIME = "FIRST_INI_AD_TIME";
	static final String HIDDENGAMEADS = "HIDDEN_ADS_BTN";
	static final String HIDDENGAMEADS0 = "HIDDEN_ADS_BTN0";
	static final String BUILD_TIME = "BUILD_TIME";
	/**
	 * Days the ad button stays hidden after first launch when the version type has the
	 * HIDDEN_ADS_BTN marker.
	 */
	static final int GAMEADS_DAY_DEF = 1;
	/**
	 * Length of the window after the build time during which FIRST_INTERAD and FIRST_BANNER
	 * suppress ads.
	 */
	static final int FIRST_AD_DAY_DEF = 3;

	private static final String NO_SPLASH_AD = "NO_SPLASH";
	private final static String NO_SPLASH_AD_PARAM = "NO_SPLASH_DAY";
	private static final int NO_SPLASH_AD_DAY_DEF = 1;

	private static final String NO_INTER_AD = "NO_INTERAD";
	private final static String NO_INTER_AD_PARAM = "NO_INTERAD_DAY";
	private static final int NO_INTER_AD_DAY_DEF = 1;

	private static final String FIRST_INTERAD = "FIRST_INTERAD";

	private static final String NO_BANNER_AD = "NO_BANNER";
	private final static String NO_BANNER_AD_PARAM = "NO_BANNER_DAY";
	private static final int NO_BANNER_AD_DAY_DEF = 1;

	private static final String FIRST_BANNER = "FIRST_BANNER";


	protected static final String NO_VIDEO = "NO_VIDEO";
	protected static final String NO_VIDEO_PARAM = "NO_VIDEO_DAY";
	protected static final int NO_VIDEO_DAY_DEF = 1;


	/**
	 * 是否展示广告按钮，游戏调用
	 */
	public static boolean isShowGameAdsBtn(){
		if(isOpenRemoveAds()){
			UserApp.LogD(TAG,"游戏调用isShowGameAdsBtn isOpenRemoveAds return false");
			return false;
		}
		boolean isShow = false;
		boolean isControlShow= ConstantReader.getAdsContantValueBool("isShowGameAdsBtn",true);
		if(isControlShow){
			String versionType = UserApp.getAppVerType();
			// HIDDEN_ADS_BTN0 is tested first because it contains HIDDEN_ADS_BTN; swapping the two
			// checks would route the "0" marker into the timed branch.
			if(versionType.indexOf(HIDDENGAMEADS0)>-1){
				isShow = false;
			}else if(versionType.indexOf(HIDDENGAMEADS)>-1){
				//安装时间与当前时间
				long iniTime = new Date().getTime();
				String iniTimeValue = UserApp.curApp().getSharePrefParamValue(FIRST_INI_AD_TIME, "");//第一次启动时间
				// If no first-launch time is stored yet, it falls back to now, so space is 0 and
				// the button stays hidden.
				long firstIniTime = TypeUtil.ObjectToLongDef(iniTimeValue, iniTime);
				int space = (int) ((iniTime - firstIniTime) / (1000 * 60 * 60 * 24));
				int day = GAMEADS_DAY_DEF;
				if(space>=day){
					UserApp.LogD(TAG,"");
					isShow = true;
				}else{
					isShow = false;
				}
			}else{
				isShow = true;
			}
		}
		UserApp.LogD(TAG,"游戏调用isShowGameAdsBtn:"+isShow);
		return isShow;
	}

	public static void setRemoveAds(){
		UserApp.LogD(TAG,"游戏调用，setRemoveAdsStatic");
		PayManagerHelper.getInstance().onRemoveAdsStatic();
		// The value "1" stored under this preference key is what getRemoveAdsState returns and
		// what isOpenRemoveAds tests for; setRestoreAds writes "0".
		UserApp.setSharePrefParamValue(UserApp.curApp(), "q4g3g2", "1");
	}

	public static void setRestoreAds(){
		UserApp.LogD(TAG,"游戏调用，setRestoreAds");
		PayManagerHelper.getInstance().onRestoreAdsStatic();
		UserApp.setSharePrefParamValue(UserApp.curApp(), "q4g3g2", "0");
	}

	public static void setRemoveVideoAds(){
		UserApp.LogD(TAG,"游戏调用，setRemoveVideoAdsStatic");
		PayManagerHelper.getInstance().onRemoveVideoAdsStatic();
		UserApp.setSharePrefParamValue(UserApp.curApp(), "q4g3g2g1", "1");
	}

	public static void setRestoreVideoAds(){
		UserApp.LogD(TAG,"游戏调用，setRestoreVideoAdsStatic");
		PayManagerHelper.getInstance().onRestoreVideoAdsStatic();
		UserApp.setSharePrefParamValue(UserApp.curApp(), "q4g3g2g1", "0");
	}

   public static boolean isNoSplash(){
	   if(isOpenRemoveAds()){
		   UserApp.LogD(TAG,"isNoSplash return ture");
		   return true;
	   }
	   // The constant defaults to false, so an app without "ShowSplashAd" set never gets a splash
	   // ad.
	   boolean isNoSplash=!ConstantReader.getAdsContantValueBool("ShowSplashAd",false);
	   if(isNoSplash){
		   return true;
	   }
		 String versionType = UserApp.getAppVerType();
		 if(versionType.indexOf(NO_SPLASH_AD)>-1){
			 //安装时间与当前时间
			 long iniTime = new Date().getTime();
			 String iniTimeValue = UserApp.curApp().getSharePrefParamValue(FIRST_INI_AD_TIME, "");//第一次启动时间
			 long firstIniTime = TypeUtil.ObjectToLongDef(iniTimeValue, iniTime);
			 String paramValue = AppUtil.getOnlineParamsFormLaunch(NO_SPLASH_AD_PARAM);
			 int day=TypeUtil.ObjectToIntDef(paramValue, NO_SPLASH_AD_DAY_DEF);
			 // Dividing milliseconds by 86,400,000 gives whole days, truncated; for example 30
			 // hours since first launch gives space 1, which is below a day value of 2, so the
			 // splash is suppressed.
			 int space = (int) ((iniTime - firstIniTime) / (1000 * 60 * 60 * 24));
			 if(space<day){
				 return true;
			 }
		 }
		 // A successful GDPR display also suppresses the splash, after all the other checks.
		 if(UserApp.curApp().getShowGDPRSuccess()){
			 return true;
		 }
		 return false;
	}

	public static boolean isNoInterstitial() {
		if(isOpenRemoveAds()){
			UserApp.LogD(TAG,"isNoInterstitial return ture");
			return true;
		}

		boolean isNoInterstitial =  !ConstantReader.getAdsContantValueBool("ShowInterstitialAd",false);
		if(isNoInterstitial){
			return true;
		}

		String versionType = UserApp.getAppVerType();
		if (versionType.indexOf(NO_INTER_AD) > -1) {
			//安装时间与当前时间
			long iniTime = new Date().getTime();
			String iniTimeValue = UserApp.curApp().getSharePrefParamValue(FIRST_INI_AD_TIME, "");//第一次启动时间
			long firstIniTime = TypeUtil.ObjectToLongDef(iniTimeValue, iniTime);
			String paramValue = AppUtil.getOnlineParamsFormLaunch(NO_INTER_AD_PARAM);
			int day=TypeUtil.ObjectToIntDef(paramValue, NO_INTER_AD_DAY_DEF);
			int space = (int) ((iniTime - firstIniTime) / (1000 * 60 * 60 * 24));
			if (space < day) {
				return true;
			}
		}
		// Example: build at day 0, first launch at day 1 and now day 2 give space 2 and space2 1,
		// both inside 1..2, so the interstitial is hidden; a launch on the build day gives 0 and
		// is not hidden.
		if (versionType.indexOf(FIRST_INTERAD) > -1) {
				//安装时间与当前时间
				long iniTime = new Date().getTime();
				String iniTimeValue = UserApp.curApp().getSharePrefParamValue(FIRST_INI_AD_TIME, "");//第一次启动时间
				long firstIniTime = TypeUtil.ObjectToLongDef(iniTimeValue, iniTime);
				String builModel = UserApp.curApp().getAndroidValue(BUILD_TIME);
				// Stored build time is multiplied by 1000, as in isNoBanner, before being compared
				// with millisecond timestamps.
				long buildTime = TypeUtil.ObjectToLongDef(builModel,0) * 1000;
				int space = (int) ((iniTime - buildTime) / (1000 * 60 * 60 * 24));
				int firstDay = FIRST_AD_DAY_DEF;//默认3天
				int space2 = (int) ((firstIniTime - buildTime) / (1000 * 60 * 60 * 24));
				if (space < firstDay && space>0 && space2<firstDay && space2 >0) {//发布后3天内，且首次使用也在发布后3天内，不展示插屏
					return true;
				}
		}
	   return false;
    }

	/**
	 * 当前渠道是否在不展示首页插屏的渠道列表中
	 */
   public static boolean isNoPlayInterstitial(){
	   if(isOpenRemoveAds()){
		   UserApp.LogD(TAG,"isNoInterstitial return ture");
		   return true;
	   }
		// The channel list is a single integer constant; -1, its default, means no channel is
		// listed.
		int channelId = ConstantReader.getAdsContantValueInt("noHomeInterstitialChannelID",-1);//不显示列表
		if (channelId == -1) {
			return false;
		}
		String channelIdList = String.valueOf(channelId);

		// Each character of the decimal string becomes one entry; for example 123 yields the
		// characters '1', '2' and '3', each converted with TypeUtil.ObjectToInt and compared with
		// the current channel ID.
		int[] noHomeInterstitialArray = new int[channelIdList.length()];
		for (int index = 0; index < channelIdList.length(); index++) {
			char temp = channelIdList.charAt(index);
			int temp2 = TypeUtil.ObjectToInt(temp);
			noHomeInterstitialArray[index] = temp2;
		}
		int currentChannelId = UserApp.getAppChannelIdStatic();
		UserApp.LogD(TAG, "isNoHomeInterstitial channelIdList:" + channelIdList + ", currentChannelId:" + currentChannelId);
		for (int temp : noHomeInterstitialArray) {
			if (temp == currentChannelId) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNoBanner() {
		if(isOpenRemoveAds()){
			UserApp.LogD(TAG,"isNoBanner return ture");
			return true;
		}
		boolean isNoBanner = !ConstantReader.getAdsContantValueBool("ShowBannerAd", false);
		if (isNoBanner) {
			return true;
		}
		String versionType = UserApp.getAppVerType();
		// Same rule as the splash check: hidden for NO_BANNER_DAY days after first launch, and for
		// one day when that online value is missing or not a number.
		if (versionType.indexOf(NO_BANNER_AD) > -1) {
			//安装时间与当前时间
			long iniTime = new Date().getTime();
			String iniTimeValue = UserApp.curApp().getSharePrefParamValue(FIRST_INI_AD_TIME, "");//第一次启动时间
			long firstIniTime = TypeUtil.ObjectToLongDef(iniTimeValue, iniTime);
			String paramValue = AppUtil.getOnlineParamsFormLaunch(NO_BANNER_AD_PARAM);
			int day = TypeUtil.ObjectToIntDef(paramValue, NO_BANNER_AD_DAY_DEF);

			int space = (int) ((iniTime - firstIniTime) / (1000 * 60 * 60 * 24));
			if (space < day) {
				return true;
			}
		}
		if (versionType.indexOf(FIRST_BANNER) > -1) {
			long iniTime = new Date().getTime();
			String iniTimeValue = UserApp.curApp().getSharePrefParamValue(FIRST_INI_AD_TIME, "");//第一次启动时间
			long firstIniTime = TypeUtil.ObjectToLongDef(iniTimeValue, iniTime);
			String builModel = UserApp.curApp().getAndroidValue(BUILD_TIME);
			long buildTime = TypeUtil.ObjectToLongDef(builModel, 0) * 1000;
			int space = (int) ((iniTime - buildTime) / (1000 * 60 * 60 * 24));
			int firstDay = FIRST_AD_DAY_DEF;//默认3天
			int space2 = (int) ((firstIniTime - buildTime) / (1000 * 60 * 60 * 24));
			// Unlike the interstitial check, day 0 counts here and the first launch must not
			// precede the build, so a first launch and a check on the build day both hide the
			// banner.
			if (space < firstDay && space >= 0 && firstIniTime >= buildTime && space2 < firstDay && space2 >= 0) {//发布后3天内，且首次使用也在发布后3天内，不展示横幅
				return true;
			}
		}
		return false;
	}

	public static void saveInitTime(Context context) {
		String iniTimeValue = UserApp.getSharePrefParamValue(context, FIRST_INI_AD_TIME, "");
		// The time is written only once, so it stays the first-launch time that all the day-window
		// checks compare against.
		if ("".equals(iniTimeValue)) {//没有初始化
			long iniTime = new Date().getTime();
			iniTimeValue = TypeUtil.ObjectToString(iniTime);
			UserApp.setSharePrefParamValue(context, FIRST_INI_AD_TIME, iniTimeValue);
		}
	}

	public static boolean isOpenRemoveAds(){
		int removeAds = getRemoveAdsState();
		// Only the exact stored value 1 counts as removed; any other number, or a value that
		// cannot be parsed and becomes 0, leaves ads on.
		if(removeAds==1){
			return true;
		}
		return false;
	}

	public static boolean isOpenRemoveVideoAds(){
		int removeVideoAds = getRemoveVideoAdsState();
		if(removeVideoAds==1){
			return true;
		}
		return false;
	}

	/**
	 * 广告是否支付
	 */
	public static int getRemoveAdsState(){
		int result = 0;
		// A missing preference reads as "0", so ads count as not removed until setRemoveAds has
		// run.
		String value = UserApp.getSharePrefParamValue(UserApp.curApp(), "q4g3g2", "0");
		try{
			result=TypeUtil.ObjectToIntDef(value,0);
		}catch (Exception e){

		}
		UserApp.LogD(TAG,"游戏调用，getRemoveAdsState："+result);
		return result;
	}
	/**
	 * 视频广告是否支付
	 */
	public static int getRemoveVideoAdsState(){
		int result = 0;
		// Separate from the general remove-ads key, so removing video ads does not affect the
		// other formats, and removing all ads does not block video.
		String value = UserApp.getSharePrefParamValue(UserApp.curApp(), "q4g3g2g1", "0");
		try{
			result=TypeUtil.ObjectToIntDef(value,0);
		}catch (Exception e){

		}
		UserApp.LogD(TAG,"游戏调用，getRemoveVideoAdsState："+result);
		return result;
	}

	public static boolean isAllowShowVideo(){
		UserApp.LogD(TAG,"isAllowShowVideo");
		if(isOpenRemoveVideoAds()){
			UserApp.LogD(TAG,"isNoVideo return false");
			return false;
		}
		boolean isNoVideo = !ConstantReader.getAdsContantValueBool("ShowVideoAd", false);
		if (isNoVideo) {
			return false;
		}
		int day=ConstantReader.getAdsContantValueInt("NotShowVideoDay",-1);
		String paramValue = AppUtil.getOnlineParamsFormLaunch(NO_VIDEO_PARAM);
		// The online NO_VIDEO_DAY value overrides the "NotShowVideoDay" constant, which defaults
		// to -1; if the result is still negative and the version type has the NO_VIDEO marker, a
		// 1-day window is used.
		day=TypeUtil.ObjectToIntDef(paramValue, day);
		if(day<0 && UserApp.getAppVerType().indexOf(NO_VIDEO)>-1){
			day=NO_VIDEO_DAY_DEF;
		}
		// A day value of 0 or less skips the window, so video is allowed once the remove-video
		// state and the "ShowVideoAd" switch pass.
		if(day>0){
			//安装时间与当前时间
			long iniTime = new Date().getTime();
			String iniTimeValue = UserApp.curApp().getSharePrefParamValue(FIRST_INI_AD_TIME, "");//第一次启动时间
			long firstIniTime = TypeUtil.ObjectToLongDef(iniTimeValue, iniTime);
			int space = (int) ((iniTime - firstIniTime) / (1000 * 60 * 60 * 24));
			if (space < day) {
				return false;
			}
		}
		return true;
	}

}
