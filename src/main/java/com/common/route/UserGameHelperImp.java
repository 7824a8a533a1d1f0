/*
 * Routes every game-facing callback from the SDK to one of two game callback singletons, choosing
 * again on each call from the current app type. The class is a single eager instance exposed as
 * its route base type and keeps no state of its own. Each method looks up the target callback and
 * passes its arguments straight through. Where a method has a return value, it comes back from the
 * callback unchanged.
 */
package com.common.route;

import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.game.callback.C2dxGameCallback;
import com.common.game.callback.CommonGameCallback;
import com.common.game.callback.GameCallback;

import java.util.List;
import java.util.Map;

/**
 * The game side of UserGameHelperRoute (loaded by name): hands each result to the game callback
 * of the app type, C2dxGameCallback for a Cocos C++ game, CommonGameCallback otherwise.
 */
public class UserGameHelperImp extends UserGameHelperRoute {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static final UserGameHelperImp instance = new UserGameHelperImp();

    /**
     * Declared as the route base type, so callers reach only the methods that base type defines.
     */
    public static UserGameHelperRoute getInstance() {
        return instance;
    }

    /**
     * Reads the app type on every call rather than caching it. A C_GAME_APP app gets
     * C2dxGameCallback, and any other value gets CommonGameCallback.
     */
    private GameCallback getGameCallback() {
        if (AppType.C_GAME_APP == UserAppHelper.getAppType()) {
            return C2dxGameCallback.getInstance();
        }
        return CommonGameCallback.getInstance();
    }

    /**
     * Void calls like this one give the caller no result; whatever happens next is decided by the
     * chosen callback.
     */
    @Override
    public void setVideoButtonStatus(int status) {
        getGameCallback().setVideoButtonStatus(status);
    }

    @Override
    public void OnlineIsoCountryCodeCallback(String iso) {
        getGameCallback().OnlineIsoCountryCodeCallback(iso);
    }

    /**
     * The lock is this singleton, so concurrent gold changes made through it run one at a time.
     * Reads such as getTotalUserGold take no lock and may run between two changes. The int
     * returned comes straight from the game callback.
     */
    @Override
    public synchronized int changeUserGold(int value) {
        return getGameCallback().changeUserGold(value);
    }

    /**
     * The game id comes only from the callback; this class supplies no fallback value.
     */
    @Override
    public int getGameID() {
        return getGameCallback().getGameID();
    }

    @Override
    public int getTotalUserGold() {
        return getGameCallback().getTotalUserGold();
    }

    @Override
    public void backKeyBoard() {
        getGameCallback().backKeyBoard();
    }

    @Override
    public void onlineParamLoadStateCallBack(int state) {
        getGameCallback().onlineParamLoadStateCallBack(state);
    }

    /**
     * Because the callback is chosen per call, this method and onAppEnterForeground reach the same
     * target only while the app type stays the same.
     */
    @Override
    public void onAppEnterBackground() {
        getGameCallback().onAppEnterBackground();
    }

    /**
     * The port is a Java short (-32768 to 32767), so a port such as 40000 arrives as (short) 40000
     * = -25536. The value is forwarded unchanged, and the callback's String is returned as is.
     */
    @Override
    public String gameSocket(String host, String data, short port) {
        return getGameCallback().gameSocket(host, data, port);
    }

    @Override
    public boolean isInstallVersion() {
        return getGameCallback().isInstallVersion();
    }

    /**
     * policyUrl is forwarded as given; this class neither opens nor checks it.
     */
    @Override
    public void showGDPRInAppCallback(int logType, int GDPRAuth, String policyUrl) {
        getGameCallback().showGDPRInAppCallback(logType, GDPRAuth, policyUrl);
    }

    @Override
    public void loginGetUserInfoCallback(String userInfo) {
        getGameCallback().loginGetUserInfoCallback(userInfo);
    }

    @Override
    public void startNewOrderCallback(String productId) {
        getGameCallback().startNewOrderCallback(productId);
    }

    @Override
    public void platSucceedCallback(String productId, String orderId) {
        getGameCallback().platSucceedCallback(productId, orderId);
    }

    @Override
    public void payFailedCallback(String productId, int code, String data) {
        getGameCallback().payFailedCallback(productId, code, data);
    }

    /**
     * Passes the same list object it received, so changes the callback makes to it are visible to
     * the caller and the reverse.
     */
    @Override
    public void getFailedOrdersByPlatCallback(List<Map<String, String>> orderInfoList) {
        getGameCallback().getFailedOrdersByPlatCallback(orderInfoList);
    }

