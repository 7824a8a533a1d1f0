/*
 * Starts the app up to MainGameAct four times on one AppHost, with AnnouncementService serving
 * announcement JSON, and checks which dialog each first scene shows. firstScene counts getInfo
 * requests before each start. It waits until a new request has come and an announcement dialog is
 * the latest, giving up after 50 rounds of 100 ms. The first two starts show a text dialog and
 * then an image dialog, each closed through its click view. The last two serve announcements
 * already shown and must show nothing.
 */
package com.common.common.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.widget.TextView;

import com.common.common.announcement.dialog.AnnouncementBaseDialog;
import com.common.common.announcement.dialog.AnnouncementImageDialog;
import com.common.common.announcement.dialog.AnnouncementTextDialog;
import com.common.game.MainGameAct;
import com.common.game.WelcomeGameAct;
import com.common.host.AppHost;
import com.common.stub.server.AnnouncementService;
import com.common.stub.server.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** At the game's first scene the announcement the server holds shows; "once a day" and "once" ones not again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnouncementTest {
    /**
     * announcementType 1 is the kind shown in AnnouncementTextDialog. Frequency type 2 is the one
     * the last assertion expects to show only once.
     */
    private static final String TEXT = "{\"id\":7,\"announcementType\":1,\"announcementFrequencyType\":2,\"clickBehavior\":2,"
            + "\"announcementTitle\":\"Maintenance\",\"announcementContent\":\"Servers rest on <b>Monday</b>.\"}";

    @After
    public void tearDown() {
        LocalServer.stop();
        // null clears the served announcement, so no later test receives it.
        AnnouncementService.set(null);
    }

    /** A start up to the game's first scene: the announcement dialog that shows then, or null. */
    private Dialog firstScene(AppHost host) throws Exception {
        int asked = requests();
        // Reset so that getLatestDialog can only return a dialog from this start.
        ShadowDialog.reset();
        host.launch(WelcomeGameAct.class);
        // Waits only 1 second and ignores the result, since the consent page need not appear on
        // every start.
        host.tap("confirmBtn", 1000);
        MainGameAct game = host.runUntil(MainGameAct.class, 20000);
        for (int i = 0; i < 50 && (requests() == asked || !(ShadowDialog.getLatestDialog() instanceof AnnouncementBaseDialog)); i++) {
            host.runFor(100);
        }
        assertTrue("the server was asked at the first scene of " + game, requests() > asked);
        // Returns whatever dialog is latest, or null when none was made, which the last two
        // assertions rely on.
        return ShadowDialog.getLatestDialog();
    }

    private static int id(Dialog dialog, String name) {
        // Ids are looked up by name at run time in the dialog's own package resources.
        return dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName());
    }

    private static void close(Dialog shown) {
        shown.findViewById(id(shown, "announcement_click")).performClick();
        assertFalse("closed", shown.isShowing());
    }

    private static int requests() {
        // Counts every received line that contains the getInfo path.
        return (int) LocalServer.get().getReceived().stream().filter(r -> r.contains("/announcement/v1/getInfo")).count();
    }

    @Test
    public void textThenImageShowAtTheFirstSceneAndOnceADayNotAgain() throws Exception {
        // the device's clock is today's, as "once a day" compares against it
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        LocalServer.start(LocalServer.DEFAULT_PORT);
        AnnouncementService.set(TEXT);
        AppHost host = new AppHost(new File("target/screens/announcement"));

        Dialog shown = firstScene(host);
        assertTrue(String.valueOf(shown), shown instanceof AnnouncementTextDialog && shown.isShowing());
        TextView title = shown.findViewById(id(shown, "announcement_title"));
        assertEquals("Maintenance", title.getText().toString());
        close(shown);

        AnnouncementService.set("{\"id\":8,\"announcementType\":2,\"announcementFrequencyType\":3,\"clickBehavior\":2,"
                + "\"announcementImgDTO\":{\"verticalScreenPicture\":\"http://127.0.0.1:18520/adimg/event-v.png\","
                + "\"horizontalScreenPicture\":\"http://127.0.0.1:18520/adimg/event-h.png\"}}");
        shown = firstScene(host);
        assertTrue(String.valueOf(shown), shown instanceof AnnouncementImageDialog && shown.isShowing());
        close(shown);

        // The image announcement (type 3) was already shown today. The text announcement that
        // follows (type 2) was already shown once, so neither start shows a dialog.
        assertNull("frequency 3: once a day", firstScene(host));
        AnnouncementService.set(TEXT);
        assertNull("frequency 2: once only", firstScene(host));
    }
}
