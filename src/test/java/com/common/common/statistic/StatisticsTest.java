/*
 * Tests the app's event handling: storage and upload, the sampling and ad filters, and the event
 * filter taken from the online config. Each test starts the local servers, sometimes with
 * remote-config properties written to a temp file named by a system property. It then launches the
 * welcome activity through AppHost and polls with waitFor until the app's background work shows up
 * at the server or in stored state. The tear-down stops the server and clears the property, so a
 * later test starts with the default config.
 */
package com.common.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.onlineconfig.OnlineConfigAgent;
import com.common.common.statistic.filter.AdShowEventFilter;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatisticUtils;
import com.common.game.WelcomeGameAct;
import com.common.host.AppHost;
import com.common.newstatistic.DatabaseAdapter;
import com.common.stub.server.LocalServer;
import com.common.stub.server.StatisticService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** The events of the app: filtered, stored, and uploaded to the event server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @After
    public void stopServer() {
        LocalServer.stop();
        // Without this, the next test's server would read this test's config file.
        System.clearProperty("localserver.config");
    }

    /**
     * Started after consent (given at an earlier start): a user property the game sets is kept and
     * sent to the server with the user info. An event the game reports is filtered and stored;
     * with the server down a flush keeps it stored, and the next flush, with the server up again,
     * sends it with its properties and empties the store.
     */
    @Test
    public void eventsStayStoredUntilTheServerTakesThem() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
        SharedPreferencesUtil.getInstance().setBooleanWithTag("DBTPrivacy", "alreadyAgreeFlag", true);
        AppHost host = new AppHost(null);
        host.launch(WelcomeGameAct.class);
        final StatisticService first = StatisticService.current();
        // The property travels with the user info; the wait polls the user infos the server
        // received for this pair.
        NDStatisticHelper.setUserProperty("vip_level", "3");
        waitFor(host, new Callable<Boolean>() {
            public Boolean call() {
                return first.getUserInfos().toString().contains("\"vip_level\":\"3\"");
            }
        });
        // The value is also kept locally and can be read back from the helper.
        assertEquals("3", NDStatisticHelper.getUserDefinedProperties().get("vip_level"));

        HashMap<String, Object> mode = new HashMap<>();
        mode.put("game_name", "g1");
        mode.put("mode_name", "easy");
        // Goes through the general event entry, so it passes the filters before it is stored.
        StatisticUtils.onNewEvent("mode_start", mode);
        // The server is stopped before the flush, so the upload cannot succeed.
        LocalServer.stop();
        NDStatisticHelper.flushEvents();
        host.runFor(1500);
        // Reads up to 200 rows of the events table. It gives null when the table is empty, and
        // element 1 holds the event text.
        String[] stored = DatabaseAdapter.getInstance(UserAppHelper.curApp()).generateDataString(DatabaseAdapter.Table.EVENTS, "", 200);
        assertNotNull("kept while the server is down", stored);
        assertTrue(stored[1].contains("\"_event_name\":\"mode_start\""));

        LocalServer.start(LocalServer.DEFAULT_PORT);
        // A new server start has a new StatisticService, so the batches are read from second, not
        // first.
        final StatisticService second = StatisticService.current();
        NDStatisticHelper.flushEvents();
        waitFor(host, new Callable<Boolean>() {
            public Boolean call() {
                return !second.getEventBatches().isEmpty();
            }
        });
        // Searches the first batch's data array by event name, since other events stored at start
        // share the batch.
        JSONArray events = new JSONObject(second.getEventBatches().get(0)).getJSONArray("data");
        JSONObject modeStart = null;
        for (int i = 0; i < events.length(); i++) {
            if ("mode_start".equals(events.getJSONObject(i).getString("_event_name"))) {
                modeStart = events.getJSONObject(i).getJSONObject("properties");
            }
        }
        assertNotNull("the event arrived", modeStart);
        assertEquals("easy", modeStart.getString("mode_name"));
        // Besides the game's own two properties, the uploaded event carries these, which the app
        // adds.
        assertTrue(modeStart.has("total_count") && modeStart.has("_day") && modeStart.has("network_status")
                && modeStart.has("_dev_id") && modeStart.has("_date"));
        // Gives the app time to empty the store after the upload is accepted.
        host.runFor(500);
        assertNull("nothing left", DatabaseAdapter.getInstance(UserAppHelper.curApp()).generateDataString(DatabaseAdapter.Table.EVENTS, "", 200));
    }

    /**
     * UI events are sampled in for a user whose ratio is at most the configured one, game-behaviour
     * events sampled out above it; a game start counts the starts of its game. Ad events: api_ad is
     * dropped; video_play and the video complete event are held back and merged into the next
     * converted show and video_success; a video dbt_ad_show is renamed video_play.
     */
    @Test
    public void filterRules() throws Exception {
        final StatisticFilter filter = StatisticFilter.getInstance();
        final int ratio = filter.getUserRatio();
        // The user's ratio is written into the config. For a user ratio of 37,
        // UIAndElementRatio=37 keeps UI events (at most the configured one), and
        // GameBehaviorRatio=36 drops game-behaviour events.
        startServerWith("UIAndElementRatio=" + ratio + "\nGameBehaviorRatio=" + (ratio - 1) + "\n");
        AppHost host = new AppHost(null);
        host.launch(WelcomeGameAct.class);
        // The filter reads the ratios from the online config, so the test waits until the fetched
        // value is visible.
        waitFor(host, new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ratio).equals(BaseActivityHelper.getOnlineConfigParams("UIAndElementRatio"));
            }
        });
        // For StatisticFilter, true means the event is kept.
        assertTrue(filter.onNewEventFilter("ui_open", new HashMap<String, Object>(), 1));
        assertFalse(filter.onNewEventFilter("game_behavior", new HashMap<String, Object>(), 1));

        HashMap<String, Object> start = new HashMap<>();
        // A game name unique to this run, so its start count begins at 1 whatever counts are
        // already stored.
        start.put("game_name", "g" + System.nanoTime());
        assertTrue(filter.onNewEventFilter("start", start, 1));
        // The filter writes total_count into the caller's map: 1 after the first start of this
        // game, 2 after the second.
        assertEquals(1, start.get("total_count"));
        assertTrue(filter.onNewEventFilter("start", start, 1));
        assertEquals(2, start.get("total_count"));

        // For AdShowEventFilter the meaning is the reverse: true means the event is not sent as it
        // is. api_ad is dropped and video_play is held back.
        assertTrue(AdShowEventFilter.onNewEventFilter("api_ad", new HashMap<String, Object>()));
        HashMap<String, Object> play = new HashMap<>();
        play.put("video_name", "v1");
        assertTrue(AdShowEventFilter.onNewEventFilter("video_play", play));
        HashMap<String, Object> show = new HashMap<>();
        show.put("adz_type", 4);
        show.put("jhsdk", "x");
        show.put("platform", "p");
        // False lets the show through to conversion. With adz_type 4 it becomes video_play, takes
        // video_name v1 from the held play, and loses adz_type and jhsdk.
        assertFalse(AdShowEventFilter.onNewEventFilter("dbt_ad_show", show));
        assertEquals("video_play", AdShowEventFilter.convertEvent("dbt_ad_show", show));
        assertEquals("v1", show.get("video_name"));
        assertFalse(show.containsKey("adz_type") || show.containsKey("jhsdk"));

        HashMap<String, Object> complete = new HashMap<>();
        complete.put("duration", 30);
        complete.put("mode_level", 3);
        // The complete event is held back. Its duration is merged into the next video_success, but
        // mode_level is not carried over.
        assertTrue(AdShowEventFilter.onNewEventFilter("dbt_ad_videoComplete", complete));
        HashMap<String, Object> success = new HashMap<>();
        assertEquals("video_success", AdShowEventFilter.convertEvent("video_success", success));
        assertEquals(30, success.get("duration"));
        assertFalse(success.containsKey("mode_level"));

        HashMap<String, Object> banner = new HashMap<>();
        banner.put("adz_type", 1);
        // A show with adz_type 1 keeps its name.
        assertEquals("dbt_ad_show", AdShowEventFilter.convertEvent("dbt_ad_show", banner));
    }

    /**
     * With the online parameter nds_event_filter naming one of two events the game reports, only the
     * other reaches the event server.
     */
    @Test
    public void eventsTheOnlineFilterNamesAreDropped() throws Exception {
        startServerWith("nds_event_filter=level_fail\n");
        SharedPreferencesUtil.getInstance().setBooleanWithTag("DBTPrivacy", "alreadyAgreeFlag", true);
        AppHost host = new AppHost(null);
        host.launch(WelcomeGameAct.class);
        final StatisticService server = StatisticService.current();
        waitFor(host, new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the fetched config has reached the filter; before that, level_fail
                // could still be sent.
                return StatisticFilterFromConfig.getInstance().isEventInFilter("level_fail");
            }
        });
        HashMap<String, Object> level = new HashMap<>();
        level.put("level", 2);
        StatisticUtils.onNewEvent("level_fail", level);
        StatisticUtils.onNewEvent("level_win", level);
        NDStatisticHelper.flushEvents();
        // level_win arriving shows the flush was handled, so a missing level_fail means it was
        // dropped, not delayed.
        waitFor(host, new Callable<Boolean>() {
            public Boolean call() {
                return server.getEventBatches().toString().contains("\"_event_name\":\"level_win\"");
            }
        });
        assertFalse(server.getEventBatches().toString().contains("\"_event_name\":\"level_fail\""));
    }

    /**
     * After a fetch turned the filter on, the stored config has nds_event_filter as JSON null (as a
     * server may send it; the stand-in sends only strings, so the test stores it). When the server
     * answers that the config is unchanged, the app takes the stored one: its other parameter
     * stays readable and the filter is off.
     */
    @Test
    public void aNullEventFilterInTheConfigLeavesTheOtherParametersAndNoFilter() throws Exception {
        startServerWith("stat_test_key=on\nnds_event_filter=level_fail\n");
        AppHost host = new AppHost(null);
        host.launch(WelcomeGameAct.class);
        waitFor(host, new Callable<Boolean>() {
            public Boolean call() {
                // Both parameters come from the first fetch; the filter is on when this holds.
                return "on".equals(BaseActivityHelper.getOnlineConfigParams("stat_test_key"))
                        && StatisticFilterFromConfig.getInstance().isEventInFilter("level_fail");
            }
        });

        // Overwrites the stored config, replacing the fetched filter string with a JSON null.
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", "onlineJson2",
                "{\"stat_test_key\":\"on\",\"nds_event_filter\":null}");
        while (!OnlineConfigAgent.instance().restartNewOnlineConfigImmediately()) {
            host.runFor(100); // the first fetch is still finishing
        }
        waitFor(host, new Callable<Boolean>() {
            public Boolean call() {
                String stored = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", "onlineJson2");
                // _cur_req_ver shows the new fetch was handled, and the null still being there
                // shows the stored copy was kept rather than replaced.
                return stored.contains("_cur_req_ver") && stored.contains("\"nds_event_filter\":null");
            }
        });
        assertEquals("on", BaseActivityHelper.getOnlineConfigParams("stat_test_key"));
        // The null entry turns the filter off, while stat_test_key stays readable.
        assertFalse(StatisticFilterFromConfig.getInstance().isEventInFilter("level_fail"));
    }

    /** Starts the local servers with these remote-config properties. */
    private static void startServerWith(String properties) throws Exception {
        // The server reads the file named by localserver.config when it starts, so the property
        // must be set before LocalServer.start.
        File params = File.createTempFile("remote-config", ".properties");
        Files.write(params.toPath(), properties.getBytes(StandardCharsets.UTF_8));
        System.setProperty("localserver.config", params.getPath());
        LocalServer.start(LocalServer.DEFAULT_PORT);
    }

    private static void waitFor(AppHost host, Callable<Boolean> condition) throws Exception {
        // Runs the host loop in 100 ms slices for up to 20 s of wall time, then asserts once more
        // so a timeout fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            host.runFor(100);
        }
        assertTrue("in time", condition.call());
    }
}
