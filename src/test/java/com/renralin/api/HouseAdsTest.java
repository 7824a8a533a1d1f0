/*
 * Registers the ad providers with the Router, starts DAUAdzManager on a plain activity against the
 * local house-ad server, then runs splash, banner and interstitial loads and reads back the
 * requests and tracking events the server recorded. Fill is turned off per placement on NGAdSdk so
 * a waterfall falls through to the house API, and tests turn fill back on and reset the server
 * delay at their ends because that state is static and shared between tests. waitFor advances the
 * main looper in steps so callbacks posted there run while the test polls. Request and show counts
 * are read before each action and compared after, because the server's lists keep growing across
 * tests.
 */
package com.renralin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.route.ads.AdsManagerProvider;
import com.common.stub.server.HouseAdService;
import com.common.stub.server.LocalServer;
import com.fendarel.Router;
import com.jh.adapters.AdvApiAdapterLoader;
import com.jh.adapters.AliAdapterLoader;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.controllers.DAUOldBannerController;
import com.jh.controllers.DAUSplashController;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.manager.AdsManagerRouteAdv;
import com.jh.sdk.DAUAdzManager;
import com.renralin.api.base.BaseView;
import com.renralin.api.utils.AdvDelegate;
import com.renralin.api.utils.Constant;
import com.renralin.api.view.InsertView;
import com.renralin.core.AdsAdapterLoader;
import com.renralin.core.AdsManagerImp;
import com.renralin.core.AdsManagerLoader;

