package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.common.common.act.v2.ActManager;
import com.common.common.helper.MiitHelper;
import com.common.host.AppHost;
import com.common.route.permission.PermissionRequestProvider;
import com.fendarel.Router;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A person opens the app: the splash and its ad show, then the game screen, with the router's providers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void theSplashLeadsToTheGame() throws Exception {
        AppHost host = new AppHost(new File("target/screens/start"));
        WelcomeGameAct welcome = host.launch(WelcomeGameAct.class);
        assertTrue("the person agrees on the consent page", host.tap("confirmBtn", 5000));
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
        assertEquals("the device ids were asked for after the consent (no id service here)", "", MiitHelper.getOAID());
    }
}
