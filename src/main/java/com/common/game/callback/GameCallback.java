/*
 * Abstract contract between the SDK and the game: each SDK event the game may hear, from ads and
 * payments to login, cloud saves, watch links and rankings, is one abstract method that a concrete
 * callback must implement. Callers pass plain values, strings or lists of string maps. The class
 * holds no state beyond the shared log tag. Adding a method here forces every subclass to
 * implement it.
 */
package com.common.game.callback;

import com.common.common.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the SDK tells the game and asks of it. Each game type has its own callback (C2dxGameCallback
 * for a Cocos C++ game, CommonGameCallback otherwise) that turns these into engine events.
 */
public abstract class GameCallback {
    /**
     * One tag for all subclasses, so their logs share a single filter.
     */
    protected static final String TAG = "COM-GameCallback";

    /** Debug log: shown only when logging is on. */
    protected void log(String msg) {
        Logger.LogD(TAG, msg);
    }

    /** Log kept in release builds. */
    protected void noRemoveLog(String msg) {
        Logger.noRemoveLogD(TAG, msg);
    }

    /**
     * Returns an int to the SDK, like getTotalUserGold and launcherMiniGameCallback, while most
     * callbacks here return nothing; the implementation decides what the value means.
     */
    public abstract int changeUserGold(int number);

    public abstract boolean isInstallVersion();

    /**
     * Socket traffic goes through the game, which gets the message and the endpoint and returns
     * its reply as a string; the port arrives as a Java short.
     */
    public abstract String gameSocket(String socketMsg, String ip, short port);

    public abstract int getTotalUserGold();

    public abstract int launcherMiniGameCallback(int code, String msg);

    public abstract int getGameID();

    public abstract void OnlineIsoCountryCodeCallback(String code);

    /**
     * Ad revenue reports: adECPMCallBack is keyed by ad-zone type, while adValueCallBack is keyed
     * by zone code and adds a map of game parameters.
     */
    public abstract void adECPMCallBack(int adzType, double ecpm);

    public abstract void adValueCallBack(String adzCode, double revenue, HashMap<String, Object> gameParam);

    public abstract void onAdsClick(int adzType);

    public abstract void afterComment();

    /**
     * Rewarded video outcome: videoFlag identifies the request and rewardTime comes as a long;
     * afterVideoFailed reports the same flag without a time.
     */
    public abstract void afterVideo(int videoFlag, long rewardTime);

    public abstract void afterVideoFailed(int videoFlag);

    /**
     * The location comes as text fields plus latitude and longitude as doubles.
     */
    public abstract void locationCallback(int type, String country, String state, String city, String subLocality, double lat, double lng);

    /**
     * Payment results are keyed by orderID: failures carry an error code and a message, successes
     * a JSON string.
     */
    public abstract void payFailedCallback(String orderID, int errorCode, String errorMsg);

    public abstract void platSucceedCallback(String orderID, String json);

    public abstract void offerWallAdsRewardCallback(String adsCode, int reward);

    public abstract void backKeyBoard();

    public abstract void copy2SystemDCIMCallback(int status);

    public abstract void onAppEnterBackground();

    public abstract void onAppEnterForeground();

    public abstract void checkTestModeCallback(String code);

    public abstract void getSubscriptionResultCallBack(String pProductID, int iStatue, String expiresDate);

    public abstract void notifyScreenSizeChanged(int width, int height);

    /**
     * Deprecated, but still abstract, so every subclass must implement it anyway.
     */
    @Deprecated
    public abstract void videoShow(int videoFlag);

    public abstract void startNewOrderCallback(String orderID);

    /**
     * The order, refund, gift and restore queries each deliver a List of string maps.
     */
    public abstract void getFixOrdersByPlatCallback(List<Map<String, String>> result);

    public abstract void getFailedOrdersByPlatCallback(List<Map<String, String>> result);

