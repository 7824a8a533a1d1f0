/*
 * Routes every PayProvider call into the pay module, without keeping any state of its own. Most
 * calls go to PayManagerCom, either through its getInstance() singleton or through its static
 * methods. Ad and video-ad removal and restore statistics go to PayStatisticUtil instead. The two
 * order-creation methods first start a timing step in PayPerformanceUtils and then delegate.
 * Arguments and return values pass through unchanged, so call order, null handling and threading
 * are decided entirely by the delegate targets.
 */
package com.common.pay.component;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.common.common.login.LoginDelegate;
import com.common.pay.PayManagerCom;
import com.common.pay.PayStatisticUtil;
import com.common.pay.utils.PayPerformanceUtils;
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

/**
 * The PayProvider implementation callers reach through the route interface. Each method body is a
 * single forward, apart from the two order-creation methods that record a timing step first, so
 * changing behaviour means changing PayManagerCom rather than this class.
 */
public class PayProviderImpl implements PayProvider {
    @Override
    public void startCertification(CertificationDelegate certificationDelegate) {
        PayManagerCom.getInstance().startCertification(certificationDelegate);
    }

    @Override
    public boolean needCertification(boolean z) {
        return PayManagerCom.getInstance().needCertification(z);
    }

    @Override
    public void onStop() {
        PayManagerCom.getInstance().onStop();
    }

    /**
     * The overload passes its extra int through unchanged; both overloads reach the same-named
     * singleton method.
     */
    @Override
    public void startCertification(CertificationDelegate certificationDelegate, int i) {
        PayManagerCom.getInstance().startCertification(certificationDelegate, i);
    }

    @Override
    public void onStart() {
        PayManagerCom.getInstance().onStart();
    }

    @Override
    public void init(Context context) {
        PayManagerCom.getInstance().init(context);
    }

    /**
     * The two init overloads differ only in the boolean, which is forwarded as is. Any
     * initialisation order between init, initInStartAct, initAfterPrivacy, initInApplication and
     * initInGameFirstSceneLoadEnd is enforced by PayManagerCom, not here.
     */
    @Override
    public void init(Context context, boolean z) {
        PayManagerCom.getInstance().init(context, z);
    }

    /**
     * The request code, result code and intent are forwarded without filtering, so PayManagerCom
     * sees every activity result the host passes in.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        PayManagerCom.getInstance().onActivityResult(i, i2, intent);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        PayManagerCom.getInstance().onRequestPermissionsResult(i, strArr, iArr);
    }

    @Override
    public void jumpGameCenter() {
        PayManagerCom.getInstance().jumpGameCenter();
    }

    @Override
    public void jumpLeisureSubject() {
        PayManagerCom.getInstance().jumpLeisureSubject();
    }

    @Override
    public void showPayFailToastStatic(boolean z) {
        PayManagerCom.getInstance().showPayFailToastStatic(z);
    }

    @Override
    public void onPause() {
        PayManagerCom.getInstance().onPause();
    }

    @Override
    public void onResume() {
        PayManagerCom.getInstance().onResume();
    }

    @Override
    public boolean launcherByGameCenter() {
        return PayManagerCom.getInstance().launcherByGameCenter();
    }

    @Override
    public void uploadGameData(String str, UploadGameDataCallback uploadGameDataCallback) {
        PayManagerCom.getInstance().uploadGameData(str, uploadGameDataCallback);
    }

    @Override
    public void initInStartAct(Context context) {
        PayManagerCom.getInstance().initInStartAct(context);
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        PayManagerCom.getInstance().initInGameFirstSceneLoadEnd(context);
    }

    /**
     * Every touch event the host forwards is handed on, so this runs on the event dispatch path
     * for each event.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent motionEvent) {
        PayManagerCom.getInstance().dispatchTouchEvent(motionEvent);
    }

    @Override
    public void thirdUserLogin(LoginDelegate loginDelegate) {
        PayManagerCom.getInstance().thirdUserLogin(loginDelegate);
    }

    @Override
    public void getFixOrdersByPlatStatic(GetFixOrdersByPlatCallback getFixOrdersByPlatCallback) {
        PayManagerCom.getInstance().getFixOrdersByPlatStatic(getFixOrdersByPlatCallback);
    }

    /**
     * The interface name differs from the target: this calls getRefundProductByPlatStatic on the
     * singleton.
     */
    @Override
    public void getRefundProduct(GetRefundProductCallback getRefundProductCallback) {
        PayManagerCom.getInstance().getRefundProductByPlatStatic(getRefundProductCallback);
    }

