/*
 * onLiveTimeSave gets the running total of online time and the length of the last period.
 */
package com.common.common.onlinetime;

/**
 * Told each time the online time is saved: the total online time and the length of the last period.
 */
public interface OnlineTimeCallback {
    void onLiveTimeSave(Long liveTimeTotal, int liveTimeLimit);
}