    @Override
    public void afterVideo(int adsType, long rewardTime) {
        // rewardTime is a long and is passed on as a long, so a large value is not narrowed here.
        getGameCallback().afterVideo(adsType, rewardTime);
    }

    @Override
    public void afterVideoFailed(int errNum) {
        getGameCallback().afterVideoFailed(errNum);
    }

    @Override
    public void afterComment() {
        getGameCallback().afterComment();
    }

    @Override
    public void gameLogUploadSusCallback() {
        getGameCallback().gameLogUploadSusCallback();
    }

    @Override
    public void afterShareApp(int shareChannel) {
        getGameCallback().afterShareApp(shareChannel);
    }

    @Override
    public void onAppEnterForeground() {
        getGameCallback().onAppEnterForeground();
    }

    @Override
    public void feedbackOverCallback(String resultInfo) {
        getGameCallback().feedbackOverCallback(resultInfo);
    }

    /**
     * The four-argument overload below adds a name. Each overload forwards to the matching
     * overload of the callback, so neither one fills in the other's missing argument.
     */
    @Override
    public void loginGetUserDataCallback(int code, String msg, String extra) {
        getGameCallback().loginGetUserDataCallback(code, msg, extra);
    }

    @Override
    public void loginGetUserDataCallback(int code, String msg, String extra, String name) {
        getGameCallback().loginGetUserDataCallback(code, msg, extra, name);
    }

    @Override
    public void loginUploadUserDataCallback(int code, String msg) {
        getGameCallback().loginUploadUserDataCallback(code, msg);
    }

    @Override
    public void loginAppServerCallback(int code, String msg) {
        getGameCallback().loginAppServerCallback(code, msg);
    }

    @Override
    public void gameServiceGetUserInfoCallback(int code, String extra) {
        getGameCallback().gameServiceGetUserInfoCallback(code, extra);
    }

    @Override
    public void loginCallback(int code, String msg) {
        getGameCallback().loginCallback(code, msg);
    }

    @Override
    public void setWallpaperForResult(boolean isOk) {
        getGameCallback().setWallpaperForResult(isOk);
    }

    @Override
    public void notifyScreenSizeChanged(int width, int height) {
        getGameCallback().notifyScreenSizeChanged(width, height);
    }

    /**
     * The permission flag is an int, not a boolean, and longitude comes before latitude; the
     * arguments are passed in exactly this order.
     */
    @Override
    public void locationCallback(int bIsPermmited, String countryCode, String cityCode, String timeZone, String localLanguage, double longitude, double latitude) {
        getGameCallback().locationCallback(bIsPermmited, countryCode, cityCode, timeZone, localLanguage, longitude, latitude);
    }

    @Override
    public void showInterstitialCloseCallback() {
        getGameCallback().showInterstitialCloseCallback();
    }

    @Override
    public void showInterstitialResultCallback(int error) {
        getGameCallback().showInterstitialResultCallback(error);
    }

    /**
     * The argument order here is orderId, plat, productId, while trackPayResultToServer uses
     * orderId, productId, plat. Each is forwarded in its own order, so callers must follow the
     * signature they call.
     */
    @Override
    public void trackPlatPayResultToServer(String orderId, String plat, String productId, String result, long amount, String IAPPlace) {
        getGameCallback().trackPlatPayResultToServer(orderId, plat, productId, result, amount, IAPPlace);
    }

    @Override
    public void trackPayResultToServer(String orderId, String productId, String plat, long amount) {
        getGameCallback().trackPayResultToServer(orderId, productId, plat, amount);
    }

    /**
     * The same list-sharing rule as getFailedOrdersByPlatCallback applies: the list object is
     * handed on as received.
     */
    @Override
    public void startRestoreStaticCallback(List<Map<String, String>> orderInfoList) {
        getGameCallback().startRestoreStaticCallback(orderInfoList);
    }

    @Override
    public void exchangeCodeVerifyCallback(String pendingCode, String extra) {
        getGameCallback().exchangeCodeVerifyCallback(pendingCode, extra);
    }

    @Override
    public void exchangeCodeConfirmCallback(String result, String extra) {
        getGameCallback().exchangeCodeConfirmCallback(result, extra);
    }

    @Override
    public void getFixOrdersByPlatCallback(List<Map<String, String>> orderInfoList) {
        getGameCallback().getFixOrdersByPlatCallback(orderInfoList);
    }

    @Override
    public void getQryGivenGiftByPlatCallback(List<Map<String, String>> giftList) {
        getGameCallback().getQryGivenGiftByPlatCallback(giftList);
    }

