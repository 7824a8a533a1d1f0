/*
 * Checks that the GAID from an installed ad-id service is looked up only after the player agrees,
 * and is then sent to the statistics server in user info and in event batches. The test waits on
 * what the server recorded rather than on the helper alone.
 */
package com.common.third.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.common.helper.GaidHelper;
import com.common.common.statistic.NDStatisticHelper;
import com.common.game.WelcomeGameAct;
import com.common.host.AdIdService;
import com.common.host.AppHost;
import com.common.stub.server.LocalServer;
import com.common.stub.server.StatisticService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/**
 * With an ad-id service on the device, the GAID is asked for after "agree" and reaches the
 * statistics. A class of its own: the provider keeps a failed lookup (no Play Store) for the process.
 */
@RunWith(RobolectricTestRunner.class)
public class GaidTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theGaidReachesTheStatisticsAfterAgree() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
        // A random id, so a match in the server's records can only come from this run.
        String gaid = UUID.randomUUID().toString();
        AdIdService.install(gaid);
        AppHost host = new AppHost(null);
        host.launch(WelcomeGameAct.class);
        host.runFor(1000);
        // After a second of the welcome screen without agreeing, no GAID has been read.
        assertNull("not before agree", GaidHelper.getGAID());
        assertTrue(host.tap("confirmBtn", 5000));
        // The exact JSON pair searched for in the server's records.
        String sent = "\"_gaid\":\"" + gaid + "\"";
        // Up to 200 rounds of 100 ms, about 20 s, for the user info to carry the GAID.
        for (int i = 0; i < 200 && !StatisticService.current().getUserInfos().toString().contains(sent); i++) {
            host.runFor(100);
        }
        assertEquals(gaid, GaidHelper.getGAID());
        assertTrue("the user info carries it", StatisticService.current().getUserInfos().toString().contains(sent));
        // events recorded before the GAID came lack it: flush until one recorded after it is sent
        for (int i = 0; i < 100 && !StatisticService.current().getEventBatches().toString().contains(sent); i++) {
            // Each flush sends the recorded events. Up to 100 rounds are tried before the assert.
            NDStatisticHelper.flushEvents();
            host.runFor(100);
        }
        assertTrue("the events carry it", StatisticService.current().getEventBatches().toString().contains(sent));
    }
}
