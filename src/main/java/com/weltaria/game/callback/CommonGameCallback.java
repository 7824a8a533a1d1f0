/*
 * Relays platform and SDK callbacks to the running game: each forwarding hook packs its arguments
 * into a new HashMap under fixed string keys and hands it, with an event name, to the game
 * template that ActManager holds. The two static helpers look up that template and cast it to
 * MainGameAct on every call, so it has to be set, and be a MainGameAct, whenever a forwarding
 * callback fires. List-shaped results such as order lists skip the map and go through the list
 * helper as they are. Hooks with empty bodies forward nothing, and the query methods return fixed
 * values. One shared instance is created lazily through getInstance.
 */
package com.weltaria.game.callback;

import com.weltaria.common.act.v2.ActManager;
import com.weltaria.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用游戏回调的实现，将各个回调转发给游戏模板
 */
public class CommonGameCallback extends GameCallback {

    /**
     * Private, so code outside this class gets an instance only through getInstance.
     */
    private CommonGameCallback() {
    }

    /**
     * volatile makes the double-checked read in getInstance see a fully constructed object, not a
     * reference published before the constructor finished.
     */
    private static volatile CommonGameCallback instance;

    /**
     * Passes list results through without wrapping them. The template is looked up on each call
     * and not cached, so each event goes to whatever ActManager holds at that moment.
     */
    public static void callbackCommonListMap(String callbackName,List<Map<String, String>> data){
        // The cast throws ClassCastException if the current template is not a MainGameAct. A null
        // template makes the next line throw NullPointerException.
        MainGameAct mainGameAct=(MainGameAct)ActManager.getInstance().getGameTemplate();
        mainGameAct.commonCallbackByList(callbackName,data);
    }

    /**
     * Common path for every map-based hook below. The name passed here is what commonCallbackByMap
     * receives to identify the event, so changing a string literal below changes the event name
     * the template sees.
     */
    public static void callbackCommonMap(String callbackName,HashMap<String,Object> data){
        MainGameAct mainGameAct=(MainGameAct)ActManager.getInstance().getGameTemplate();
        mainGameAct.commonCallbackByMap(callbackName,data);
    }

    /**
     * Double-checked locking: once the instance exists, the unsynchronized first test avoids
     * taking the lock. The second test inside the lock stops two threads that both saw null from
     * each creating an instance.
     */
    public static CommonGameCallback getInstance() {
        if (instance == null) {
            synchronized (CommonGameCallback.class) {
                if (instance == null) {
                    instance = new CommonGameCallback();
                }
            }
        }
        return instance;
    }

    @Override
    public void OnlineIsoCountryCodeCallback(String result) {
        // Every forwarded map is built fresh per call, so no map is shared between events or kept
        // by this class after it is handed to the template.
        HashMap<String,Object> map=new HashMap<>();
        map.put("result",result);
        callbackCommonMap("OnlineIsoCountryCodeCallback",map);
    }

    @Override
    public void afterComment() {
        log("好评回调了");
        // No keys are added; the event carries only its name.
        HashMap<String,Object> map=new HashMap<>();
        callbackCommonMap("afterShareApp",map);
    }

    @Override
    public void afterShareApp(int paramInt) {
        HashMap<String,Object> map=new HashMap<>();
        // paramInt is autoboxed, so the template reads an Integer under platType.
        map.put("platType",paramInt);
        callbackCommonMap("afterShareApp",map);
    }

    @Override
    public void afterVideo(int videoFlag, long actionTime) {
        // A completed video is reported as result 0 with the caller's actionTime. For example,
        // afterVideo(3, 1200) sends {videoFlag=3, result=0, actionTime=1200} under afterVideo.
        afterVideoCallback(videoFlag, 0, actionTime);
    }