import cn.alletia.nga.NGAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * House ads: the fallback of the banner and splash waterfalls, fetched, shown and tracked; stored ads
 * are served first; a splash round ended by the splash screen shows nothing later.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    private Activity act;
    /**
     * Listener callbacks add their names here in order, and tests compare the list as a string
     * such as "[loaded, shown]".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the person has not given the phone permission
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        LocalServer.start(LocalServer.DEFAULT_PORT);
        // the ad entries of Router$$Route$$app
        if (Router.getInstance().getSingleProvider(AdsManagerProvider.class) == null) {
            Router.getInstance().loadSingleProvider(AdsManagerProvider.class, new AdsManagerImp());
            Router.getInstance().loadMultiplyProvider(AdsManagerLoader.class, new AdsManagerRouteAdv());
            Router.getInstance().loadMultiplyProvider(AdsAdapterLoader.class, new AliAdapterLoader());
            Router.getInstance().loadMultiplyProvider(AdsAdapterLoader.class, new AdvApiAdapterLoader());
        }
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // The SPLASH and BANNER configs read by the tests come from this manager, so init must
        // succeed first.
        assertTrue(DAUAdzManager.getInstance().init(act));
    }

    private boolean waitFor(Callable<Boolean> done, long ms) throws Exception {
        // t counts looper time only, so 10000 ms allows up to 200 rounds; the 20 ms real sleep
        // gives the server thread time to answer between rounds.
        for (long t = 0; t < ms && !done.call(); t += 50) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // The caller gets the condition's final value, which is false on a timeout; waitFor(() ->
        // false, n) just runs the looper for n ms.
        return done.call();
    }

    private static int adRequests(String type) {
        int n = 0;
        for (String r : LocalServer.get().getReceived()) {
            // The & after the type makes the match exact, so type=ban does not also count a
            // request with a longer type that starts with ban.
            n += r.startsWith("GET /adsapi/ads?apiid=22&type=" + type + "&") ? 1 : 0;
        }
        return n;
    }

    /**
     * Depth-first search for the first BaseView, the house ad view, under the given view.
     */
    private static BaseView find(View view) {
        if (view instanceof BaseView) {
            return (BaseView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BaseView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Tracked entries end with the event name, so this matches that event for any ad.
     */
    private static boolean tracked(String ev) {
        for (String t : HouseAdService.tracked()) {
            if (t.endsWith(ev)) {
                return true;
            }
        }
        return false;
    }

    private static int shows() {
        int n = 0;
        for (String t : HouseAdService.tracked()) {
            n += t.endsWith("Track_Show") ? 1 : 0;
        }
        return n;
    }

    /**
     * The container becomes the activity's content so the splash has a view in the window to fill;
     * clicks are not recorded.
     */
    private DAUSplashController splash(DAUSplashConfig config) {
        FrameLayout container = new FrameLayout(act);
        act.setContentView(container);
        DAUSplashController splash = new DAUSplashController(container, config, act, new DAUSplashListener() {
            public void onReceiveAdFailed(String error) { events.add("failed"); }
            public void onClickAd() { }
            public void onCloseAd() { events.add("closed"); }
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onShowAd() { events.add("shown"); }
        });
        splash.show();
        return splash;
    }

    @Test
    public void aSplashPlatformThatRefusesAndOneWithoutFillLeadToTheHouseSplashShownOnce() throws Exception {
        DAUSplashConfig config = (DAUSplashConfig) DAUAdzManager.getInstance().getConfig("SPLASH");
        // With an id that carries no placement the first platform's adapter refuses, and the
        // second has no fill, so only the house splash is left.
        config.adPlatDistribConfigs.get(0).adIdVals = "nga-app"; // no placement: the NGA adapter refuses
        NGAdSdk.setFill("splash-b", false);
        int before = shows();
        splash(config);
        assertTrue(events.toString(), waitFor(() -> shows() > before, 10000));
        // Running two more seconds shows that no second show, failure or close follows.
        waitFor(() -> false, 2000);
        assertEquals("[loaded, shown]", events.toString());
        assertEquals(before + 1, shows());
        NGAdSdk.setFill("splash-b", true);
    }

    @Test
    public void aSplashRoundEndsWithItsControllerAndALateAdIsNotShown() throws Exception {
        NGAdSdk.setFill("splash-a", false);
        NGAdSdk.setFill("splash-b", false);
        // The house answer is held back 1.5 s so the splash can be removed while it is in flight.
        HouseAdService.setDelay(1500);
        int before = shows();
        int asked = adRequests("splash");
        DAUSplashController splash = splash((DAUSplashConfig) DAUAdzManager.getInstance().getConfig("SPLASH"));
        assertTrue(waitFor(() -> adRequests("splash") > asked, 5000));
        splash.remove(); // the splash screen ends while the house splash is on its way
        // Four seconds passes the 1.5 s delay, so a late ad would have had time to show.
        waitFor(() -> false, 4000);
        assertEquals(before, shows());
        HouseAdService.setDelay(0);
        NGAdSdk.setFill("splash-a", true);
        NGAdSdk.setFill("splash-b", true);
    }

    @Test
    public void theBannerFallsBackToAHouseAdThatIsShownAndTracked() throws Exception {
        NGAdSdk.setFill("banner-a", false);
        final DAUOldBannerController banner = new DAUOldBannerController((DAUBannerConfig) DAUAdzManager.getInstance().getConfig("BANNER"),
                act, new DAUBannerListener() {
            public void onReceiveAdFailed(String error) { events.add("failed"); }
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onShowAd() { events.add("shown"); }
            public void onClickAd() { events.add("clicked"); }
            public void onCloseAd() { events.add("closed"); }
        });
        FrameLayout screen = new FrameLayout(act);
        act.setContentView(screen);
        int before = shows();
        banner.show();
        // The banner's view is added after show() so it sits in the window while the ad loads.
        screen.addView(banner.getAdView());
        assertTrue(events.toString(), waitFor(() -> shows() > before, 10000));
        assertTrue(LocalServer.get().getReceived().toString(),
                LocalServer.get().getReceived().toString().contains("GET /adsapi/ads?apiid=22&type=ban&pid=banner&appid=house-app"));
        // An empty uuid parameter would mean no device id was sent while the phone permission is
        // off.
        assertFalse("the device's ids after the phone's are sent", LocalServer.get().getReceived().toString().contains("&uuid=&"));
        BaseView house = find(banner.getAdView());
        assertTrue(house.isLoadAds());
        View image = house.findViewById(Constant.VIEEWID_IMAGE);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at (12, 8), 50 ms apart, make a tap inside the ad image.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 8, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 12, 8, 0));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() { return tracked("Track_Click"); }
        }, 5000));
        assertTrue(events.toString(), events.contains("shown") && events.contains("clicked"));
        NGAdSdk.setFill("banner-a", true);
    }

    @Test
    public void storedAdsAreServedBeforeTheServerIsAskedAgain() throws Exception {
        // With two ads asked for per request, one answer holds two ads, which is why three loads
        // need only two requests.
        Constant.requestAdsCount = 2;
        HouseAdService.hold(HouseAdService.imageAd("itst"));
        final List<String> got = new ArrayList<>();
        AdvDelegate delegate = new AdvDelegate() {
            public void onClosedAd(View view) { }
            public void onRecieveSuccess(View view) { got.add("ok"); }
            public void onRecieveFailed(View view, String errorCode) { got.add("failed " + errorCode); }
            public void onClicked(View view) { }
            public void onDisplayed(View view) { }
            public void onCompleted(View view) { }
            public void onSpreadPrepareClosed() { }
        };
        for (int i = 1; i <= 3; i++) {
            new InsertView(act, 22, "house-app", "inters", delegate).load();
            final int loads = i;
            // Each load must deliver its own callback before the next starts, so the list grows by
            // one per round.
            assertTrue(got.toString(), waitFor(new Callable<Boolean>() {
                public Boolean call() { return got.size() == loads; }
            }, 5000));
        }
        assertEquals("[ok, ok, ok]", got.toString());
        // two ads came with the first answer: the second load needed no request, the third did
        assertEquals(2, adRequests("itst"));
    }
}
