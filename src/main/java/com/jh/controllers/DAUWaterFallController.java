/*
 * Runs one zone's platforms in sequence for a subclass that supplies the adapter factory and the
 * failure callback. startRequestAd makes a single-thread executor and queues a ReqAdTask; the task
 * hops to the main thread and walks its own copy of the platform list, building each adapter and
 * waiting for its ReqCallBack. The field task marks the live round: every callback and posted step
 * first checks that it still belongs to it, so a round replaced by startRequestAd or schedule, or
 * cleared by stopRequestAd, goes quiet.
 */
package com.jh.controllers;

import android.os.Handler;
import android.os.Looper;

import com.common.common.workmanager.CMWorkManager;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serial waterfall: the zone's platforms are asked one at a time in priority order; a platform
 * that fails, refuses or times out (its rotaTimeout, else the zone's skipOutTime) hands on to the
 * next, the first that fills ends the round, and the round gives up when all failed or the zone's
 * reqOutTime has passed. A banner round is run again after the banner's refresh time (or its fail
 * time when all failed). The rounds run on reqTimer; the adapters are driven on the main thread.
 */
public abstract class DAUWaterFallController extends DAUBaseController {
    /**
     * Per-platform timeout in milliseconds, used when the zone's skipOutTime is zero or less.
     */
    private static final int DEF_SKIP_OUT_TIME = 5000;
    /**
     * Replaced on every startRequestAd; the old executor is shut down first, so its pending rounds
     * never run.
     */
    ScheduledExecutorService reqTimer;
    /**
     * The live round, compared by identity in every callback; setting it to a new task or null
     * silences the old one.
     */
    ReqAdTask task;
    private boolean highMemorySDK = false;
    /**
     * Stored per start and passed to every adapter's handle call in that round.
     */
    private int reqCount = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract DAUAdsAdapter newDAUAdsdapter(Class<?> adapterClass, DAUAdPlatDistribConfig config);

    protected abstract void notifyReceiveAdFailed(String msg);

    public void setHighMemorySDK(boolean highMemorySDK) {
        this.highMemorySDK = highMemorySDK;
    }

    public void startRequestAd(int reqCount) {
        // With no adapters the failure is reported at once; a null config returns with no callback
        // at all.
        if (adapters == null || adapters.size() == 0) {
            DAULogger.LogDByDebug("无适配器");
            notifyReceiveAdFailed("无适配器");
            return;
        }
        if (config == null) {
            return;
        }
        this.reqCount = reqCount;
        if (reqTimer != null) {
            reqTimer.shutdownNow();
        }
        reqTimer = CMWorkManager.newSingleExecutor("ad-sdk-wf");
        task = new ReqAdTask();
        // This first step runs on the executor thread and only posts to the main handler.
        reqTimer.execute(task);
    }

    /** Ends the round (the controller is removed): the platform still loading is dropped. */
    protected void stopRequestAd() {
        // loading is never cleared, so this reaches the last adapter asked, whether it filled or
        // is still loading.
        if (task != null && task.loading != null) {
            task.loading.stopLoad();
        }
        // Posted steps and callbacks of the round now return without acting; the executor keeps
        // running.
        task = null;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug("DAUWaterFallController-" + AdType + "-" + msg);
    }

    /** One round of the waterfall. */
    class ReqAdTask implements Runnable {
        /**
         * Field initializers run before the constructor, so this copy exists when its size is read
         * there; removing tried platforms leaves the config list unchanged.
         */
        final List<DAUAdPlatDistribConfig> platConfigs = new ArrayList<DAUAdPlatDistribConfig>(config.adPlatDistribConfigs);
        final int iReqOutTime;
        final int skipOutTime;
        /**
         * -1 until the first requestNext, which stamps the round start and reports the round
         * request once.
         */
        long timeStart = -1;
        DAUAdsAdapter loading;

        /**
         * Seconds become milliseconds. Example: skipOutTime 0 and reqOutTime 0 with three
         * platforms give 5000 and 15000; reqOutTime 2.5 gives 2500 whatever the platform count; an
         * empty list still gives 5000.
         */
        ReqAdTask() {
            int skip = (int) (config.skipOutTime * 1000);
            skipOutTime = skip > 0 ? skip : DEF_SKIP_OUT_TIME;
            int all = (int) (config.reqOutTime * 1000);
            iReqOutTime = all > 0 ? all : skipOutTime * Math.max(1, platConfigs.size());
        }

