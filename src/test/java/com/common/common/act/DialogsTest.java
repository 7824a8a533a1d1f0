package com.common.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.common.common.UserApp;
import com.common.common.exit.ExitDialog;
import com.common.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The rate-us dialog of an app's main screen and the exit dialog (PNGs under target/screens). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
    /** An app's main screen that asks for a rating. */
    public static class RatedMainAct extends MainActAppCompat {
        public RatedMainAct() {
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
        assertFalse(host.getOpened().toString().contains("AlertDialog"));

        RatedMainAct third = host.launch(RatedMainAct.class);
        assertTrue("the rating dialog shows", host.tap("btn_reputation_yes", 3000));
        ShadowActivity.IntentForResult store = shadowOf(third).getNextStartedActivityForResult();
        assertEquals(119, store.requestCode);
        assertEquals("market://details?id=" + third.getPackageName(), store.intent.getDataString());
        shadowOf(third).receiveResult(store.intent, Activity.RESULT_OK, null);
        assertEquals("1", UserApp.curApp().getSharePrefParamValue("done_comment", "0"));
    }

    @Test
    public void theExitDialogAsksBeforeQuitting() throws Exception {
        AppHost host = new AppHost(new File("target/screens/exit"));
        RatedMainAct act = host.launch(RatedMainAct.class);
        final boolean[] quit = {false};
        ExitDialog dialog = new ExitDialog(act);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit[0] = true;
            }
        });
        dialog.show();
        assertTrue(host.tap("com_exit_submitno_btn", 3000));
        assertFalse(dialog.isShowing());
        dialog.show();
        assertTrue(host.tap("com_exit_submityes_btn", 3000));
        assertTrue(quit[0]);
    }
}
