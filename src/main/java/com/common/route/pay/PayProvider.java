/*
 * Declares the payment contract as an IProvider subtype, covering purchases, restores, order
 * repair, refunds, subscriptions and certification. Startup is split across several hooks
 * (Application, start activity, after privacy, first game scene), and the host activity forwards
 * its lifecycle, permission results, activity results and touch events. Most purchase calls take a
 * product or order id String and either return a String or report through a dedicated callback
 * type, so an implementation can finish its work asynchronously.
 */
package com.common.route.pay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.common.common.login.LoginDelegate;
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
import com.fendarel.service.IProvider;

public interface PayProvider  extends IProvider {
     void init(Context context);

    /**
     * Adds a boolean to init(Context); the one-argument form supplies no value for it.
     */
    void init(Context context, boolean ini4thLibsFirst);
    void initAfterPrivacy(Context context);
    void initInGameFirstSceneLoadEnd(Context context);

    void initInApplication(Application context);

    void onDestroy();

    void initInStartAct(Context context);
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();
    void onPause();
    void onStop();
    void onStart();

    /**
     * Takes the same parameters as Activity.onRequestPermissionsResult, so a host activity can
     * forward its arguments unchanged.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void  thirdUserLogin(LoginDelegate delegate);
    void exit(Context context);

    void  jumpGameCenter();
    void  jumpStoreComment();

    void  jumpGameRecommendStatic();
    boolean  canJumpStoreComment();
    void  jumpLeisureSubject();
    void showPayFailToastStatic(boolean isShow);

    boolean  isNeedResotreStatic();
    boolean  isShowBuyPriceMoreThen30Static();
    void startRestoreStatic(StartRestoreStaticCallback callback);
    int  getServerStatusStatic(String orderId);
    void  queryOrderfromServerStatic(String orderId,int playCount);
    String  getProductNameStatic(String productId);
    void loadProductInfoStatic(String productId);
    String   getProductInfoStatic(String productId);
    void newOrderInfoByGameStatic(String productId,String json,NewOrderInfoCallback callback);
    void newOrderInfoByStrongNetGameStatic(String productId, String json, NewOrderInfoCallback callback);
    /**
     * buyProductStatic is overloaded: this form reports through
     * TrackPlatPayResultToServerCallback, while the one-argument form below returns a String.
     */
    void buyProductStatic(String productId, String extraJsonStr, TrackPlatPayResultToServerCallback callback);
    void getSubscriptionResultStatic(String productId, String json, SubscriptionResultCallback callback);
    void buySuccessCallBackFormUserStatic(String productId, TrackPayResultToServerCallback callback);
    /**
     * Returns its result directly instead of through a callback, and Java picks this overload only
     * when a single argument is passed.
     */
    String  buyProductStatic(String productId);
    String  restoreProductStatic(String json);
    void buyProductEventStatic(String productId,String json);
    void payClickEventStatic(String productId);
    void payShowEventStatic(String productId);
    void payFailEventStatic(String productId);
    String getAllUnFinishOrderIDStatic();
    String getPlatKeyStatic();
    void uploadGameData(String json,UploadGameDataCallback callback);
    void  gameCenterStatic();
    void onRestoreAdsStatic();
    void onRemoveAdsStatic();
    void onRestoreVideoAdsStatic();
    void onRemoveVideoAdsStatic();
    void getFixOrdersByPlatStatic(GetFixOrdersByPlatCallback callback);
    /**
     * Failed orders come in two forms: ids as one String here, or entries through
     * GetFailedOrdersByPlatCallback in the next method.
     */
    String  getAllFailedOrderIDStatic();
    void  getFailedOrdersByPlatStatic(GetFailedOrdersByPlatCallback callback);
    void  fixOrderResultByPlatStatic(String orderId,String extrainfo,String source);
    void  getRefundProduct(GetRefundProductCallback callback);
    void  refundProductFinishStatic(String orderId);
    boolean  hasUnFinishOrderStatic(String productId);
    boolean  supportExit();
    boolean  queryUnFinishOrderFromServerStatic();

    boolean  launcherByGameCenter();
    void  launcherOnCreate(Intent intent);



    boolean  isSupportPayStatic();
    boolean  supportMsgPayStatic();
    void  manageSubscriptionStatic(String productId);
    /**
     * Writes an int status together with a source String, while getPayStatusStatic below returns
     * an int and takes no source.
     */
    void  setPayStatusStatic(int status,String source);
    void dispatchTouchEvent(MotionEvent event);
    int  getPayStatusStatic();
    String  getPayVarStatic();

    boolean isLimitPay();

    /**
     * 是否需要认证
     */
    boolean needCertification(boolean isNeedCert);

    void startCertification(CertificationDelegate delegate);

    /**
     * @param status 用户类型
     */
    void startCertification(CertificationDelegate delegate,int status);

}
