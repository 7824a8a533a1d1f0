/*
 * Checks the given-gift path with the online switch turned on through a properties file, which the
 * local server is pointed to by the localserver.config property. After consent, the test waits
 * until the game has the switch and then asks for gifts. It finds the gift in the GameEngine
 * events, then reports the delivery and waits until the server records it. stopServer clears the
 * property so later server starts do not read this file.
 */
package com.common.third.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.common.common.BaseActivityHelper;
import com.common.game.GameActHelper;
import com.common.game.MainGameAct;
import com.common.game.WelcomeGameAct;
import com.common.host.AppHost;
import com.common.stub.GameEngine;
import com.common.stub.server.GivenGiftService;
import com.common.stub.server.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * With the online switch given_gift=1, the game asks for the gifts a partner gave the player on
 * the pay server: they reach the game, and the game's report of their delivery reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GivenGiftTest {

    @After
    public void stopServer() {
        LocalServer.stop();
        System.clearProperty("localserver.config");
    }

    @Test
    public void aGivenGiftReachesTheGameAndItsDeliveryIsReported() throws Exception {
        File params = File.createTempFile("remote-config", ".properties");
        // Turns the given_gift switch on for this server run only.
        Files.write(params.toPath(), "given_gift=1\n".getBytes(StandardCharsets.UTF_8));
        // Must be set before LocalServer.start for the server to read the file.
        System.setProperty("localserver.config", params.getPath());
        LocalServer.start(LocalServer.DEFAULT_PORT);
        // nanoTime makes the order number differ from run to run.
        String orderNo = "GG" + System.nanoTime();
        // The server holds one gift of 3 gold_100 for the player.
        GivenGiftService.give(orderNo, "gold_100", 3);

        AppHost host = new AppHost(null);
        host.launch(WelcomeGameAct.class);
        assertTrue(host.tap("confirmBtn", 5000));
        assertNotNull(host.runUntil(MainGameAct.class, 15000));
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s until the online config holds given_gift=1, since the gift query
        // depends on it.
        while (!"1".equals(BaseActivityHelper.getOnlineConfigParams("given_gift")) && System.currentTimeMillis() < end) {
            host.runFor(100);
        }

        // the engine asks for the gifts
        GameActHelper.getQryGivenGiftStatic();
        String event = null;
        end = System.currentTimeMillis() + 10000;
        // Each round scans all engine events and keeps the last gift callback, for up to 10 s.
        while (event == null && System.currentTimeMillis() < end) {
            host.runFor(100);
            for (String e : GameEngine.getEvents()) {
                if (e.startsWith("getQryGivenGiftCallback ")) {
                    event = e;
                }
            }
        }
        assertNotNull("the gifts reached the game", event);
        // The event must carry this order's number, product and quantity.
        assertTrue(event, event.contains("orderNo=" + orderNo) && event.contains("prodId=gold_100") && event.contains("quantity=3"));

        // the engine has handed the gift to the player
        GameActHelper.upSendGivenGiftResultStatic(orderNo);
        end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s until the server lists a delivered order.
        while (GivenGiftService.getDelivered().isEmpty() && System.currentTimeMillis() < end) {
            host.runFor(100);
        }
        assertEquals(Collections.singletonList(orderNo), GivenGiftService.getDelivered());
    }
}
