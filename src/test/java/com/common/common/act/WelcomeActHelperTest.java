/*
 * Drives the splash timing of WelcomeActHelperInChinaV1 with no real clock: time passes only when
 * a test calls timerPeriod. A fake view reads and writes the readyState field, and the listener
 * records "success" or "fail" in results. This lets each test count how many ticks pass before the
 * single outcome.
 */
package com.common.common.act;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.common.route.WelcomeActRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The splash timing rules: minimum show time, timeout in running time, ad time. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActHelperTest {
    private final List<String> results = new ArrayList<>();
    /**
     * Shared with the fake view: the helper reads it through getWelcomeActInitReadyState and
     * changes it through updateInitReadyState.
     */
    private int readyState;
    private WelcomeActHelperInChinaV1 helper;

    @Before
    public void setUp() {
        helper = new WelcomeActHelperInChinaV1();
        helper.attach(new IWelcomeView() {
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            public int getWelcomeActInitReadyState() {
                return readyState;
            }

            public void notifyInitTask() {
            }

            public void updateInitReadyState(int state) {
                readyState = state;
            }
        });
        helper.setListener(new WelcomeActRoute.WelcomeActCompleteInterface() {
            public void onSuccess() {
                results.add("success");
            }

            public void onFail() {
                results.add("fail");
            }
        });
    }

    @Test
    public void readyBeforeTheMinimumTimeFinishesOnlyWhenItIsReached() {
        readyState = WelcomeAct.WELCOME_ACT_INIT_READY_STATE;
        // Before checkWelcomeIsReady, a finished task gives no result; after that call, a second
        // notification ends in success.
        helper.notifyTaskFinish();
        assertEquals(0, results.size());
        helper.checkWelcomeIsReady();
        helper.notifyTaskFinish();
        assertEquals("[success]", results.toString());
    }

    @Test
    public void timesOutAfterEightSecondsOfRunningTimeOnly() {
        helper.checkWelcomeIsReady();
        // Ticks while paused are not counted. Fifty paused ticks give nothing, 39 resumed ticks
        // give nothing, and the 40th fails. At 200 ms per tick, 40 ticks make the eight seconds in
        // the test name.
        helper.handlePause();
        for (int i = 0; i < 50; i++) {
            helper.timerPeriod();
        }
        assertEquals(0, results.size());
        helper.handleResume();
        for (int i = 0; i < 39; i++) {
            helper.timerPeriod();
        }
        assertEquals(0, results.size());
        helper.timerPeriod();
        assertEquals("[fail]", results.toString());
    }

    @Test
    public void aShownSplashAdExtendsTheMaximumTime() {
        helper.checkWelcomeIsReady();
        // With a 9000 ms ad shown, 40 ticks (the timeout of the test above) pass with no result,
        // and the failure comes within 15 more, by tick 55.
        helper.notifySplashAdSuccess(9000);
        for (int i = 0; i < 40; i++) {
            helper.timerPeriod();
        }
        assertEquals(0, results.size());
        for (int i = 0; i < 15; i++) {
            helper.timerPeriod();
        }
        assertEquals("[fail]", results.toString());
    }
}
