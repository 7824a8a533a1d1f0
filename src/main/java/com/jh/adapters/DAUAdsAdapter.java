/*
 * Drives one ad request through a small state machine. handle starts the timer and the platform
 * request; the platform's notify calls then move the state to loaded or failed, report the outcome
 * and call the onCore hooks, which each ad type forwards to its own controller listener. isTimeOut
 * sits between the timer and those calls: once the timer fires, later load or fail answers are
 * ignored until the next startTimer clears it. Every event goes through report, which adds the
 * zone and platform ids. A show resets the state to idle and adds one to a per-platform show count
 * that all adapters share.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUEventConstant;
import com.jh.utils.DAULogger;

import java.util.HashMap;

/**
 * Base of every ad adapter: one platform of one zone. It keeps the request state the controllers
 * ask for (idle, requesting, loaded, failed), the request timer (reqOutTime ms; when it runs out
 * the request counts as failed and requestTimeOut() lets the platform clean up), the waterfall
 * listener (ReaAdListener) told of each request's outcome, and the platform-level reports
 * (upType 1 request, 2 loaded, 3 shown, 4 clicked, 13 failed, 14 show error, 15 a new event).
 */
public abstract class DAUAdsAdapter {
    public static final int STATE_IDLE = 0;
    public static final int STATE_REQUEST = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    /** The waterfall controllers' view of one request. */
    public interface ReaAdListener {
        void ClickCallBack();

        void ReqCallBack(Boolean isSuc);

        void ReqCallBackTimeOut();

        void ShowCallBack();
    }

