/*
 * Counts down once per second on the main thread, reporting each remaining value and then
 * finishing. It pauses while the app is in the background. The constructor registers for
 * foreground and background events; clear() unregisters and stops the countdown.
 */
package com.jh.utils;

import android.os.Handler;
import android.os.Looper;

import com.common.common.AppForeBackgroundCallback;
import com.common.common.UserApp;
import com.common.common.utils.ActivityLifecycleCallbackUtils;

public class CountdownUtil implements Runnable, AppForeBackgroundCallback {

    private  int countdown;
    private Handler handler = new Handler(Looper.getMainLooper());
    private final CountdownChangeCallback countdownChangeCallback;
    private boolean isRunning = false;


    public CountdownUtil(int time, CountdownChangeCallback callback) {
        this.countdown = time;
        countdownChangeCallback = callback;
        ActivityLifecycleCallbackUtils.getInstance(UserApp.curApp()).registerAppForeBackground(this);
    }

    /**
     * After clear(), a new handler is created here, but the object is not registered again for
     * foreground and background events.
     */
    public void start() {
        isRunning = true;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(this);
    }

    public void clear() {
        ActivityLifecycleCallbackUtils.getInstance(UserApp.curApp()).unRegisterAppForeBackground(this);
        isRunning = false;
        if (handler != null) {
            handler.removeCallbacks(this);
            handler = null;
        }
    }

    @Override
    public void run() {
        if (!isRunning) return;

        // With time 3, onChange receives 3, 2 and 1 a second apart and onFinish fires on the
        // fourth run; the decrement after each run steps to the next value.
        if(countdown > 0) {
            if (countdownChangeCallback != null) {
                countdownChangeCallback.onChange(countdown);
            }
            handler.postDelayed(this, 1000);
        }else {
            if (countdownChangeCallback != null) {
                countdownChangeCallback.onFinish();
            }
            handler.removeCallbacks(this);
            isRunning = false;

        }
        countdown -- ;
    }


    @Override
    public void onAppEnterBackground() {
        if(isRunning){
            // Only the pending tick is removed; countdown keeps its value and isRunning stays
            // true, so returning to the foreground resumes it.
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void onAppEnterForeground() {
        if(isRunning){
            // Resuming posts a tick at once, so the part of a second left before backgrounding is
            // not waited out.
            start();
        }
    }

    public interface CountdownChangeCallback {
        void onChange(int time);
        void onFinish();
    }
}