    /**
     * videoFlag and result are boxed to Integer and actionTime to Long in the forwarded map.
     */
    public void afterVideoCallback(int videoFlag, int result, long actionTime) {
        log("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String,Object> map=new HashMap<>();
        map.put("videoFlag",videoFlag);
        map.put("result",result);
        map.put("actionTime",actionTime);
        callbackCommonMap("afterVideo",map);
    }

    /**
     * 视频播放回调，不带 actionTime
     */
    public void afterVideoCallback(int videoFlag, int result) {
        // Uses the same event name as the three-argument form but adds no actionTime key, so the
        // template can receive afterVideo maps that lack it.
        log("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String,Object> map=new HashMap<>();
        map.put("videoFlag",videoFlag);
        map.put("result",result);
        callbackCommonMap("afterVideo",map);
    }

    @Override
    public void afterVideoFailed(int videoFlag) {
        // Failure is reported as result 1 with no timestamp. For example, afterVideoFailed(3)
        // sends {videoFlag=3, result=1}, so the result value separates failure from the 0 sent by
        // afterVideo.
        afterVideoCallback(videoFlag, 1);
    }

    /**
     * No-op: back-key presses from the keyboard are not forwarded to the game.
     */
    @Override
    public void backKeyBoard() {
    }

    @Override
    public void cameraAlbumPermissionCallback(boolean value) {
        log("图片相册和拍照获取成功的回调, permission:" + value);
        HashMap<String,Object> map=new HashMap<>();
        // The boolean is boxed to Boolean under permission.
        map.put("permission",value);
        callbackCommonMap("cameraAlbumPermissionCallback",map);
    }

    /**
     * Empty body: account-cancellation results are not forwarded.
     */
    @Override
    public void cancelAccountCallback(int code, int type, String message) {

    }

    @Override
    public void certificationCallback(int code) {
        HashMap<String,Object> map=new HashMap<>();
        // The code goes under the key result, as in checkCertificationedCallback and
        // needCertificationCallback, so these three events share one map shape.
        map.put("result",code);
        callbackCommonMap("certificationCallback",map);
    }

    @Override
    public void checkCertificationedCallback(int isCertification) {
        HashMap<String,Object> map=new HashMap<>();
        map.put("result",isCertification);
        callbackCommonMap("checkCertificationedCallback",map);
    }

    @Override
    public void checkSensitiveWordCallback(String word) {
        log("checkSensitiveWordCallback---word:" + word);
        HashMap<String,Object> map=new HashMap<>();
        map.put("word",word);
        callbackCommonMap("checkSensitiveWordCallback",map);
    }

    @Override
    public void checkTestModeCallback(String result) {
        log("checkTestModeCallback---code:" + result);
        HashMap<String,Object> map=new HashMap<>();
        // The string result is stored under the key code, not result.
        map.put("code",result);
        callbackCommonMap("checkTestModeCallback",map);
    }

    /**
     * Empty body: the offer-wall close event does not reach the game.
     */
    @Override
    public void closedOfferWallAdsPageCallback(String result) {

    }

    @Override
    public void copy2SystemDCIMCallback(int result) {
        HashMap<String,Object> map=new HashMap<>();
        // The int result is forwarded under status.
        map.put("status",result);
        callbackCommonMap("copy2SystemDCIMCallback",map);
    }

    @Override
    public void createQRcodeCallback(String str) {
        log("获取二维码的回调, path:" + str);
        HashMap<String,Object> map=new HashMap<>();
        map.put("path",str);
        callbackCommonMap("createQRcodeCallback",map);
    }

    @Override
    public void exchangeCodeConfirmCallback(String code, String msg) {
        log("exchangeCodeConfirmCallback---code:" + code
                + ",msg:" + msg);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("msg",msg);
        callbackCommonMap("exchangeCodeConfirmCallback",map);
    }

    @Override
    public void exchangeCodeVerifyCallback(String code, String msg) {
        log("exchangeCodeVerifyCallback---code:" + code
                + ",msg:" + msg);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("msg",msg);
        callbackCommonMap("exchangeCodeVerifyCallback",map);
    }

    @Override
    public void gameServiceGetUserInfoCallback(int code, String data) {
        log("gameServiceGetUserInfoCallback---code:" + code
                + ",userInfo:" + data);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("userInfo",data);
        callbackCommonMap("gameServiceGetUserInfoCallback",map);
    }

    @Override
    public String gameSocket(String type, String msg, short sysCode) {
        // Returns an empty string for any input; nothing is sent or received here.
        return "";
    }

    /**
     * Empty body: cancellation status, protection flag and remaining time are dropped.
     */
    @Override
    public void getCancelAccountStatusCallback(int result, int isProtect, String remainingTime) {

    }

    @Override
    public int getGameID() {
        // Fixed 0, whatever game is running.
        return 0;
    }

    @Override
    public void getFailedOrdersByPlatCallback(List<Map<String, String>> data) {
        // The list of order maps is passed as it is to the list helper, not wrapped in a HashMap.
        callbackCommonListMap("getFailedOrdersByPlatCallback",data);
    }

    @Override
    public void getFixOrdersByPlatCallback(List<Map<String, String>> data) {
        // Same pass-through as the failed-orders hook, under its own event name.
        callbackCommonListMap("getFixOrdersByPlatCallback",data);
    }

    @Override
    public void getSubscriptionResultCallBack(String productID, int iStatue, String expiresDate) {
        log("getSubscriptionResultCallBack, pProductID:" + productID
                + ",iStatue:" + iStatue
                + ",expiresDate:" + expiresDate);
        HashMap<String,Object> map=new HashMap<>();
        // The keys keep the spellings pProductID and iStatue; renaming them changes the keys the
        // template receives.
        map.put("pProductID",productID);
        map.put("iStatue",iStatue);
        map.put("expiresDate",expiresDate);
        callbackCommonMap("getSubscriptionResultCallBack",map);
    }

    @Override
    public int getTotalUserGold(){
        // Fixed 0 whatever the player holds.
        return 0;
    }

    /**
     * All five hongbao hooks have empty bodies, so none of their codes or results reach the game.
     */
    @Override
    public void hongbaoExchangeScoreCallback(int code, String result) {

    }

    @Override
    public void hongbaoGetUserRuleCallback(int code, String result) {

    }

    @Override
    public void hongbaoGetUserScoreCallback(int code, String result) {

    }

    @Override
    public void hongbaoLoginCallback(int code, String result) {

    }

    @Override
    public void hongbaoThirdUserLoginCallback(int code, String result) {

    }

    @Override
    public void imagePickCallback(String paramString) {
        log("图片相册和拍照获取成功的回调, path:" + paramString);
        HashMap<String,Object> map=new HashMap<>();
        map.put("path",paramString);
        callbackCommonMap("imagePickCallback",map);
    }

    @Override
    public boolean isInstallVersion() {
        // Reports true unconditionally.
        return true;
    }

    @Override
    public void locationByIpCallback(String code, String msg) {
        log("locationByIpCallback---code:" + code
                + ",msg:" + msg);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("msg",msg);
        callbackCommonMap("locationByIpCallback",map);
    }

    @Override
    public void locationCallback(int code, String country, String state,
                                 String city, String subLocality, double Lat, double Lng) {
        log("locationCallback, code:" + code
                + ",country:" + country +",state:" + state
                + ",city:" + city + ",subLocality:" + subLocality
                + ",lat:" + Lat + ",lng:" + Lng);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("country",country);
        map.put("state",state);
        map.put("city",city);
        map.put("subLocality",subLocality);
        // Coordinates are boxed to Double under the lowercase keys lat and lng.
        map.put("lat",Lat);
        map.put("lng",Lng);
        callbackCommonMap("locationCallback",map);
    }

    @Override
    public void loginAppServerCallback(int code,String info) {
        log("loginAppServerCallback, code:" + code + ",userInfo:" + info);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("userInfo",info);
        callbackCommonMap("loginAppServerCallback",map);
    }

    @Override
    public void loginCallback(int code, String info) {
        log("游戏登入回调, code:" + code + ",userInfo:" + info);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("userInfo",info);
        callbackCommonMap("loginCallback",map);
    }

    @Override
    public void loginGetUserDataCallback(int code, String key, String info) {
        log("loginGetUserDataCallback, code:" + code
                + ",key:" + key
                + ",info:" + info);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("key",key);
        map.put("info",info);
        callbackCommonMap("loginGetUserDataCallback",map);
    }

    @Override
    public void loginGetUserDataCallback(int code, String userid, String key, String info) {
        log("loginGetUserDataCallback, code:" + code
                + ",userId:" + userid
                + ",key:" + key
                + ",info:" + info);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("userId",userid);
        map.put("key",key);
        map.put("info",info);
        // Uses a different event name from the three-argument overload, so a result that carries a
        // userId arrives as its own event and not as loginGetUserDataCallback.
        callbackCommonMap("loginGetUserDataWithUserIdCallback",map);
    }

    @Override
    public void loginGetUserInfoCallback(String result) {
        log("loginGetUserInfoCallback---userInfo:" + result);
        HashMap<String,Object> map=new HashMap<>();
        map.put("userInfo",result);
        callbackCommonMap("loginGetUserInfoCallback",map);
    }

    @Override
    public void loginUploadUserDataCallback(int code, String key) {
        log("loginUploadUserDataCallback, code:" + code
                + ",key:" + key);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("key",key);
        callbackCommonMap("loginUploadUserDataCallback",map);
    }

    @Override
    @Deprecated
    public void needCertificationCallback(int isNeed) {
        // isNeed goes under result, the same key the other certification events use.
        HashMap<String,Object> map=new HashMap<>();
        map.put("result",isNeed);
        callbackCommonMap("needCertificationCallback",map);
    }

    @Override
    public void notifyScreenSizeChanged(int width, int height) {
        // Width and height are forwarded as given, with no scaling or checks.
        HashMap<String,Object> map=new HashMap<>();
        map.put("width",width);
        map.put("height",height);
        callbackCommonMap("notifyScreenSizeChanged",map);
    }

    /**
     * Empty body: moving to the background is not forwarded.
     */
    @Override
    public void onAppEnterBackground() {
    }

    /**
     * Empty body: returning to the foreground is not forwarded.
     */
    @Override
    public void onAppEnterForeground() {
    }

    @Override
    public void onBannerShow() {
        log("onBannerShow");
        // Empty map: the event name alone signals that a banner was shown.
        HashMap<String,Object> map = new HashMap<>();
        callbackCommonMap("onBannerShow",map);
    }

    @Override
    public void onFeedAdShow() {
        log("onFeedAdShow");
        HashMap<String,Object> map = new HashMap<>();
        callbackCommonMap("onFeedAdShow",map);
    }

    /**
     * Empty body: offer-wall rewards are not forwarded.
     */
    @Override
    public void offerWallAdsRewardCallback(String rewardInfo, int offerType) {

    }

    @Override
    public void payFailedCallback(String fOrderID, String erroMsg) {
        log("payFailedCallback, orderId:" + fOrderID
                +",erroMsg:" + erroMsg);
        HashMap<String,Object> map=new HashMap<>();
        map.put("orderId",fOrderID);
        // The error text goes under msg, the key the redeem and exchange events also use for their
        // messages.
        map.put("msg",erroMsg);
        callbackCommonMap("payFailedCallback",map);
    }

    @Override
    public void platSucceedCallback(String orderID, String payInfo) {
        log("platSucceedCallback, orderId:" + orderID
                + ",json:" + payInfo);
        HashMap<String,Object> map=new HashMap<>();
        map.put("orderId",orderID);
        // payInfo goes under json as the raw string; it is not parsed here.
        map.put("json",payInfo);
        callbackCommonMap("platSucceedCallback",map);
    }

    @Override
    public void ranklistAddRankDataCallback(int code, String result) {
        // The four ranklist hooks share one map shape, {code, result}, and differ only in event
        // name.
        log("ranklistAddRankDataCallback, code:" + code + ",result:" + result);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("result",result);
        callbackCommonMap("ranklistAddRankDataCallback",map);
    }

    @Override
    public void ranklistQueryRankCallback(int code, String result) {
        log("ranklistQueryRankCallback, code:" + code + ",result:" + result);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("result",result);
        callbackCommonMap("ranklistQueryRankCallback",map);
    }

    @Override
    public void ranklistQueryRankListCallback(int code, String result) {
        log("ranklistQueryRankListCallback, code:" + code + ",result:" + result);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("result",result);
        callbackCommonMap("ranklistQueryRankListCallback",map);
    }

    @Override
    public void ranklistQueryUserRankListCallback(int code, String result) {
        log("ranklistQueryUserRankListCallback, code:" + code + ",result:" + result);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("result",result);
        callbackCommonMap("ranklistQueryUserRankListCallback",map);
    }

    @Override
    public void redeemGetAllInfoCallback(String reward, String info) {
        log("redeemGetAllInfoCallback---code:" + reward + ",msg:" + info);
        HashMap<String,Object> map=new HashMap<>();
        // The first argument goes under code and the second under msg, giving the same {code, msg}
        // shape as the other redeem and exchange events.
        map.put("code",reward);
        map.put("msg",info);
        callbackCommonMap("redeemGetAllInfoCallback",map);
    }

    @Override
    public void redeemGetCodeCallback(String reward, String code) {
        log("redeemGetCodeCallback---code:" + reward + ",msg:" + code);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",reward);
        map.put("msg",code);
        callbackCommonMap("redeemGetCodeCallback",map);
    }

    @Override
    public void redeemOffCodeCallback(String reward, String info) {
        log("redeemOffCodeCallback---code:" + reward + ",msg:" + info);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",reward);
        map.put("msg",info);
        callbackCommonMap("redeemOffCodeCallback",map);
    }

    @Override
    public void redeemVerifyCodeCallback(String result, String msg) {
        log("redeemVerifyCodeCallback---code:" + result + ",msg:" + msg);
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",result);
        map.put("msg",msg);
        callbackCommonMap("redeemVerifyCodeCallback",map);
    }

    @Override
    public void requestGameOverBigAdsCallback(int result) {
        HashMap<String,Object> map=new HashMap<>();
        // The int result is boxed and forwarded under result.
        map.put("result",result);
        callbackCommonMap("requestGameOverBigAdsCallback",map);
    }

    @Override
    public void serverLoginGetDataCallBack(int code, String key, String value) {
        log("serverLoginGetDataCallBack");
        // The map carries code, key and value, so the template gets both the fetched key and its
        // value in one event.
        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        map.put("key",key);
        map.put("value",value);
        callbackCommonMap("serverLoginGetDataCallBack",map);
    }

    @Override
    public void serverLoginResultCallBack(int result) {
        log("serverLoginResultCallBack---type:" + result);
        HashMap<String,Object> map=new HashMap<>();
        map.put("type",result);
        callbackCommonMap("serverLoginResultCallBack",map);
    }

    @Override
    public void serverLoginStateExitCallBack() {
        log("serverLoginStateExitCallBack");
        // Empty map: the event name alone signals the state change.
        HashMap<String,Object> map=new HashMap<>();
        callbackCommonMap("serverLoginStateExitCallBack",map);
    }

    @Override
    public void serverLoginStateInvalidCallBack() {
        log("serverLoginResultCallBack");
        HashMap<String,Object> map=new HashMap<>();
        callbackCommonMap("serverLoginStateInvalidCallBack",map);
    }

    @Override
    public void serverLoginUploadDataCallBack(int result, String desc) {
        log("serverLoginUploadDataCallBack");
        HashMap<String,Object> map=new HashMap<>();
        // result and desc go under code and key, the same key names loginUploadUserDataCallback
        // uses.
        map.put("code",result);
        map.put("key",desc);
        callbackCommonMap("serverLoginUploadDataCallBack",map);
    }

    @Override
    public void serverLoginUserCenterCloseCallBack() {
        log("serverLoginUserCenterCloseCallBack");
        HashMap<String,Object> map=new HashMap<>();
        callbackCommonMap("serverLoginUserCenterCloseCallBack",map);
    }

    @Override
    public void serverLoginUserOverCallBack() {
        log("serverLoginUserOverCallBack");
        HashMap<String,Object> map=new HashMap<>();
        callbackCommonMap("serverLoginUserOverCallBack",map);
    }

    @Override
    public void serverNoUiGetCustomServerDataCallBack(String uuid, String uid, String value) {
        log("serverNoUiGetCustomServerDataCallBack");
        HashMap<String,Object> map=new HashMap<>();
        // The three strings go under state, key and info, not under their parameter names, and the
        // template receives them under these keys.
        map.put("state",uuid);
        map.put("key",uid);
        map.put("info",value);
        callbackCommonMap("serverNoUiGetCustomServerDataCallBack",map);
    }

    @Override
    public void serverNoUiLoginAccountExitCallBack() {
        log("serverNoUiLoginAccountExitCallBack");
        HashMap<String,Object> map=new HashMap<>();
        callbackCommonMap("serverNoUiLoginAccountExitCallBack",map);
    }

    @Override
    public void serverNoUiLoginBindCallBack(String uid) {
        log("serverNoUiLoginBindCallBack");
        HashMap<String,Object> map=new HashMap<>();
        // Each serverNoUi hook that takes one string stores it under state.
        map.put("state",uid);
        callbackCommonMap("serverNoUiLoginBindCallBack",map);
    }

    @Override
    public void serverNoUiLoginCallBack(String uid) {
        log("serverNoUiLoginCallBack");
        HashMap<String,Object> map=new HashMap<>();
        map.put("state",uid);
        callbackCommonMap("serverNoUiLoginCallBack",map);
    }

    @Override
    public void serverNoUiLoginGetUnionCodeCallBack(String uid) {
        log("serverNoUiLoginGetUnionCodeCallBack");
        HashMap<String,Object> map=new HashMap<>();
        map.put("state",uid);
        callbackCommonMap("serverNoUiLoginGetUnionCodeCallBack",map);
    }

    @Override
    public void serverNoUiLoginTokenInvalidCallBack() {
        log("serverNoUiLoginTokenInvalidCallBack");
        HashMap<String,Object> map=new HashMap<>();
        callbackCommonMap("serverNoUiLoginTokenInvalidCallBack",map);
    }

    @Override
    public void serverNoUiLoginUnBindCallBack(String uid) {
        log("serverNoUiLoginUnBindCallBack");
        HashMap<String,Object> map=new HashMap<>();
        map.put("state",uid);
        callbackCommonMap("serverNoUiLoginUnBindCallBack",map);
    }

    @Override
    public void serverNoUiLoginUpdatePhoneMailCallBack(String uid) {
        log("serverNoUiLoginUpdatePhoneMailCallBack");
        HashMap<String,Object> map=new HashMap<>();
        map.put("state",uid);
        callbackCommonMap("serverNoUiLoginUpdatePhoneMailCallBack",map);
    }

    @Override
    public void serverNoUiLogoutCallBack(String uid) {
        log("serverNoUiLogoutCallBack");
        HashMap<String,Object> map=new HashMap<>();
        map.put("state",uid);
        callbackCommonMap("serverNoUiLogoutCallBack",map);
    }

    @Override
    public void serverNoUiLogoutCancelCallBack(String uid) {
        log("serverNoUiLogoutCancelCallBack");
        HashMap<String,Object> map=new HashMap<>();
        map.put("state",uid);
        callbackCommonMap("serverNoUiLogoutCancelCallBack",map);
    }

    @Override
    public void serverNoUiUploadCustomServerDataCallBack(String uuid, String result) {
        log("serverNoUiUploadCustomServerDataCallBack");
        HashMap<String,Object> map=new HashMap<>();
        // uuid goes under state and result under key, the same first two keys as the
        // get-custom-data event.
        map.put("state",uuid);
        map.put("key",result);
        callbackCommonMap("serverNoUiUploadCustomServerDataCallBack",map);
    }

    @Override
    public void setInAppMsgUrl(String openUrl) {
        log("setInAppMsgUrl---clickUrl:" + openUrl);
        HashMap<String,Object> map=new HashMap<>();
        // openUrl is forwarded under clickUrl.
        map.put("clickUrl",openUrl);
        callbackCommonMap("setInAppMsgUrl",map);
    }

    @Override
    public void setVideoButtonStatus(int status) {
        log("设置激励视频按钮状态, status:" + status);
        HashMap<String,Object> map=new HashMap<>();
        // The status int is forwarded as it is; the game receives it under status.
        map.put("status",status);
        callbackCommonMap("setVideoButtonStatus",map);
    }

    /**
     * Only logs; the wallpaper result is not forwarded.
     */
    @Override
    public void setWallpaperForResult(boolean b) {
        log("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    /**
     * Only logs; the GDPR type, status and reason are not forwarded.
     */
    @Override
    public void showGDPRInAppCallback(int fTypeID, int iStatus, String reason) {
        log("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void showInterstitialCloseCallback() {
        log("插屏广告关闭回调 showInterstitialCloseCallback");
        HashMap<String,Object> map=new HashMap<>();
        // Forwarded under showInterstitialClose, without the Callback suffix of the method name.
        callbackCommonMap("showInterstitialClose",map);
    }

    @Override
    public void showInterstitialResultCallback(int result) {
        log("插屏广告展示回调 showInterstitialResultCallback---result:" + result);
        HashMap<String,Object> map=new HashMap<>();
        map.put("result",result);
        // actionTime is stamped here from the local clock when the callback arrives, because this
        // hook receives no time of its own.
        map.put("actionTime",System.currentTimeMillis());
        callbackCommonMap("showInterstitialResult",map);
    }

    /**
     * type and result are both boxed to Integer under their own names.
     */
    @Override
    public void showPhotoCameraAuthorizationCallback(int type, int result) {
        log("图片相册和拍照获取成功的回调, type:" + type+
                "result:" + result);
        HashMap<String,Object> map=new HashMap<>();
        map.put("type",type);
        map.put("result",result);
        callbackCommonMap("showPhotoCameraAuthorizationCallback",map);
    }

    @Override
    public int launcherMiniGameCallback(int paramInt, String paramString) {
        // Returns 0 for any input; the arguments are not used.
        return 0;
    }

    @Override
    public void startNewOrderCallback(String orderId) {
        log("startNewOrderCallback, orderId:" + orderId);
        HashMap<String,Object> map=new HashMap<>();
        map.put("orderId",orderId);
        callbackCommonMap("startNewOrderCallback",map);
    }

    @Override
    public void startRestoreStaticCallback(List<Map<String, String>> data) {
        // The restore list is passed as it is through the list helper.
        callbackCommonListMap("startRestoreStaticCallback",data);
    }

    /**
     * Empty body: pay results given here are not forwarded.
     */
    @Override
    public void trackPayResultToServer(String orderID, String constantItemID, String payType, long finishDate) {

    }

    @Override
    public void trackPlatPayResultToServer(String orderID, String constantItemID, String payType, String statue, long finishDate, String reward) {
        // Only logs finishDate; none of the pay result fields reach the game template.
        log("Pay finishDate:" + finishDate);
    }

    @Override
    @Deprecated
    public void videoShow(int fVideoId) {
        log("视频展示回调, videoFlag:" + fVideoId);
        HashMap<String,Object> map=new HashMap<>();
        map.put("videoFlag",fVideoId);
        // As in showInterstitialResultCallback, the timestamp comes from System.currentTimeMillis
        // when the callback arrives.
        map.put("actionTime",System.currentTimeMillis());
        callbackCommonMap("videoShow",map);
    }
}