    /**
     * The int the callback returns is passed back unchanged to whoever launched the mini game.
     */
    @Override
    public int launcherMiniGameCallback(int gameFlag, String gamePath) {
        return getGameCallback().launcherMiniGameCallback(gameFlag, gamePath);
    }

    @Override
    public void requestGameOverBigAdsCallback(int isSuccess) {
        getGameCallback().requestGameOverBigAdsCallback(isSuccess);
    }

    @Override
    public void copy2SystemDCIMCallback(int isSuccess) {
        getGameCallback().copy2SystemDCIMCallback(isSuccess);
    }

    /**
     * The hongbao callbacks all share a code and message pair, passed on without interpretation.
     */
    @Override
    public void hongbaoGetUserRuleCallback(int code, String msg) {
        getGameCallback().hongbaoGetUserRuleCallback(code, msg);
    }

    @Override
    public void hongbaoExchangeScoreCallback(int code, String msg) {
        getGameCallback().hongbaoExchangeScoreCallback(code, msg);
    }

    @Override
    public void hongbaoLoginCallback(int code, String msg) {
        getGameCallback().hongbaoLoginCallback(code, msg);
    }

    @Override
    public void hongbaoThirdUserLoginCallback(int code, String msg) {
        getGameCallback().hongbaoThirdUserLoginCallback(code, msg);
    }

    @Override
    public void hongbaoGetUserScoreCallback(int code, String msg) {
        getGameCallback().hongbaoGetUserScoreCallback(code, msg);
    }

    @Override
    public void offerWallAdsRewardCallback(String offer_id, int score) {
        getGameCallback().offerWallAdsRewardCallback(offer_id, score);
    }

    @Override
    public void closedOfferWallAdsPageCallback(String adPageUrl) {
        getGameCallback().closedOfferWallAdsPageCallback(adPageUrl);
    }

    @Override
    public void certificationCallback(int resultCode) {
        getGameCallback().certificationCallback(resultCode);
    }

    @Override
    public void needCertificationCallback(int codeResult) {
        getGameCallback().needCertificationCallback(codeResult);
    }

    @Override
    public void checkCertificationedCallback(int codeResult) {
        getGameCallback().checkCertificationedCallback(codeResult);
    }

    /**
     * Both account-cancel callbacks carry a primary code, a secondary code and a URL, in the same
     * order.
     */
    @Override
    public void cancelAccountCallback(int primaryCode, int secondCode, String url) {
        getGameCallback().cancelAccountCallback(primaryCode, secondCode, url);
    }

    @Override
    public void getCancelAccountStatusCallback(int primaryCode, int secondCode, String url) {
        getGameCallback().getCancelAccountStatusCallback(primaryCode, secondCode, url);
    }

    @Override
    public void getSubscriptionResultCallBack(String plat, int code, String msg) {
        getGameCallback().getSubscriptionResultCallBack(plat, code, msg);
    }

    @Override
    public void createQRcodeCallback(String filePath) {
        getGameCallback().createQRcodeCallback(filePath);
    }

    @Override
    public void cameraAlbumPermissionCallback(boolean result) {
        getGameCallback().cameraAlbumPermissionCallback(result);
    }

    @Override
    public void imagePickCallback(String result) {
        getGameCallback().imagePickCallback(result);
    }

    @Override
    public void showPhotoCameraAuthorizationCallback(int cameraType, int errorCode) {
        getGameCallback().showPhotoCameraAuthorizationCallback(cameraType, errorCode);
    }

    @Override
    public void ranklistAddRankDataCallback(int code, String extra) {
        // The rank-list results share one shape, an int code with a String payload, which is
        // forwarded without parsing.
        getGameCallback().ranklistAddRankDataCallback(code, extra);
    }

    @Override
    public void ranklistQueryRankListCallback(int code, String RankList) {
        getGameCallback().ranklistQueryRankListCallback(code, RankList);
    }

    @Override
    public void ranklistQueryUserRankListCallback(int code, String RankList) {
        getGameCallback().ranklistQueryUserRankListCallback(code, RankList);
    }

    @Override
    public void ranklistQueryRankCallback(int code, String RankInfo) {
        getGameCallback().ranklistQueryRankCallback(code, RankInfo);
    }

    @Override
    public void onFeedAdShow() {
        getGameCallback().onFeedAdShow();
    }

    @Override
    public void serverFileSelectorCallBack(String path) {
        getGameCallback().serverFileSelectorCallBack(path);
    }
}
