/*
 * Runs the pay flow on a lazily created singleton that holds the context, the pay experience and
 * the flags. newOrder asks the pay experience for a server order, records it, and starts the store
 * purchase. verify then sets the ledger row to success or failure and consumes the purchase on
 * success. The game hears of an order in this order: start, then success or failure. Static
 * methods read the ledger through db() and turn rows into maps of orderId, productId, platOrderId
 * and quantity for the game.
 */
package com.common.pay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.common.ad.PaymentQueryCallback;
import com.common.ad.PaymentQueryIn;
import com.common.ad.PaymentQueryTask;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.login.LoginDelegate;
import com.common.common.utils.ToastUtils;
import com.common.common.utils.TypeUtil;
import com.common.pay.PaySqliteHelper.PayStatus;
import com.common.pay.optimization.factory.PayExperienceFactory;
import com.common.pay.optimization.strategy.IPayExperience;
import com.common.pay.response.PayQryRefundProductOut;
import com.common.route.UserGameHelperRoute;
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
import com.common.stub.StoreBilling;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pay module. An order of the game is created on the own pay server and recorded in the
 * ledger (PaySqliteHelper), bought in the store, and verified by the pay server; only a verified
 * order (serverStatus 1) is handed to the game, which confirms its delivery
 * (buySuccessCallBackFormUserStatic). At start, rows left verifying are reset, paid but unverified
 * orders are verified again, and the verified but undelivered ones wait for the game
 * (getFailedOrdersByPlatStatic).
 */
public class PayManagerCom {
    private static final String TAG = "PayModule-PayManagerCom";
    private static final String PAY_VAR = "2.1";
    private static final String PLAT_KEY = "store";
    /**
     * Passed to verifyOrder as the retry count of each verification.
     */
    private static final int VERIFY_RETRY_TIMES = 10;

    private static PayManagerCom instance;
    private Context context;
    private IPayExperience payExperience;
    /**
     * Off until the game calls showPayFailToastStatic(true); after that, every failure going
     * through payFailed is also shown as a toast.
     */
    private boolean showPayFailToast;
    /**
     * Only stored and handed back to the game; nothing in this class acts on its value.
     */
    private int payStatus;

    public static synchronized PayManagerCom getInstance() {
        if (instance == null) {
            instance = new PayManagerCom();
        }
        return instance;
    }

    private Context ctx() {
        // Before any init call, this falls back to UserAppHelper's current app, so db() and the
        // pay calls still have a context.
        return context != null ? context : UserAppHelper.curApp();
    }

    private PaySqliteHelper db() {
        return PaySqliteHelper.getInstance(ctx());
    }

    private IPayExperience pay() {
        if (payExperience == null) {
            // Created on first use and then kept, so every order of the run goes through the same
            // pay experience.
            payExperience = PayExperienceFactory.create();
        }
        return payExperience;
    }

    private static void log(String msg) {
        PayLogUtil.LogD(TAG, msg);
    }

    // ------------------------------------------------------------------ init and lifecycle

