/*
 * Lays a full-screen RelativeLayout over an Activity that swallows every touch, and after five
 * seconds swaps its listener so each touch calls OnTouchCloseAdListener.onTouchCloseAd and is no
 * longer consumed. addFullScreenView builds the overlay on the main thread and replaces any
 * earlier one, and removeFullScreenView takes it off and cancels the pending swap. The Context
 * passed in is cast to Activity on both paths.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FullScreenViewUtil {

    /**
     * Volatile because addFullScreenView may set it on any thread while the touch listener reads
     * it on the main thread.
     */
    private volatile OnTouchCloseAdListener onTouchCloseAdListener = null;

    private final Context mContext;
    private final Handler mHandler;

    private RelativeLayout fullScreenView;
    private static final String TAG = "FullScreenViewUtil  ";
    public FullScreenViewUtil(Context context){
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }
    public void removeFullScreenView(){
        if (mContext != null && !((Activity)mContext).isFinishing()) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeView();
                }
            });
        }
    }

    private void log(String msg){
        DAULogger.LogDByDebug(TAG + msg);
    }
    public void addFullScreenView(OnTouchCloseAdListener listener){
        onTouchCloseAdListener = listener;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addView();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    addView();
                }
            });
        }
    }

    /**
     * Runs on the main thread 5000 ms after addView and reports touches only while the overlay is
     * still in a view hierarchy; returning false leaves the touch unconsumed.
     */
    private Runnable fullViewTask = new Runnable() {
        @Override
        public void run() {
            if (fullScreenView != null) {
                fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (fullScreenView != null && fullScreenView.getParent() != null){
                            onTouchCloseAdListener.onTouchCloseAd();
                        }

                        return false;
                    }
                });
            }
        }
    };
    private void addView() {
        // Checked on every add, so a finishing Activity gets no overlay and no scheduled task.
        if (mContext != null && !((Activity)mContext).isFinishing()){
            // Removing first keeps at most one overlay and cancels the earlier task, so the five
            // seconds start again.
            removeView();
            fullScreenView = new RelativeLayout(mContext);
            fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming every touch blocks the views underneath until fullViewTask
                    // replaces this listener.
                    return true;
                }
            });

            ((Activity) mContext).addContentView(fullScreenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            mHandler.postDelayed(fullViewTask,5000);
        }
    }



    private void removeView(){
        if (fullScreenView != null && fullScreenView.getParent() != null && fullScreenView.getParent() instanceof ViewGroup){
            // The task is cancelled before the overlay goes, so it cannot rewire a detached view.
            mHandler.removeCallbacks(fullViewTask);
            ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
            fullScreenView = null;
        }
    }

    public interface OnTouchCloseAdListener {
        public void onTouchCloseAd();
    }
}
