/*
 * Implements the privacy provider: it decides whether the privacy flow should be shown, opens the
 * privacy policy, terms of service and filing pages, and answers whether user information may be
 * collected. Page addresses come from the online config, then from ConstantReader constants, and
 * finally from bundled assets shown through PrivacyActivity; the isMiGuKyMarket channel uses the
 * in-app web view only after consent. Consent and foreground state live in static fields shared by
 * the instance methods and the static variants they forward to. Consent comes from the
 * PrivacyProvider found through Router, or is forced true by AppLocation 1 or
 * enableTempAlreadyAgreeStatic.
 */
package com.common.privacy.base.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.ConstantReader;
import com.common.common.R;
import com.common.common.UserAppHelper;
import com.common.common.helper.WebViewHelper;
import com.common.common.onlineconfig.OnlineConfigAgent;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.FilesUtil;
import com.common.common.utils.LocationUtils;
import com.common.common.utils.Logger;
import com.common.common.utils.TypeUtil;
import com.common.privacy.base.PrivacyActivity;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.privacy.PrivacyProvider;
import com.fendarel.Router;

import java.util.Locale;

public class PrivacyBaseProviderImpl implements PrivacyBaseProvider {


    // Tag
    private static final String TAG = "PrivacyBaseProviderImpl";



    /**
     * Shared by all instances and static callers; once true, allowCollectUserInfo returns at once,
     * while getAlreadyAgree overwrites it with the provider's answer on each call.
     */
    private static boolean alreadyAgree = false;
    //标记当前APPActive状态
    private static boolean appActiveState = true;



    //版本号
    private final String version = "1.1";



    ////////////////// param keys ////////
    //隐私协议链接地址
    private static final int SHOW_POLICY_SWITCH_OPEN = 1; //定义是否显示隐私协议的开关是开的
    /**
     * Same strings as PrivacyActivity's URL keys, so both read the same online config addresses.
     */
    private static String ONLINE_PARAMS_PRIVACY_POLICY_URL = "PrivacyPolicyUrl";
    //用户协议链接地址
    private static String ONLINE_PARAMS_TERMS_SERVICE_URL = "TermsServiceUrl";

    private static String ONLINE_PARAMS_SHOW_POLICY = "ShowPolicy";  //总开关，是否显示隐私协议，1，为显示；
    /**
     * 本地资源文件
     */
    private static String LOCAL_ASSERT_PRIVACY_FILE_PATH = "file:///android_asset/privacy.html";   //隐私协议
    private static String LOCAL_ASSERT_TERMS_SERVICE_FILE_PATH = "file:///android_asset/agreement.html"; //用户协议
    private static String LOCAL_ASSERT_PRIVACY_FILE_NAME = "privacy.html";   //隐私协议
    private static String LOCAL_ASSERT_TERMS_SERVICE_FILE_NAME = "agreement.html"; //用户协议
    /**
     * Keys read through ConstantReader as the second source of online addresses when the online
     * config has none.
     */
    private static String LOCAL_ONLINE_PRIVACY_POLICY_URL = "OnlinePrivacyPolicyUrl";   //隐私协议在线地址
    private static String LOCAL_ONLINE_TERMS_SERVICE_URL = "OnlineTermsServiceUrl"; //用户协议在线地址


    public static void enableTempAlreadyAgreeStatic() { //临时设置是同意状态的
        alreadyAgree = true;
    }

    private static boolean getAlreadyAgree() { //相当于能否连接SDK联网，如果为true了，就可以连接SDK的联网，否则就不行
        PrivacyProvider provider = Router.getInstance().getSingleProvider(PrivacyProvider.class);
        // With no PrivacyProvider registered in Router, consent is assumed and the flag is set
        // true.
        if (provider == null) {
            alreadyAgree = true;
        } else {
            alreadyAgree = provider.isAgreePrivacy();
        }
        return alreadyAgree;
    }


