/*
 * Runs a full app start against a local config server whose rules give minors no play time today,
 * and checks that the limit dialog's quit button ends the app. The rule JSON goes into a temporary
 * properties file. Its path is set in the localserver.config system property before LocalServer
 * starts, so the server hands the rule out as the CertificationLimitation parameter. The @After
 * method stops the server and clears the property, so no later test finds either left over.
 */
package com.common.anti_addiction;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Process;

import com.common.game.MainGameAct;
import com.common.game.WelcomeGameAct;
import com.common.host.AppHost;
import com.common.stub.server.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

/**
 * An uncertified player starts outside the minors' play time: the first scene blocks, and the
 * dialog's quit ends the app (every screen and the process), so the next start is a fresh one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LimitQuitTest {

    @After
    public void stopServer() {
        // An @After method runs even when an assertion fails, so the server is always stopped and
        // the default port is free for the next test.
        LocalServer.stop();
        System.clearProperty("localserver.config");
    }

    @Test
    public void quittingAtTheLimitEndsTheApp() throws Exception {
        // today's rule (online, same form as the packaged one) gives minors no play time, whatever the weekday
        Calendar now = Calendar.getInstance();
        // The only listed date is today's (Calendar months start at 0, hence the +1). Its window
        // runs from midnight to midnight, so no minute of today falls inside it.
        String rules = String.format("{\"TimeControl\":{\"OtherDate\":{\"Data\":[\"%d-%d-%d\"],\"PeriodControl\":{\"PlayArea\":[\"0:00_0:00\"],\"PlayDuration\":60}}}}",
                now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        File params = File.createTempFile("remote-config", ".properties");
        Files.write(params.toPath(), ("CertificationLimitation=" + rules + "\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("localserver.config", params.getPath());
        LocalServer.start(LocalServer.DEFAULT_PORT);
        // Granted on the application before launch, so the start flow finds these permissions
        // already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AppHost host = new AppHost(new File("target/screens/limit-quit"));
        WelcomeGameAct welcome = host.launch(WelcomeGameAct.class);
        assertTrue("the person agrees on the consent page", host.tap("confirmBtn", 5000));
        MainGameAct game = host.runUntil(MainGameAct.class, 15000);
        assertNotNull(game);
        // The wait of up to 20 seconds covers the config fetch and the certification check that
        // run before quit_btn can appear.
        assertTrue("the limit dialog blocks the first scene", host.tap("quit_btn", 20000));
        host.runFor(1000);
        // Both screens must be finishing, not only the game screen that showed the dialog.
        assertTrue(game.isFinishing() && welcome.isFinishing());
        assertTrue("the app-wide exit logic ends the process", ShadowProcess.wasKilled(Process.myPid()));
    }
}
