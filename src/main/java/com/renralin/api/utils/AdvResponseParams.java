/*
 * Holds the string keys under which each field of an ad response is stored, so other code can name
 * a constant instead of spelling the key. The keys fall into groups: the result envelope, per-ad
 * content and tracking fields, click action fields, download tracking stages, display options and
 * video fields. The key is the string value, not the constant name. Renaming a constant leaves the
 * key unchanged, while editing a value changes which field it names.
 */
package com.renralin.api.utils;

public class AdvResponseParams {
	/**
	 * Envelope keys sit first: adapter id, status, error code, message, ad count and the list of
	 * ads.
	 */
	public static final String AdapterID = "adid";
	public static final String ResultStatus = "status";
	public static final String ResultErrCode = "errcode";
	public static final String ResultMes = "msg";
	public static final String ResultAdCount = "count";
	public static final String ResultAdDatas = "adsinfo";
	
	public static final String AdvAction = "action";
	public static final String AdvType = "adtype";
	public static final String AdvTitle = "title";
	public static final String AdvText = "text";
	public static final String AdvSubhead = "subhead";
	public static final String AdvRotate = "rotate";
	public static final String AdvURL = "url"; 
	public static final String AdvH5Data = "h5data"; 
	/**
	 * These three values equal Constant.TrackType.CLICK, CLOSE and SHOW, so a tracking type string
	 * can serve directly as its key. DrawTrackURL and DeepLinkTrackURL match DRAW and DEEPLINK in
	 * the same way. A change here must be made there too, or the two stop lining up.
	 */
	public static final String AdvClickTrackURL = "Track_Click"; 
	public static final String AdvColseTrackURL = "Track_Colse"; 
	public static final String AdvShowTrackURL = "Track_Show"; 
	public static final String AdvDeepLink = "dl"; 
	public static final String AdvReserveTrackURL = "Track_reserve";
	public static final String DrawTrackURL = "Track_draw";
	public static final String DeepLinkTrackURL = "Track_deeplink";
	public static final String AdvTrackTime = "trackTime";

	/**
	 * Short keys are used exactly as given; only the constant names tie them to their fields.
	 */
	public static final String AdvTrackType = "tkt";
	public static final String AdvTrackURL = "tku";
	public static final String AdvIconURL = "Iconurl"; 
	public static final String LogoUrl = "LogoUrl"; 
	public static final String AdvTrack = "tracking";
	public static final String AdvWidth = "w";
	public static final String AdvHeight = "h";
	public static final String AdvChangeTime = "DBTChange";
	public static final String AdvCountDown = "countdown";
	public static final String ClickPositionType = "click_pos_type";
	public static final String AdvBackground = "bgcolor";
	public static final String AdvMeasure = "size";
	
	public static final String AdvActionType = "att";
	public static final String AdvActionURL = "atu";
	
	//下载类广告
	public static final String DownloadPackageName = "dlpkg";
	public static final String ShowDownloadConfirm = "dwconfrim";
	/**
	 * The four stage keys below equal Constant.TrackType DOWNLOAD_START, DOWNLOAD_FINISH, INSTALL
	 * and OPENAPP, the same type strings that DownLoadUtils reports as a download moves from start
	 * to launch.
	 */
	public static final String AdvActionDownloadTrack = "download_track";  //下载类广告 检测跟踪点是否完备 参数路径
	public static final String AdvActionDownloadTrackBegin = "download_begin";  //下载类广告 检测跟踪类型 开始下载
	public static final String AdvActionDownloadTrackAccess = "download_access";  //下载类广告 检测跟踪类型 下载完成
	public static final String AdvActionDownloadTrackInstall = "download_install";  //下载类广告 检测跟踪类型 安装完成
	public static final String AdvActionDownloadTrackOpen = "download_open";  //下载类广告 检测跟踪类型 打开APP
	public static final String mustTrackAll	= "musttrackall";
	
	public static final String AdsCloseType = "adsCloseType";
	public static final String AdsTimeRange = "adsTimeRange"; // 广告有效开始到结束时间
	public static final String AdsReleaseTiem = "adsReleaseTiem";
	public static final String AdsClickReuqestNext = "clickReqNext";
	public static final String isClickClose =  "isCc";//是否为可点击关闭键
	public static final String isShowWebview = "isSW";
	public static final String isCloseStyle = "isCst";//关屏样式
	public static final String isDeBug = "dbug";
	public static final String PositionType = "type";
	
	// video
	public static final String VideoUmtk = "umtk";
	public static final String VideoMtk = "mtk";
	public static final String VideoStk = "stk";
	public static final String VideoKeep = "keep";
	public static final String VideoCad = "cAd";
	public static final String VideoCadType = "cAdType";
	public static final String VideoLpcstk = "lpcstk";
	public static final String VideoLpcltk = "lpcltk";
	public static final String VideoFstk = "fstk";
	public static final String VideoRstk = "rstk";
	public static final String VideoPtk = "ptk";
	public static final String VideoEfstk = "efstk";
	public static final String VideoDstk = "dstk";
	public static final String VideoRptk = "rptk";
	public static final String VideoPetk = "petk";
	
	public static final String VideoCadRes = "cAdRes";

	public static final String VideoCadh = "cAdh";
	public static final String VideoCadw = "cAdw";

	public static final String VideoPbtk = "pbtk";
	public static final String VideoEvt = "evt";
	public static final String VideoUpctk = "upctk";
	public static final String VideoVurl = "vUrl";

	public static final String VideoFormat = "format";
	
	/**
	 * Close button width and height keys, placed among the video keys.
	 */
	public static final String CloseBtnWidth = "cbw";
	public static final String CloseBtnHeight = "cbh";
	
	public static final String VideoPgty = "pgty";
	public static final String VideoPgt = "pgt";
	public static final String VideoPgtd = "pgtd";
	
	public static final String VideoPbktk = "pbktk";
	public static final String VideoHs = "hs";
	public static final String VideoVdura ="vDura";
	public static final String VideoDelivery ="delivery";
	public static final String VideoVdtl ="vDtl";
	public static final String VideoOccasion ="occasion";
	public static final String VideoVaildTime ="vaildTime";
}