    @Override
    public void onDestroy() {
        PayManagerCom.getInstance().onDestroy();
    }

    @Override
    public void initAfterPrivacy(Context context) {
        PayManagerCom.getInstance().initAfterPrivacy(context);
    }

    @Override
    public boolean canJumpStoreComment() {
        return PayManagerCom.getInstance().canJumpStoreComment();
    }

    @Override
    public void jumpStoreComment() {
        PayManagerCom.getInstance().jumpStoreComment();
    }

    @Override
    public boolean isLimitPay() {
        return PayManagerCom.getInstance().isLimitPay();
    }

    @Override
    public void launcherOnCreate(Intent intent) {
        PayManagerCom.getInstance().launcherOnCreate(intent);
    }

    @Override
    public boolean supportExit() {
        return PayManagerCom.getInstance().supportExit();
    }

    @Override
    public void exit(Context context) {
        PayManagerCom.getInstance().exit(context);
    }

    @Override
    public void initInApplication(Application application) {
        PayManagerCom.getInstance().initInApplication(application);
    }

    /**
     * From here on, most calls use PayManagerCom static methods directly instead of getInstance().
     * manageSubscriptionStatic is the exception and goes through the singleton.
     */
    @Override
    public void gameCenterStatic() {
        PayManagerCom.gameCenterStatic();
    }

    /**
     * Ad and video-ad statistics bypass PayManagerCom and go to PayStatisticUtil static methods.
     */
    @Override
    public void onRemoveAdsStatic() {
        PayStatisticUtil.onRemoveAdsStatic();
    }

    @Override
    public void onRestoreAdsStatic() {
        PayStatisticUtil.onRestoreAdsStatic();
    }

    @Override
    public void newOrderInfoByStrongNetGameStatic(String str, String str2, NewOrderInfoCallback newOrderInfoCallback) {
        // The timing step is started before the order request is handed off, so the measured span
        // includes all the work done by newOrderInfoByStrongNetGameStatic.
        PayPerformanceUtils.startCreateOrderPre();
        PayManagerCom.newOrderInfoByStrongNetGameStatic(str, str2, newOrderInfoCallback);
    }

    @Override
    public void onRemoveVideoAdsStatic() {
        PayStatisticUtil.onRemoveVideoAdsStatic();
    }

    @Override
    public void onRestoreVideoAdsStatic() {
        PayStatisticUtil.onRestoreVideoAdsStatic();
    }

    @Override
    public boolean queryUnFinishOrderFromServerStatic() {
        return PayManagerCom.queryUnFinishOrderFromServerStatic();
    }

    @Override
    public void buySuccessCallBackFormUserStatic(String str, TrackPayResultToServerCallback trackPayResultToServerCallback) {
        PayManagerCom.buySuccessCallBackFormUserStatic(str, trackPayResultToServerCallback);
    }

    /**
     * Forwards to queryOrderFromServerStatic; the capitalisation of the target name differs from
     * this method's name.
     */
    @Override
    public void queryOrderfromServerStatic(String str, int i) {
        PayManagerCom.queryOrderFromServerStatic(str, i);
    }

    @Override
    public void refundProductFinishStatic(String str) {
        PayManagerCom.refundProductFinishStatic(str);
    }

    @Override
    public void getFailedOrdersByPlatStatic(GetFailedOrdersByPlatCallback getFailedOrdersByPlatCallback) {
        PayManagerCom.getFailedOrdersByPlatStatic(getFailedOrdersByPlatCallback);
    }

    @Override
    public void getSubscriptionResultStatic(String str, String str2, SubscriptionResultCallback subscriptionResultCallback) {
        PayManagerCom.getSubscriptionResultStatic(str, str2, subscriptionResultCallback);
    }

    /**
     * This overload reports its outcome through the callback and returns nothing. The one-argument
     * buyProductStatic below returns a String straight from PayManagerCom.
     */
    @Override
    public void buyProductStatic(String str, String str2, TrackPlatPayResultToServerCallback trackPlatPayResultToServerCallback) {
        PayManagerCom.buyProductStatic(str, str2, trackPlatPayResultToServerCallback);
    }

