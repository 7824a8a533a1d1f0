/*
 * Checks the system share route. startWithShareConfig starts the local server with share texts and
 * links, launches the game, takes ShareProvider from Router and waits until the fetched config is
 * stored. Each test then calls shareApp and reads the chooser intent Robolectric recorded. The
 * shared text is the configured description, with "%s" replaced by the first param, then a space
 * and a link. TYPE_SHARE_SYSTEM_TEXT uses the game link. TYPE_SHARE_SYSTEM_FRIEND uses the room
 * link followed by the param.
 */
package com.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.MainGameAct;
import com.common.host.AppHost;
import com.common.route.share.ShareProvider;
import com.common.share.system.SystemShareUtil;
import com.common.stub.GameEngine;
import com.common.stub.server.LocalServer;
import com.common.stub.server.ShareService;
import com.fendarel.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game shares through the routed ShareProvider: the share sheet carries the share server's text and link. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @After
    public void tearDown() {
        // Stops the server and clears the texts ShareService holds, so the next test sets its own.
        LocalServer.stop();
        ShareService.clear();
    }

    /**
     * Set by startWithShareConfig, which every test calls before sharing.
     */
    private ShareProvider share;

    @Test
    public void theShareSheetCarriesTheConfiguredTextAndLink() throws Exception {
        MainGameAct act = startWithShareConfig("Play %s with me", "Join my room");

        // The first entry of the params array fills the description's "%s".
        share.shareApp(ShareConstants.TYPE_SHARE_SYSTEM_TEXT, "My Game", "game text", "", new String[]{"Tom"});
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertNotNull("the share sheet opens", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // "Play %s with me" with "Tom" gives "Play Tom with me", then a space and the game link.
        assertEquals("Play Tom with me https://share.test/game", send.getStringExtra(Intent.EXTRA_TEXT));
        // The afterShareApp report reaches the engine only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameEngine.getEvents().toString(), GameEngine.getEvents().toString().contains("afterShareApp"));

        // A description without "%s" is used as it is. The param's "{...}" part appears in the
        // link in encoded form, not as raw JSON.
        share.shareApp(ShareConstants.TYPE_SHARE_SYSTEM_FRIEND, "My Game", "room", "", new String[]{"r=7&p={\"id\":1}"});
        send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the start is compared, so any text after the room link is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Join my room https://share.test/room/r=7&p=eyJpZCI6MX0="));
    }

    /**
     * A "%" in the text besides its "%s" stays as it is; a friend-room param without a "{...}" part
     * goes into the room link whole.
     */
    @Test
    public void aPlainPercentAndARoomParamWithoutJsonAreShared() throws Exception {
        MainGameAct act = startWithShareConfig("100% fun: play %s with me", "Join room %s");

        share.shareApp(ShareConstants.TYPE_SHARE_SYSTEM_TEXT, "My Game", "game text", "", new String[]{"Tom"});
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // "100%" stays as it is, while "%s" takes "Tom".
        assertEquals("100% fun: play Tom with me https://share.test/game", send.getStringExtra(Intent.EXTRA_TEXT));

        share.shareApp(ShareConstants.TYPE_SHARE_SYSTEM_FRIEND, "My Game", "room", "", new String[]{"r=7"});
        send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // "r=7" fills the "%s" of the description and is also appended whole to the room link.
        assertEquals("Join room r=7 https://share.test/room/r=7", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Starts the game with the share server holding these texts, and waits until the share config is fetched. */
    private MainGameAct startWithShareConfig(String gameDesc, String friendRoomDesc) throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
        ShareService.set("", "https://share.test/game", gameDesc, "https://share.test/room/", friendRoomDesc);
        AppHost host = new AppHost(null);
        MainGameAct act = host.launch(MainGameAct.class);
        // Cleared after launch so only events from sharing are seen.
        GameEngine.clear();
        share = Router.getInstance().getSingleProvider(ShareProvider.class);
        share.init();
        long end = System.currentTimeMillis() + 5000;
        // The fetched config is stored under gameDesc in the share file. The loop polls for up to
        // 5 s in 50 ms host steps, and when time runs out the asserts fail instead.
        while (SharedPreferencesUtil.getInstance().getStringWithTag(SystemShareUtil.SHARE_KV_FILE_TAG, "gameDesc", null) == null
                && System.currentTimeMillis() < end) {
            host.runFor(50);
        }
        return act;
    }
}
