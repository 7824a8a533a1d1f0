/*
 * Checks the text check done through SensitiveWordHelper: words listed on the local word-check
 * server count as hits, and fixed answers come when the server is down or the network is not
 * validated. check calls the helper with a callback that stores its answer, runs the host loop
 * until an answer comes, and returns it. network sets the active network's capabilities on the
 * Robolectric ConnectivityManager shadow.
 */
package com.common.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.common.common.UserAppHelper;
import com.common.common.helper.SensitiveWordHelper;
import com.common.common.utils.ComCallbackOne;
import com.common.game.MainGameAct;
import com.common.host.AppHost;
import com.common.stub.server.LocalServer;
import com.common.stub.server.SensitiveWordService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/** The game checks texts through SensitiveWordHelper: the word-check server answers hit or no hit; offline the default answer comes. */
@RunWith(RobolectricTestRunner.class)
public class SensitiveWordTest {
    /**
     * Filled by the helper's callback and cleared before each check, so only that call's answer is
     * read.
     */
    private final List<String> answers = new ArrayList<>();
    private AppHost host;

    @After
    public void tearDown() {
        LocalServer.stop();
        SensitiveWordService.clear();
    }

    private String check(String text) throws Exception {
        Thread.sleep(1100); // the network state is read again after 1 s
        answers.clear();
        SensitiveWordHelper.checkThirdSensitiveInfo(1, text, "chat", new ComCallbackOne<String>() {
            @Override
            public void onResult(String result) {
                answers.add(result);
            }
        });
        // Waits at most 5 s. If no answer came, get(0) throws and the test fails.
        long end = System.currentTimeMillis() + 5000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            host.runFor(50);
        }
        return answers.get(0);
    }

    /**
     * With NET_CAPABILITY_VALIDATED the network counts as usable; without it, the capabilities
     * object carries no capability.
     */
    private void network(boolean validated) {
        ConnectivityManager cm = (ConnectivityManager) UserAppHelper.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (validated) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void listedWordsAreHitsAndOfflineGivesTheDefault() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
        SensitiveWordService.add("badword");
        host = new AppHost(null);
        host.launch(MainGameAct.class);
        network(true);

        String hit = check("you badword!");
        assertTrue(hit, hit.contains("\"levelFlag\":true") && hit.contains("badword"));
        String clean = check("hello friend");
        assertTrue(clean, clean.contains("\"levelFlag\":false"));

        LocalServer.stop();
        // With the network validated but the server stopped, the answer is an empty JSON object.
        assertEquals("server down", "{}", check("hello friend"));
        network(false);
        String offline = check("you badword!");
        // With the network not validated, the answer is the default: no hit, code 200.
        assertTrue(offline, offline.contains("\"levelFlag\":false") && offline.contains("\"code\":\"200\""));
    }
}
