package com.renralin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.route.ads.AdsManagerProvider;
import com.fendarel.Router;
import com.jh.adapters.AliAdapterLoader;
import com.jh.config.DAUSplashConfig;
import com.jh.controllers.DAUSplashController;
import com.jh.listenser.DAUSplashListener;
import com.jh.manager.AdsManagerRouteAdv;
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

/** The splash waterfall over the packed ad config, its time out, and the remove-ads rule (interstitial, feed ads). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity act;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // the ad entries of Router$$Route$$app (not loaded while other providers of that group are missing)
        if (Router.getInstance().getSingleProvider(AdsManagerProvider.class) == null) {
            Router.getInstance().loadSingleProvider(AdsManagerProvider.class, new AdsManagerImp());
            Router.getInstance().loadMultiplyProvider(AdsManagerLoader.class, new AdsManagerRouteAdv());
            Router.getInstance().loadMultiplyProvider(AdsAdapterLoader.class, new AliAdapterLoader());
        }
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
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void aPlatformWithoutFillFallsThroughToTheNext() throws Exception {
        NGAdSdk.setFill("splash-a", false);
        FrameLayout container = splash();
        run(2000);
        assertEquals("[loaded, shown]", events.toString());
        String text = String.valueOf(((TextView) ((FrameLayout) container.getChildAt(0)).getChildAt(0)).getText());
        assertTrue(text, text.contains("splash-b"));
        run(6000);
        assertTrue(events.contains("closed"));
        NGAdSdk.setFill("splash-a", true);
    }

    @Test
    public void platformsThatDoNotAnswerTimeOutAndTheSplashGoesOn() throws Exception {
        NGAdSdk.setLatency(60000);
        splash();
        run(12000);
        assertEquals("[failed]", events.toString());
        NGAdSdk.setLatency(300);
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