    protected Context ctx;
    protected DAUAdzBaseConfig adzConfig;
    protected DAUAdPlatDistribConfig adPlatConfig;
    /**
     * Read by subclasses to drop platform callbacks that arrive after the timer fired.
     */
    protected boolean isTimeOut = false;
    private int state = STATE_IDLE;
    private int reqOutTime = 0;
    private ReaAdListener reaAdListener;
    private boolean fromCloseOpenInters = false;
    private int closeSource = -1;
    /**
     * Static, so one count per platform id is shared by every adapter of every zone for the life
     * of the process.
     */
    private static final HashMap<Integer, Integer> showNums = new HashMap<Integer, Integer>();
    /**
     * Posts on the main looper, so the time-out always runs on the main thread.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * Marks the request timed out and failed, reports upType 11, and tells the listener twice:
     * first ReqCallBackTimeOut, then ReqCallBack(false). After that it runs the hook and the
     * platform's own clean-up.
     */
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            DAULogger.LogDByDebug(getClass().getSimpleName() + " request time out " + reqOutTime);
            isTimeOut = true;
            state = STATE_FAIL;
            report(11, null);
            if (reaAdListener != null) {
                reaAdListener.ReqCallBackTimeOut();
                reaAdListener.ReqCallBack(false);
            }
            onRequestTimeOut();
            requestTimeOut();
        }
    };

    protected DAUAdsAdapter() {
    }

    protected DAUAdsAdapter(Context ctx, DAUAdzBaseConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    /**
     * Starts the request with its timer (splash, interstitial and video; the banner has its own).
     * A request that cannot start is reported failed at once.
     */
    public boolean handle(int type) {
        // The timer starts first, so isTimeOut is cleared and the state is requesting before the
        // platform can answer.
        startTimer();
        if (startRequestAd()) {
            // Only cache requests report upType 1 here; waterfall requests are not counted as
            // requests.
            if (isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        }
        // Stops the timer so that no time-out fires for a request already reported as failed.
        stopTimer();
        reportRequestAdFail("start request fail");
        return false;
    }

    public abstract boolean startRequestAd();

    /** Shows a loaded ad (an ad that shows as it loads does nothing here). */
    public void startShowAd() {
    }

    /** Stops the request timer and lets the platform drop what it holds. */
    public void finish() {
        stopTimer();
        onFinishClearCache();
    }

    public abstract void onFinishClearCache();

    public void onPause() {
    }

    public void onResume() {
    }

    public abstract void requestTimeOut();

    /** A late answer (after the time out) is dropped; the controller hears of it by onCoreLoaded. */
    public void notifyRequestAdSuccess() {
        // Once the timer has fired, a late success changes no state and reports nothing.
        if (isTimeOut) {
            return;
        }
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();
        // A cache request reports upType 2 before the listener hears of it; a waterfall request
        // only sets the state and tells the listener.
        if (isCacheRequest()) {
            reportRequestAdScucess();
        } else {
            reportWaterFallSuccess();
        }
        onCoreLoaded();
    }

    public void notifyRequestAdFail(String msg) {
        // As for success, a failure after the time out is ignored, since the time-out already
        // reported the failure.
        if (isTimeOut) {
            return;
        }
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
        stopTimer();
        reportRequestAdFail(msg);
        onCoreFailed(msg);
    }

    public void notifyShowAd() {
        // Not gated by isTimeOut here; DAUSplashAdapter adds that check.
        reportShowAd();
        onCoreShown();
    }

    public void notifyClickAd() {
        reportClickAd();
        onCoreClicked();
    }

    /** Tell the controller's listener of this ad type that the ad loaded, failed, showed, was clicked. */
    protected void onCoreLoaded() {
    }

    protected void onCoreFailed(String msg) {
    }

    protected void onCoreShown() {
    }

    protected void onCoreClicked() {
    }

    /** Called when the request timer runs out, before requestTimeOut(). */
    protected void onRequestTimeOut() {
    }

    public void notifyShowAdError(int type, String msg) {
        reportShowAdError(type, msg);
    }

    public boolean isLoaded() {
        return state == STATE_SUCCESS;
    }

    /**
     * Default true; a subclass that returns false makes both handle and notifyRequestAdSuccess
     * take the waterfall path.
     */
    public boolean isCacheRequest() {
        return true;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void addFullScreenView() {
    }

    public void onShowDelay() {
    }

    public boolean reLoadByConfigChang() {
        return false;
    }

    public String getBannerClickPos() {
        return null;
    }

    public void switchRootView(View rootView) {
    }

    public View getDrawAdsView() {
        return null;
    }

    /** Per-platform request time out in ms (0: use the controller's). */
    public int getCostomSkipOutTime() {
        return 0;
    }

    /** Per-platform show time out in ms (0: use the config's). */
    public int getCostomShowOutTime() {
        return 0;
    }

    public int getShowOutTime() {
        // A custom time wins. Otherwise showOutTime in seconds becomes ms, e.g. 1.5 gives 1500,
        // and 0 or a negative value gives 2000.
        if (getCostomShowOutTime() > 0) {
            return getCostomShowOutTime();
        }
        int time = (int) (adPlatConfig.showOutTime * 1000);
        return time > 0 ? time : 2000;
    }

    public int getRotaTimeOut() {
        // Seconds to ms, truncated: 2.5 gives 2500. There is no default, so 0 stays 0.
        return (int) (adPlatConfig.rotaTimeout * 1000);
    }

    public void setReqOutTime(int reqOutTime) {
        // Takes effect only at the next startTimer.
        this.reqOutTime = reqOutTime;
    }

    /** Starts a request: the state becomes requesting and the timer runs. */
    public void startTimer() {
        isTimeOut = false;
        state = STATE_REQUEST;
        // Drops any earlier pending time-out so a restarted request keeps a single timer.
        timerHandler.removeCallbacks(timeOutRunnable);
        // The time is taken in this order: custom time, then reqOutTime, then the zone's
        // skipOutTime. With 0, 0 and 3.5 it is 3500 ms. If all three are 0, no timer is posted and
        // the request never times out.
        int time = getCostomSkipOutTime() > 0 ? getCostomSkipOutTime() : reqOutTime;
        if (time <= 0) {
            time = (int) (adzConfig.skipOutTime * 1000);
        }
        if (time > 0) {
            timerHandler.postDelayed(timeOutRunnable, time);
        }
    }

    public void stopTimer() {
        timerHandler.removeCallbacks(timeOutRunnable);
    }

    public void stopLoad() {
        // Clears the listener before finish, so nothing from this request reaches the old listener
        // any more.
        stopTimer();
        state = STATE_IDLE;
        reaAdListener = null;
        finish();
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    public int getState() {
        return state;
    }

    public boolean getStateRequest() {
        return state == STATE_REQUEST;
    }

    public boolean getStateSuccess() {
        return state == STATE_SUCCESS;
    }

    public void setReaAdListener(ReaAdListener listener) {
        this.reaAdListener = listener;
    }

    public void reSetConfig(DAUAdzBaseConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig) {
        // Later reports, time-outs and priority values use the new configs; a timer that is
        // already running keeps its time.
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    /** Cache key: group * 100 + priority, so the lowest group and priority come first. */
    public double getAdPriorityPercent() {
        // Example: group 2 and priority 5 give 205. Groups stay apart only while the priority is
        // below 100.
        return adPlatConfig.groupId * 100 + adPlatConfig.priority;
    }

    /** Shows of this platform against its share (percent) of the group. */
    public double getShowNumPercent() {
        // Example: 6 shows at percent 30 give 0.2. A percent of 0 or below counts as 1, so the
        // same 6 shows give 6.
        Integer num = showNums.get(adPlatConfig.platId);
        double percent = adPlatConfig.percent > 0 ? adPlatConfig.percent : 1;
        return (num == null ? 0 : num) / percent;
    }

    public void setNumCount(int count) {
    }

    public boolean isFromCloseOpenInters() {
        return fromCloseOpenInters;
    }

    public void setFromCloseOpenInters(boolean fromCloseOpenInters) {
        this.fromCloseOpenInters = fromCloseOpenInters;
    }

    public void setCloseSource(int closeSource) {
        this.closeSource = closeSource;
    }

    public void adsOnNewEvent(int type) {
        // Reported as upType 15, with the event type under "eventType".
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("eventType", type);
        report(15, map);
    }

    public void reportRequestAd() {
        report(1, null);
    }

    public void reportRequest() {
        // Sends upType 2 alone, without the state change or listener call of
        // reportRequestAdScucess.
        report(2, null);
    }

    /** A request came back with an ad. */
    public void reportRequestAdScucess() {
        // The state is set before the listener runs, so isLoaded is already true inside
        // ReqCallBack(true).
        state = STATE_SUCCESS;
        report(2, null);
        if (reaAdListener != null) {
            reaAdListener.ReqCallBack(true);
        }
    }

    /** A waterfall request came back with an ad (reported without caching). */
    public void reportWaterFallSuccess() {
        state = STATE_SUCCESS;
        if (reaAdListener != null) {
            reaAdListener.ReqCallBack(true);
        }
    }

    public void reportRequestAdFail(String msg) {
        // Sets the failed state and reports upType 13 with the message, then tells the listener.
        state = STATE_FAIL;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("msg", msg);
        report(13, map);
        if (reaAdListener != null) {
            reaAdListener.ReqCallBack(false);
        }
    }

    public void reportShow() {
        // Sends upType 3 alone, with no show count, state change or listener call.
        report(3, null);
    }

    public void reportShowAd() {
        reportShowAd(null);
    }

    /** The ad is on screen: it is used up, and its platform counts one more show. */
    public void reportShowAd(String spaceParam) {
        // A shown ad is used up, so isLoaded becomes false until another request loads.
        state = STATE_IDLE;
        Integer num = showNums.get(adPlatConfig.platId);
        showNums.put(adPlatConfig.platId, num == null ? 1 : num + 1);
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (spaceParam != null) {
            map.put("spaceParam", spaceParam);
        }
        report(3, map);
        if (reaAdListener != null) {
            reaAdListener.ShowCallBack();
        }
    }

    public void reportClickAd() {
        report(4, null);
        if (reaAdListener != null) {
            reaAdListener.ClickCallBack();
        }
    }

    public void reportShowAdError(int type, String msg) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("errType", type);
        map.put("msg", msg);
        report(14, map);
    }

    private void report(int upType, HashMap<String, Object> extra) {
        // Silent until both configs are set; the no-argument constructor leaves them null.
        if (adzConfig == null || adPlatConfig == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("adzType", adzConfig.adzType);
        map.put("adzId", adzConfig.adzId);
        map.put("platformId", adPlatConfig.platId);
        map.put("setId", adzConfig.setId);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("rotaId", adzConfig.rotaId);
        map.put("upType", upType);
        // The extra fields go in last, so one with the same key replaces a base field.
        if (extra != null) {
            map.putAll(extra);
        }
        DAUEventConstant.getInstance().reportEventSever(map);
    }
}
