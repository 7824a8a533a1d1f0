/*
 * Receives platform callbacks for login, payment, ads, video, cloud archives, watch links,
 * certification, redeem codes and asset downloads, and passes each one to the running game as a
 * named event. All forwarding goes through the two static helpers, callbackCommonMap and
 * callbackCommonListMap. Each call looks up the current game template in ActManager, casts it to
 * MainGameAct, and calls commonCallbackByMap or commonCallbackByList. If no template is present,
 * the event is dropped. Most overrides log their arguments, copy them into a new HashMap under
 * fixed key names and send that map. The order-list callbacks pass the platform's list through as
 * is. A few overrides only log, return a constant or have an empty body, and the single instance
 * is created lazily by getInstance.
 */
package com.common.game.callback;

import com.common.common.act.v2.ActManager;
import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-call instance state. What each method sends depends only on its arguments and on
 * whichever game template ActManager holds when the helper runs.
 */
public class CommonGameCallback extends GameCallback {

    /**
     * volatile is what makes the double-checked locking in getInstance correct. Without it, a
     * thread that sees a non-null reference could still see an object whose construction is not
     * yet visible to that thread.
     */
    private static volatile CommonGameCallback instance;

    /**
     * The private constructor means getInstance is the only way to obtain an instance.
     */
    private CommonGameCallback() {
    }

    /**
     * list类型回调
     *
     * @param eventName 事件
     * @param list      list数据
     */
    public static void callbackCommonListMap(String eventName, List<Map<String, String>> list) {
        // The template is fetched again on every call, so an event reaches whichever game is
        // registered at that moment. The cast requires that template to be a MainGameAct; any
        // other type would throw ClassCastException here.
        MainGameAct act = (MainGameAct) ActManager.getInstance().getGameTemplate();
        // When no game template is registered, the event is silently discarded. Nothing is queued
        // or retried, so events sent before the game registers are lost.
        if (act != null) {
            // The list reference from the platform is handed over unchanged; no copy is made here.
            act.commonCallbackByList(eventName, list);
        }
    }

    /**
     * 发送回调事件
     *
     * @param eventName 事件名字
     */
    public static void callbackCommonMap(String eventName, HashMap<String, Object> hashMap) {
        // Like callbackCommonListMap, this looks up and casts the template on each call. The map
        // is passed by reference, and most callers below build a new map per event, so the game
        // gets an object no other event shares.
        MainGameAct act = (MainGameAct) ActManager.getInstance().getGameTemplate();
        // A missing template means the event and its map are dropped without any log or error.
        if (act != null) {
            act.commonCallbackByMap(eventName, hashMap);
        }
    }