    public abstract void getRefundProductCallback(List<Map<String, String>> result);

    /**
     * Has the same name as the UserGameHelperRoute method that GameActHelper.getQryGivenGiftStatic
     * calls with the provider's result.
     */
    public abstract void getQryGivenGiftByPlatCallback(List<Map<String, String>> result);

    public abstract void startRestoreStaticCallback(List<Map<String, String>> result);

    /**
     * Certification results come as plain int codes; the dialog variant adds a type and a status.
     */
    public abstract void certificationCallback(int result);

    public abstract void certificationDialogCallback(int type, int status);

    public abstract void userBirCallBack(String bir);

    public abstract void checkCertificationedCallback(int result);

    /**
     * Deprecated like videoShow, but subclasses must still implement it.
     */
    @Deprecated
    public abstract void needCertificationCallback(int result);

    public abstract void closedOfferWallAdsPageCallback(String adsCode);

    /**
     * Two payment-tracking reports: the platform variant adds the platform order id and a receipt,
     * and both take finish times as longs.
     */
    public abstract void trackPayResultToServer(String ordrID, String ordrStatus, String msg, long finishDate);

    public abstract void trackPlatPayResultToServer(String ordrID, String orderStatus, String resMsg, String platOrderID, long finishDate, String receipt);

    public abstract void uploadGameDataSuccessCallback();

    public abstract void uploadGameDataFailCallback(int code, String msg);

    public abstract void exchangeCodeVerifyCallback(String code, String msg);

    public abstract void exchangeCodeConfirmCallback(String code, String msg);

    public abstract void locationByIpCallback(String code, String msg);

    public abstract void loginGetUserInfoCallback(String info);

    /**
     * Login family: most methods pair an int code with a string payload, and data reads and
     * uploads also name the key.
     */
    public abstract void loginCallback(int code, String info);

    public abstract void loginGetUserDataCallback(int code, String key, String info);

    public abstract void loginUploadUserDataCallback(int code, String key);

    public abstract void loginAppServerCallback(int code, String info);

    public abstract void getCancelAccountStatusCallback(int code, int status, String result);

    public abstract void cancelAccountCallback(int code, int status, String result);

    /**
     * All cloud archive calls carry a code, a message and a key; only the pull adds the stored
     * value.
     */
    public abstract void uploadCloudArchiveCallback(int code, String msg, String key);

    public abstract void pullCloudArchiveCallback(int code, String msg, String key, String value);

    public abstract void deleteCloudArchiveCallback(int code, String msg, String key);

    public abstract void feedbackOverCallback(String tag);

    /**
     * Watch link states and send results arrive as int flags, while file progress comes as a long.
     */
    public abstract void initWatchConnect(int isConnected);

    public abstract void sendMessageToWatchSendResultCallBack(int isSend);

    public abstract void receiveMessageConnectStateCallBack(int isConnected);

    public abstract void sendFileToWatchSendResultCallBack(int isSend);

    public abstract void cancelFileToWatchCancelResultCallBack(int cancelResult);

    public abstract void receiveFileFromWatchCallBack(String fileName);

    public abstract void querySendFileToWatchProgress(long progress);

    public abstract void checkSensitiveWordCallback(String msg);

    public abstract void serverFileSelectorCallBack(String msg);

    /**
     * The four redeem calls share the same shape: a string code and a message.
     */
    public abstract void redeemVerifyCodeCallback(String code, String msg);

    public abstract void redeemGetAllInfoCallback(String code, String msg);

    public abstract void redeemGetCodeCallback(String code, String msg);

    public abstract void redeemOffCodeCallback(String code, String msg);

    /**
     * Receives the 1 or 0 that FeedAdsGame passes to the route method of this name when a
     * game-over big-ad fetch succeeds or fails.
     */
    public abstract void requestGameOverBigAdsCallback(int result);

    public abstract void createQRcodeCallback(String msg);

    public abstract void imagePickCallback(String msg);

