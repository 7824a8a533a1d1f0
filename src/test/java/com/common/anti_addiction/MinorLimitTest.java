/*
 * Builds a rule whose only window is today, from the current minute to two minutes later, and
 * serves it through LocalServer. It then polls until the app's online config holds that rule. Next
 * it marks the player as certified underage, opens MainGameAct directly and runs a first-scene
 * chain that holds only the certification interceptor. Time passes by advancing Robolectric's main
 * looper: after ten seconds there must be no dialog and at least 10 counted in OpenTimeAgent's
 * total. Later, in five-second steps, the blocking dialog must show, and its quit button must
 * finish the game.
 */
package com.common.anti_addiction;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;

import com.common.anti_addiction.utils.OpenTimeAgent;
import com.common.common.BaseActivityHelper;
import com.common.common.certification.CertificationManager;
import com.common.common.helper.CertificationHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.firstscene.FirstSceneChain;
import com.common.firstscene.interceptor.CertificationCheckInterceptor;
import com.common.game.MainGameAct;
import com.common.host.AppHost;
import com.common.route.antiaddication.AntiAddictionProvider;
import com.common.stub.server.LocalServer;
import com.common.third.manager.AntiAddictionProviderImp;
import com.fendarel.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

/**
 * A minor plays: the online rules (config server) allow today from this minute on for two
 * minutes. The certification check of the game's first scene lets play go on and counts it; when
 * the allowed time ends (server time) the blocking dialog shows and its button ends the game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinorLimitTest {
    /**
     * The parameter name written into the server's properties file and read back through
     * BaseActivityHelper.getOnlineConfigParams.
     */
    private static final String KEY = "CertificationLimitation";

    @After
    public void stopServer() {
        LocalServer.stop();
        System.clearProperty("localserver.config");
    }

    @Test
    public void theAllowedTimeEndsTheGame() throws Exception {
        Calendar from = Calendar.getInstance();
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.MINUTE, 2);
        // The window is written as start_end with zero-padded minutes; for example, a start at
        // 9:59 gives "9:59_10:01", because `to` is a clone moved two minutes on.
        String rules = String.format("{\"TimeControl\":{\"OtherDate\":{\"Data\":[\"%d-%d-%d\"],\"PeriodControl\":{\"PlayArea\":[\"%d:%02d_%d:%02d\"],\"PlayDuration\":60}}}}",
                from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DAY_OF_MONTH),
                from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE), to.get(Calendar.HOUR_OF_DAY), to.get(Calendar.MINUTE));
        File params = File.createTempFile("remote-config", ".properties");
        Files.write(params.toPath(), (KEY + "=" + rules + "\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("localserver.config", params.getPath());
        LocalServer.start(LocalServer.DEFAULT_PORT);
        AppHost host = new AppHost(new File("target/screens/cert"));
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds of wall time, running the host 100 ms at a time. An empty
        // value means the fetch has not landed yet, and the chain below reads its rules from that
        // config.
        while (TextUtils.isEmpty(BaseActivityHelper.getOnlineConfigParams(KEY)) && System.currentTimeMillis() < end) {
            host.runFor(100);
        }
        // as Router$$Route$$app registers it (that group does not build yet)
        Router.getInstance().loadSingleProvider(AntiAddictionProvider.class, new AntiAddictionProviderImp());
        // Set before the chain runs, so the interceptor sees a certified underage player.
        CertificationHelper.setCertification(CertificationManager.CERTIFICATIONSTATE_SUCCESS_UNDERAGE);

        // the game screen without the engine's first frame: its first-scene chain here has the
        // certification check only, so the other checks (other jobs) do not bear on this test
        MainGameAct game = Robolectric.buildActivity(MainGameAct.class).create().start().resume().get();
        new FirstSceneChain.Builder().addInterceptor(new CertificationCheckInterceptor()).build().process();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idleFor moves the looper's clock forward and runs the tasks due in that span, so ten
        // seconds pass without real waiting.
        looper.idleFor(Duration.ofSeconds(10));
        assertNull("inside the allowed time play goes on", ShadowDialog.getLatestDialog());
        // The total is stored as a string, with "0" when it is missing. The bound of 10 matches
        // the ten seconds idled just above.
        assertTrue("the counter adds up", Long.parseLong(SharedPreferencesUtil.getInstance().getString(OpenTimeAgent.SP_KEY_TOTAL_TIME, "0")) >= 10);

        // At most 30 rounds of 5 seconds, 150 seconds of looper time in all, which is more than
        // the two-minute window. The loop stops as soon as any dialog exists.
        for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == null; i++) {
            looper.idleFor(Duration.ofSeconds(5));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("past the allowed time the blocking dialog shows", dialog != null && dialog.isShowing());
        // The game is still running while the dialog is up, so the finishing checked at the end
        // can only come from the button.
        assertFalse(game.isFinishing());
        host.step(); // a PNG of it
        dialog.findViewById(R.id.quit_btn).performClick();
        looper.idleFor(Duration.ofSeconds(1));
        assertTrue("its button ends the game", game.isFinishing());
    }
}
