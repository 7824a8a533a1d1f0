/*
 * Runs purchases end to end under Robolectric. Each test goes through PayManagerHelper against the
 * local pay server, the StoreBilling store and GameEngine, then checks two things: what the game
 * callback logged and what the ledger rows hold. setUp drops the cached ledger helper, restarts
 * the server, reseeds the store with one product and reports an active Wi-Fi network, so every
 * test starts from the same state. The game list is the shared log. buy and waitFor spin the main
 * looper until enough entries arrive, and the tests that wait on a ledger column poll its row in
 * the same looper-and-sleep loop.
 */
package com.common.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.common.common.UserAppHelper;
import com.common.common.helper.PayManagerHelper;
import com.common.game.MainGameAct;
import com.common.host.AppHost;
import com.common.pay.PaySqliteHelper.PayStatus;
import com.common.pay.optimization.factory.PayExperienceFactory;
import com.common.route.pay.callback.NewOrderInfoCallback;
import com.common.stub.GameEngine;
import com.common.stub.StoreBilling;
import com.common.stub.server.LocalServer;
import com.common.stub.server.PayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The game buys through PayManagerHelper: the own pay server makes the order, the store stand-in
 * takes the purchase, the pay server verifies it, and the ledger (table PayInfo) follows; the pay
 * server's orders to fix and refunds reach the game.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The only product seeded in setUp. A purchase of it comes back unpaid unless
     * setNextPurchasePaid is called first, as
     * anUnpaidPurchaseFailsAndAPaidOneIsVerifiedAndDelivered shows.
     */
    private static final String GOLD = "gold100";
    /**
     * Callback events in arrival order. After buy, index 0 is always the "new" entry and index 1
     * is the order's result.
     */
    private final List<String> game = new ArrayList<>();
    /**
     * JUnit 4 makes a new instance per test method, so this starts false in every test. Only the
     * test that sets it has the server stopped mid-purchase.
     */
    private boolean serverDownAfterNewOrder;
    /**
     * Handed to the pay manager with each order. Its strings are what the tests compare against;
     * for example, an unpaid order logs "failed PO-x 1".
     */
    private final NewOrderInfoCallback gameCallback = new NewOrderInfoCallback() {
        @Override
        public void startNewOrderCallback(String orderId) {
            game.add("new " + orderId);
            if (serverDownAfterNewOrder) {
                // The server goes down after the order exists but before the store's result is
                // verified, which leaves a paid order unverified.
                LocalServer.stop();
            }
        }

        @Override
        public void platSucceedCallback(String orderId, String json) {
            game.add("paid " + orderId);
        }

        @Override
        public void payFailedCallback(String orderId, int errorCode, String errorMsg) {
            game.add("failed " + orderId + " " + errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Nulls the static instence field so the helper built for an earlier test's application is
        // not reused.
        Field f = PaySqliteHelper.class.getDeclaredField("instence");
        f.setAccessible(true);
        f.set(null, null);
        // tearDown stops this server after each test; one test also stops and restarts it in
        // between.
        LocalServer.start(LocalServer.DEFAULT_PORT);
        // Clears the store's products and pending results so purchases from earlier tests do not
        // carry over.
        StoreBilling.clear();
        StoreBilling.addProduct(GOLD, "100 gold", 0.99f, "USD");
        // The pay code sees the network as up only through this shadowed ConnectivityManager.
        ConnectivityManager cm = (ConnectivityManager) UserAppHelper.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // ShadowNetworkInfo.newInstance takes no type name, so it is set by reflection and
        // getTypeName returns "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private PaySqliteHelper ledger() {
        // Every call goes through getInstance, so after setUp all calls share the one helper made
        // for this test.
        return PaySqliteHelper.getInstance(UserAppHelper.curApp());
    }

    private PayData row(String orderNum) {
        // The first ledger row for the order number. If the order has no row, get(0) throws and
        // the test fails there.
        return ledger().queryAll(orderNum).get(0);
    }

    /** Runs the main thread (its clock too) until the game got the order's result. */
    private String buy() throws Exception {
        // Cleared first so index 0 belongs to this order and not to an earlier buy.
        game.clear();
        PayManagerHelper.getInstance().newOrderInfoByGameStatic(GOLD, "{}", gameCallback);
        // Two events: the "new" entry, then "paid" or "failed".
        waitForGame(2);
        // Cuts the 4-character "new " prefix: "new PO-7" gives "PO-7". If nothing arrived within
        // the wait, get(0) throws.
        return game.get(0).substring(4);
    }

    private void waitForGame(int events) throws Exception {
        waitFor(() -> game.size() >= events);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // A wall-clock limit of 20 s. When it runs out, the loop simply ends and the assertions
        // that follow report the failure.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Moves the paused main looper one second forward per round, so posted tasks and
            // delayed retries run.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Gives background threads, such as the server's and the network calls, time to
            // progress between looper rounds.
            Thread.sleep(20);
        }
    }

    /** The purchase results the engine got (buyProductCallBack), in order. */
    private static List<String> engineBuyResults() {
        // Keeps only the buyProductCallBack events, in the order GameEngine recorded them,
        // dropping every other engine event.
        List<String> results = new ArrayList<>();
        for (String event : GameEngine.getEvents()) {
            if (event.startsWith("buyProductCallBack ")) {
                results.add(event);
            }
        }
        return results;
    }

    @Test
    public void theGameBuysAndHearsEachPurchasesResult() throws Exception {
        // The game activity must be up before the engine can buy. The engine log is cleared after
        // launch so events from the launch are not counted.
        new AppHost(null).launch(MainGameAct.class);
        GameEngine.clear();
        GameEngine.buyProduct(GOLD);
        // Each purchase yields two buyProductCallBack events, so two mean the first, unpaid
        // purchase is done.
        waitFor(() -> engineBuyResults().size() >= 2);
        // At this point the unpaid order is the only ledger row queried with status 2.
        String failed = ledger().queryPayStatus(2).get(0).orderNum;
        List<String> results = engineBuyResults();
        // The unpaid order's first event must carry type=2 and its order id, and its second must
        // carry type=4.
        assertTrue(results.toString(), results.get(0).contains("type=2") && results.get(0).contains("orderID=" + failed));
        assertTrue(results.toString(), results.get(1).contains("type=4") && results.get(1).contains("orderID=" + failed));

        // A second product. Its purchase is marked paid, so its two events follow the first two in
        // the list.
        StoreBilling.addProduct("noads", "no ads", 2.99f, "USD");
        StoreBilling.setNextPurchasePaid("noads");
        GameEngine.buyProduct("noads");
        waitFor(() -> engineBuyResults().size() >= 4);
        String paid = ledger().queryPayStatus(1).get(0).orderNum;
        results = engineBuyResults();
        // The paid order's first event is type=2 like the unpaid one's; only the second differs.
        assertTrue(results.toString(), results.get(2).contains("type=2") && results.get(2).contains("orderID=" + paid));
        // The paid result carries type=3 and a JSON body naming the product, instead of the order
        // id.
        assertTrue(results.toString(), results.get(3).contains("type=3") && results.get(3).contains("\"productId\":\"noads\""));
    }

    @Test
    public void theServersOrdersToFixAndRefundsReachTheGameAndItsReportsTheServer() throws Exception {
        // Both are held by the server before the game asks, so each query returns exactly one
        // entry.
        PayService.addFixOrder("FIX-1", GOLD);
        PayService.addRefund("REFUND-1", "noads");
        final List<Map<String, String>> fixes = new ArrayList<>();
        final List<Map<String, String>> refunds = new ArrayList<>();
        // Each callback appends the server's list. waitFor runs until both have been answered.
        PayManagerHelper.getInstance().getFixOrdersByPlatStatic(fixes::addAll);
        PayManagerHelper.getInstance().getRefundProduct(refunds::addAll);
        waitFor(() -> !fixes.isEmpty() && !refunds.isEmpty());
        assertEquals(1, fixes.size());
        assertEquals("FIX-1", fixes.get(0).get("orderId"));
        assertEquals(GOLD, fixes.get(0).get("productId"));
        assertEquals(1, refunds.size());
        assertEquals("REFUND-1", refunds.get(0).get("orderId"));
        assertEquals("noads", refunds.get(0).get("productId"));

        // The game reports the fix and the refund as done. The server lists each id once it has
        // received the report.
        PayManagerHelper.getInstance().fixOrderResultByPlatStatic("FIX-1", "{}", GOLD);
        PayManagerHelper.getInstance().refundProductFinishStatic("REFUND-1");
        waitFor(() -> !PayService.getFixed().isEmpty() && !PayService.getRefundsTakenBack().isEmpty());
        assertEquals(Collections.singletonList("FIX-1"), PayService.getFixed());
        assertEquals(Collections.singletonList("REFUND-1"), PayService.getRefundsTakenBack());
    }

    @Test
    public void theReceiptOfOnePaidOrderDoesNotPayAnother() throws Exception {
        // No setNextPurchasePaid, so this order stays unpaid.
        String unpaid = buy();
        StoreBilling.setNextPurchasePaid(GOLD);
        PayData paid = row(buy());
        game.clear();
        // Asks for verification of the unpaid order number using the paid order's store order
        // number and receipt. The server must not accept a receipt that belongs to another order.
        PayExperienceFactory.create().verifyOrder("", GOLD, unpaid, PayManagerCom.getPayVarStatic(), 0, paid.pltOrderNum, 1,
                paid.receiptId, new VerifyNetCallback<PayVerifyOrderNoResponse>() {
                    @Override
                    public void onOrderSuccess(PayVerifyOrderNoResponse result) {
                        game.add("verified");
                    }

                    @Override
                    public void onOrderFailed(String code, String errorMsg) {
                        game.add("refused " + code);
                    }
                });
        // One event, either "verified" or "refused"; the test expects a refusal with code 1001.
        waitForGame(1);
        assertEquals("refused 1001", game.get(0));
    }

    @Test
    public void anUnpaidPurchaseFailsAndAPaidOneIsVerifiedAndDelivered() throws Exception {
        String unpaid = buy();
        // An unpaid purchase logs errorCode 1 to the game.
        assertEquals("failed " + unpaid + " 1", game.get(1));
        // Both status columns end at 2 for the unpaid order.
        assertEquals(2, row(unpaid).status);
        assertEquals(2, row(unpaid).serverStatus);

        StoreBilling.setNextPurchasePaid(GOLD);
        String paid = buy();
        assertEquals("paid " + paid, game.get(1));
        // A paid and verified order has status 0 and serverStatus 1 until it is delivered.
        assertEquals(0, row(paid).status);
        assertEquals(1, row(paid).serverStatus);

        final List<String> delivered = new ArrayList<>();
        // Hands the paid, undelivered order of GOLD to the lambda. The asserts right after need no
        // wait, so the handing happens within this call.
        PayManagerHelper.getInstance().buySuccessCallBackFormUserStatic(GOLD,
                (iapOrderId, skuId, token, date) -> delivered.add(iapOrderId));
        assertEquals(1, delivered.size());
        // Delivery moves status from 0 to 1, after which GOLD has no unfinished order left.
        assertEquals(1, row(paid).status);
        assertFalse(PayManagerHelper.getInstance().hasUnFinishOrderStatic(GOLD));
    }

    @Test
    public void aPaidOrderLeftUnverifiedIsVerifiedAndHandedToTheGameOnTheNextStart() throws Exception {
        StoreBilling.setNextPurchasePaid(GOLD);
        serverDownAfterNewOrder = true;
        // The store takes the payment, but the server is down when verification is tried.
        String orderNum = buy();
        // A failed verification reaches the game with errorCode -1, unlike the 1 of an unpaid
        // purchase.
        assertEquals("failed " + orderNum + " -1", game.get(1));
        // The row stays at serverStatus 3, and getAllFailedOrderIDStatic does not list it yet.
        assertEquals(3, row(orderNum).serverStatus);
        assertEquals("", PayManagerHelper.getInstance().getAllFailedOrderIDStatic());

        // the next start: WelcomeGameAct and the first scene call the pay init steps
        LocalServer.start(LocalServer.DEFAULT_PORT);
        // The start step puts serverStatus back from 3 to 0, as resetVerifyStatus does in
        // ledgerTransitions.
        PayManagerHelper.getInstance().initInStartAct(UserAppHelper.curApp());
        assertEquals(0, row(orderNum).serverStatus);
        // The first-scene step sends the unverified order to the server again. The loop polls its
        // row for up to 10 s until serverStatus reaches 1.
        PayManagerHelper.getInstance().initInGameFirstSceneLoadEnd(UserAppHelper.curApp());
        long end = System.currentTimeMillis() + 10000;
        while (row(orderNum).serverStatus != 1 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        final List<Map<String, String>> handed = new ArrayList<>();
        // Once verified, the paid order is handed to the game as one entry keyed by orderId.
        PayManagerHelper.getInstance().getFailedOrdersByPlatStatic(handed::addAll);
        assertEquals(1, handed.size());
        assertEquals(orderNum, handed.get(0).get("orderId"));
    }

    @Test
    public void theServerRefusesAPurchaseTheStoreDidNotTake() throws Exception {
        // A ledger row the store never produced, with a receipt the server does not know.
        PayData forged = new PayData();
        forged.orderNum = "PO-forged";
        forged.pltOrderNum = "STORE.99";
        forged.productId = GOLD;
        forged.productDesc = "100 gold";
        forged.orderSign = "";
        forged.receiptId = "made-up-token";
        ledger().insertOrderSign(forged);
        // Sends the pending row for verification. The loop waits while serverStatus is still 3,
        // capped at 10 s.
        PayManagerHelper.getInstance().initInGameFirstSceneLoadEnd(UserAppHelper.curApp());
        long end = System.currentTimeMillis() + 10000;
        while (row("PO-forged").serverStatus == 3 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        // The server's refusal marks both columns 2, and the order is not listed as failed for the
        // game.
        assertEquals(2, row("PO-forged").status);
        assertEquals(2, row("PO-forged").serverStatus);
        assertEquals("", PayManagerHelper.getInstance().getAllFailedOrderIDStatic());
    }

    @Test
    public void theOrderStatusQueryOfTheServerMarksAPaidOrderVerified() throws Exception {
        StoreBilling.setNextPurchasePaid(GOLD);
        String paid = buy();
        // Sets serverStatus of the verified order back to 0, so only the query below can set it to
        // 1 again.
        ledger().resetPayStatus(paid);
        assertEquals(0, row(paid).serverStatus);
        // Asks the server for the order's status and polls the row for up to 10 s until it is
        // marked verified.
        PayManagerHelper.getInstance().queryOrderfromServerStatic(paid, 1);
        long end = System.currentTimeMillis() + 10000;
        while (row(paid).serverStatus != 1 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        assertEquals(1, row(paid).serverStatus);
    }

    @Test
    public void ledgerTransitions() {
        PayData data = new PayData();
        data.orderNum = "PO-1";
        data.pltOrderNum = "";
        data.productId = GOLD;
        data.productDesc = "100 gold";
        data.orderSign = "";
        // A fresh row counts among the orders to restore with the server.
        ledger().insertOrderSign(data);
        assertEquals(1, ledger().queryFailureAllOrderUseToRestoreServer().size());

        // VERIFY on an unverified row sets serverStatus 3, and resetVerifyStatus turns 3 back to
        // 0.
        ledger().modifyPayStatus("PO-1", PayStatus.VERIFY);
        assertEquals(3, row("PO-1").serverStatus);
        ledger().resetVerifyStatus();
        assertEquals(0, row("PO-1").serverStatus);

        ledger().modifyPayStatus("PO-1", PayStatus.PAYSUCCESS);
        // After PAYSUCCESS, VERIFY no longer lowers serverStatus from 1. The paid but undelivered
        // row is still returned by queryFailureAllOrder.
        ledger().modifyPayStatus("PO-1", PayStatus.VERIFY);
        assertEquals("a verified order stays verified", 1, row("PO-1").serverStatus);
        assertEquals(1, ledger().queryFailureAllOrder().size());

        // PAYOVER sets status 1, which takes the row out of both failure queries.
        ledger().modifyPayStatus("PO-1", PayStatus.PAYOVER);
        assertEquals(1, row("PO-1").status);
        assertTrue(ledger().queryFailureAllOrder().isEmpty());
        assertTrue(ledger().queryFailureOrder(GOLD).isEmpty());
        // modifyPayStatus returns false when no row has the order number.
        assertFalse(ledger().modifyPayStatus("PO-none", PayStatus.PAYFAIL));
    }
}
