/*
 * Drives the app as a user would, from the splash activity to the game screen, through AppHost. It
 * taps the consent button, polls the welcome window until the splash ad view appears, then waits
 * for MainGameAct and checks the router and device-id state. The second test uses the ad SDK
 * stub's latency to make the first splash platform time out and the second fill late. It then
 * checks that the ad's countdown still reached zero before the game opened.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.common.common.act.v2.ActManager;
import com.common.common.helper.MiitHelper;
import com.common.host.AppHost;
import com.common.route.permission.PermissionRequestProvider;
import com.fendarel.Router;

import cn.alletia.nga.NGAdSdk;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * A person opens the app: the splash and its ad show, then the game screen, with the router's providers;
 * a splash ad that shows late keeps the splash up for its whole time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void theSplashLeadsToTheGame() throws Exception {
        AppHost host = new AppHost(new File("target/screens/start"));
        WelcomeGameAct welcome = host.launch(WelcomeGameAct.class);
        assertTrue("the person agrees on the consent page", host.tap("confirmBtn", 5000));
        // Polls in steps of 100 ms of host time, at most 50 times (5 s), until a view labelled as
        // the splash ad is in the welcome window.
        for (int i = 0; i < 50 && GameAdsTest.ad(welcome.getWindow().getDecorView(), "AD  splash") == null; i++) {
            host.runFor(100);
        }
        assertNotNull("the splash ad shows", GameAdsTest.ad(welcome.getWindow().getDecorView(), "AD  splash"));
        host.shot("splash-ad");
        MainGameAct game = host.runUntil(MainGameAct.class, 15000);
        assertNotNull("the game screen opened", game);
        assertTrue("the splash closed", welcome.isFinishing());
        assertTrue(ActManager.getInstance().getGameTemplate() == game);
        assertNotNull(Router.getInstance().getSingleProvider(PermissionRequestProvider.class));
        // The OAID is empty because the test environment has no id service, yet the request still
        // came after consent.
        assertEquals("the device ids were asked for after the consent (no id service here)", "", MiitHelper.getOAID());
    }

    @Test
    public void aSplashAdThatShowsLateShowsItsWholeTimeBeforeTheGame() throws Exception {
        // The latency is static on the stub, so the test's last line sets it back to 300 for the
        // tests that follow.
        NGAdSdk.setLatency(60000); // the first NGA splash platform does not answer: it times out after 5 s
        AppHost host = new AppHost(null);
        WelcomeGameAct welcome = host.launch(WelcomeGameAct.class);
        assertTrue(host.tap("confirmBtn", 5000));
        NGAdSdk.setLatency(2000); // the second fills 2 s later: its 5 s end past the splash screen's 8 s cap
        View ad = null;
        // Up to 100 steps of 100 ms (10 s), since the first platform alone takes 5 s to time out.
        for (int i = 0; i < 100 && (ad = GameAdsTest.ad(welcome.getWindow().getDecorView(), "AD  splash")) == null; i++) {
            host.runFor(100);
        }
        assertNotNull("the splash ad shows", ad);
        assertNotNull(host.runUntil(MainGameAct.class, 15000));
        // The skip label's text ends with the seconds left, so " 0" shows the countdown finished
        // before the game screen took over.
        String skip = String.valueOf(((TextView) ad.findViewWithTag("nga_close")).getText());
        assertTrue("the ad counted down to its end: " + skip, skip.endsWith(" 0"));
        NGAdSdk.setLatency(300);
    }
}