        @Override
        public void run() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (task == ReqAdTask.this) {
                        requestNext();
                    }
                }
            });
        }

        private void requestNext() {
            if (timeStart < 0) {
                timeStart = System.currentTimeMillis();
                reportRotaRequestAd();
            }
            // Checked only when a step starts, so a platform already loading is not cut off; a
            // later step at, say, 15001 ms against 15000 fails the round.
            if (System.currentTimeMillis() - timeStart > iReqOutTime) {
                log("round time out " + iReqOutTime);
                reportReqOutAdFail();
                roundFailed("请求超时");
                return;
            }
            DAUAdPlatDistribConfig platConfig = null;
            Class<?> adapterClass = null;
            // Skips platforms whose platId maps to no adapter class; each skipped entry is
            // consumed from the copy.
            while (adapterClass == null && platConfigs.size() > 0) {
                platConfig = platConfigs.remove(0);
                adapterClass = getClassByAdPlatId(platConfig.platId);
            }
            if (adapterClass == null) {
                reportRotaRequestAdFail();
                roundFailed("no ad");
                return;
            }
            final DAUAdsAdapter curAdapter = loading = newDAUAdsdapter(adapterClass, platConfig);
            // A null adapter moves straight on to the next platform, recursing on the same call
            // stack.
            if (curAdapter == null) {
                requestNext();
                return;
            }
            // The adapter's own rota timeout wins when positive; otherwise the zone's per-platform
            // timeout applies.
            int rota = curAdapter.getRotaTimeOut();
            curAdapter.setReqOutTime(rota > 0 ? rota : skipOutTime);
            curAdapter.setReaAdListener(new DAUAdsAdapter.ReaAdListener() {
                @Override
                public void ClickCallBack() {
                }

                @Override
                public void ReqCallBack(Boolean isSuc) {
                    if (task != ReqAdTask.this) {
                        return;
                    }
                    if (isSuc) {
                        log("platform " + curAdapter.getAdPlatId() + " filled");
                        // The round ends here: no further step is posted, and only a banner
                        // schedules a new round after its refresh time.
                        reportRotaRequestAdSuccess(timeStart);
                        if (curAdapter instanceof DAUBannerAdapter) {
                            schedule(((DAUBannerAdapter) curAdapter).getBannerRefreshTime());
                        }
                    } else {
                        log("platform " + curAdapter.getAdPlatId() + " failed, next");
                        // Posted rather than called directly, so the next step runs after this
                        // callback returns.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (task == ReqAdTask.this) {
                                    requestNext();
                                }
                            }
                        });
                    }
                }

                @Override
                public void ReqCallBackTimeOut() {
                    log("platform " + curAdapter.getAdPlatId() + " time out");
                }

                @Override
                public void ShowCallBack() {
                }
            });
            log("request platform " + platConfig.platId);
            // A refusal the adapter reported as a failure (state failed) moves on through ReqCallBack.
            if (!curAdapter.handle(reqCount) && curAdapter.getState() != DAUAdsAdapter.STATE_FAIL) {
                // The listener is detached first so a late callback from the refusing adapter
                // cannot start a second step.
                log("platform " + platConfig.platId + " refused, next");
                curAdapter.setReaAdListener(null);
                requestNext();
            }
        }

        /**
         * After reporting, a banner zone with adapters and a positive banRefreshTime schedules a
         * fresh round after that delay.
         */
        private void roundFailed(String msg) {
            notifyReceiveAdFailed(msg);
            if (adapters != null && adapters.size() > 0 && "banner".equals(AdType) && newBannerFailTime() > 0) {
                schedule(newBannerFailTime());
            }
        }

        /**
         * banRefreshTime as milliseconds, 0 for any other config. Example: 30 seconds gives 30000.
         */
        private int newBannerFailTime() {
            if (config instanceof com.jh.config.DAUBannerConfig) {
                return (int) (((com.jh.config.DAUBannerConfig) config).banRefreshTime * 1000);
            }
            return 0;
        }

        /**
         * task is replaced before scheduling, so the current round goes quiet; a zero delay or a
         * shut-down executor schedules nothing.
         */
        private void schedule(int delay) {
            if (delay <= 0 || reqTimer == null || reqTimer.isShutdown()) {
                return;
            }
            task = new ReqAdTask();
            reqTimer.schedule(task, delay, TimeUnit.MILLISECONDS);
        }
    }
}