    @Override
    public void jumpGameRecommendStatic() {
        PayManagerCom.jumpGameRecommendStatic();
    }

    @Override
    public void startRestoreStatic(StartRestoreStaticCallback startRestoreStaticCallback) {
        PayManagerCom.startRestoreStatic(startRestoreStaticCallback);
    }

    @Override
    public void loadProductInfoStatic(String str) {
        PayManagerCom.loadProductInfoStatic(str);
    }

    @Override
    public void payShowEventStatic(String str) {
        PayManagerCom.payShowEventStatic(str);
    }

    @Override
    public void payClickEventStatic(String str) {
        PayManagerCom.payClickEventStatic(str);
    }

    @Override
    public void payFailEventStatic(String str) {
        PayManagerCom.payFailEventStatic(str);
    }

    @Override
    public boolean hasUnFinishOrderStatic(String str) {
        return PayManagerCom.hasUnFinishOrderStatic(str);
    }

    @Override
    public boolean isShowBuyPriceMoreThen30Static() {
        return PayManagerCom.isShowBuyPriceMoreThen30Static();
    }

    @Override
    public boolean isSupportPayStatic() {
        return PayManagerCom.isSupportPayStatic();
    }

    @Override
    public void buyProductEventStatic(String str, String str2) {
        PayManagerCom.buyProductEventStatic(str, str2);
    }

    @Override
    public void newOrderInfoByGameStatic(String str, String str2, NewOrderInfoCallback newOrderInfoCallback) {
        // Same order of steps as the strong-network variant: timing starts first, then the game
        // order request is delegated.
        PayPerformanceUtils.startCreateOrderPre();
        PayManagerCom.newOrderInfoByGameStatic(str, str2, newOrderInfoCallback);
    }

    @Override
    public void manageSubscriptionStatic(String str) {
        // Despite the Static suffix, this call goes through the PayManagerCom singleton rather
        // than a static method.
        PayManagerCom.getInstance().manageSubscriptionStatic(str);
    }

    @Override
    public boolean isNeedResotreStatic() {
        // Forwards to isNeedRestoreStatic, whose name is spelled differently from this method's
        // name.
        return PayManagerCom.isNeedRestoreStatic();
    }

    @Override
    public boolean supportMsgPayStatic() {
        return PayManagerCom.supportMsgPayStatic();
    }

    @Override
    public int getServerStatusStatic(String str) {
        return PayManagerCom.getServerStatusStatic(str);
    }

    @Override
    public int getPayStatusStatic() {
        return PayManagerCom.getPayStatusStatic();
    }

    @Override
    public void setPayStatusStatic(int i, String str) {
        // The int status and the String are passed together in one call, so the pair is applied by
        // a single PayManagerCom call.
        PayManagerCom.setPayStatusStatic(i, str);
    }

    @Override
    public String getPayVarStatic() {
        return PayManagerCom.getPayVarStatic();
    }

    @Override
    public String getPlatKeyStatic() {
        return PayManagerCom.getPlatKeyStatic();
    }

    @Override
    public String getAllFailedOrderIDStatic() {
        return PayManagerCom.getAllFailedOrderIDStatic();
    }

    @Override
    public String getAllUnFinishOrderIDStatic() {
        return PayManagerCom.getAllUnFinishOrderIDStatic();
    }

    /**
     * Returns whatever String PayManagerCom produces for the given argument; no callback is
     * involved.
     */
    @Override
    public String buyProductStatic(String str) {
        return PayManagerCom.buyProductStatic(str);
    }

    @Override
    public String restoreProductStatic(String str) {
        return PayManagerCom.restoreProductStatic(str);
    }

    @Override
    public String getProductInfoStatic(String str) {
        return PayManagerCom.getProductInfoStatic(str);
    }

    @Override
    public String getProductNameStatic(String str) {
        return PayManagerCom.getProductNameStatic(str);
    }

    @Override
    public void fixOrderResultByPlatStatic(String str, String str2, String str3) {
        // The three Strings are forwarded in the same order they arrive.
        PayManagerCom.fixOrderResultByPlatStatic(str, str2, str3);
    }
}
