/*
 * Runs the update check through UpgradeHelper against LocalServer's UpdateService. Each test sets
 * the version the service advertises and whether it serves the APK. setUp stores an online config
 * with DoConfigSwitch on and registers a plain Activity with ActManager as the game screen the
 * dialog needs. Each test first runs checkAtStart, then asks for the upgrade dialog with a
 * callback that collects answers. The first test covers a failed download, a retry that reaches
 * the installer with the served bytes, and the left button answering 0. The second test expects 0
 * and no dialog when the versions match.
 */
package com.common.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.appupdate.dialogs.UpdateDialog;
import com.common.appupdate.view.UpdateProgressBar;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.itf.GamePublicInterface;
import com.common.common.helper.UpgradeHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.stub.server.LocalServer;
import com.common.stub.server.UpdateService;
import com.common.update.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The update check at the welcome screen, then the game asking for the upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateFlowTest {
    private Application app;
    /**
     * Every value passed to the showUpgradeDialog callback, in order; while it is empty the dialog
     * has not answered.
     */
    private final List<Integer> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocalServer.start(LocalServer.DEFAULT_PORT);
        // the online config of an earlier start turns updating on
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2",
                "onlineJson2", "{\"DoConfigSwitch\":\"1\"}");
        // the game's screen, as the update dialog needs it (MainGameAct's own first-scene checks are other tests')
        final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is built with setup(), so it is resumed and has a window to host the dialog.
        // finishAct finishes that same activity.
        ActManager.getInstance().registerGameAct(new GamePublicInterface() {
            @Override
            public Activity getAct() {
                return screen;
            }

            @Override
            public void finishAct() {
                screen.finish();
            }
        });
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aNewerVersionShowsTheDialogAndAFailedDownloadCanBeRetriedToTheInstaller() throws Exception {
        UpdateService.get().setVersion("9.0.0", false);
        // With no APK served, the first download click fails and shows the download_failed toast.
        UpdateService.get().setApkServed(false);
        checkAtStart();
        UpgradeHelper.showUpgradeDialog(answers::add);
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        assertEquals("V9.0.0", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
        png(dialog.getWindow().getDecorView(), "update-dialog.png");
        Button download = dialog.findViewById(R.id.bt_right);

        download.performClick();
        // Polls in real time, draining the main looper each round, until the latest toast equals
        // the failure text.
        waitFor(() -> app.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        idle(100);
        assertTrue(dialog.isShowing());
        // After a failure the dialog stays up and the button shows its download label again, ready
        // for the retry.
        assertEquals(app.getString(R.string.download_update), download.getText().toString());

        UpdateService.get().setApkServed(true);
        Thread.sleep(600); // NoFastClickListener takes a second click only after a pause
        download.performClick();
        // The installer is picked out by the APK MIME type. Its intent is returned so the
        // downloaded file can be compared byte for byte with what the server holds.
        Intent installer = waitForStarted("application/vnd.android.package-archive");
        UpdateProgressBar bar = dialog.findViewById(R.id.npb_update_progress);
        assertEquals(100, bar.getProgress());
        png(dialog.getWindow().getDecorView(), "update-dialog-downloaded.png");
        assertArrayEquals(UpdateService.get().getApk(), Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
        assertTrue("no answer while the dialog is up", answers.isEmpty());

        Thread.sleep(600);
        ((Button) dialog.findViewById(R.id.bt_left)).performClick();
        idle(100);
        // The left button, pressed after the download, gives exactly one answer, 0.
        assertEquals(List.of(0), answers);
    }

    @Test
    public void noNewerVersionAnswersZeroAndShowsNothing() throws Exception {
        // Advertising the app's own version name means no newer version exists.
        UpdateService.get().setVersion(UserAppHelper.getVersionName(app), false);
        checkAtStart();
        UpgradeHelper.showUpgradeDialog(answers::add);
        idle(200);
        assertEquals(List.of(0), answers);
        // Passes whether no dialog was made or a made one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The welcome screen's update check, run until its answer has come. */
    private void checkAtStart() throws Exception {
        // Counted before the call, so the wait is for a request this call causes and not an
        // earlier one.
        int before = received();
        UpgradeHelper.onWelcomeLoadConfig();
        waitFor(() -> received() > before);
        // The extra half second lets the app handle the reply after its request has been seen.
        idle(500);
    }

    private static int received() {
        int n = 0;
        // Every received line that contains CONFIG_PATH counts, so repeated requests add up.
        for (String line : LocalServer.get().getReceived()) {
            if (line.contains(UpdateService.CONFIG_PATH)) {
                n++;
            }
        }
        return n;
    }

    private Intent waitForStarted(String type) throws Exception {
        // Up to 15 seconds of real time in 20 ms idle rounds. getNextStartedActivity takes each
        // intent off the queue, so intents of another type are passed over for good.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && type.equals(next.getType())) {
                return next;
            }
        }
        throw new AssertionError("no " + type + " activity started");
    }

    private static void png(View view, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view that has not been laid out has a width or height of 0, and createBitmap rejects
        // 0, so the bitmap is at least 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // done is called once more after the loop, so a timeout fails with the "in time" message.
        while (!done.call() && System.currentTimeMillis() < end) {
            idle(10);
        }
        assertTrue("in time", done.call());
    }

    private static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // The do-while idles at least once, even for 0 ms. Each round runs the tasks queued on the
        // main looper, then sleeps 10 ms of real time, so idle(200) makes about 20 rounds.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
