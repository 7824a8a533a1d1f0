/*
 * Runs the com.jh ad controllers against the NGA stub. Each test sets the stub's fill or answer
 * delay, builds a controller from the config DAUAdzManager holds for a key, and records the
 * controller's callbacks as words in events. run(ms) moves the main looper through simulated time,
 * so long waits pass quickly. NGAdSdk keeps fill and delay in static fields, so a test that
 * changes them sets them back before it ends.
 */
package com.renralin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.controllers.DAUInterstitialController;
import com.jh.controllers.DAUSplashController;
import com.jh.controllers.DAUVideoController;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.AdsRulesControllerUtils;

import cn.alletia.nga.NGAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The splash waterfall over the packed ad config, its time out, and the remove-ads rule (interstitial,
 * feed ads); the interstitial and video groups pass a platform without fill or answer on to the next group.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity act;
    /**
     * Callback words in the order they arrive. JUnit makes a new instance for each test, so every
     * test starts with this list empty.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DAUAdzManager.getInstance().init(act));
    }

    private FrameLayout splash() {
        FrameLayout container = new FrameLayout(act);
        act.setContentView(container);
        new DAUSplashController(container, (DAUSplashConfig) DAUAdzManager.getInstance().getConfig("SPLASH"), act,
                new DAUSplashListener() {
                    public void onReceiveAdFailed(String error) { events.add("failed"); }
                    public void onClickAd() { }
                    public void onCloseAd() { events.add("closed"); }
                    public void onReceiveAdSuccess() { events.add("loaded"); }
                    public void onShowAd() { events.add("shown"); }
                }).show();
        return container;
    }

    private void run(long ms) throws Exception {
        // Each turn moves the main looper's clock 100 ms and runs what falls due, with a 5 ms real
        // sleep between turns. run(2000) is 20 turns, so 2 s of looper time pass in about 100 ms
        // of sleep.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void aPlatformWithoutFillFallsThroughToTheNext() throws Exception {
        // The stub now answers no fill for splash-a after its delay, so the splash must take its
        // ad from another platform.
        NGAdSdk.setFill("splash-a", false);
        FrameLayout container = splash();
        run(2000);
        // The missed platform must not surface as a failure: only the load and the show of the ad
        // that filled are reported.
        assertEquals("[loaded, shown]", events.toString());
        // The stub's panel is the container's first child, and its label is the panel's first
        // child, so this reads the name of the placement on screen.
        String text = String.valueOf(((TextView) ((FrameLayout) container.getChildAt(0)).getChildAt(0)).getText());
        assertTrue(text, text.contains("splash-b"));
        run(6000);
        assertTrue(events.contains("closed"));
        // The no-fill set is static in NGAdSdk, so it is cleared for the tests that run after this
        // one.
        NGAdSdk.setFill("splash-a", true);
    }

    @Test
    public void platformsThatDoNotAnswerTimeOutAndTheSplashGoesOn() throws Exception {
        // Every request now waits 60 s for its answer, far past the 12 s run below, so only the
        // splash's own time out can end it.
        NGAdSdk.setLatency(60000);
        splash();
        run(12000);
        assertEquals("[failed]", events.toString());
        NGAdSdk.setLatency(300);
    }

    /** The label of the newest ad over the activity. */
    private String shownAd() {
        // The stub adds an ad with addContentView, so the newest ad is the content view's last
        // child, and its label is child 0 of that panel.
        ViewGroup content = act.findViewById(android.R.id.content);
        ViewGroup ad = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return String.valueOf(((TextView) ad.getChildAt(0)).getText());
    }

    @Test
    public void anInterstitialPlatformWithoutFillFallsThroughToTheNextGroup() throws Exception {
        NGAdSdk.setFill("inters-a", false);
        DAUInterstitialController inters = new DAUInterstitialController(
                (DAUInterstitialConfig) DAUAdzManager.getInstance().getConfig("INTERSTITAL"), act, new DAUInterstitialListener() {
                    public void onReceiveAdFailed(String error) { }
                    public void onClickAd() { }
                    public void onCloseAd() { events.add("closed"); }
                    public void onReceiveAdSuccess() { events.add("loaded"); }
                    public void onShowAd() { events.add("shown"); }
                });
        inters.load();
        run(2000);
        assertTrue(inters.isLoaded());
        inters.show("");
        assertEquals("[loaded, shown]", events.toString());
        assertTrue(shownAd(), shownAd().contains("inters-b"));
        NGAdSdk.setFill("inters-a", true);
    }

    @Test
    public void aVideoPlatformThatDoesNotAnswerTimesOutAndTheNextGroupPlays() throws Exception {
        // Set before load, so the first requests are posted with a 600 s delay.
        NGAdSdk.setLatency(600000);
        DAUVideoController video = new DAUVideoController(
                (DAUVideoConfig) DAUAdzManager.getInstance().getConfig("VIDEO"), act, new DAUVideoListener() {
                    public void onVideoAdLoaded() { events.add("loaded"); }
                    public void onVideoAdFailedToLoad(String error) { }
                    public void onVideoAdClick() { }
                    public void onVideoAdClosed() { }
                    public void onVideoCompleted() { }
                    public void onVideoRewarded(String reward) { events.add("rewarded"); }
                    public void onVideoStarted() { events.add("started"); }
                });
        video.load();
        run(200);
        // postDelayed fixed the delay of the requests already sent, so only requests made from now
        // on answer in 300 ms.
        NGAdSdk.setLatency(300);
        run(50000);
        assertFalse(video.isLoaded());
        run(13000);
        // At 50.2 s of looper time nothing has loaded. By 63.2 s the next group, asked with the
        // 300 ms delay, has loaded.
        assertTrue(video.isLoaded());
        events.clear();
        video.show();
        assertTrue(shownAd(), shownAd().contains("video-b"));
        run(6000);
        // The start must be the first word after show(), and a reward must follow within 6 s.
        assertTrue(events.toString(), events.indexOf("started") == 0 && events.contains("rewarded"));
    }

    @Test
    public void removeAdsStopsTheInterstitialAndFeedAds() {
        AdsRulesControllerUtils.setRemoveAds();
        assertTrue(AdsRulesControllerUtils.isNoInterstitial());
        assertFalse(AdsManagerImp.getInstance().showInterstitialResult("", "", ""));
        assertFalse(AdsManagerImp.getInstance().canShowNative(act));
        AdsRulesControllerUtils.setRestoreAds();
        assertFalse(AdsRulesControllerUtils.isNoInterstitial());
        assertTrue("the config has a native zone", AdsManagerImp.getInstance().canShowNative(act));
    }
}