    /**
     * Lazy creation with double-checked locking. Once the instance exists, calls return it without
     * taking the lock.
     */
    public static CommonGameCallback getInstance() {
        // This first check skips synchronization on the common path where the instance already
        // exists.
        if (instance == null) {
            synchronized (CommonGameCallback.class) {
                // The check is repeated inside the lock because two threads can both pass the
                // outer check. Only the first to enter creates the object, and the second sees it
                // and reuses it.
                if (instance == null) {
                    instance = new CommonGameCallback();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isInstallVersion() {
        // A constant answer to the base class; nothing in this class changes it at run time.
        return true;
    }

    /**
     * 登录后获取用户信息结果回调<br>
     *
     * @param userInfo 返回参数<br>
     */
    @Override
    public void loginGetUserInfoCallback(String userInfo) {
        log("loginGetUserInfoCallback---userInfo:" + userInfo);
        HashMap<String, Object> hashMap = new HashMap<>();
        // The raw user info string is forwarded under the key "userInfo" with no parsing.
        hashMap.put("userInfo", userInfo);
        callbackCommonMap("loginGetUserInfoCallback", hashMap);
    }

    @Override
    public int getGameID() {
        // A constant 0 is reported as the game id; no lookup is done.
        return 0;
    }

    @Override
    public void startRestoreStaticCallback(List<Map<String, String>> orders) {
        // The restore, failed, fix and refund list callbacks each use the method's own name as the
        // event name. The game side has to listen for exactly these strings.
        callbackCommonListMap("startRestoreStaticCallback", orders);
    }

    @Override
    public void getFailedOrdersByPlatCallback(List<Map<String, String>> orders) {
        callbackCommonListMap("getFailedOrdersByPlatCallback", orders);
    }

    @Override
    public void getFixOrdersByPlatCallback(List<Map<String, String>> orders) {
        callbackCommonListMap("getFixOrdersByPlatCallback", orders);
    }

    @Override
    public void getQryGivenGiftByPlatCallback(List<Map<String, String>> orders) {
        // The event name here is "getQryGivenGiftCallback", without the "ByPlat" that appears in
        // the method name, so the game must register that shorter name.
        callbackCommonListMap("getQryGivenGiftCallback", orders);
    }

    @Override
    public void getRefundProductCallback(List<Map<String, String>> products) {
        callbackCommonListMap("getRefundProductCallback", products);
    }


    @Override
    public void exchangeCodeVerifyCallback(String code, String info) {
        log("exchangeCodeVerifyCallback---code:" + code + ",msg:" + info);
        HashMap<String, Object> hashMap = new HashMap<>();
        // Both exchange-code callbacks forward the code as a String under "code" and the info text
        // under "msg".
        hashMap.put("code", code);
        hashMap.put("msg", info);
        callbackCommonMap("exchangeCodeVerifyCallback", hashMap);
    }

    @Override
    public void exchangeCodeConfirmCallback(String code, String info) {
        log("exchangeCodeConfirmCallback---code:" + code + ",msg:" + info);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", info);
        callbackCommonMap("exchangeCodeConfirmCallback", hashMap);
    }


    @Override
    public void loginCallback(int code, String userInfo) {
        log("游戏登入回调, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> hashMap = new HashMap<>();
        // The int code is autoboxed to Integer. The game side therefore reads "code" as a number
        // here, while in the exchange-code events it arrives as a String.
        hashMap.put("code", code);
        hashMap.put("userInfo", userInfo);
        callbackCommonMap("loginCallback", hashMap);
    }

    @Override
    public void gameServiceGetUserInfoCallback(int code, String userInfo) {
        log("gameServiceGetUserInfoCallback---code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("userInfo", userInfo);
        callbackCommonMap("gameServiceGetUserInfoCallback", hashMap);
    }

    @Override
    public void backKeyBoard() {

    }

    @Override
    public void getSubscriptionResultCallBack(String pProductID, int iStatue, String expiresDate) {
        noRemoveLog("getSubscriptionResultCallBack, pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        HashMap<String, Object> hashMap = new HashMap<>();
        // Keys reuse the parameter names, including "pProductID" and "iStatue", so the game must
        // read them under those exact spellings.
        hashMap.put("pProductID", pProductID);
        hashMap.put("iStatue", iStatue);
        hashMap.put("expiresDate", expiresDate);
        callbackCommonMap("getSubscriptionResultCallBack", hashMap);
    }

    @Override
    public void startNewOrderCallback(String orderNum) {
        noRemoveLog("startNewOrderCallback, orderId:" + orderNum);
        HashMap<String, Object> hashMap = new HashMap<>();
        // The parameter orderNum is sent under the key "orderId" to match the key the other
        // payment events use.
        hashMap.put("orderId", orderNum);
        callbackCommonMap("startNewOrderCallback", hashMap);
    }

    @Override
    public void payFailedCallback(String orderId, int errorCode, String erroMsg) {
        noRemoveLog("payFailedCallback, orderId:" + orderId + ",erroMsg:" + erroMsg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderId", orderId);
        // -1 is treated as "no error code": for example, errorCode -1 yields a map with only
        // orderId and msg, while errorCode 3 adds "errorCode" = 3. The game should test whether
        // the key is present rather than expect it every time.
        if (errorCode != -1) {
            hashMap.put("errorCode", errorCode);
        }
        hashMap.put("msg", erroMsg);
        callbackCommonMap("payFailedCallback", hashMap);
    }

    @Override
    public void trackPayResultToServer(String iapOrderId, String skuId, String purchaseToken, long finishDate) {

    }

    @Override
    public void trackPlatPayResultToServer(String orderId, String productId, String purchaseToken, String productType, long finishTime, String receipt) {
        // Only the finish time is logged; no event reaches the game and the other arguments are
        // not used.
        noRemoveLog("Pay finishDate:" + finishTime);
    }

    @Override
    public void platSucceedCallback(String orderId, String json) {
        noRemoveLog("platSucceedCallback, orderId:" + orderId + ",json:" + json);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderId", orderId);
        // The json string is forwarded exactly as received, for the game to parse.
        hashMap.put("json", json);
        callbackCommonMap("platSucceedCallback", hashMap);
    }

    @Override
    public int getTotalUserGold() {
        // Gold totals are not tracked here; both gold methods return 0 whatever the input.
        return 0;
    }

    @Override
    public int changeUserGold(int pToolId) {
        return 0;
    }

    @Override
    public int launcherMiniGameCallback(int id, String userInfo) {

        // A constant 0 is returned for any id and user info.
        return 0;

    }

    @Override
    public String gameSocket(String ip, String port, short pType) {
        // An empty string is returned for any address, port and type.
        return "";
    }

    @Override
    public void loginGetUserDataCallback(int core, String key, String data) {
        // This three-argument overload sends "loginGetUserDataCallback", with the first parameter
        // under "code" and the data under "info".
        log("loginGetUserDataCallback, code:" + core + ",key:" + key + ",info:" + data);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", core);
        hashMap.put("key", key);
        hashMap.put("info", data);
        callbackCommonMap("loginGetUserDataCallback", hashMap);
    }

    @Override
    public void loginGetUserDataCallback(int code, String userId, String key, String info) {
        log("loginGetUserDataCallback, code:" + code + ",userId:" + userId + ",key:" + key + ",info:" + info);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("userId", userId);
        hashMap.put("key", key);
        hashMap.put("info", info);
        // The four-argument overload adds userId and uses a different event name,
        // "loginGetUserDataWithUserIdCallback", so the game can tell the two overloads apart.
        callbackCommonMap("loginGetUserDataWithUserIdCallback", hashMap);
    }

    @Override
    public void loginUploadUserDataCallback(int code, String key) {
        log("loginUploadUserDataCallback, code:" + code + ",key:" + key);
        HashMap<String, Object> hashMap = new HashMap<>();
        // The upload result carries only the code and the key that was uploaded.
        hashMap.put("code", code);
        hashMap.put("key", key);
        callbackCommonMap("loginUploadUserDataCallback", hashMap);
    }

    @Override
    public void loginAppServerCallback(int code, String userInfo) {
        log("loginAppServerCallback, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("userInfo", userInfo);
        callbackCommonMap("loginAppServerCallback", hashMap);
    }

    @Override
    public void locationCallback(int code, String country, String admin, String thoroughfare, String subLocality, double latitude, double longitude) {
        // The log labels admin as state and thoroughfare as city, matching the keys the map uses
        // below.
        log("locationCallback, code:" + code + ",country:" + country + ",state:" + admin + ",city:" + thoroughfare + ",subLocality:" + subLocality + ",lat:" + latitude + ",lng:" + longitude);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("country", country);
        // The key names differ from the parameter names: admin goes under "state" and thoroughfare
        // under "city". The game must read these keys, not the parameter names.
        hashMap.put("state", admin);
        hashMap.put("city", thoroughfare);
        hashMap.put("subLocality", subLocality);
        // Latitude and longitude are boxed to Double, so the game receives them as floating-point
        // numbers, not strings.
        hashMap.put("lat", latitude);
        hashMap.put("lng", longitude);
        callbackCommonMap("locationCallback", hashMap);
    }

    @Override
    public void locationByIpCallback(String code, String msg) {
        log("locationByIpCallback---code:" + code + ",msg:" + msg);
        // Unlike most other events, the code here is a String, not an int.
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        callbackCommonMap("locationByIpCallback", hashMap);
    }


    @Override
    public void ranklistQueryRankCallback(int code, String result) {
        log("ranklistQueryRankCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> hashMap = new HashMap<>();
        // All four rank callbacks send the same two keys, an Integer "code" and a raw "result"
        // string, under the method's own name.
        hashMap.put("code", code);
        hashMap.put("result", result);
        callbackCommonMap("ranklistQueryRankCallback", hashMap);
    }

    @Override
    public void ranklistQueryRankListCallback(int code, String result) {
        log("ranklistQueryRankListCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("result", result);
        callbackCommonMap("ranklistQueryRankListCallback", hashMap);
    }

    @Override
    public void ranklistQueryUserRankListCallback(int code, String result) {
        log("ranklistQueryUserRankListCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("result", result);
        callbackCommonMap("ranklistQueryUserRankListCallback", hashMap);
    }

    @Override
    public void ranklistAddRankDataCallback(int code, String result) {
        log("ranklistAddRankDataCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("result", result);
        callbackCommonMap("ranklistAddRankDataCallback", hashMap);
    }

    @Override
    public void hongbaoLoginCallback(int code, String result) {

    }

    @Override
    public void hongbaoGetUserRuleCallback(int code, String result) {

    }

    @Override
    public void hongbaoThirdUserLoginCallback(int code, String result) {

    }

    @Override
    public void hongbaoGetUserScoreCallback(int code, String result) {

    }

    @Override
    public void hongbaoExchangeScoreCallback(int code, String result) {

    }

    @Override
    public void gameLogUploadSusCallback() {
        log("gameLogUploadSusCallback");
        // The map is empty but not null. No-payload events still reach commonCallbackByMap with a
        // map object.
        HashMap<String, Object> hashMap = new HashMap<>(2);
        callbackCommonMap("gameLogUploadSusCallback", hashMap);
    }

    @Override
    public void feedbackOverCallback(String feedback) {
        log("feedbackOverCallback tag:" + feedback);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The feedback string is sent under the key "tag".
        hashMap.put("tag", feedback);
        callbackCommonMap("feedbackOverCallback", hashMap);
    }

    @Override
    public void showInterstitialResultCallback(int flag) {
        log("插屏广告展示回调 showInterstitialResultCallback---result:" + flag);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("result", flag);
        // actionTime is stamped when this method runs, not when the ad was shown, so it includes
        // any delay before the callback fires.
        hashMap.put("actionTime", System.currentTimeMillis());
        // The event name drops the "Callback" suffix: the game listens for
        // "showInterstitialResult", and the close event is "showInterstitialClose".
        callbackCommonMap("showInterstitialResult", hashMap);
    }

    @Override
    public void showInterstitialCloseCallback() {
        log("插屏广告关闭回调 showInterstitialCloseCallback");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        callbackCommonMap("showInterstitialClose", hashMap);
    }

    @Override
    public void showPhotoCameraAuthorizationCallback(int code, int flag) {
        log("图片相册和拍照获取成功的回调, type:" + code + "result:" + flag);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("type", code);
        // The first argument goes under "type" and the second under "result".
        hashMap.put("result", flag);
        callbackCommonMap("showPhotoCameraAuthorizationCallback", hashMap);
    }

    @Override
    public void imagePickCallback(String imagePath) {
        log("图片相册和拍照获取成功的回调, path:" + imagePath);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("path", imagePath);
        callbackCommonMap("imagePickCallback", hashMap);
    }

    @Override
    @Deprecated
    public void videoShow(int videoFlag) {
        log("视频展示回调, videoFlag:" + videoFlag);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("videoFlag", videoFlag);
        // Like the interstitial result, this stamps actionTime with the current time at dispatch.
        hashMap.put("actionTime", System.currentTimeMillis());
        callbackCommonMap("videoShow", hashMap);
    }

    @Override
    public void afterVideo(int videoFlag, long actionTime) {
        // Success case: result 0, plus the actionTime the caller supplies, sent as the
        // "afterVideo" event.
        this.afterVideoCallback(videoFlag, 0, actionTime);
    }

    @Override
    public void afterVideoFailed(int videoFlag) {
        // Failure case: result 1 and no actionTime entry. For the game, the absent key together
        // with result 1 marks a failed video.
        this.afterVideoCallback(videoFlag, 1);
    }

    /**
     * This overload is shared with afterVideoFailed and sends only videoFlag and result under the
     * "afterVideo" event.
     */
    public void afterVideoCallback(int videoFlag, int result) {
        log("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("videoFlag", videoFlag);
        hashMap.put("result", result);
        callbackCommonMap("afterVideo", hashMap);
    }

    /**
     * This overload adds the caller's actionTime. The map starts with capacity 2 and grows as
     * needed to hold the third entry.
     */
    public void afterVideoCallback(int videoFlag, int result, long actionTime) {
        log("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("videoFlag", videoFlag);
        hashMap.put("result", result);
        hashMap.put("actionTime", actionTime);
        callbackCommonMap("afterVideo", hashMap);
    }

    @Override
    public void createQRcodeCallback(String path) {
        log("获取二维码的回调, path:" + path);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The path of the generated QR code image is forwarded under "path".
        hashMap.put("path", path);
        callbackCommonMap("createQRcodeCallback", hashMap);
    }

    @Override
    public void cameraAlbumPermissionCallback(boolean openCamera) {
        log("图片相册和拍照获取成功的回调, permission:" + openCamera);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The boolean is boxed and sent under "permission".
        hashMap.put("permission", openCamera);
        callbackCommonMap("cameraAlbumPermissionCallback", hashMap);
    }

    @Override
    public void setVideoButtonStatus(int status) {
        log("设置激励视频按钮状态, status:" + status);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The status int goes to the game as-is; this class never checks its value.
        hashMap.put("status", status);
        callbackCommonMap("setVideoButtonStatus", hashMap);
    }


    @Override
    public void setGameAdsConfig(HashMap<String, Object> gameAdsConfig) {
        // Returns before logging when no game is registered, so in that case not even the log line
        // appears.
        if (ActManager.getInstance().getGameTemplate() == null) {
            return;
        }
        log(" setGameAdsConfig gameAdsConfig " + gameAdsConfig);
        // Unlike the other events, this sends the caller's own map, not a new one. Any change the
        // game makes to it is visible to whoever passed it in.
        callbackCommonMap("setAdConfig", gameAdsConfig);
    }

    @Override
    public void afterShareApp(int result) {
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The int result is sent under "platType", not "result".
        hashMap.put("platType", result);
        callbackCommonMap("afterShareApp", hashMap);
    }

    @Override
    public void afterComment() {
        log("好评回调了");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        callbackCommonMap("afterShareApp", hashMap);
    }

    @Override
    public void onAppEnterBackground() {
        // Background and foreground events carry an empty map; only the event name tells them
        // apart.
        HashMap<String, Object> hashMap = new HashMap<>(2);
        callbackCommonMap("onAppEnterBackground", hashMap);
    }

    @Override
    public void onAppEnterForeground() {
        HashMap<String, Object> hashMap = new HashMap<>(2);
        callbackCommonMap("onAppEnterForeground", hashMap);
    }

    @Override
    public void onAdsClick(int nType) {
        log("onAdsClick---adzType: " + nType);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The ad type goes under "adzType", and the event name is "adsClickCallback", not
        // "onAdsClick".
        hashMap.put("adzType", nType);
        callbackCommonMap("adsClickCallback", hashMap);
    }

    @Override
    public void setWallpaperForResult(boolean result) {
        log("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void serverLoginResultCallBack(int state, String appServerCode) {
        noRemoveLog("serverLoginResultCallBack---type:" + state + " serverCode:" + appServerCode);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The state goes under "type" and the server code under "serverCode".
        hashMap.put("type", state);
        hashMap.put("serverCode", appServerCode);
        callbackCommonMap("serverLoginResultCallBack", hashMap);
    }

    @Override
    public void checkTestModeCallback(String info) {
        log("checkTestModeCallback---code:" + info);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The info string is sent under "code", not "info".
        hashMap.put("code", info);
        callbackCommonMap("checkTestModeCallback", hashMap);
    }

    @Override
    public void pullCloudArchiveCallback(int code, String msg, String key, String value) {
        log("pullCloudArchiveCallback");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        hashMap.put("key", key);
        // A pulled archive sends the key together with its value, so the game can tell which entry
        // the data belongs to.
        hashMap.put("value", value);
        callbackCommonMap("pullCloudArchiveCallback", hashMap);
    }

    @Override
    public void deleteCloudArchiveCallback(int code, String msg, String key) {
        log("deleteCloudArchiveCallback");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        // The delete event uses the plural key "keys", while upload below uses "key".
        hashMap.put("keys", key);
        callbackCommonMap("deleteCloudArchiveCallback", hashMap);
    }

    @Override
    public void uploadCloudArchiveCallback(int code, String msg, String key) {
        log("uploadCloudArchiveCallback");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        hashMap.put("key", key);
        callbackCommonMap("uploadCloudArchiveCallback", hashMap);
    }

    @Override
    public void unZipPathToPathCallback(int code, String msg) {
        log("unZipPathToPathCallback");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", code);
        // The message text goes under "info", not "msg".
        hashMap.put("info", msg);
        callbackCommonMap("unZipPathToPathCallback", hashMap);
    }

    @Override
    public void copy2SystemDCIMCallback(int status) {
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // Only the int status is passed on; the copied file's path is not part of this callback.
        hashMap.put("status", status);
        callbackCommonMap("copy2SystemDCIMCallback", hashMap);
    }

    @Override
    public void getCancelAccountStatusCallback(int status, int servertime, String url) {

    }

    @Override
    public void cancelAccountCallback(int code, int servertime, String url) {

    }

    @Override
    public void receiveMessageConnectStateCallBack(int code) {
        log("receiveMessageConnectStateCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The watch callbacks rename their events. Connection state is sent as
        // "receiveDataFromWatchOnConnectCallback" under the key "state".
        hashMap.put("state", code);
        callbackCommonMap("receiveDataFromWatchOnConnectCallback", hashMap);
    }

    @Override
    public void receiveMessageFromWatchCallBack(String msg) {
        log("receiveMessageFromWatchCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("msg", msg);
        // An incoming watch message is sent as "receiveDataFromWatchOnMessageCallBack" under the
        // key "msg".
        callbackCommonMap("receiveDataFromWatchOnMessageCallBack", hashMap);
    }

    @Override
    public void receiveFileFromWatchCallBack(String path) {
        log("receiveFileFromWatchCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // A received file path is sent as "receiveDataFromWatchOnFileCallback" under the key
        // "filePath".
        hashMap.put("filePath", path);
        callbackCommonMap("receiveDataFromWatchOnFileCallback", hashMap);
    }

    @Override
    public void sendMessageToWatchSendResultCallBack(int code) {
        log("sendMessageToWatchSendResultCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", code);
        // The message send result is sent as "sendMessageToWatchOnSendResultCallBack" with the
        // code under "code".
        callbackCommonMap("sendMessageToWatchOnSendResultCallBack", hashMap);
    }

    @Override
    public void sendFileToWatchSendResultCallBack(int code) {
        log("sendFileToWatchSendResultCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", code);
        // The file send result is sent as "sendFileToWatchOnSendResultCallBack" with the code
        // under "code".
        callbackCommonMap("sendFileToWatchOnSendResultCallBack", hashMap);
    }

    @Override
    public void initWatchConnect(int code) {
        log("initWatchConnect");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("state", code);
        // The connection init result is sent under "state" as "initWatchConnectCallBack".
        callbackCommonMap("initWatchConnectCallBack", hashMap);
    }

    @Override
    public void cancelFileToWatchCancelResultCallBack(int code) {
        log("cancelFileToWatchCancelResultCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", code);
        callbackCommonMap("cancelFileToWatchCancelResultCallBack", hashMap);
    }

    @Override
    public void serverFileSelectorCallBack(String res) {
        log("serverFileSelectorCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The selected file comes in as res and is sent under "path".
        hashMap.put("path", res);
        callbackCommonMap("serverFileSelectorCallBack", hashMap);
    }

    @Override
    public void querySendFileToWatchProgress(long progress) {
        log("querySendFileToWatchProgress");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // Progress is a long boxed to Long, so the game must read a 64-bit value.
        hashMap.put("progress", progress);
        callbackCommonMap("querySendFileToWatchProgress", hashMap);
    }

    @Override
    public void isRequestLocationInEeaOrUnknownCallback(boolean flag) {
        log("isRequestLocationInEeaOrUnknownCallback，result：" + flag);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The boolean is sent under "result" and is not converted to an int.
        hashMap.put("result", flag);
        callbackCommonMap("isRequestLocationInEeaOrUnknownCallback", hashMap);
    }

    @Override
    public void adECPMCallBack(int adzType, double ecpm) {
        log("adECPMCallBack, adzType:" + adzType + " ecpm:" + ecpm);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("adzType", adzType);
        hashMap.put("ecpm", ecpm);
        // The event name starts with a capital A, "AdECPMCallBack", unlike the lowercase method
        // name.
        callbackCommonMap("AdECPMCallBack", hashMap);
    }

    @Override
    public void serverLoginStateExitCallBack() {
        noRemoveLog("serverLoginStateExitCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The server-login exit, invalid, user-over and user-center-close events carry empty maps;
        // the event name alone identifies each one.
        callbackCommonMap("serverLoginStateExitCallBack", hashMap);
    }

    @Override
    public void serverLoginStateInvalidCallBack() {
        noRemoveLog("serverLoginResultCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        callbackCommonMap("serverLoginStateInvalidCallBack", hashMap);
    }

    @Override
    public void serverLoginUserOverCallBack() {
        noRemoveLog("serverLoginUserOverCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        callbackCommonMap("serverLoginUserOverCallBack", hashMap);
    }

    @Override
    public void serverLoginUserCenterCloseCallBack() {
        noRemoveLog("serverLoginUserCenterCloseCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        callbackCommonMap("serverLoginUserCenterCloseCallBack", hashMap);
    }

    @Override
    public void serverLoginGetDataCallBack(int devicecode, String res, String msg) {
        noRemoveLog("serverLoginGetDataCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The parameters are renamed: devicecode goes under "code", res under "key" and msg under
        // "value".
        hashMap.put("code", devicecode);
        hashMap.put("key", res);
        hashMap.put("value", msg);
        callbackCommonMap("serverLoginGetDataCallBack", hashMap);
    }

    @Override
    public void serverLoginUploadDataCallBack(int devicecode, String res) {
        noRemoveLog("serverLoginUploadDataCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", devicecode);
        // Upload sends only "code" and "key", with devicecode and res renamed as in the get-data
        // event.
        hashMap.put("key", res);
        callbackCommonMap("serverLoginUploadDataCallBack", hashMap);
    }

    @Override
    public void onlineParamLoadStateCallBack(int state) {
        log("onlineParamLoadStateCallBack，code：" + state);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The load state int is sent under "code".
        hashMap.put("code", state);
        callbackCommonMap("onlineParamLoadStateCallBack", hashMap);
    }

    @Override
    public void userBirCallBack(String bir) {
        log("userBirCallBack，bir：" + bir);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The birth string is forwarded unparsed under "bir".
        hashMap.put("bir", bir);
        callbackCommonMap("userBirCallBack", hashMap);
    }

    @Override
    public void serverNoUiLoginCallBack(String type, String serverCode) {
        noRemoveLog("serverNoUiLoginCallBack -- state:" + type + " serverCode:" + serverCode);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // type, a String here, is sent under "state".
        hashMap.put("state", type);
        hashMap.put("serverCode", serverCode);
        callbackCommonMap("serverNoUiLoginCallBack", hashMap);
    }

    @Override
    public void serverNoUiLoginAccountExitCallBack() {
        noRemoveLog("serverNoUiLoginAccountExitCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        callbackCommonMap("serverNoUiLoginAccountExitCallBack", hashMap);
    }

    @Override
    public void serverNoUiLoginTokenInvalidCallBack() {
        noRemoveLog("serverNoUiLoginTokenInvalidCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        callbackCommonMap("serverNoUiLoginTokenInvalidCallBack", hashMap);
    }

    @Override
    public void serverNoUiLoginGetUnionCodeCallBack(String result) {
        noRemoveLog("serverNoUiLoginGetUnionCodeCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The union-code result is also sent under "state", not "result".
        hashMap.put("state", result);
        callbackCommonMap("serverNoUiLoginGetUnionCodeCallBack", hashMap);
    }

    @Override
    public void checkThirdSensitiveInfoCallback(String code) {
        log("checkThirdSensitiveInfoCallback---result:" + code);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("result", code);
        callbackCommonMap("checkThirdSensitiveInfoCallback", hashMap);
    }

    @Override
    public void checkSensitiveWordCallback(String code) {
        log("checkSensitiveWordCallback---word:" + code);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The parameter named code holds the word and is sent under "word".
        hashMap.put("word", code);
        callbackCommonMap("checkSensitiveWordCallback", hashMap);
    }

    @Override
    public void onBannerShow() {
        log("onBannerShow");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // Banner and feed ad shows carry empty maps; the event name identifies the ad kind.
        callbackCommonMap("onBannerShow", hashMap);
    }

    @Override
    public void onFeedAdShow() {
        log("onFeedAdShow");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        callbackCommonMap("onFeedAdShow", hashMap);
    }

    @Override
    public void checkCertificationedCallback(int isCertificationed) {
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The three certification callbacks send their single int under "result", each under its
        // own event name.
        hashMap.put("result", isCertificationed);
        callbackCommonMap("checkCertificationedCallback", hashMap);
    }

    @Override
    @Deprecated
    public void needCertificationCallback(int needCertification) {
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("result", needCertification);
        callbackCommonMap("needCertificationCallback", hashMap);
    }

    @Override
    public void certificationCallback(int certificationState) {
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("result", certificationState);
        callbackCommonMap("certificationCallback", hashMap);
    }

    @Override
    public void certificationDialogCallback(int type, int status) {
        log("certificationDialogCallback---type:" + type + " status:" + status);
        // The map starts with capacity 4 to hold type and status.
        HashMap<String, Object> hashMap = new HashMap<>(4);
        hashMap.put("type", type);
        hashMap.put("status", status);
        callbackCommonMap("certificationDialogCallback", hashMap);
    }

    @Override
    public void showGDPRInAppCallback(int statu, int needshow, String Msg) {
        log("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void setInAppMsgUrl(String clickUrl) {
        log("setInAppMsgUrl---clickUrl:" + clickUrl);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("clickUrl", clickUrl);
        // The click URL string is passed on unchanged.
        callbackCommonMap("setInAppMsgUrl", hashMap);
    }

    @Override
    public void OnlineIsoCountryCodeCallback(String info) {
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The country-code info string is sent under "result".
        hashMap.put("result", info);
        callbackCommonMap("OnlineIsoCountryCodeCallback", hashMap);
    }

    @Override
    public void requestGameOverBigAdsCallback(int code) {
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("result", code);
        callbackCommonMap("requestGameOverBigAdsCallback", hashMap);
    }

    @Override
    public void notifyScreenSizeChanged(int width, int height) {
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // Width and height are sent as two separate Integer entries.
        hashMap.put("width", width);
        hashMap.put("height", height);
        callbackCommonMap("notifyScreenSizeChanged", hashMap);
    }

    @Override
    public void aigcAskCallback(String index, String type) {
        log("aigcAskCallback---code:" + index + ",msg:" + type);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The parameter named index goes under "code" and type under "msg".
        hashMap.put("code", index);
        hashMap.put("msg", type);
        callbackCommonMap("aigcAskCallback", hashMap);
    }

    @Override
    public void redeemVerifyCodeCallback(String s, String s1) {
        log("redeemVerifyCodeCallback---code:" + s + ",msg:" + s1);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // The four redeem callbacks share this shape: the first string under "code", the second
        // under "msg", sent under the method's own name.
        hashMap.put("code", s);
        hashMap.put("msg", s1);
        callbackCommonMap("redeemVerifyCodeCallback", hashMap);
    }

    @Override
    public void redeemGetCodeCallback(String s, String s1) {
        log("redeemGetCodeCallback---code:" + s + ",msg:" + s1);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", s);
        hashMap.put("msg", s1);
        callbackCommonMap("redeemGetCodeCallback", hashMap);
    }

    @Override
    public void redeemOffCodeCallback(String s, String s1) {
        log("redeemOffCodeCallback---code:" + s + ",msg:" + s1);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", s);
        hashMap.put("msg", s1);
        callbackCommonMap("redeemOffCodeCallback", hashMap);
    }

    @Override
    public void redeemGetAllInfoCallback(String s, String s1) {
        log("redeemGetAllInfoCallback---code:" + s + ",msg:" + s1);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", s);
        hashMap.put("msg", s1);
        callbackCommonMap("redeemGetAllInfoCallback", hashMap);
    }

    @Override
    public void downloadGoogleAssetFailCallBack(String s, int i) {
        log("downloadGoogleAssetFailCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("moduleName", s);
        // The failure event sends the module name with an Integer errorCode.
        hashMap.put("errorCode", i);
        callbackCommonMap("downloadGoogleAssetFailCallBack", hashMap);
    }

    @Override
    public void downloadGoogleAssetScheduleCallBack(String s, long l, long l1) {
        log("downloadGoogleAssetScheduleCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("moduleName", s);
        // The first long is sent as "totalSize" and the second as "downloadSize". For example,
        // arguments (m, 100, 40) let the game show 40 of 100 done.
        hashMap.put("totalSize", l);
        hashMap.put("downloadSize", l1);
        callbackCommonMap("downloadGoogleAssetScheduleCallBack", hashMap);
    }

    @Override
    public void downloadGoogleAssetSuccessCallBack(String s, String s1) {
        log("downloadGoogleAssetSuccessCallBack");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("moduleName", s);
        // The success event sends the module name and the path where the asset can be read.
        hashMap.put("assetPath", s1);
        callbackCommonMap("downloadGoogleAssetSuccessCallBack", hashMap);
    }

    @Override
    public void uploadGameDataSuccessCallback() {

        log("uploadGameDataSuccessCallback");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        // A successful upload sends an empty map; the fail event below adds code and msg.
        callbackCommonMap("uploadGameDataSuccessCallback", hashMap);
    }

    @Override
    public void uploadGameDataFailCallback(int code, String msg) {
        log("uploadGameDataFailCallback");
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        callbackCommonMap("uploadGameDataFailCallback", hashMap);
    }

    @Override
    public void offerWallAdsRewardCallback(String extra, int points) {

    }

    @Override
    public void closedOfferWallAdsPageCallback(String extra) {

    }

    @Override
    public void adValueCallBack(String adId, double revenue, HashMap<String, Object> extra) {
        // The extra map is only written to the log. The game gets just the ad id and the revenue.
        log("adValueCallBack, adzCode:" + adId + " revenue:" + revenue + " gameParam:" + extra);
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("adzCode", adId);
        hashMap.put("revenue", revenue);
        // The event name is "adsShowValue", and the ad id goes under "adzCode", with revenue as a
        // Double.
        callbackCommonMap("adsShowValue", hashMap);
    }
}
