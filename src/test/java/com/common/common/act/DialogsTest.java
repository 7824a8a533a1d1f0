/*
 * Three dialog flows on screens launched through AppHost, which saves PNGs under its directory and
 * taps views by id name within a time limit. Rating: the first launch passes the consent page, the
 * second must open no AlertDialog, and on the third the rating dialog's yes opens the store for a
 * result. Forced login: with forceLogin set, the dialog's positive button retries, and a new
 * dialog replaces the old one. Exit: ExitDialog's no button closes it, and its yes button calls
 * the positive listener.
 */
package com.common.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.common.common.UserApp;
import com.common.common.exit.ExitDialog;
import com.common.common.helper.AccountLoginHelper;
import com.common.game.MainGameAct;
import com.common.game.R;
import com.common.host.AppHost;
import com.renralin.core.AdsConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The rate-us dialog of an app's main screen, the forced-login dialog of the game and the exit dialog (PNGs under target/screens). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
    /** An app's main screen that asks for a rating. */
    public static class RatedMainAct extends MainActAppCompat {
        public RatedMainAct() {
            // Set in the constructor, so the flag holds before any lifecycle callback reads it.
            bCheckAppStart = true;
        }
    }

    @Test
    public void theThirdStartAsksForARatingAndTheStoreOpens() throws Exception {
        AppHost host = new AppHost(new File("target/screens/rate-us"));
        host.launch(RatedMainAct.class);
        assertTrue("the person agrees on the consent page", host.tap("confirmBtn", 5000));
        host.launch(RatedMainAct.class);
        host.step();
        // getOpened lists what the host has seen open; no AlertDialog there means the second start
        // does not ask for a rating.
        assertFalse(host.getOpened().toString().contains("AlertDialog"));

        RatedMainAct third = host.launch(RatedMainAct.class);
        assertTrue("the rating dialog shows", host.tap("btn_reputation_yes", 3000));
        ShadowActivity.IntentForResult store = shadowOf(third).getNextStartedActivityForResult();
        // The store is opened for a result with request code 119 and a market URI carrying this
        // package's name.
        assertEquals(119, store.requestCode);
        assertEquals("market://details?id=" + third.getPackageName(), store.intent.getDataString());
        // Handing back RESULT_OK makes the app save done_comment as "1"; its default is "0".
        shadowOf(third).receiveResult(store.intent, Activity.RESULT_OK, null);
        assertEquals("1", UserApp.curApp().getSharePrefParamValue("done_comment", "0"));
    }

    /**
     * The game forces a login (constant forceLogin=1); no store login succeeds here, so its dialog
     * shows (built with all five texts; the fifth is the exit's toast); "login again" retries.
     */
    @Test
    public void aForcedLoginShowsItsDialogAndRetries() throws Exception {
        AppHost host = new AppHost(new File("target/screens/force-login"));
        MainGameAct game = host.launch(MainGameAct.class);
        // Set after the launch and reset in finally, so the constant returns to 0 for other tests
        // even if forceLogin throws.
        AdsConstant.forceLogin = 1;
        try {
            AccountLoginHelper.forceLogin();
            host.step();
        } finally {
            AdsConstant.forceLogin = 0;
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals(game.getString(R.string.login_title), shown.getTitle().toString());
        assertEquals(game.getString(R.string.login_hint), shown.getMessage().toString());
        assertEquals(game.getString(R.string.login_again), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(game.getString(R.string.exit_app), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // The click closes this dialog. After a step, a different dialog instance must be the
        // latest and showing, which shows that the retry ran and failed again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
        assertFalse(dialog.isShowing());
        assertNotSame("the retry failed again and asks again", dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theExitDialogAsksBeforeQuitting() throws Exception {
        AppHost host = new AppHost(new File("target/screens/exit"));
        RatedMainAct act = host.launch(RatedMainAct.class);
        // A one-element array, so the anonymous listener can change the flag.
        final boolean[] quit = {false};
        ExitDialog dialog = new ExitDialog(act);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit[0] = true;
            }
        });
        dialog.show();
        // The no button only closes the dialog, so it is shown again to reach the yes button.
        assertTrue(host.tap("com_exit_submitno_btn", 3000));
        assertFalse(dialog.isShowing());
        dialog.show();
        assertTrue(host.tap("com_exit_submityes_btn", 3000));
        assertTrue(quit[0]);
    }
}
