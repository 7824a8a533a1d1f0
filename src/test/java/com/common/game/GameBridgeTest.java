/*
 * Checks that SDK results (a share, a pay result, an online-config load) reach the stub GameEngine
 * through the callback that Constant.sAppType selects, and that the engine's answers are parsed
 * into numbers and booleans. Each test first calls startGame, which opens the game screen, clears
 * the engine's event log and sets the app type. It then feeds results in through sendResults or
 * the route and reads the log by event name. The app type is a static shared by every test, so
 * restoreAppType puts the default back after each one.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.common.AppType;
import com.common.common.Constant;
import com.common.game.callback.CommonGameCallback;
import com.common.host.AppHost;
import com.common.route.UserGameHelperRoute;
import com.common.stub.GameEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On the game screen, the SDK's results reach the game engine through the callback of the app type; the engine answers. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

    private void startGame(AppType appType) throws Exception {
        new AppHost(null).launch(MainGameAct.class);
        // Idling runs the work the launch posted before the log is cleared, so only events sent
        // after this point stay in it.
        shadowOf(Looper.getMainLooper()).idle();
        GameEngine.clear();
        // Set last, so the chosen type applies to the results the test sends from here on.
        Constant.sAppType = appType;
    }

    /** A share, a pay result and an online-config load, as the SDK's parts hand them on. */
    private void sendResults() {
        UserGameHelper.afterShareApp(2);
        UserGameHelperRoute.getInstance().platSucceedCallback("order-1", "{\"productId\":\"gold\"}");
        UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(1);
    }

    @After
    public void restoreAppType() {
        // sAppType outlives the test, so without this the next test's launch would run under the
        // type this one chose.
        Constant.sAppType = AppType.C_GAME_APP;
    }

    /** The event the engine got under that name (other parts of the app may send theirs too). */
    private static String event(String name) {
        // Matching the name plus a space keeps a name from matching a longer event that starts
        // with it. The first match wins, and null means the engine never got that event.
        for (String event : GameEngine.getEvents()) {
            if (event.startsWith(name + " ")) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void aCocosGameGetsTheEventsOnItsSurface() throws Exception {
        startGame(AppType.C_GAME_APP);
        sendResults();
        // With the cocos type the event is not in the log straight after the call; it appears only
        // once the main looper runs its queue.
        assertNull("queued, not yet run by the engine", event("afterShareApp"));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("afterShareApp {platType=2}", event("afterShareApp"));
        // Under this type the pay result arrives as buyProductCallBack, with the order as orderID
        // and the JSON as errorMsg. The fields are checked piece by piece, so their order in the
        // text does not matter.
        String pay = event("buyProductCallBack");
        assertTrue(pay, pay.contains("type=3") && pay.contains("orderID=order-1"));
        assertTrue(pay, pay.contains("errorMsg={\"productId\":\"gold\"}"));
        assertTrue(GameEngine.getEvents().contains("onlineParamLoadStateCallBack {code=1}"));
    }

    @Test
    public void anotherGameGetsTheEventsAtOnce() throws Exception {
        startGame(AppType.SDK);
        sendResults();

        // Under the SDK type no looper idle is needed: the event is already logged when the call
        // returns.
        assertEquals("afterShareApp {platType=2}", event("afterShareApp"));
        String pay = event("platSucceedCallback");
        assertTrue(pay, pay.contains("orderId=order-1") && pay.contains("json={\"productId\":\"gold\"}"));
        assertTrue(GameEngine.getEvents().contains("onlineParamLoadStateCallBack {code=1}"));

        // Calling CommonGameCallback directly reaches the engine as well, here with an empty
        // argument map.
        CommonGameCallback.getInstance().uploadGameDataSuccessCallback();
        assertEquals("uploadGameDataSuccessCallback {}", event("uploadGameDataSuccessCallback"));
    }

    @Test
    public void theEnginesAnswersAreParsed() throws Exception {
        startGame(AppType.C_GAME_APP);
        UserGameHelperRoute route = UserGameHelperRoute.getInstance();
        // setAnswer fixes what the engine returns for that call, so the text "120" comes back as
        // the int 120.
        GameEngine.setAnswer("getTotalUserGold", "120");
        assertEquals(120, route.getTotalUserGold());
        GameEngine.setAnswer("changeUserGold", "not a number");
        // An answer that does not parse gives 0, and the call still reached the engine with its
        // argument.
        assertEquals(0, route.changeUserGold(5));
        assertTrue(GameEngine.getEvents().contains("changeUserGold {number=5}"));
        GameEngine.setAnswer("isInstallVersion", "1");
        assertTrue(route.isInstallVersion());
        GameEngine.setAnswer("isInstallVersion", "true");
        assertFalse("only \"1\" is yes", route.isInstallVersion());
        // With no answer set, getGameID falls back to 0.
        assertEquals(0, route.getGameID());
    }
}