    public void initInApplication(Application application) {
        // Stores the application as given, whereas the other init paths store
        // getApplicationContext() of their argument.
        context = application;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init(Context context, boolean ini4thLibsFirst) {
        init(context);
    }

    public void initAfterPrivacy(Context context) {
        init(context);
    }

    /** Orders left "verifying" by an earlier run go back to "not verified". */
    public void initInStartAct(Context context) {
        init(context);
        db().resetVerifyStatus();
    }

    /** Paid but unverified orders are verified again. */
    public void initInGameFirstSceneLoadEnd(Context context) {
        init(context);
        // The boolean result is not needed here; these verifications pass no callback, so their
        // outcome shows only in the ledger.
        queryUnFinishOrderFromServerStatic();
    }

    /**
     * The lifecycle and input hooks below do nothing in this module.
     */
    public void launcherOnCreate(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void dispatchTouchEvent(MotionEvent event) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    // ------------------------------------------------------------------ orders

    public static void newOrderInfoByGameStatic(String productId, String json, NewOrderInfoCallback callback) {
        getInstance().newOrder(productId, json, callback);
    }

    public static void newOrderInfoByStrongNetGameStatic(String productId, String json, NewOrderInfoCallback callback) {
        // The same flow as newOrderInfoByGameStatic.
        getInstance().newOrder(productId, json, callback);
    }

    private void newOrder(final String productId, String json, final NewOrderInfoCallback callback) {
        final StoreBilling.Product product = StoreBilling.getProduct(productId);
        // An id the store does not know fails at once with code -1 and an empty order id, before
        // any server call.
        if (product == null) {
            payFailed(callback, "", -1, "unknown product " + productId);
            return;
        }
        // Price and currency are taken from the store's product entry, not from the game's json.
        pay().newOrder(ctx(), json, getPlatKeyStatic(), "", product.price, product.currency, productId, "0",
                new NetCallback<PayNewOrderOut>() {
                    @Override
                    public void onSuccess(PayNewOrderOut result) {
                        PayData data = new PayData();
                        data.orderNum = result.getOrderNo();
                        data.pltOrderNum = "";
                        data.productId = productId;
                        data.productPrice = product.price;
                        data.productDesc = product.title;
                        data.orderSign = result.getSign() == null ? "" : result.getSign();
                        data.statusMsg = "";
                        data.receiptId = "";
                        // The row is written before the game hears of the order and before the
                        // purchase starts, so the ledger holds the order throughout the store
                        // flow.
                        db().insertOrderSign(data);
                        log("new order " + data.orderNum + " for " + productId);
                        if (callback != null) {
                            callback.startNewOrderCallback(data.orderNum);
                        }
                        // Starting the purchase comes after startNewOrderCallback, so the game
                        // always receives the order id before any success or failure for it.
                        purchase(data, callback);
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        payFailed(callback, "", TypeUtil.ObjectToIntDef(code, -1), errorMsg);
                    }
                });
    }

    private void purchase(final PayData data, final NewOrderInfoCallback callback) {
        StoreBilling.purchase(data.productId, data.orderNum, new StoreBilling.PurchaseListener() {
            @Override
            public void onPurchaseResult(StoreBilling.Purchase purchase, int code, String msg) {
                // A null purchase marks the row failed with the store's message and passes the
                // store's own code to the game.
                if (purchase == null) {
                    db().modifyPayStatus(data.orderNum, PayStatus.PAYFAIL, msg);
                    payFailed(callback, data.orderNum, code, msg);
                    return;
                }
                data.pltOrderNum = purchase.platOrderId;
                data.receiptId = purchase.token;
                // The store order id and token are saved together with the verifying status before
                // the server call; queryUnFinishOrderFromServerStatic skips rows without a
                // pltOrderNum, so this save is what lets a lost verification be retried later.
                db().modifyPayStatus(data.orderNum, PayStatus.VERIFY, "", data.pltOrderNum, 0, data.receiptId);
                verify(data, callback);
            }
        });
    }

    /** Only the pay server's verified reply makes the order paid. */
    private void verify(final PayData data, final NewOrderInfoCallback callback) {
        pay().verifyOrder("", data.productId, data.orderNum, getPayVarStatic(), 0, data.pltOrderNum,
                VERIFY_RETRY_TIMES, data.receiptId, new VerifyNetCallback<PayVerifyOrderNoResponse>() {
                    @Override
                    public void onOrderSuccess(PayVerifyOrderNoResponse result) {
                        // Ledger first, then consume: the purchase is consumed in the store only
                        // after the row records success.
                        db().modifyPayStatus(data.orderNum, PayStatus.PAYSUCCESS, "verified");
                        StoreBilling.consume(data.receiptId);
                        log("order verified " + data.orderNum);
                        if (callback != null) {
                            // The game gets the order as a JSON object whose values are all
                            // strings, quantity included.
                            callback.platSucceedCallback(data.orderNum, new Gson().toJson(orderMap(data)));
                        }
                    }

                    @Override
                    public void onOrderFailed(String code, String errorMsg) {
                        // A network failure leaves the order to be verified again at the next
                        // start; a refusal of the server fails it.
                        if (!ErrorCode.NET_ERR.code.equals(code)) {
                            // The failure still reaches the game below in both cases, with the
                            // server's code, or NET_ERR's code for a network failure.
                            db().modifyPayStatus(data.orderNum, PayStatus.PAYFAIL, errorMsg);
                        }
                        payFailed(callback, data.orderNum, TypeUtil.ObjectToIntDef(code, -1), errorMsg);
                    }
                });
    }

    private void payFailed(NewOrderInfoCallback callback, String orderNum, int code, String msg) {
        log("pay failed " + orderNum + " " + code + " " + msg);
        // The toast shows the raw failure message, before the callback runs.
        if (showPayFailToast) {
            ToastUtils.getInstances().showToastInThread(ctx(), msg, false);
        }
        if (callback != null) {
            callback.payFailedCallback(orderNum, code, msg);
        }
    }

    private static HashMap<String, String> orderMap(PayData data) {
        // A null field is put into the map as null, and quantity 1 becomes the string "1".
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", data.orderNum);
        map.put("productId", data.productId);
        map.put("platOrderId", data.pltOrderNum);
        map.put("quantity", String.valueOf(data.quantity));
        return map;
    }

    private static List<Map<String, String>> orderMaps(List<PayData> list) {
        List<Map<String, String>> maps = new ArrayList<>();
        for (PayData data : list) {
            maps.add(orderMap(data));
        }
        return maps;
    }

    private static String orderIds(List<PayData> list) {
        StringBuilder sb = new StringBuilder();
        for (PayData data : list) {
            // Joins the order numbers with commas and no spaces, so rows A1 and B2 give "A1,B2",
            // and an empty list gives an empty string.
            sb.append(sb.length() == 0 ? "" : ",").append(data.orderNum);
        }
        return sb.toString();
    }

    /** The game has given the items of the product's verified orders. */
    public static void buySuccessCallBackFormUserStatic(String productId, TrackPayResultToServerCallback callback) {
        PayManagerCom com = getInstance();
        for (PayData data : com.db().queryFailureOrder(productId)) {
            // Rows of the product that the server has not verified are skipped, so an unverified
            // purchase is never marked delivered even when the game reports it.
            if (data.serverStatus != 1) {
                continue;
            }
            com.db().modifyPayStatus(data.orderNum, PayStatus.PAYOVER, "delivered");
            // The ledger is marked delivered before the server is told, and the report carries no
            // callback, so its outcome is not observed here.
            com.pay().upSendStatus("", "1", data.orderNum, getPayVarStatic(), "", null);
            if (callback != null) {
                // Called once per delivered row with the current time in milliseconds, so several
                // verified orders of one product give several calls.
                callback.trackPayResultToServer(data.pltOrderNum, data.productId, data.receiptId, System.currentTimeMillis());
            }
        }
    }

    /** Verifies again the orders that were paid in the store and not verified; true if there were any. */
    public static boolean queryUnFinishOrderFromServerStatic() {
        PayManagerCom com = getInstance();
        List<PayData> list = com.db().queryFailureAllOrderUseToRestoreServer();
        boolean asked = false;
        for (PayData data : list) {
            // Rows without a store order id are left alone, since verification needs that id.
            if (data.pltOrderNum == null || data.pltOrderNum.isEmpty()) {
                continue;
            }
            // Marked verifying before the asynchronous verify call. The result later overwrites
            // this state, but a network failure leaves it verifying until initInStartAct resets
            // it.
            com.db().modifyPayStatus(data.orderNum, PayStatus.VERIFY);
            com.verify(data, null);
            asked = true;
        }
        return asked;
    }

    /** Verified orders whose items the game has not given yet. */
    public static void getFailedOrdersByPlatStatic(GetFailedOrdersByPlatCallback callback) {
        // Reads the ledger synchronously and calls back on the caller's thread; callback must not
        // be null.
        callback.getFailedOrdersByPlatCallback(orderMaps(getInstance().db().queryFailureAllOrder()));
    }

    public static void startRestoreStatic(StartRestoreStaticCallback callback) {
        // Returns the same list as getFailedOrdersByPlatStatic.
        callback.startRestoreStaticCallback(orderMaps(getInstance().db().queryFailureAllOrder()));
    }

    public static String restoreProductStatic(String json) {
        // Returns the same comma-joined ids as getAllFailedOrderIDStatic, whatever json holds.
        return getAllFailedOrderIDStatic();
    }

    public static boolean isNeedRestoreStatic() {
        return !getInstance().db().queryFailureAllOrder().isEmpty();
    }

    public static String getAllFailedOrderIDStatic() {
        return orderIds(getInstance().db().queryFailureAllOrder());
    }

    public static String getAllUnFinishOrderIDStatic() {
        return orderIds(getInstance().db().queryFailureAllOrderUseToRestoreServer());
    }

    public static boolean hasUnFinishOrderStatic(String productId) {
        // True when queryFailureOrder finds any row for the product, verified or not;
        // buySuccessCallBackFormUserStatic delivers only the verified ones.
        return !getInstance().db().queryFailureOrder(productId).isEmpty();
    }

    public static int getServerStatusStatic(String orderId) {
        List<PayData> list = getInstance().db().queryAll(orderId);
        // Gives 0 both for an unknown order and for a row not yet verified; only the first row of
        // the id is read.
        return list.isEmpty() ? 0 : list.get(0).serverStatus;
    }

    /** Asks the pay server for the order's status; only its paid answer marks the order verified. */
    public static void queryOrderFromServerStatic(final String orderId, int playCount) {
        final PayManagerCom com = getInstance();
        // playCount is used only in this log line.
        log("queryOrderFromServer " + orderId + ", playCount " + playCount);
        new PaymentQueryTask(com.ctx(), new PaymentQueryCallback() {
            @Override
            public void onResultError(String msg) {
                log("query order error " + msg);
            }

            @Override
            public void onResultSuccess(String orderId, String platOrderId) {
                // A row that is already verified is not rewritten, so its status message stays as
                // it was.
                if (getServerStatusStatic(orderId) != 1) {
                    com.db().modifyPayStatus(orderId, PayStatus.PAYSUCCESS, "query");
                }
            }

            @Override
            public void onResultFail(String orderId, String msg) {
                // A failed query marks the row failed whatever its earlier state, a verified one
                // included.
                com.db().modifyPayStatus(orderId, PayStatus.PAYFAIL, msg);
            }
        }).execute(new PaymentQueryIn(orderId, com.ctx().getPackageName()));
    }

    /**
     * A purchase in the store without an order of the own server: its result goes to the game,
     * which reports it to its own server.
     */
    public static void buyProductStatic(final String productId, String extraJson, final TrackPlatPayResultToServerCallback callback) {
        // extraJson is passed where newOrder passes the server order number, and no ledger row is
        // written for this purchase.
        StoreBilling.purchase(productId, extraJson, new StoreBilling.PurchaseListener() {
            @Override
            public void onPurchaseResult(StoreBilling.Purchase purchase, int code, String msg) {
                if (callback == null) {
                    return;
                }
                if (purchase == null) {
                    // A failed purchase is still reported through the same call, with an empty
                    // order id and token.
                    callback.trackPlatPayResultToServer("", productId, "", "0", System.currentTimeMillis(), "");
                } else {
                    // The store token goes in both the token argument and the last argument.
                    callback.trackPlatPayResultToServer(purchase.platOrderId, productId, purchase.token, "0",
                            System.currentTimeMillis(), purchase.token);
                }
            }
        });
    }

    /** Starts an order of the product; its start, success or failure goes to the game through its route. */
    public static String buyProductStatic(String productId) {
        // Results arrive later through UserGameHelperRoute; the returned string is always empty.
        newOrderInfoByGameStatic(productId, "", new NewOrderInfoCallback() {
            @Override
            public void startNewOrderCallback(String orderId) {
                UserGameHelperRoute.getInstance().startNewOrderCallback(orderId);
            }

            @Override
            public void platSucceedCallback(String orderId, String json) {
                UserGameHelperRoute.getInstance().platSucceedCallback(orderId, json);
            }

            @Override
            public void payFailedCallback(String orderId, int errorCode, String errorMsg) {
                UserGameHelperRoute.getInstance().payFailedCallback(orderId, errorCode, errorMsg);
            }
        });
        return "";
    }

    // ------------------------------------------------------------------ server-side orders

    public void getFixOrdersByPlatStatic(final GetFixOrdersByPlatCallback callback) {
        pay().queryFixOrder(ctx(), new NetCallback<PayQryFixOrderOut>() {
            @Override
            public void onSuccess(PayQryFixOrderOut result) {
                // Server orders are mapped the same way as ledger rows.
                callback.getFixOrdersByPlatCallback(orderMaps(result.getOrders()));
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                // A failed query is reported as an empty list rather than as an error.
                callback.getFixOrdersByPlatCallback(new ArrayList<Map<String, String>>());
            }
        });
    }

    public static void fixOrderResultByPlatStatic(String orderId, String extraInfo, String source) {
        // No callback is passed, so the result of the report is not observed.
        getInstance().pay().upResendResult("1", getPayVarStatic(), orderId, null);
    }

    public void getRefundProductByPlatStatic(final GetRefundProductCallback callback) {
        pay().queryRefundProduct(ctx(), new NetCallback<PayQryRefundProductOut>() {
            @Override
            public void onSuccess(PayQryRefundProductOut result) {
                callback.onRefundProductCallback(orderMaps(result.getProducts()));
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                callback.onRefundProductCallback(new ArrayList<Map<String, String>>());
            }
        });
    }

    public static void refundProductFinishStatic(String orderId) {
        // No callback is passed, so the result of the report is not observed.
        getInstance().pay().upyRefundProductResult(getPayVarStatic(), null);
    }

    public static void getSubscriptionResultStatic(String productId, String orderId, SubscriptionResultCallback callback) {
        // Answers at once with the platform key, the product and status 0, without asking the
        // store.
        callback.getSubscriptionResultCallBack(PLAT_KEY, productId, 0, "");
    }

    public void manageSubscriptionStatic(String productId) {
    }

    // ------------------------------------------------------------------ products and events

    public static void loadProductInfoStatic(String productId) {
    }

    public static String getProductInfoStatic(String productId) {
        StoreBilling.Product product = StoreBilling.getProduct(productId);
        // Serializes the whole store product with Gson; an unknown id gives an empty string.
        return product == null ? "" : new Gson().toJson(product);
    }

    public static String getProductNameStatic(String productId) {
        StoreBilling.Product product = StoreBilling.getProduct(productId);
        return product == null ? "" : product.title;
    }

    private static void event(String id, String productId, String json) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("productId", productId);
        // With a null json, the event carries no info key at all rather than a null value.
        if (json != null) {
            map.put("info", json);
        }
        BaseActivityHelper.onNewEvent(id, map);
    }

    public static void payShowEventStatic(String productId) {
        event("pay_show", productId, null);
    }

    public static void payClickEventStatic(String productId) {
        event("pay_click", productId, null);
    }

    public static void payFailEventStatic(String productId) {
        event("pay_fail", productId, null);
    }

    public static void buyProductEventStatic(String productId, String json) {
        event("pay_buy", productId, json);
    }

    public void showPayFailToastStatic(boolean isShow) {
        showPayFailToast = isShow;
    }

    public static int getPayStatusStatic() {
        return getInstance().payStatus;
    }

    public static void setPayStatusStatic(int status, String source) {
        log("setPayStatus " + status + " " + source);
        getInstance().payStatus = status;
    }

    public static String getPayVarStatic() {
        return PAY_VAR;
    }

    public static String getPlatKeyStatic() {
        return PLAT_KEY;
    }

    public static boolean isSupportPayStatic() {
        return true;
    }

    public static boolean supportMsgPayStatic() {
        return false;
    }

    public static boolean isShowBuyPriceMoreThen30Static() {
        return true;
    }

    // ------------------------------------------------------------------ limits and certification

    /** The pay module holds no certification of its own: certification is needed when paying. */
    public boolean needCertification(boolean isPay) {
        return isPay;
    }

    public void startCertification(CertificationDelegate delegate) {
        // Certification always reports failure, synchronously on the caller's thread, with code 0
        // and an empty message.
        delegate.onFailed(0, "");
    }

    public void startCertification(CertificationDelegate delegate, int status) {
        delegate.onFailed(0, "");
    }

    public boolean isLimitPay() {
        return true;
    }

    // ------------------------------------------------------------------ store channel features

    public void thirdUserLogin(LoginDelegate delegate) {
        // Login always fails at once with code 1 and an empty message.
        delegate.onLoginFailed(1, "");
    }

    public void uploadGameData(String json, UploadGameDataCallback callback) {
        // Always fails at once with code 0 and an empty message.
        callback.fail(0, "");
    }

    /**
     * The store-channel features from here on answer false, and their jump and exit methods do
     * nothing.
     */
    public boolean launcherByGameCenter() {
        return false;
    }

    public static void gameCenterStatic() {
    }

    public void jumpGameCenter() {
    }

    public void jumpLeisureSubject() {
    }

    public static void jumpGameRecommendStatic() {
    }

    public boolean canJumpStoreComment() {
        return false;
    }

    public void jumpStoreComment() {
    }

    public boolean supportExit() {
        return false;
    }

    public void exit(Context context) {
    }
}
