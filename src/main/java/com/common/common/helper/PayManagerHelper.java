/*
 * Provides one lazily created, process-wide front for a pay provider that the constructor looks up
 * once through Router. Each payment, order, restore, subscription, store, lifecycle, certification
 * and login call is forwarded to that provider unchanged. When the lookup found nothing, each
 * method either does nothing or returns a fixed fallback value. Methods that take a callback
 * invoke it at once with empty or failure values, so a caller waiting for an asynchronous answer
 * still gets one. Because the lookup runs only once, a provider registered after the first
 * getInstance call is never picked up.
 */
package com.common.common.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.common.common.login.LoginDelegate;
import com.common.route.pay.PayProvider;
import com.common.route.pay.callback.CertificationDelegate;
import com.common.route.pay.callback.GetFailedOrdersByPlatCallback;
import com.common.route.pay.callback.GetFixOrdersByPlatCallback;
import com.common.route.pay.callback.GetRefundProductCallback;
import com.common.route.pay.callback.NewOrderInfoCallback;
import com.common.route.pay.callback.StartRestoreStaticCallback;
import com.common.route.pay.callback.SubscriptionResultCallback;
import com.common.route.pay.callback.TrackPayResultToServerCallback;
import com.common.route.pay.callback.TrackPlatPayResultToServerCallback;
import com.common.route.pay.callback.UploadGameDataCallback;
import com.fendarel.Router;

import java.util.ArrayList;

