/*
 * Starts WelcomeGameAct while LocalServer is down, then starts the server and waits until KEY
 * reads the value from its properties file through BaseActivityHelper. The file also holds an
 * "ab." entry for KEY, and reading KEY is expected to send a callback POST to the server. After
 * the file is rewritten, a forced resync must return the new value.
 */
package com.common.common.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.WelcomeGameAct;
import com.common.host.AppHost;
import com.common.stub.server.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The online config the app fetches at start from the config server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
    private static final String KEY = "config_test_key";

    @After
    public void stopServer() {
        LocalServer.stop();
        System.clearProperty("localserver.config");
    }

    /**
     * With the server down the app starts and readers get their defaults; the fetch retries, and
     * once the server is up the app stores its parameters and returns them, and reports the read
     * of an A/B parameter; a resync after the server's file changed returns the new value.
     */
    @Test
    public void theStartFetchesAndStoresTheServersParameters() throws Exception {
        // Stops any server still running, so the first fetch fails.
        LocalServer.stop();
        File params = File.createTempFile("remote-config", ".properties");
        // nanoTime makes the value unique, so a value stored by an earlier run cannot pass the
        // check.
        String value = "v" + System.nanoTime();
        Files.write(params.toPath(), (KEY + "=" + value + "\nab." + KEY + "=group-B\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("localserver.config", params.getPath());

        // A null directory means no screenshots are saved.
        AppHost host = new AppHost(null);
        host.launch(WelcomeGameAct.class);
        host.runFor(1000);
        assertTrue("the app starts without the server", host.front() instanceof WelcomeGameAct);
        // While nothing has been fetched, the two-argument read returns its default as a string: 7
        // becomes "7".
        assertEquals("7", BaseActivityHelper.getOnlineConfigParams(KEY, 7));

        LocalServer.start(LocalServer.DEFAULT_PORT);
        assertEquals("a retry fetches the parameters", value, waitFor(host, value));
        assertTrue("stored", SharedPreferencesUtil.getInstance()
                .getStringWithTag(OnlineConfigNew.ONLINE_SP_KEY_NAME, OnlineConfigNew.ONLINE_SP_KEY_JSON, "").contains(value));
        // The fetch is a POST to the obtain path with an ENCODE_DATA query parameter.
        assertTrue(LocalServer.get().getReceived().toString().contains("POST /DbtRemoteConfig/getParameter/obtain?ENCODE_DATA="));
        host.runFor(1000);
        assertTrue("reading an A/B parameter reports it", LocalServer.get().getReceived().toString().contains("POST /DbtRemoteConfig/getParameter/callback?ENCODE_DATA="));

        Files.write(params.toPath(), (KEY + "=" + value + "-2\n").getBytes(StandardCharsets.UTF_8));
        // Asks for a new fetch at once, so the rewritten file is read.
        OnlineConfigAgent.instance().restartNewOnlineConfigImmediately();
        assertEquals(value + "-2", waitFor(host, value + "-2"));
    }

    private static String waitFor(AppHost host, String expected) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Waits up to 20 seconds of real time. The last value read is returned either way, so on a
        // timeout the assertion shows the stale value.
        while (!expected.equals(BaseActivityHelper.getOnlineConfigParams(KEY)) && System.currentTimeMillis() < end) {
            host.runFor(100);
        }
        return BaseActivityHelper.getOnlineConfigParams(KEY);
    }
}
