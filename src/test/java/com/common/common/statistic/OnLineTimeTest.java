/*
 * Checks that crossing the first online-time threshold sends exactly one app_run_level event. The
 * test moves Robolectric's system clock forward, makes the online time agent save through
 * inFinish, flushes the statistic queue, and counts event names in the raw batches the local event
 * server received. A second save later must add app_run events but no second level event.
 */
package com.common.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.common.onlinetime.OnlineTimeAgent;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.WelcomeGameAct;
import com.common.host.AppHost;
import com.common.stub.server.LocalServer;
import com.common.stub.server.StatisticService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The online-time thresholds of the asset AppUserTimeConfig.json. A class of its own: the online
 * time agent and its callbacks are kept in statics, which a second start in the same JVM would add to.
 */
@RunWith(RobolectricTestRunner.class)
public class OnLineTimeTest {

    @After
    public void stopServer() {
        // Frees the port so the next test can start its own server.
        LocalServer.stop();
    }

    /**
     * A save of the online time past the first threshold (1 minute) sends its level to the event
     * server; the next save sends it no more.
     */
    @Test
    public void theFirstMinuteIsReportedOnce() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
        // Marks consent as already given, so the app starts without waiting on the consent page.
        SharedPreferencesUtil.getInstance().setBooleanWithTag("DBTPrivacy", "alreadyAgreeFlag", true);
        AppHost host = new AppHost(null);
        host.launch(WelcomeGameAct.class);
        final StatisticService server = StatisticService.current();

        // 61 seconds is just past the one-minute threshold.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        OnlineTimeAgent.instance().inFinish();
        NDStatisticHelper.flushEvents();
        waitFor(host, new Callable<Boolean>() {
            public Boolean call() {
                return count(server, "app_run_level") == 1;
            }
        });
        assertTrue(server.getEventBatches().toString().contains("\"level\":1"));

        // Counted before the second save. The wait below ends once a new app_run arrives, which
        // proves the second save reached the server before the level count is checked again.
        final int saves = count(server, "app_run");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        OnlineTimeAgent.instance().inFinish();
        NDStatisticHelper.flushEvents();
        waitFor(host, new Callable<Boolean>() {
            public Boolean call() {
                return count(server, "app_run") > saves;
            }
        });
        assertEquals(1, count(server, "app_run_level"));
    }

    private static int count(StatisticService server, String event) {
        // The pattern includes the closing quote after the name, so counting app_run does not also
        // count app_run_level.
        Matcher m = Pattern.compile("\"_event_name\":\"" + event + "\"").matcher(server.getEventBatches().toString());
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    private static void waitFor(AppHost host, Callable<Boolean> condition) throws Exception {
        // Runs the host loop in 100 ms slices for up to 20 s of wall time, then checks the
        // condition once more so a timeout fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            host.runFor(100);
        }
        assertTrue("in time", condition.call());
    }
}