public class PayManagerHelper {
    /**
     * Marked volatile so that the double-checked locking in getInstance never hands another thread
     * a reference to a half-constructed instance.
     */
    private static volatile PayManagerHelper mInstance;
    /**
     * Assigned only in the constructor and never changed afterwards. A null value means no pay
     * provider was available, and every method below tests for it before forwarding.
     */
    private PayProvider payProvider;
    private PayManagerHelper() {
        payProvider = Router.getInstance().getSingleProvider(PayProvider.class);
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists. The inner
     * test stops two threads that both saw null from each building their own instance and running
     * the provider lookup twice.
     */
    public static PayManagerHelper getInstance() {
        if (mInstance == null) {
            synchronized (PayManagerHelper.class) {
                if (mInstance == null) {
                    mInstance = new PayManagerHelper();
                }
            }
        }
        return mInstance;
    }

    public void buyProductEventStatic(String orderId, String eCPM) {
        if (payProvider != null) {
            payProvider.buyProductEventStatic(orderId, eCPM);
        }
    }

    /**
     * Returns "" when no provider exists, so callers cannot tell that case apart from a provider
     * that itself returned "".
     */
    public String buyProductStatic(String productId) {
        if (payProvider == null) {
            return "";
        }
        return payProvider.buyProductStatic(productId);
    }

    /**
     * Without a provider, the tracking callback is still called synchronously. It receives the
     * caller's payTime unchanged, "0" as the second argument, empty strings for the rest and the
     * current time in milliseconds, so the purchase flow ends instead of waiting.
     */
    public void buyProductStatic(String productId, String payTime, TrackPlatPayResultToServerCallback trackPlatPayResultToServer) {
        if (payProvider == null) {
            if (trackPlatPayResultToServer != null) {
                trackPlatPayResultToServer.trackPlatPayResultToServer(payTime, "0", "", "", System.currentTimeMillis(), "");
            }
        }else {
            payProvider.buyProductStatic(productId,payTime,trackPlatPayResultToServer);
        }
    }

    /**
     * The fallback reports a result of three empty strings and 0 rather than leaving the callback
     * uncalled.
     */
    public void buySuccessCallBackFormUserStatic(String productId, TrackPayResultToServerCallback trackPayResultStatic) {
        if (payProvider == null) {
            if (trackPayResultStatic != null) {
                trackPayResultStatic.trackPayResultToServer("", "", "", 0);
            }
        }else {
            payProvider.buySuccessCallBackFormUserStatic(productId,trackPayResultStatic);
        }
    }

    public boolean canJumpStoreComment() {
        if (payProvider == null) {
            return false;
        }
        return payProvider.canJumpStoreComment();
    }

    public void dispatchTouchEvent(MotionEvent ev) {
        if (payProvider != null) {
            payProvider.dispatchTouchEvent(ev);
        }
    }

    public void exit(Context context) {
        if (payProvider != null) {
            payProvider.exit(context);
        }
    }

    public void fixOrderResultByPlatStatic(String orderId, String orderResultJson, String productId){
        if (payProvider != null) {
            payProvider.fixOrderResultByPlatStatic(orderId,orderResultJson,productId);
        }
    }

    public void gameCenterStatic() {
        if (payProvider != null) {
            payProvider.gameCenterStatic();
        }
    }

    public String getAllFailedOrderIDStatic() {
        if (payProvider == null) {
            return "";
        }
        return payProvider.getAllFailedOrderIDStatic();
    }

    public String getAllUnFinishOrderIDStatic() {
        if (payProvider == null) {
            return "";
        }
        return payProvider.getAllUnFinishOrderIDStatic();
    }

    /**
     * Without a provider, the callback receives a new empty list on each call, so the caller can
     * treat it as "no failed orders" and may modify it freely.
     */
    public void getFailedOrdersByPlatStatic(GetFailedOrdersByPlatCallback callback) {
        if (payProvider == null) {
            if (callback != null) {
                callback.getFailedOrdersByPlatCallback(new ArrayList<>());
            }
        }else {
            payProvider.getFailedOrdersByPlatStatic(callback);
        }
    }

    /**
     * Uses the same empty-list fallback as getFailedOrdersByPlatStatic.
     */
    public void getFixOrdersByPlatStatic(GetFixOrdersByPlatCallback callback) {
        if (payProvider == null) {
            if (callback != null) {
                callback.getFixOrdersByPlatCallback(new ArrayList<>());
            }
        }else {
            payProvider.getFixOrdersByPlatStatic(callback);
        }
    }

    /**
     * Returns 0 when there is no provider; getServerStatusStatic uses the same fallback.
     */
    public int getPayStatusStatic() {
        if (payProvider == null) {
            return 0;
        }
        return payProvider.getPayStatusStatic();
    }

    /**
     * Unlike the other string getters, this fallback is the non-empty constant "2.1", so callers
     * always get a version-like value.
     */
    public String getPayVarStatic() {
        if (payProvider == null) {
            return "2.1";
        }
        return payProvider.getPayVarStatic();
    }

    public String getPlatKeyStatic() {
        if (payProvider == null) {
            return "";
        }
        return payProvider.getPlatKeyStatic();
    }

    public String getProductInfoStatic(String productId) {
        if (payProvider == null) {
            return "";
        }
        return payProvider.getProductInfoStatic(productId);
    }

    public String getProductNameStatic(String productId) {
        if (payProvider == null) {
            return "";
        }
        return payProvider.getProductNameStatic(productId);
    }

    /**
     * The refund callback receives a new empty list when there is no provider, meaning no refunds
     * to process.
     */
    public void getRefundProduct(GetRefundProductCallback callBack) {
        if (payProvider == null) {
            if (callBack != null) {
                callBack.onRefundProductCallback(new ArrayList<>());
            }
        } else {
            payProvider.getRefundProduct(callBack);
        }
    }

    public int getServerStatusStatic(String mOrderId) {
        if (payProvider == null) {
            return 0;
        }
        return payProvider.getServerStatusStatic(mOrderId);
    }

    /**
     * The fallback result has empty product and order strings and a status of 0.
     */
    public void getSubscriptionResultStatic(String productId,String orderId, SubscriptionResultCallback subscriptionResult) {
        if (payProvider == null) {
            if (subscriptionResult != null) {
                subscriptionResult.getSubscriptionResultCallBack("","",0,"");
            }
        }else {
            payProvider.getSubscriptionResultStatic(productId,orderId,subscriptionResult);
        }
    }

    /**
     * Falls back to false, meaning no unfinished order exists for this id.
     */
    public boolean hasUnFinishOrderStatic(String orderId) {
        if (payProvider == null) {
            return false;
        }
        return payProvider.hasUnFinishOrderStatic(orderId);
    }

    public void init(Context context) {
        if (payProvider != null) {
            payProvider.init(context);
        }
    }

    public void init(Context context, boolean isTestEnv) {
        if (payProvider != null) {
            payProvider.init(context,isTestEnv);
        }
    }

    public void initAfterPrivacy(Context context) {
        if (payProvider != null) {
            payProvider.initAfterPrivacy(context);
        }
    }

    public void initInApplication(Application application) {
        if (payProvider != null) {
            payProvider.initInApplication(application);
        }
    }

    public void initInGameFirstSceneLoadEnd(Context context) {
        if (payProvider != null) {
            payProvider.initInGameFirstSceneLoadEnd(context);
        }
    }

    public void initInStartAct(Context context) {
        if (payProvider != null) {
            payProvider.initInStartAct(context);
        }
    }

    /**
     * isLimitPay, isNeedResotreStatic and isShowBuyPriceMoreThen30Static fall back to true when
     * there is no provider, unlike the support checks below, which fall back to false.
     */
    public boolean isLimitPay() {
        if (payProvider == null) {
            return true;
        }
        return payProvider.isLimitPay();
    }

    public boolean isNeedResotreStatic() {
        if (payProvider == null) {
            return true;
        }
        return payProvider.isNeedResotreStatic();
    }

    public boolean isShowBuyPriceMoreThen30Static() {
        if (payProvider == null) {
            return true;
        }
        return payProvider.isShowBuyPriceMoreThen30Static();
    }

    /**
     * Falls back to false, so without a provider the caller sees payment as unsupported.
     */
    public boolean isSupportPayStatic() {
        if (payProvider == null) {
            return false;
        }
        return payProvider.isSupportPayStatic();
    }

    public void jumpGameCenter() {
        if (payProvider != null) {
            payProvider.jumpGameCenter();
        }
    }

    public void jumpGameRecommendStatic() {
        if (payProvider != null) {
            payProvider.jumpGameRecommendStatic();
        }
    }

    public void jumpLeisureSubject() {
        if (payProvider != null) {
            payProvider.jumpLeisureSubject();
        }
    }

    public void jumpStoreComment() {
        if (payProvider != null) {
            payProvider.jumpStoreComment();
        }
    }

    public boolean launcherByGameCenter() {
        if (payProvider == null) {
            return false;
        }
        return payProvider.launcherByGameCenter();
    }

    public void launcherOnCreate(Intent intent) {
        if (payProvider != null) {
            payProvider.launcherOnCreate(intent);
        }
    }

    public void loadProductInfoStatic(String productId) {
        if (payProvider != null) {
            payProvider.loadProductInfoStatic(productId);
        }
    }

    /**
     * Passes "" as the product id, so the "all subscriptions" case is just
     * manageSubscriptionStatic with an empty id; what "" means is up to the provider.
     */
    public void manageAllSubscriptionStatic() {
        manageSubscriptionStatic("");
    }

    public void manageSubscriptionStatic(String productId) {
        if (payProvider != null) {
            payProvider.manageSubscriptionStatic(productId);
        }
    }

    /**
     * Without a provider, the answer mirrors the argument: needCertification(true) returns true
     * and needCertification(false) returns false.
     */
    public boolean needCertification(boolean isPay) {
        if (payProvider != null) {
            return payProvider.needCertification(isPay);
        }
        return isPay;
    }

    /**
     * Without a provider, the order fails at once through payFailedCallback with code -1 and empty
     * strings.
     */
    public void newOrderInfoByGameStatic(String productId,String altitude,NewOrderInfoCallback newOrderInfo) {
        if (payProvider == null) {
            if (newOrderInfo != null) {
                newOrderInfo.payFailedCallback("",-1,"");
            }
        }else {
            payProvider.newOrderInfoByGameStatic(productId,altitude,newOrderInfo);
        }
    }

    /**
     * Uses the same -1 failure fallback as newOrderInfoByGameStatic.
     */
    public void newOrderInfoByStrongNetGameStatic(String productId,String altitude,NewOrderInfoCallback newOrderInfo) {
        if (payProvider == null) {
            if (newOrderInfo != null) {
                newOrderInfo.payFailedCallback("",-1,"");
            }
        }else {
            payProvider.newOrderInfoByStrongNetGameStatic(productId,altitude,newOrderInfo);
        }
    }

    /**
     * Activity results and lifecycle events are dropped when no provider exists; there is nothing
     * to buffer them for later.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payProvider != null) {
            payProvider.onActivityResult(requestCode,resultCode,data);
        }
    }

    public void onDestroy() {
        if (payProvider != null) {
            payProvider.onDestroy();
        }
    }

    public void onPause() {
        if (payProvider != null) {
            payProvider.onPause();
        }
    }

    public void onRemoveAdsStatic() {
        if (payProvider != null) {
            payProvider.onRemoveAdsStatic();
        }
    }

    public void onRemoveVideoAdsStatic() {
        if (payProvider != null) {
            payProvider.onRemoveVideoAdsStatic();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (payProvider != null) {
            payProvider.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    public void onRestoreAdsStatic() {
        if (payProvider != null) {
            payProvider.onRestoreAdsStatic();
        }
    }

    public void onRestoreVideoAdsStatic() {
        if (payProvider != null) {
            payProvider.onRestoreVideoAdsStatic();
        }
    }

    public void onResume() {
        if (payProvider != null) {
            payProvider.onResume();
        }
    }

    public void onStart() {
        if (payProvider != null) {
            payProvider.onStart();
        }
    }

    public void onStop() {
        if (payProvider != null) {
            payProvider.onStop();
        }
    }

    public void payClickEventStatic(String orderId) {
        if (payProvider != null) {
            payProvider.payClickEventStatic(orderId);
        }
    }

    public void payFailEventStatic(String orderId) {
        if (payProvider != null) {
            payProvider.payFailEventStatic(orderId);
        }
    }

    public void payShowEventStatic(String orderId) {
        if (payProvider != null) {
            payProvider.payShowEventStatic(orderId);
        }
    }

    public void queryOrderfromServerStatic(String productId,int queryNum) {
        if (payProvider != null) {
            payProvider.queryOrderfromServerStatic(productId,queryNum);
        }
    }

    /**
     * Falls back to true when there is no provider.
     */
    public boolean queryUnFinishOrderFromServerStatic() {
        if (payProvider == null) {
            return true;
        }
        return payProvider.queryUnFinishOrderFromServerStatic();
    }

    public void refundProductFinishStatic(String refundProductOrderId) {
        if (payProvider != null) {
            payProvider.refundProductFinishStatic(refundProductOrderId);
        }
    }

    public String restoreProductStatic(String productId) {
        if (payProvider == null) {
            return "";
        }
        return payProvider.restoreProductStatic(productId);
    }

    public void setPayStatusStatic(int postStatus, String mOrderId) {
        if (payProvider != null) {
            payProvider.setPayStatusStatic(postStatus,mOrderId);
        }
    }

    public void showPayFailToastStatic(boolean msgToast) {
        if (payProvider != null) {
            payProvider.showPayFailToastStatic(msgToast);
        }
    }

    /**
     * Without a provider, certification fails immediately with code 0 and an empty message.
     */
    public void startCertification(CertificationDelegate delegate, int age) {
        if (payProvider == null) {
            if (delegate != null) {
                delegate.onFailed(0,"");
            }
        }else {
            payProvider.startCertification(delegate,age);
        }
    }

    /**
     * The restore callback receives a new empty list, meaning nothing to restore.
     */
    public void startRestoreStatic(StartRestoreStaticCallback callback) {
        if (payProvider == null) {
            if (callback != null) {
                callback.startRestoreStaticCallback(new ArrayList<>());
            }
        }else {
            payProvider.startRestoreStatic(callback);
        }
    }

    public boolean supportExit() {
        if (payProvider == null) {
            return false;
        }
        return payProvider.supportExit();
    }

    public boolean supportMsgPayStatic() {
        if (payProvider == null) {
            return false;
        }
        return payProvider.supportMsgPayStatic();
    }

    /**
     * Login fails immediately with code 1 here, whereas the certification and upload fallbacks use
     * code 0.
     */
    public void thirdUserLogin(LoginDelegate delegate) {
        if (payProvider == null) {
            if (delegate != null) {
                delegate.onLoginFailed(1,"");
            }
        }else {
            payProvider.thirdUserLogin(delegate);
        }
    }

    /**
     * Upload fails immediately with code 0 and an empty message when there is no provider.
     */
    public void uploadGameData(String jsonString, UploadGameDataCallback uploadGameDataCallback) {
        if (payProvider == null) {
            if (uploadGameDataCallback != null) {
               uploadGameDataCallback.fail(0,"");
            }
        }else {
            payProvider.uploadGameData(jsonString,uploadGameDataCallback);
        }
    }

    /**
     * This overload has no age argument but uses the same onFailed(0, "") fallback as the
     * two-argument version.
     */
    public void startCertification(CertificationDelegate delegate) {
        if (payProvider == null) {
            if (delegate != null) {
                delegate.onFailed(0,"");
            }
        }else {
            payProvider.startCertification(delegate);
        }
    }
}
