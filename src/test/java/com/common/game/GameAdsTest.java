/*
 * Runs the game past consent and drives its ad calls through GameEngine. It checks the placeholder
 * ads on screen by their label text, the callbacks GameEngine records, the ad reports at the local
 * server, and what remove-ads changes. within retries a show call until the SDK accepts it, and ad
 * walks the view tree for a shown label. Screenshots go to target/screens/gameads.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.common.helper.AdsManagerHelper;
import com.common.host.AppHost;
import com.common.stub.GameEngine;
import com.common.stub.server.LocalServer;
import com.common.stub.server.StatisticService;
import com.renralin.core.AdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * From the start, the game shows a banner, an interstitial and a rewarded video; it hears the
 * interstitial's close and the video's reward, or its failure when it closes before the reward;
 * after remove-ads no interstitial shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameAdsTest {

    @Test
    public void theGameShowsItsAdsAndHearsTheirResults() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
        // host.shot writes its images into this folder.
        AppHost host = new AppHost(new File("target/screens/gameads"));
        host.launch(WelcomeGameAct.class);
        assertTrue(host.tap("confirmBtn", 5000));
        MainGameAct game = host.runUntil(MainGameAct.class, 15000);
        assertNotNull(game);
        // The decor view is searched, so ads attached anywhere in the window are found.
        View screen = game.getWindow().getDecorView();

        GameEngine.showBanner(1);
        host.runFor(1500);
        // Labels are matched by prefix; the label text has two spaces after AD.
        assertNotNull("the banner shows", ad(screen, "AD  banner"));
        host.shot("banner");

        assertTrue("an interstitial shows", within(host, () -> GameEngine.showInterstitial("level_end")));
        host.runFor(100);
        View inters = ad(screen, "AD  interstitial inters-a");
        assertNotNull(inters);
        host.shot("interstitial");
        // The close button is found by its tag, starting from the ad's root view.
        inters.getRootView().findViewWithTag("nga_close").performClick();
        host.runFor(200);
        assertTrue(GameEngine.getEvents().toString(), GameEngine.getEvents().contains("interstitialCloseCallback null"));

        assertTrue("a rewarded video plays", within(host, () -> GameEngine.showVideo(3)));
        host.runFor(100);
        View video = ad(screen, "AD  rewarded video video-a");
        assertNotNull(video);
        host.shot("video");
        // 5.5 s of play lets the video reach its reward. The game then hears afterVideo with the
        // flag given to showVideo, and no failure.
        host.runFor(5500);
        assertTrue(GameEngine.getEvents().toString(), GameEngine.getEvents().contains("afterVideo {videoFlag=3}"));
        assertFalse(GameEngine.getEvents().toString(), GameEngine.getEvents().toString().contains("afterVideoFailed"));
        video.findViewWithTag("nga_close").performClick();
        host.runFor(200);
        assertNull(ad(screen, "AD  rewarded video"));
        // a video closed before its reward: the game hears it failed (the stand-in's video shows
        // its close button only after the reward, so the close comes as the ad SDK reports it)
        assertTrue("another video plays", within(host, () -> GameEngine.showVideo(4)));
        host.runFor(1000);
        assertNotNull(ad(screen, "AD  rewarded video"));
        // The close is reported through the ads manager before the reward, so the game hears
        // afterVideoFailed with flag 4.
        AdsManager.getInstance().onVideoAdClosed();
        host.runFor(200);
        assertTrue(GameEngine.getEvents().toString(), GameEngine.getEvents().contains("afterVideoFailed {videoFlag=4}"));
        String reports = StatisticService.current().getAdReports().toString();
        // An ad report with upType=21 must have reached the server.
        assertTrue("the ad server hears of the fills: " + reports, reports.contains("upType=21"));

        // with the remove-ads purchase no interstitial shows, though one is loaded again
        AdsManagerHelper.getInstance().setRemoveAds();
        // With remove-ads set, the show call is refused, and after 500 ms neither the interstitial
        // nor the banner is on screen; after restoring ads, the next call succeeds.
        assertFalse(GameEngine.showInterstitial("level_end"));
        host.runFor(500);
        assertNull(ad(screen, "AD  interstitial"));
        assertNull("the banner is gone", ad(screen, "AD  banner"));
        AdsManagerHelper.getInstance().setRestoreAds();
        assertTrue(GameEngine.showInterstitial("level_end"));
    }

    /** Asks again as the game does each frame until the SDK says yes, up to 10 s. */
    private static boolean within(AppHost host, Callable<Boolean> ask) throws Exception {
        for (int i = 0; i < 50; i++) {
            // Returns at the first true. Each miss runs 200 ms of the host loop so loading can go
            // on.
            if (ask.call()) {
                return true;
            }
            host.runFor(200);
        }
        return false;
    }

    /** The shown placeholder ad whose label starts with the text, or null. */
    /** The ad whose label starts with the text, shown under the view; else null. */
    static View ad(View view, String text) {
        // Only a TextView that is shown counts, and the parent of the matching label is returned
        // as the ad's view. The search goes depth first, so the first match in child order wins.
        if (view instanceof TextView && view.isShown() && String.valueOf(((TextView) view).getText()).startsWith(text)) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = ad(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