    private static String getStackTrace() {
        StringBuffer sbBuf = new StringBuffer();

        // Reads the frames at fixed depths 4 and 5 of the current thread's stack, depths that
        // assume the call comes through isAllowCollectUserInfoNorLogError, and formats each as
        // class.method() line N so the log names the code that asked for user info.
        StackTraceElement java = Thread.currentThread().getStackTrace()[4];
        StackTraceElement activity = Thread.currentThread().getStackTrace()[5];
        sbBuf.append("\n").append(java.getClassName()).append(".").append(java.getMethodName()).append("() line ").append(java.getLineNumber()).append(": ").append("\n")
                .append(activity.getClassName()).append(".").append(activity.getMethodName()).append("() line ").append(activity.getLineNumber()).append(": ");

        return sbBuf.toString();
    }
    public static void openPrivacyActivityWithOfflineStatic(Activity activity, String title, String url, String offlineUrl) {
        Logger.LogD(TAG, "openPrivacyActivityWithOffline ");
        // Returns without starting anything when the activity is null or finishing.
        if (activity == null || activity.isFinishing()) return;
        Intent intent = new Intent(activity, PrivacyActivity.class);
        intent.putExtra("title", title);
        // An empty url with a non-empty offlineUrl makes PrivacyActivity.initData load the offline
        // address directly, since mUrl is empty.
        intent.putExtra("url", url);
        intent.putExtra(PrivacyActivity.OFFLINE_URL_KEY, offlineUrl);
        activity.startActivity(intent);
    }

    public static void openPrivacyActivityStatic(Activity activity, String title, boolean isPrivacyPage) {
        Logger.LogD(TAG, "openPrivacyActivity ");
        if (activity == null || activity.isFinishing()) return;
        Intent intent = new Intent(activity, PrivacyActivity.class);
        intent.putExtra("title", title);
        // Empty url and offline address plus always-online mode make PrivacyActivity take the
        // address from the online config key picked by isPrivacyPage, waiting for the config if
        // needed.
        intent.putExtra("url", "");
        intent.putExtra(PrivacyActivity.OFFLINE_URL_KEY, "");
        intent.putExtra(PrivacyActivity.IS_PRIVACY_PAGE_KEY, isPrivacyPage);
        intent.putExtra(PrivacyActivity.ALWAYS_ONLINE_MODE_KEY, true);
        activity.startActivity(intent);
    }


    private static String getPrivacyPolicyLocalPath(Context context, String countryCode) {
        String filePath;
        // With AppLocation 1 a per-country asset is tried first, e.g. countryCode "US" gives
        // privacy_us.html, then privacy.html; otherwise the bundled file is used only for country
        // code cn, and an empty string means no local file.
        if (ConstantReader.getAdsContantValueInt("AppLocation", 0) == 1) {
            filePath = "privacy_" + countryCode.toLowerCase(Locale.ENGLISH) + ".html";
            if (FilesUtil.assetFileExists(context, filePath)) {
                return "file:///android_asset/" + filePath;
            }
            if (FilesUtil.assetFileExists(context, LOCAL_ASSERT_PRIVACY_FILE_NAME)) {
                return "file:///android_asset/" + LOCAL_ASSERT_PRIVACY_FILE_NAME;
            }
        } else {
            //在线模式的情况下，国内应用加载本地的中文隐私协议
            if ("cn".equalsIgnoreCase(countryCode) && FilesUtil.assetFileExists(context, LOCAL_ASSERT_PRIVACY_FILE_NAME)) {
                return "file:///android_asset/" + LOCAL_ASSERT_PRIVACY_FILE_NAME;
            }
        }
        return "";
    }

    public static void gotoPrivacyPolicyStatic(Activity activity) {
        // Resolution order is the online config key, then the ConstantReader key, then the bundled
        // asset shown in PrivacyActivity.
        showPolicyView(activity, ONLINE_PARAMS_PRIVACY_POLICY_URL, LOCAL_ONLINE_PRIVACY_POLICY_URL, R.string.privacy_title, LOCAL_ASSERT_PRIVACY_FILE_PATH);
    }

