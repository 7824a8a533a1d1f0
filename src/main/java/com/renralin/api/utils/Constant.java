/*
 * Shared constants for the ad API: preference names, result strings, view ids, placement and
 * content type codes, tracking event names, URL placeholder tokens and click action codes. Most
 * are compile-time constants grouped in nested classes. requestAdsCount and Ln_Skip are mutable
 * statics shared by the whole process.
 */
package com.renralin.api.utils;

public class Constant {
	
	public static final String PARAMEXMLName = "API";
	public static final String PARAMEKEY_DBVERSION = "DBVersion";
	public static final String PARAMEKEY_UUID = "uuid";
	
	public static final String ResultSuccess = "success";
	public static final String ResultFail = "failure";

	public final static Double AdvLOCVER = 2D;

	/**
	 * Not final, so any code can change the count, and the new value is seen process-wide.
	 */
	public static int requestAdsCount = 1;
	
	public static final int Adv_AdapterID = 21;	
	/**
	 * Also non-final, so the text can be replaced at runtime.
	 */
	public static String Ln_Skip = "跳过";

	/**
	 * Cast from double, so VERSION holds the float nearest to 5.8 rather than 5.8 exactly.
	 */
	public final static float VERSION = (float) 5.8;
	public final static float CONFIGVERSION =  (float) 1.0;
	public final static int DBVERSION =  1;
	public static final String	AdvTRACKURL="==wbk5yajFmc09iclZnclNVawF0ckF0LuNmL55WYtJXZoR3bn9GdukGchNHZh9yL6MHc0RHa";
	
	/**
	 * View ids 100 to 106 are all distinct so views can be found by id; a new id must not reuse
	 * one of these values.
	 */
	public final static int VIEEWID_IMAGE = 100;
	public final static int VIEEWID_WEBVIEW = 101;
	public final static int VIEEWID_SKIP = 102;
	public final static int VIEEWID_CLOSE_IN_VIEW = 103;
	public final static int VIEEWID_CLOSE_OUT_VIEW = 104;
	public final static int VIEEWID_CLOSE_SKIP = 105;
    public final static int VIEEWID_ICON = 106;

	public final static String URL = "==wbk5SawF2LyVmdyV2UpBXQzRWQvUDN0gjOuNmL55WYtJXZoR3bn9GdukGchNHZh9yL6MHc0RHa";
	public final static String API_OFFLINE_URL_FOREIGN = "=8GZukGch9iclZnclNVawF0ckF0Lt92Yuknbh1mclhGdvd2b05SawF2ckF2LvoDc0RHa";
	
    public final static String API_OFFLINE_URL = "==wbk5SawF2LyVmdyV2UpBXQzRWQv42Yuknbh1mclhGdvd2b05SawF2ckF2LvoDc0RHa";

	
	public final static String key_ENCODE_DATA = "ENCODE_DATA";
	
	/**
	 * These inner classes hold only compile-time constants, so fields are read as
	 * Constant.PostionType.NATIVE without any instance.
	 */
	public class PostionType{
		public final static String NATIVE= "feeds";
		public final static String INSERTITIAL= "itst";
		public final static String BANNER= "ban";
		public final static  String SPLASH= "splash";
		public final static  String VIDEO= "video";
	}
	public class AdsDataType{
		public final static String TXT = "txt";
		public final static String IMAGE = "img";
		public final static String IMAGE_TXT = "img_txt";
		public final static String HTML = "html";
		public final static String VIDEO = "video";
	}
	
	/**
	 * Several values equal keys in AdvResponseParams and entries in AdsDownLoadTrackType. Keep
	 * them in step when changing either side.
	 */
	public class TrackType {
		public final static String CLICK = "Track_Click";
		public final static String CLOSE = "Track_Colse";
		public final static String SHOW = "Track_Show";
		public final static String DEEPLINK = "Track_deeplink";
		public final static String DEEPLINKFAIL = "Track_deeplink_fail";
		public final static String DRAW = "Track_draw";
		public final static String REQUEST = "Track_request";
		
		public final static String DOWNLOAD_START = "download_begin";
		public final static String DOWNLOAD_FAIL = "download_fail";
		public final static String DOWNLOAD_FINISH = "download_access";
		public final static String INSTALL  =  "download_install";
		public final static String OPENAPP  =  "download_open" ;
	}
	
	/**
	 * Placeholder tokens include their braces. The R_ variants are separate tokens from the plain
	 * coordinates, so replacing one kind leaves the other untouched.
	 */
	public class UrlTag {
		public final static String CLICKID = "{DBT_CLICK_ID}";
		
		public final static String DOWNX = "{DBT_DOWN_X}";
		public final static String DOWNY = "{DBT_DOWN_Y}";
		public final static String UPX = "{DBT_UP_X}";
		public final static String UPY = "{DBT_UP_Y}";

        public final static String RELATIVE_DOWNX = "{DBT_R_DOWN_X}";
        public final static String RELATIVE_DOWNY = "{DBT_R_DOWN_Y}";
        public final static String RELATIVE_UPX = "{DBT_R_UP_X}";
        public final static String RELATIVE_UPY = "{DBT_R_UP_Y}";

		public final static String VIDEO_PLAY_TIME = "{DBT_PLAY_SEC}";
	} 
	
	/**
	 * Integer action codes 0 to 3, unlike the string codes in the other nested classes.
	 */
	public static class AdvActionType {

		public final static int WEBVIEWEXTERNAL = 0;	// 系统浏览器
		public final static int WEBVIEWINAPP  =  1 ;		// 内嵌WEBVIEW
		public final static int DOWNLOAD  =  2 ;
		public final static int MARKET  =  3 ;
	}
	
	/**
	 * Holds the same strings as the download entries in TrackType, under other names.
	 */
	public class AdsDownLoadTrackType{
		public final static String DBEGIN = "download_begin";
		public final static String SUCCESS = "download_access";
		public final static String INSTALL = "download_install";
		public final static String OPEN = "download_open";
	}
	
}
