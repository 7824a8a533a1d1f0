package com.common.common.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.common.common.announcement.dialog.AnnouncementTextDialog;
import com.common.game.MainGameAct;
import com.common.host.AppHost;
import com.common.stub.server.AnnouncementService;
import com.common.stub.server.LocalServer;
import com.common.third.manager.AnnouncementProviderImp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** On the game's first scene the announcement set on the server shows once; with frequency "once" not again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnouncementTest {

    @After
    public void tearDown() {
        LocalServer.stop();
        AnnouncementService.set(null);
    }

    private Dialog firstScene(AppHost host, MainGameAct act) throws Exception {
        ShadowDialog.reset();
        new AnnouncementProviderImp().initInGameFirstSceneLoadEnd(act);
        host.runFor(1500);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aTextAnnouncementShowsOnceAndNotAgain() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
        AnnouncementService.set("{\"id\":7,\"announcementType\":1,\"announcementFrequencyType\":2,\"clickBehavior\":2,"
                + "\"announcementTitle\":\"Maintenance\",\"announcementContent\":\"Servers rest on <b>Monday</b>.\"}");
        AppHost host = new AppHost(new File("target/screens/announcement"));
        MainGameAct act = host.launch(MainGameAct.class);

        Dialog shown = firstScene(host, act);
        assertTrue(String.valueOf(shown), shown instanceof AnnouncementTextDialog && shown.isShowing());
        TextView title = shown.findViewById(act.getResources().getIdentifier("announcement_title", "id", act.getPackageName()));
        assertEquals("Maintenance", title.getText().toString());
        shown.findViewById(act.getResources().getIdentifier("announcement_click", "id", act.getPackageName())).performClick();
        host.step();

        assertEquals("frequency 2: once only", null, firstScene(host, act));
    }
}
