package com.common.host;

import com.common.game.MainGameAct;
import com.common.game.WelcomeGameAct;
import com.common.stub.server.LocalServer;
import com.fendarel.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): the app as a person opens it, under Robolectric. Prints each
 * activity and dialog that opens and writes a PNG of each screen under app/target/screens. The
 * local server stand-in runs beside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        // The SDK's servers, on this machine, unless -Dserver=off (the app then starts without them).
        if (!"off".equals(System.getProperty("server"))) {
            LocalServer.start(LocalServer.DEFAULT_PORT);
        }
        // -Dgaid=ID puts an advertising-id service that answers ID on the device (it has none by default).
        if (System.getProperty("gaid") != null) {
            AdIdService.install(System.getProperty("gaid"));
        }
        AppHost host = new AppHost(new File("target/screens"));
        host.launch(WelcomeGameAct.class);
        System.out.println("host: router " + Router.getInstance());
        // What the person taps on the dialogs of the start, in order (view id names): by default
        // "agree" on the consent page of a first start; -Dtaps=cancelBtn,alert_notAllow refuses
        // and quits; -Dtaps= leaves the page open.
        for (String tap : System.getProperty("taps", "confirmBtn").split(",")) {
            if (!tap.isEmpty() && !host.tap(tap, 5000)) {
                System.out.println("host: nothing to tap for " + tap);
            }
        }
        MainGameAct game = host.runUntil(MainGameAct.class, 20000);
        System.out.println("host: " + (game != null ? "the game is in front" : "the game did not open"));
        host.runFor(Long.getLong("run.ms", 2000L));
        if (LocalServer.get() != null) {
            System.out.println("host: the servers received " + LocalServer.get().getReceived().size() + " requests");
            LocalServer.stop();
        }
    }
}
