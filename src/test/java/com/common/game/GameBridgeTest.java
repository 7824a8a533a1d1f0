package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.List;

/** On the game screen, the SDK's results reach the game engine through the callback of the app type; the engine answers. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

    private void startGame(AppType appType) throws Exception {
        new AppHost(null).launch(MainGameAct.class);
        shadowOf(Looper.getMainLooper()).idle();
        GameEngine.clear();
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
        Constant.sAppType = AppType.C_GAME_APP;
    }

    @Test
    public void aCocosGameGetsTheEventsOnItsSurface() throws Exception {
        startGame(AppType.C_GAME_APP);
        sendResults();
        assertTrue("queued, not yet run by the engine", GameEngine.getEvents().isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = GameEngine.getEvents();
        assertEquals(3, events.size());
        assertEquals("afterShareApp {platType=2}", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("buyProductCallBack "));
        assertTrue(events.get(1), events.get(1).contains("type=3"));
        assertTrue(events.get(1), events.get(1).contains("orderID=order-1"));
        assertTrue(events.get(1), events.get(1).contains("errorMsg={\"productId\":\"gold\"}"));
        assertEquals("onlineParamLoadStateCallBack {code=1}", events.get(2));
    }

    @Test
    public void anotherGameGetsTheEventsAtOnce() throws Exception {
        startGame(AppType.SDK);
        sendResults();

        List<String> events = GameEngine.getEvents();
        assertEquals(3, events.size());
        assertEquals("afterShareApp {platType=2}", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("platSucceedCallback "));
        assertTrue(events.get(1), events.get(1).contains("orderId=order-1"));
        assertEquals("onlineParamLoadStateCallBack {code=1}", events.get(2));

        CommonGameCallback.getInstance().uploadGameDataSuccessCallback();
        assertTrue(GameEngine.getEvents().get(3).startsWith("uploadGameDataSuccessCallback "));
    }

    @Test
    public void theEnginesAnswersAreParsed() throws Exception {
        startGame(AppType.C_GAME_APP);
        UserGameHelperRoute route = UserGameHelperRoute.getInstance();
        GameEngine.setAnswer("getTotalUserGold", "120");
        assertEquals(120, route.getTotalUserGold());
        GameEngine.setAnswer("changeUserGold", "not a number");
        assertEquals(0, route.changeUserGold(5));
        assertTrue(GameEngine.getEvents().contains("changeUserGold {number=5}"));
        GameEngine.setAnswer("isInstallVersion", "1");
        assertTrue(route.isInstallVersion());
        GameEngine.setAnswer("isInstallVersion", "true");
        assertFalse("only \"1\" is yes", route.isInstallVersion());
        assertEquals(0, route.getGameID());
    }
}
