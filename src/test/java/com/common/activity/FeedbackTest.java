/*
 * Checks the whole feedback flow under Robolectric against a local stub server. It starts the
 * server, makes a connected Wi-Fi network active and launches the game. It then opens feedback and
 * checks the page URL, fetches the page itself, and calls the screen's JavaScript bridge as the
 * page would. Finally it waits for the server to record the message and for the screen to pass the
 * result back into the page. The server is stopped after each test so the port is free again.
 */
package com.common.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.common.common.helper.FeedbackHelper;
import com.common.game.MainGameAct;
import com.common.host.AppHost;
import com.common.stub.server.FeedbackService;
import com.common.stub.server.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The game opens feedback: the feedback screen loads its page from the feedback server and the page's submitted message arrives there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void theFeedbackPageLoadsFromTheServerAndAMessageArrives() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network active, so connectivity checks on the feedback path find
        // one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppHost host = new AppHost(new File("target/screens/feedback"));
        MainGameAct game = host.launch(MainGameAct.class);
        FeedbackHelper.showFeedback(game);
        // Returns null if the screen has not opened within the limit, which the next assertion
        // reports.
        FeedBackActivity feedback = host.runUntil(FeedBackActivity.class, 5000);
        assertNotNull("the feedback screen opens", feedback);

        // Read by reflection, so renaming that field in FeedBackActivity breaks this test.
        WebView page = ReflectionHelpers.getField(feedback, "webView");
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL must point at the loopback server on port 18520 and the new-feedback path; it is
        // also the failure message, so a wrong address shows directly.
        assertTrue(url, url.startsWith("http://127.0.0.1:18520/FeedbackServer/feedback/new.do?"));
        // the web engine's part (Robolectric's WebView loads nothing): the page is fetched from its URL
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Confirms the stub itself logged the GET, so the page came from it.
        assertTrue(LocalServer.get().getReceived().toString().contains("GET /FeedbackServer/feedback/new.do?"));
        assertTrue(html, html.contains("name=\"content\"") && html.contains("name=\"contact\""));
        // Gets the object registered under the bridge name and calls its commit method with a JSON
        // body, just as the page's submit would.
        Object js = shadowOf(page).getJavascriptInterface("FeedBackAct");
        ReflectionHelpers.callInstanceMethod(js, "jsCallMobileCommit",
                ReflectionHelpers.ClassParameter.from(String.class, "{\"content\":\"The shop button does nothing\",\"contact\":\"me@test\"}"));
        // Polls in 50 ms steps for up to 5 s of wall time, since the submission reaches the server
        // only as the host is run.
        long end = System.currentTimeMillis() + 5000;
        while (FeedbackService.getSubmitted().isEmpty() && System.currentTimeMillis() < end) {
            host.runFor(50);
        }
        assertTrue(FeedbackService.getSubmitted().toString(),
                FeedbackService.getSubmitted().toString().contains("content=The shop button does nothing"));
        // Gives the host time to push the server's reply into the page as a javascript: URL, which
        // must carry code "0".
        host.runFor(200);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:feedbackCompleted('{\"code\":\"0\""));
    }
}
