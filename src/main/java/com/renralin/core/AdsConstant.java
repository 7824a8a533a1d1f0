/*
 * Plain static fields with no logic. Each one is a build switch or number that a reader looks up
 * by the field's name, so the names must stay as they are for the reader to find them.
 */
package com.renralin.core;

/**
 * Build constants of the ads module, read by name through com.common.common.ConstantReader.
 * Values of a default domestic build: location China, all four ad kinds on, every other switch at
 * the default its reader uses.
 */
public class AdsConstant {
    public static int AppLocation = 0;
    /**
     * Comma-separated country:value pairs; for example hk, tw and mo all map to tw.
     */
    public static String PublishLocal = "cn:cn,jp:ja,us:us,hk:tw,tw:tw,mo:tw";
    public static int AppLoginType = 30;
    public static int WelcomeActHelperMinTime = 6;

    /**
     * The four Show…Ad switches turn each ad kind on or off; all four are on here.
     */
    public static boolean ShowSplashAd = true;
    public static boolean ShowInterstitialAd = true;
    public static boolean ShowBannerAd = true;
    public static boolean ShowVideoAd = true;
    /**
     * With this false, the banner is built without its close button switch turned on.
     */
    public static boolean ShowBannerCloseButton = false;
    public static boolean isShowGameAdsBtn = true;
    public static int NotShowVideoDay = -1;
    public static int noHomeInterstitialChannelID = -1;
    /**
     * The test-build switch is off, so this is a release build's set of values.
     */
    public static boolean IsBuildTest = false;
    public static boolean HideLocalApi = false;

    /**
     * Switches from here to the end are the group the class comment describes as left at the
     * default its reader uses, so setting them here changes nothing compared with leaving them
     * out.
     */
    public static boolean BANHAO_PROJECT = false;
    public static boolean SDK_PROJECT = false;
    public static boolean CERTIFICATION_BY_GAME = false;
    public static boolean HiddenYouxiBeian = false;
    public static boolean IsShowSplashBanhao = true;
    public static boolean NDS_SEND_TO_TEST_SERVER = false;
    public static boolean ShowFeedback = true;
    public static boolean isFeedbackSupportImage = false;
    public static boolean ShowStartActPrivacyDlg = true;
    public static boolean canPreInitNDStatisticSDK = false;
    public static boolean channelEndWithLocal = false;
    public static boolean delayReportStatistic = false;
    public static boolean eligibleAgeDisablePay = false;
    public static boolean enableAnrMonitor = false;
    public static int anrMonitorDelaySec = 25;
    public static boolean ignoreBuglyReport = true;
    public static boolean isJJLDMode = false;
    public static boolean isReportDBTOnlineConfigSyncResult = false;
    public static boolean onAppEnterForegroundReportDayStart = false;
    public static boolean startNotRequestPermission = false;
    public static boolean useAppCommonInfoPage = false;
    public static int ConstPermissionLimitDays = 1;
    public static int UnderageLimitLevel = 8;
    public static int forceLogin = 0;
    public static int enablePayApiV3 = 0;
    public static int enableRemoveNewOrder = 0;
    /**
     * Both online URLs are empty in this build.
     */
    public static String OnlinePrivacyPolicyUrl = "";
    public static String OnlineTermsServiceUrl = "";
}
