/*
 * Activities open here only when step() runs, not on their own as on a device. A caller must keep
 * stepping (runFor, runUntil or tap) for started screens to appear.
 */
package com.common.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Android system that hosts the app (here Robolectric): it launches activities
 * as the system would when the app starts one, runs the main looper in real time (the splash
 * timer is a real thread), prints every activity and dialog that opens and writes a PNG of each.
 */
public class AppHost {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final List<String> opened = new ArrayList<>();
    private final File shots;
    private Dialog lastDialog;
    private int shotCount;
    private long lastStep = System.currentTimeMillis();

    public AppHost(File shots) {
        this.shots = shots;
        if (shots != null) {
            shots.mkdirs();
        }
    }

    public <T extends Activity> T launch(Class<T> activityClass) {
        return start(activityClass, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), activityClass));
    }

    private <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() takes the new activity through create, start and resume, but the activities
        // below it are never paused or stopped. Android pauses the activity that a new one covers.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        T activity = controller.get();
        note("activity " + activityClass.getName(), activity.getWindow().getDecorView());
        return activity;
    }

    /** Runs the app until an activity of the class is in front, or the time is up; null then. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T runUntil(Class<T> activityClass, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            Activity front = front();
            if (front != null && activityClass.isInstance(front)) {
                return (T) front;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Runs the app for the given time. */
    public void runFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
            Thread.sleep(20);
        }
    }

    /** One turn: pending main-thread work runs, started activities open, new dialogs are noted. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void step() throws Exception {
        // The main looper's clock follows the real one, so delayed posts run when they are due.
        long now = System.currentTimeMillis();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(0, now - lastStep)));
        lastStep = now;
        Intent next;
        while ((next = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent without an explicit component is only logged, never opened. Android would
            // resolve it to a matching activity, or throw ActivityNotFoundException if none
            // matches.
            if (next.getComponent() == null) {
                note("intent " + next, null);
                continue;
            }
            Class cls = Class.forName(next.getComponent().getClassName());
            start(cls, next);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            note("dialog " + dialog.getClass().getName(), dialog.getWindow().getDecorView());
        }
    }

    /**
     * A person's tap: runs the app until the newest showing dialog holds a view with the id name
     * (R.id.*), then clicks it. False when none showed within the time.
     */
    public boolean tap(String idName, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View root = dialog.getWindow().getDecorView();
                View view = root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
                if (view != null && view.isShown()) {
                    System.out.println("host: tap " + idName);
                    // performClick runs the click listener directly, without the touch events a
                    // real tap sends, so touch listeners and pressed states are skipped.
                    view.performClick();
                    step();
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The newest activity that is neither finishing nor destroyed. */
    public Activity front() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Writes a PNG of the screen in front (e.g. an ad over the game), named by what it shows. */
    public void shot(String what) {
        Activity front = front();
        if (front != null) {
            note("screen." + what, front.getWindow().getDecorView());
        }
    }

    public List<String> getOpened() {
        return opened;
    }

    private void note(String what, View view) {
        opened.add(what);
        System.out.println("host: " + what);
        if (shots != null && view != null) {
            File file = new File(shots, String.format("%02d-%s.png", ++shotCount, what.substring(what.lastIndexOf('.') + 1)));
            if (writePng(view, file)) {
                System.out.println("host: screen " + file);
            }
        }
    }

    static boolean writePng(View view, File file) {
        int w = view.getWidth() > 0 ? view.getWidth() : 480;
        int h = view.getHeight() > 0 ? view.getHeight() : 800;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("host: no screen for " + file + ": " + e);
            return false;
        }
    }
}