    @Override
    public void gotoPrivacyPolicy(Activity activity) {
        gotoPrivacyPolicyStatic(activity);
    }

    /**
     * 打开备案网址
     */
    public static void gotoFilingServiceStatic() {
        String filingOnlineUrl = OnlineConfigAgent.getConfigParams("app_beian_miit_gov");
        // A configured value overrides the built-in default address.
        if (TextUtils.isEmpty(filingOnlineUrl)) {
            filingOnlineUrl = "https://beian.miit.gov.cn";
        }
        Logger.LogD(TAG, "gotFilingServiceStatic termsService url..>" + filingOnlineUrl);
        // This channel opens the address in the in-app web view; all others hand it to a browser.
        if (ChannelUtil.instance().isMiGuKyMarket()) {
            WebViewHelper.showWebView(UserAppHelper.curApp(), filingOnlineUrl,"");
        } else {
            WebViewHelper.showBrowser(UserAppHelper.curApp(), filingOnlineUrl);
        }
    }

    public static void gotoTermsServiceStatic(Activity activity) {
        showPolicyView(activity, ONLINE_PARAMS_TERMS_SERVICE_URL, LOCAL_ONLINE_TERMS_SERVICE_URL, R.string.xieyi_title, LOCAL_ASSERT_TERMS_SERVICE_FILE_PATH);
    }

    @Override
    public void gotoTermsService(Activity activity) {
        gotoTermsServiceStatic(activity);
    }

