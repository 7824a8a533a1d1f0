package com.common.anti_addiction;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;

import com.common.anti_addiction.utils.OpenTimeAgent;
import com.common.common.certification.CertificationManager;
import com.common.common.helper.CertificationHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.MainGameAct;
import com.common.host.AppHost;
import com.common.route.antiaddication.AntiAddictionProvider;
import com.common.third.manager.AntiAddictionProviderImp;
import com.fendarel.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

/**
 * A minor plays on a Friday evening: the game's first-scene check lets play go on and counts it; when the
 * allowed hour ends (server time) the blocking dialog shows and its button ends the game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinorLimitTest {
    @Test
    public void theAllowedHourEndsTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Calendar serverTime = Calendar.getInstance();
        serverTime.clear();
        serverTime.set(2026, Calendar.DECEMBER, 18, 20, 59, 50);
        // the last answer of the config server, as the config client keeps it
        SharedPreferencesUtil.getInstance().setLong(app, "DBT_ServerTimeKey", serverTime.getTimeInMillis());
        SharedPreferencesUtil.getInstance().setLong(app, "DBT_DynamicServerTimeKey", SystemClock.elapsedRealtime());
        // as Router$$Route$$app registers it (that group does not build yet)
        Router.getInstance().loadSingleProvider(AntiAddictionProvider.class, new AntiAddictionProviderImp());
        CertificationHelper.setCertification(CertificationManager.CERTIFICATIONSTATE_SUCCESS_UNDERAGE);

        AppHost host = new AppHost(new File("target/screens/cert"));
        MainGameAct game = host.launch(MainGameAct.class);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(10));
        assertNull("20:59:50 on a Friday: play goes on", ShadowDialog.getLatestDialog());
        assertTrue("the counter adds up", Long.parseLong(SharedPreferencesUtil.getInstance().getString(OpenTimeAgent.SP_KEY_TOTAL_TIME, "0")) >= 10);

        looper.idleFor(Duration.ofSeconds(5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("21:00: the blocking dialog shows", dialog != null && dialog.isShowing());
        assertFalse(game.isFinishing());
        host.step(); // a PNG of it
        dialog.findViewById(R.id.quit_btn).performClick();
        looper.idleFor(Duration.ofSeconds(1));
        assertTrue("its button ends the game", game.isFinishing());
    }
}
