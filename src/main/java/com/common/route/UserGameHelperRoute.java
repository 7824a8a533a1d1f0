/*
 * Routes game-side calls and SDK callbacks to an optional implementation class that is looked up
 * by name at run time, so this module runs whether or not that class can be loaded. getInstance
 * loads com.common.route.UserGameHelperImp by reflection, calls its static getInstance and caches
 * the result. Because the result is cast to UserGameHelperRoute, the implementation must be a
 * subclass that overrides the methods below. When the lookup fails, a plain instance of this class
 * is cached instead, and its methods only write a debug log and return neutral defaults such as 0,
 * false or an empty string.
 */
package com.common.route;

import com.common.common.utils.Logger;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class UserGameHelperRoute
{
    /**
     * Cached singleton shared by all callers. It holds either the reflectively created
     * implementation or, after a failed lookup, a fallback instance of this base class.
     */
    private static UserGameHelperRoute mUserGameHelperManager;
    private final static String TAG = "UserGameHelperRoute";

    /**
     * Resolves the singleton lazily on the first call; later calls return the cached object
     * without using reflection again. If the implementation's getInstance returns null, null is
     * stored and returned, and the lookup runs again on the next call.
     */
    public static UserGameHelperRoute getInstance()
    {
        if(mUserGameHelperManager == null)
        {
            // Class.forName, getMethod, invoke and the cast all sit in one try. A missing class, a
            // missing or non-public getInstance, an exception thrown inside it, or a
            // ClassCastException on the result all end in the fallback branch.
            try
            {
                Class<?> mImpClass = Class.forName("com.common.route.UserGameHelperImp");
                Method method = mImpClass.getMethod("getInstance");
                // invoke(null) works only because getInstance is static, since Java ignores the
                // receiver for static methods.
                mUserGameHelperManager = (UserGameHelperRoute)method.invoke(null);
            }
            catch (Exception e)
            {
                // Fallback: the methods of this base class only log that the implementation is
                // missing, or do nothing, so the app keeps running with no-op behaviour instead of
                // failing.
                mUserGameHelperManager = new UserGameHelperRoute();
            }
        }
        return mUserGameHelperManager;
    }

    /**
     * The default bodies from here on run only on the fallback instance. An implementation
     * subclass replaces them by overriding, so a new route method has no effect until that
     * subclass overrides it too.
     */
    public void setVideoButtonStatus(int status)
    {
        Logger.LogD(TAG, "Cant invoke setVideoButtonStatus(), class UserGameHelperImp not found.");
    }

    public void OnlineIsoCountryCodeCallback(String iso)
    {
        Logger.LogD(TAG, "Cant invoke OnlineIsoCountryCodeCallback(), class UserGameHelperImp not found.");
    }

    /**
     * The synchronized modifier is not inherited, so here it only locks the fallback around a log
     * call. An overriding implementation has to declare synchronized itself if gold changes must
     * be serialised. The fallback returns 0 and changes nothing.
     */
    public synchronized int changeUserGold(int value)
    {
        Logger.LogD(TAG, "Cant invoke changeUserGold(), class UserGameHelperImp not found.");
        return 0;
    }

    /**
     * Returns 0 in the fallback. getTotalUserGold and changeUserGold also return 0, so 0 is the
     * common answer when no implementation is present.
     */
    public int getGameID()
    {
        Logger.LogD(TAG, "Cant invoke getGameID(), class UserGameHelperImp not found.");
        return 0;
    }

    public int getTotalUserGold()
    {
        Logger.LogD(TAG, "Cant invoke getTotalUserGold(), class UserGameHelperImp not found.");
        return 0;
    }

    public void backKeyBoard()
    {
        Logger.LogD(TAG, "Cant invoke backKeyBoard(), class UserGameHelperImp not found.");
    }

    /**
     * Unlike its neighbours, this default writes no log, so online-parameter load state changes
     * pass silently when the implementation is missing.
     */
    public void onlineParamLoadStateCallBack(int state)
    {
    }

    public void onAppEnterBackground()
    {
        Logger.LogD(TAG, "Cant invoke onAppEnterBackground(), class UserGameHelperImp not found.");
    }

    /**
     * The fallback opens no connection and ignores host, data and port. It returns an empty string
     * rather than null, so a caller can use the result without a null check.
     */
    public String gameSocket(String host, String data, short port)
    {
        Logger.LogD(TAG, "Cant invoke gameSocket(), class UserGameHelperImp not found.");
        return "";
    }

    /**
     * Returns false in the fallback, so callers take the non-install branch when the
     * implementation is missing.
     */
    public boolean isInstallVersion()
    {
        Logger.LogD(TAG, "Cant invoke isInstallVersion(), class UserGameHelperImp not found.");
        return false;
    }

    public void showGDPRInAppCallback(int logType, int GDPRAuth, String policyUrl)
    {
        Logger.LogD(TAG, "Cant invoke showGDPRInAppCallback(), class UserGameHelperImp not found.");
    }

    public void loginGetUserInfoCallback(String userInfo)
    {
        Logger.LogD(TAG, "Cant invoke loginGetUserInfoCallback(), class UserGameHelperImp not found.");
    }
    public void startNewOrderCallback(String productId)
    {
        Logger.LogD(TAG, "Cant invoke startNewOrderCallback(), class UserGameHelperImp not found.");
    }

    public void platSucceedCallback(String productId, String orderId)
    {
        Logger.LogD(TAG, "Cant invoke platSucceedCallback(), class UserGameHelperImp not found.");
    }

    public void payFailedCallback(String productId, int code, String data)
    {
        Logger.LogD(TAG, "Cant invoke payFailedCallback(), class UserGameHelperImp not found.");
    }

    /**
     * The fallback neither reads nor keeps the order list; startRestoreStaticCallback,
     * getFixOrdersByPlatCallback and getQryGivenGiftByPlatCallback treat their lists the same way.
     */
    public void getFailedOrdersByPlatCallback(List<Map<String, String>> orderInfoList)
    {
        Logger.LogD(TAG, "Cant invoke getFailedOrdersByPlatCallback(), class UserGameHelperImp not found.");
    }

    public void afterVideo(int adsType, long rewardTime)
    {
        Logger.LogD(TAG, "Cant invoke afterVideo(), class UserGameHelperImp not found.");
    }

    public void afterVideoFailed(int errNum)
    {
        Logger.LogD(TAG, "Cant invoke afterVideoFailed(), class UserGameHelperImp not found.");
    }

    public void afterComment()
    {
        Logger.LogD(TAG, "Cant invoke afterComment(), class UserGameHelperImp not found.");
    }

    public void gameLogUploadSusCallback()
    {
        Logger.LogD(TAG, "Cant invoke gameLogUploadSusCallback(), class UserGameHelperImp not found.");
    }

    public void afterShareApp(int shareChannel)
    {
        Logger.LogD(TAG, "Cant invoke afterShareApp(), class UserGameHelperImp not found.");
    }

    public void onAppEnterForeground()
    {
        Logger.LogD(TAG, "Cant invoke onAppEnterForeground(), class UserGameHelperImp not found.");
    }
    public void feedbackOverCallback(String resultInfo)
    {
        Logger.LogD(TAG, "Cant invoke feedbackOverCallback(), class UserGameHelperImp not found.");
    }

    public void loginGetUserDataCallback(int code, String msg, String extra)
    {
        Logger.LogD(TAG, "Cant invoke loginGetUserDataCallback(), class UserGameHelperImp not found.");
    }

    /**
     * Overload of the three-argument form with an extra name. Both fallbacks log the same text, so
     * the log line does not show which overload was called.
     */
    public void loginGetUserDataCallback(int code, String msg, String extra, String name)
    {
        Logger.LogD(TAG, "Cant invoke loginGetUserDataCallback(), class UserGameHelperImp not found.");
    }

    public void loginUploadUserDataCallback(int code, String msg)
    {
        Logger.LogD(TAG, "Cant invoke loginUploadUserDataCallback(), class UserGameHelperImp not found.");
    }

    public void loginAppServerCallback(int code, String msg)
    {
        Logger.LogD(TAG, "Cant invoke loginAppServerCallback(), class UserGameHelperImp not found.");
    }
    public void gameServiceGetUserInfoCallback(int code, String extra)
    {
        Logger.LogD(TAG, "Cant invoke gameServiceGetUserInfoCallback(), class UserGameHelperImp not found.");
    }

    public void loginCallback(int code, String msg)
    {
        Logger.LogD(TAG, "Cant invoke loginCallback(), class UserGameHelperImp not found.");
    }

    public void setWallpaperForResult(boolean isOk)
    {
        Logger.LogD(TAG, "Cant invoke setWallpaperForResult(), class UserGameHelperImp not found.");
    }
    public void notifyScreenSizeChanged(int width, int height)
    {
        Logger.LogD(TAG, "Cant invoke notifyScreenSizeChanged(), class UserGameHelperImp not found.");
    }
    /**
     * The fallback ignores all seven location values, including the permission flag, which arrives
     * as an int rather than a boolean.
     */
    public void locationCallback(int bIsPermmited, String countryCode, String cityCode, String timeZone, String localLanguage, double longitude, double latitude)
    {
        Logger.LogD(TAG, "Cant invoke locationCallback(), class UserGameHelperImp not found.");
    }
    public void showInterstitialCloseCallback()
    {
        Logger.LogD(TAG, "Cant invoke showInterstitialCloseCallback(), class UserGameHelperImp not found.");
    }

    public void showInterstitialResultCallback(int error)
    {
        Logger.LogD(TAG, "Cant invoke showInterstitialResultCallback(), class UserGameHelperImp not found.");
    }
    /**
     * amount is a long here and in trackPayResultToServer. The fallback records nothing for either
     * payment report.
     */
    public void trackPlatPayResultToServer(String orderId, String plat, String productId, String result, long amount, String IAPPlace)
    {
        Logger.LogD(TAG, "Cant invoke trackPlatPayResultToServer(), class UserGameHelperImp not found.");
    }

    public void trackPayResultToServer(String orderId, String productId, String plat, long amount)
    {
        Logger.LogD(TAG, "Cant invoke trackPayResultToServer(), class UserGameHelperImp not found.");
    }

    public void startRestoreStaticCallback(List<Map<String, String>> orderInfoList)
    {
        Logger.LogD(TAG, "Cant invoke startRestoreStaticCallback(), class UserGameHelperImp not found.");
    }
    public void exchangeCodeVerifyCallback(String pendingCode, String extra)
    {
        Logger.LogD(TAG, "Cant invoke exchangeCodeVerifyCallback(), class UserGameHelperImp not found.");
    }
    public void exchangeCodeConfirmCallback(String result, String extra)
    {
        Logger.LogD(TAG, "Cant invoke exchangeCodeConfirmCallback(), class UserGameHelperImp not found.");
    }
    public void getFixOrdersByPlatCallback(List<Map<String, String>> orderInfoList)
    {
        Logger.LogD(TAG, "Cant invoke getFixOrdersByPlatCallback(), class UserGameHelperImp not found.");
    }
    public void getQryGivenGiftByPlatCallback(List<Map<String, String>> giftList)
    {
        Logger.LogD(TAG, "Cant invoke getQryGivenGiftByPlatCallback(), class UserGameHelperImp not found.");
    }
    /**
     * This is the only callback here that returns a value. The fallback launches nothing and
     * returns 0.
     */
    public int launcherMiniGameCallback(int gameFlag, String gamePath)
    {
        Logger.LogD(TAG, "Cant invoke launcherMiniGameCallback(), class UserGameHelperImp not found.");
        return 0;
    }
    public void requestGameOverBigAdsCallback(int isSuccess)
    {
        Logger.LogD(TAG, "Cant invoke requestGameOverBigAdsCallback(), class UserGameHelperImp not found.");
    }
    public void copy2SystemDCIMCallback(int isSuccess)
    {
        Logger.LogD(TAG, "Cant invoke copy2SystemDCIMCallback(), class UserGameHelperImp not found.");
    }
    public void hongbaoGetUserRuleCallback(int code, String msg)
    {
        Logger.LogD(TAG, "Cant invoke hongbaoGetUserRuleCallback(), class UserGameHelperImp not found.");
    }
    public void hongbaoExchangeScoreCallback(int code, String msg)
    {
        Logger.LogD(TAG, "Cant invoke hongbaoExchangeScoreCallback(), class UserGameHelperImp not found.");
    }
    public void hongbaoLoginCallback(int code, String msg)
    {
        Logger.LogD(TAG, "Cant invoke hongbaoLoginCallback(), class UserGameHelperImp not found.");
    }
    public void hongbaoThirdUserLoginCallback(int code, String msg)
    {
        Logger.LogD(TAG, "Cant invoke hongbaoThirdUserLoginCallback(), class UserGameHelperImp not found.");
    }
    public void hongbaoGetUserScoreCallback(int code, String msg)
    {
        Logger.LogD(TAG, "Cant invoke hongbaoGetUserScoreCallback(), class UserGameHelperImp not found.");
    }
    public void offerWallAdsRewardCallback(String offer_id, int score)
    {
        Logger.LogD(TAG, "Cant invoke offerWallAdsRewardCallback(), class UserGameHelperImp not found.");
    }
    public void closedOfferWallAdsPageCallback(String adPageUrl)
    {
        Logger.LogD(TAG, "Cant invoke closedOfferWallAdsPageCallback(), class UserGameHelperImp not found.");
    }
    public void certificationCallback(int resultCode)
    {
        Logger.LogD(TAG, "Cant invoke certificationCallback(), class UserGameHelperImp not found.");
    }
    public void needCertificationCallback(int codeResult)
    {
        Logger.LogD(TAG, "Cant invoke needCertificationCallback(), class UserGameHelperImp not found.");
    }

    public void checkCertificationedCallback(int codeResult)
    {
        Logger.LogD(TAG, "Cant invoke checkCertificationedCallback(), class UserGameHelperImp not found.");
    }
    public void cancelAccountCallback(int primaryCode, int secondCode, String url)
    {
        Logger.LogD(TAG, "Cant invoke cancelAccountCallback(), class UserGameHelperImp not found.");
    }


    public void getCancelAccountStatusCallback(int primaryCode, int secondCode, String url)
    {
        Logger.LogD(TAG, "Cant invoke getCancelAccountStatusCallback(), class UserGameHelperImp not found.");
    }
    public void getSubscriptionResultCallBack(String plat, int code, String msg)
    {
        Logger.LogD(TAG, "Cant invoke getSubscriptionResultCallBack(), class UserGameHelperImp not found.");
    }
    public void createQRcodeCallback(String filePath)
    {
        Logger.LogD(TAG, "Cant invoke createQRcodeCallback(), class UserGameHelperImp not found.");
    }
    public void cameraAlbumPermissionCallback(boolean result)
    {
        Logger.LogD(TAG, "Cant invoke cameraAlbumPermissionCallback(), class UserGameHelperImp not found.");
    }

    public void imagePickCallback(String result)
    {
        Logger.LogD(TAG, "Cant invoke imagePickCallback(), class UserGameHelperImp not found.");
    }
    public void showPhotoCameraAuthorizationCallback(int cameraType, int errorCode)
    {
        Logger.LogD(TAG, "Cant invoke showPhotoCameraAuthorizationCallback(), class UserGameHelperImp not found.");
    }
    public void ranklistAddRankDataCallback(int code, String extra)
    {
        Logger.LogD(TAG, "Cant invoke ranklistAddRankDataCallback(), class UserGameHelperImp not found.");
    }
    public void ranklistQueryRankListCallback(int code, String RankList)
    {
        Logger.LogD(TAG, "Cant invoke ranklistQueryRankListCallback(), class UserGameHelperImp not found.");
    }
    public void ranklistQueryUserRankListCallback(int code, String RankList)
    {
        Logger.LogD(TAG, "Cant invoke ranklistQueryUserRankListCallback(), class UserGameHelperImp not found.");
    }
    public void ranklistQueryRankCallback(int code, String RankInfo)
    {
        Logger.LogD(TAG, "Cant invoke ranklistQueryRankCallback(), class UserGameHelperImp not found.");
    }
    public void onFeedAdShow()
    {
        Logger.LogD(TAG, "Cant invoke onFeedAdShow(), class UserGameHelperImp not found.");
    }
    /**
     * The fallback takes no action on the path it receives, like the other callbacks above.
     */
    public void serverFileSelectorCallBack(String path)
    {
        Logger.LogD(TAG, "Cant invoke serverFileSelectorCallBack(), class UserGameHelperImp not found.");
    }
}