    public abstract void cameraAlbumPermissionCallback(boolean bIsMobile);

    public abstract void unZipPathToPathCallback(int a_ciErrorCode, String msg);

    public abstract void gameServiceGetUserInfoCallback(int a_ciErrorCode, String msg);

    public abstract void afterShareApp(int a_iSharePlatform);

    public abstract void checkThirdSensitiveInfoCallback(String msg);

    public abstract void receiveMessageFromWatchCallBack(String message);

    public abstract void showPhotoCameraAuthorizationCallback(int code, int status);

    public abstract void gameLogUploadSusCallback();

    public abstract void aigcAskCallback(String code, String msg);

    public abstract void setInAppMsgUrl(String url);

    public abstract void setWallpaperForResult(boolean result);

    public abstract void showGDPRInAppCallback(int requestType, int code, String msg);

    /**
     * Asset download family, keyed by moduleName: a failure code, the running sizes as longs, or
     * the final asset path.
     */
    public abstract void downloadGoogleAssetFailCallBack(String moduleName, int errorCode);

    public abstract void downloadGoogleAssetScheduleCallBack(String moduleName, long totalSize, long downloadSize);

    public abstract void downloadGoogleAssetSuccessCallBack(String moduleName, String assetPath);

    /**
     * Hongbao calls report successOrFail as an int beside a result string.
     */
    public abstract void hongbaoExchangeScoreCallback(int successOrFail, String result);

    public abstract void hongbaoGetUserRuleCallback(int successOrFail, String result);

    public abstract void hongbaoGetUserScoreCallback(int successOrFail, String result);

    public abstract void hongbaoLoginCallback(int successOrFail, String result);

    public abstract void hongbaoThirdUserLoginCallback(int successOrFail, String result);

    /**
     * Ranking calls share an int code and a result string.
     */
    public abstract void ranklistQueryRankCallback(int code, String result);

    public abstract void ranklistQueryUserRankListCallback(int code, String result);

    public abstract void ranklistQueryRankListCallback(int code, String result);

    public abstract void ranklistAddRankDataCallback(int code, String result);

    public abstract void onBannerShow();

    public abstract void onFeedAdShow();

    public abstract void setVideoButtonStatus(int status);

    public abstract void setGameAdsConfig(HashMap<String, Object> gameAdsConfig);

    /**
     * Overload of loginGetUserDataCallback that also names the user; both versions must be
     * implemented.
     */
    public abstract void loginGetUserDataCallback(int code, String userId, String key, String value);

    /**
     * Server-login events: some carry nothing, others a type, a code, a key or a value.
     */
    public abstract void serverLoginUserOverCallBack();

    public abstract void serverLoginUserCenterCloseCallBack();

    public abstract void serverLoginStateExitCallBack();

    public abstract void serverLoginStateInvalidCallBack();

    public abstract void serverLoginResultCallBack(int type, String serverCode);

    public abstract void isRequestLocationInEeaOrUnknownCallback(boolean isRequestLocationInEeaOrUnknown);

    public abstract void serverLoginGetDataCallBack(int code, String aKey, String aValue);

    public abstract void serverLoginUploadDataCallBack(int code, String key);

    /**
     * The no-UI login variants take state as a string rather than an int.
     */
    public abstract void serverNoUiLoginCallBack(String state, String serverCode);

    public abstract void serverNoUiLoginGetUnionCodeCallBack(String state);

    public abstract void serverNoUiLoginAccountExitCallBack();

    public abstract void serverNoUiLoginTokenInvalidCallBack();

    /**
     * The interstitial show result is an error code; the close is reported separately.
     */
    public abstract void showInterstitialResultCallback(int a_iErrorCode);

    public abstract void showInterstitialCloseCallback();

    /**
     * The loading of online parameters reports its state as an int.
     */
    public abstract void onlineParamLoadStateCallBack(int state);
}