    @Override
    public boolean isShowPrivacy(Context context) { //判断是不是要显示隐私动作，如果返回false，表示不显示隐私协议了
        boolean isShouldShowPolicy = true;
        String termsServiceOnlineUrl = BaseActivityHelper.getOnlineConfigParams(ONLINE_PARAMS_TERMS_SERVICE_URL);
        String privacyPolicyOnlineUrl = BaseActivityHelper.getOnlineConfigParams(ONLINE_PARAMS_PRIVACY_POLICY_URL);
        Logger.LogD(TAG, "termsServiceOnlineUrl ： " + termsServiceOnlineUrl + ", privacyPolicyOnlineUrl : " + privacyPolicyOnlineUrl);
        // Hiding needs every source to fail: an empty online URL leads to the ConstantReader URLs,
        // an empty one there leads to the asset files, and only a missing asset then hides.
        // Example: online terms URL set, privacy URL empty, both ConstantReader URLs set, so the
        // policy is still shown.
        if (TextUtils.isEmpty(termsServiceOnlineUrl) || TextUtils.isEmpty(privacyPolicyOnlineUrl)) { //在线地址有问题
            //开始判断SDK地址和本地地址的情况
            String localTermsServiceOnlineUrl = ConstantReader.getAdsContantValueString(LOCAL_ONLINE_TERMS_SERVICE_URL, "");
            String localPrivacyPolicyOnlineUrl = ConstantReader.getAdsContantValueString(LOCAL_ONLINE_PRIVACY_POLICY_URL, "");
            Logger.LogD(TAG, "localTermsServiceOnlineUrl ： " + localTermsServiceOnlineUrl + ", localPrivacyPolicyOnlineUrl : " + localPrivacyPolicyOnlineUrl);

            if (TextUtils.isEmpty(localTermsServiceOnlineUrl) || TextUtils.isEmpty(localPrivacyPolicyOnlineUrl)) {
                boolean localTermsServiceFile = FilesUtil.assetFileExists(context, LOCAL_ASSERT_TERMS_SERVICE_FILE_NAME);
                boolean localPrivacyPolicyFile = FilesUtil.assetFileExists(context, LOCAL_ASSERT_PRIVACY_FILE_NAME);
                Logger.LogD(TAG, "localTermsServiceFile ： " + localTermsServiceFile + ", localPrivacyPolicyFile : " + localPrivacyPolicyFile);
                // Both files must exist; one missing is enough to hide the policy.
                if (!(localTermsServiceFile && localPrivacyPolicyFile)) {
                    //在线参数和本地参数是空的
                    //本地在线参数也是空的
                    //本地文件也是缺失的
                    isShouldShowPolicy = false;
                }
            }
        }

        // ObjectToIntDef falls back to 1 here; any result other than 1, e.g. 0, hides the policy
        // regardless of the address checks above.
        int onlineConfigSwitch = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(ONLINE_PARAMS_SHOW_POLICY), 1);
        Logger.LogD(TAG, "onlineConfigSwitch ： " + onlineConfigSwitch);
        if (onlineConfigSwitch != 1) {
            isShouldShowPolicy = false;
        }
        return isShouldShowPolicy;
    }

    //显示隐私协议或用户协议
    private static void showPolicyView(Activity activity, String onlineUrlParamKey, String sdkOnlineParamKey, int titleId, String localPath) {
        //先获取在线的地址，如果在线地址有，就直接加载在线地址，如果在线地址没有，就加载assets下的文件
        String termsServiceOnlineUrl = BaseActivityHelper.getOnlineConfigParams(onlineUrlParamKey);
        if (TextUtils.isEmpty(termsServiceOnlineUrl)) {
            //在线地址没有，就加载本地地址
            termsServiceOnlineUrl = ConstantReader.getAdsContantValueString(sdkOnlineParamKey, "");
        }

        // An online address is used unless this is the isMiGuKyMarket channel without consent; in
        // that case, or with no address at all, the bundled asset opens in PrivacyActivity. Each
        // getAlreadyAgree call asks the provider again.
        if (!TextUtils.isEmpty(termsServiceOnlineUrl)&&(!ChannelUtil.instance().isMiGuKyMarket()||getAlreadyAgree())) { //有可用的在线地址
            // That channel with consent gets the in-app web view; every other case reaching here
            // opens a browser.
            if(ChannelUtil.instance().isMiGuKyMarket()&&getAlreadyAgree()){
                WebViewHelper.showWebView(UserAppHelper.curApp(),termsServiceOnlineUrl,"");
            }else {
                WebViewHelper.showBrowser(UserAppHelper.curApp(), termsServiceOnlineUrl);
            }
        } else {  //如果是在线和本地参数都没有设置的情况下，就加载本地assets的文件即可
            // An empty url with localPath as the offline address makes PrivacyActivity load the
            // asset straight away.
            openPrivacyActivityWithOfflineStatic(activity, activity.getResources().getString(titleId), "", localPath);
        }
    }


    private static String getPrivacyPolicyForeignLocalPath(Context context, String locationCode) {
        //根据国家代码选择对应的隐私协议
        String languageCode = locationCode;
        // Example: locationCode "DE" looks for privacy_google_de.html, then privacy_google.html,
        // and returns an empty string if neither is bundled.
        if (FilesUtil.assetFileExists(context, "privacy_google" + "_" + languageCode.toLowerCase(Locale.ENGLISH) + ".html")) {
            //地址是：privacy_google_国家代码.html
            return "file:///android_asset/privacy_google" + "_" + languageCode.toLowerCase(Locale.ENGLISH) + ".html";
        } else if (FilesUtil.assetFileExists(context, "privacy_google.html")) {
            return "file:///android_asset/privacy_google.html";
        }
        return "";
    }

    private static String getUserAgreementForeignLocalPath(Context context, String locationCode) {
        //根据国家代码选择对应的用户协议
        String languageCode = locationCode;
        // Same lookup as the foreign privacy path, with the agreement_google prefix.
        if (FilesUtil.assetFileExists(context, "agreement_google" + "_" + languageCode.toLowerCase(Locale.ENGLISH) + ".html")) {
            //地址是：agreement_google_国家代码.html
            return "file:///android_asset/agreement_google" + "_" + languageCode.toLowerCase(Locale.ENGLISH) + ".html";
        } else if (FilesUtil.assetFileExists(context, "agreement_google.html")) {
            return "file:///android_asset/agreement_google.html";
        }
        return "";
    }

    private static String getUserAgreementLocalPath(Context context, String locationCode) {
        // Mirrors getPrivacyPolicyLocalPath for the user agreement: agreement_xx.html then
        // agreement.html when AppLocation is 1, otherwise agreement.html only for cn.
        if (ConstantReader.getAdsContantValueInt("AppLocation", 0) == 1) {
            String filePath = "agreement_" + locationCode.toLowerCase(Locale.ENGLISH) + ".html";
            if (FilesUtil.assetFileExists(context, filePath)) {
                return "file:///android_asset/" + filePath;
            }
            if (FilesUtil.assetFileExists(context, LOCAL_ASSERT_TERMS_SERVICE_FILE_NAME)) {
                return "file:///android_asset/" + LOCAL_ASSERT_TERMS_SERVICE_FILE_NAME;
            }
        } else {
            //在线模式的情况下，国内应用加载本地的中文用户协议
            if ("cn".equalsIgnoreCase(locationCode) && FilesUtil.assetFileExists(context, LOCAL_ASSERT_TERMS_SERVICE_FILE_NAME)) {
                return "file:///android_asset/" + LOCAL_ASSERT_TERMS_SERVICE_FILE_NAME;
            }
        }
        return "";
    }


    @Override
    public boolean allowCollectUserInfo() {
        // A true flag, from an earlier check or enableTempAlreadyAgreeStatic, is returned without
        // asking the provider.
        if (alreadyAgree) {
            return true;
        }
        //AppLocation为1时，直接视为已同意
        if (ConstantReader.getAdsContantValueInt("AppLocation", 0) == 1) {
            // Stored so later calls take the short path above.
            alreadyAgree = true;
            UserAppHelper.LogD("allowCollectUserInfo", "App_location == 1");
            return alreadyAgree;
        }
        // Otherwise the provider's current answer decides and is cached in alreadyAgree.
        return getAlreadyAgree();
    }

    /**
     * 是否受限（海外配置不受限，国内在应用处于后台时受限）
     *
     * @return
     */
    @Override
    public boolean getOccasionLimitation() {
        // Only a domestic configuration with the app in the background is limited; a foreign
        // configuration never is.
        if (LocationUtils.isLocalConfigInForeign()){
            return false;
        } else {
            if (appActiveState) {
                return false;
            } else {
                return true;
            }
        }

    }

    @Override
    public void setAppEnterBackgroundState(boolean state) {
        // The argument means entering the background, so true marks the app inactive.
        appActiveState = !state;
    }

    @Override
    public boolean isAllowCollectUserInfoNorLogError() {
        boolean isAllow = allowCollectUserInfo();
        if (!isAllow) {
            // The stack text is built only on refusal, so allowed calls skip the stack walk.
            UserAppHelper.LogE("注意，国内应用隐私同意前，禁止调用隐私类信息，请检查是否调用ID等信息，联系开发人员，堆栈信息如下"+ getStackTrace());
        }
        return isAllow;
    }

    @Override
    public void enableTempAlreadyAgree() {
        enableTempAlreadyAgreeStatic();
    }

    @Override
    public void gotoAppFilingGovWeb() {
        gotoFilingServiceStatic();
    }

    public void openPrivacyActivityWithOffline(Activity activity, String title, String url, String offlineUrl) {
        openPrivacyActivityWithOfflineStatic( activity,  title,  url,  offlineUrl);
    }

    public void openPrivacyActivity(Activity activity, String title, boolean isPrivacyPage) {
        openPrivacyActivityStatic( activity,  title,  isPrivacyPage);
    }

}
