/*
 * Checks that the app's start made AppExceptionHandler the default uncaught handler. It then hands
 * the handler a SocketException directly and expects the net_error toast, with no call to the
 * earlier handler.
 */
package com.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.SocketException;

/** The app's start puts the crash handler in place; a lost connection only shows a toast. */
@RunWith(RobolectricTestRunner.class)
public class AppExceptionHandlerTest {
    @Test
    public void aSocketErrorIsShownAndSwallowed() {
        assertSame(AppExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        Thread.UncaughtExceptionHandler[] passedOn = new Thread.UncaughtExceptionHandler[1];
        // The saved oldHandler is replaced through reflection with one that fills passedOn[0] when
        // it is called. If passedOn[0] stays null, the exception was never handed on.
        ReflectionHelpers.setField(AppExceptionHandler.getInstance(), "oldHandler",
                (Thread.UncaughtExceptionHandler) (t, e) -> passedOn[0] = (t2, e2) -> { });
        AppExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), new SocketException("reset"));
        // Runs the work queued on the main looper before the toast text is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertNull("not passed on as a crash", passedOn[0]);
    }
}
