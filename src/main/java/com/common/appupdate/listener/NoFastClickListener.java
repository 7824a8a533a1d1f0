/*
 * Splits clicks by time: a click runs onSingleClick only when more than the interval (400 ms
 * unless the constructor gives one) has passed since the last accepted click, and goes to
 * onFastClick otherwise.
 */
package com.common.appupdate.listener;

import android.view.View;

public abstract class NoFastClickListener implements View.OnClickListener {
    private final long TIME_INTERVAL_NORMAL = 400L;
    private long timeInterval = TIME_INTERVAL_NORMAL;
    private long lastClickTime;

    public NoFastClickListener(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public NoFastClickListener() {
    }

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime > timeInterval) {
            onSingleClick(v);
            // Only accepted clicks reset the timer, so rapid clicks never stretch the blocked
            // window.
            lastClickTime = currentClickTime;
        } else {
            onFastClick(v);
        }
    }

    protected abstract void onFastClick(View v);

    protected abstract void onSingleClick(View v);
}
