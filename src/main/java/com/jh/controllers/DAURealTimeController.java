/*
 * Runs ad requests and display for one ad type. ReqAdTask runs on a single-thread executor and
 * walks the distribution configs by priority. For each chosen platform it builds an adapter and
 * starts its request. Adapters that load go into mLoadAdapters, and show() picks its ad from that
 * cache. The task, its callbacks and the show path share mLoadAdapters, mRequestGroupAdapters,
 * mShowAdapter, reqTimer and task. Subclasses create the adapters and report failures. The
 * inherited config must be set before startRequestAd builds a task, because the task's constructor
 * reads it.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.common.common.UserApp;
import com.common.common.utils.ActivityLifecycleCallbackUtils;
import com.common.common.workmanager.CMWorkManager;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public abstract class DAURealTimeController extends DAUBaseController {
    protected String TAG = "DAURealTimeController";
    /**
     * Keys come from each adapter's getAdPriorityPercent() and sort in ascending order, so the
     * first key is picked first. The integer part of key/100 is the group id, so 101.0 and 105.0
     * share group 1. Two adapters with equal keys overwrite each other.
     */
    TreeMap<Double, DAUAdsAdapter> mLoadAdapters = new TreeMap();//当前缓存的adapter
    DAUAdsAdapter mShowAdapter;//当前展示的广告adapter
    /**
     * Keyed by platform id. An entry is added only when an adapter reports a timeout, and it is
     * removed when that adapter's ReqCallBack arrives. While the map is not empty, startRequestAd
     * starts no new task.
     */
    ConcurrentHashMap<Integer, DAUAdsAdapter> mRequestGroupAdapters = new ConcurrentHashMap();//当前正在请求等待中adapter
    ScheduledExecutorService reqTimer;
    ReqAdTask task;

    /**
     * Returns null once the list is empty. The chosen config is removed from the list, so within
     * one task each config is tried at most once.
     */
    private DAUAdPlatAdapterConfig getAdapterRotate(List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {//获取请求对象
        DAUAdPlatAdapterConfig adapterConfig = null;
        DAULogger.LogDByDebug("getAdapterRotate adPlatDistribConfigs.size() : " + adPlatDistribConfigs.size());
        DAUAdPlatDistribConfig adPlatDistribConfig = getRotaPlatConfig(adPlatDistribConfigs);//相同级别随机获取
        adapterConfig = getPlatAdapterConfig(adPlatDistribConfigs, adPlatDistribConfig);
        return adapterConfig;
    }

    /**
     * If the chosen platform id maps to no adapter class, it drops that config and recurses. Each
     * step shrinks the list, so the recursion ends.
     */
    private DAUAdPlatAdapterConfig getPlatAdapterConfig(List<DAUAdPlatDistribConfig> adPlatDistribConfigs, DAUAdPlatDistribConfig adPlatDistribConfig) {
        DAUAdPlatAdapterConfig adapterConfig = null;
        if (adPlatDistribConfig != null) {
            Class<?> cla = getClassByAdPlatId(adPlatDistribConfig.platId);//获取适配器类
            DAULogger.LogDByDebug("getPlatAdapterConfig adPlatDistribConfig.platId : " + adPlatDistribConfig.platId);
            if (cla != null) {
                adapterConfig = new DAUAdPlatAdapterConfig(cla, adPlatDistribConfig);
                adPlatDistribConfigs.remove(adPlatDistribConfig);
            } else {//cla == null
                adPlatDistribConfigs.remove(adPlatDistribConfig);//移除无适配器的级别
                if (adPlatDistribConfigs.size() > 0) {
                    DAULogger.LogDByDebug("getPlatAdapterConfig \u9ad8\u4f18\u5148\u7ea7\u9002\u914d\u5668\u65e0\u6cd5\u521b\u5efa, \u5faa\u73af\u5230\u6b21\u4f18\u5148\u7ea7");
                    adapterConfig = getAdapterRotate(adPlatDistribConfigs);
                }
            }
        }
        return adapterConfig;
    }

    /**
     * A lower priority number wins. Configs sharing the lowest number are picked by weighted
     * random on percent*100, truncated to an int. Example: priorities 1 (0.3), 1 (0.7), 2 (...)
     * gives a list of two and numPer 100. A draw below 30 picks the first, otherwise the second.
     */
    private DAUAdPlatDistribConfig getRotaPlatConfig(List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {
        DAUAdPlatDistribConfig platDistribConfig = null;
        if (adPlatDistribConfigs == null || adPlatDistribConfigs.size() == 0) {
            //无配置时返回null
        } else if (adPlatDistribConfigs.size() == 1) {
            platDistribConfig = adPlatDistribConfigs.get(0);
        } else if (adPlatDistribConfigs.size() > 1) {
            int cur = adPlatDistribConfigs.size();
            int priority = adPlatDistribConfigs.get(0).priority;
            List<DAUAdPlatDistribConfig> list = new ArrayList<>();
            list.add(adPlatDistribConfigs.get(0));
            int numPer = Double.valueOf(adPlatDistribConfigs.get(0).percent * 100).intValue();
            for (int i = 1; i < adPlatDistribConfigs.size(); i++) {
                int temPri = adPlatDistribConfigs.get(i).priority;
                if (temPri < priority) {
                    list.clear();
                    list.add(adPlatDistribConfigs.get(i));
                    numPer = Double.valueOf(adPlatDistribConfigs.get(i).percent * 100).intValue();
                    priority = temPri;
                } else if (temPri == priority) {
                    list.add(adPlatDistribConfigs.get(i));
                    numPer += Double.valueOf(adPlatDistribConfigs.get(i).percent * 100).intValue();
                }
            }
            if (list.size() == 1) {
                platDistribConfig = list.get(0);
            } else if (list.size() > 1) {
                Random random = new Random();
                // If every weight truncates to 0, the bound becomes 1 and num is 0. sum never
                // passes it, so the loop ends on the last entry. Rounding gaps fall to the last
                // entry in the same way.
                int num = random.nextInt(Math.max(numPer, 1));
                int sum = 0;
                for (int i = 0; i < list.size(); i++) {
                    platDistribConfig = list.get(i);
                    sum += Double.valueOf(platDistribConfig.percent * 100).intValue();
                    if (num < sum) {
                        break;
                    }
                }
            }
            list.clear();
        }
        return platDistribConfig;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }

    /**
     * Matches by reference and removes every entry that holds this adapter. It uses the iterator
     * so the TreeMap can be changed while walking it.
     */
    private void removeLoadAdapters(DAUAdsAdapter adsAdapter) {//从缓存中移除指定adapter
        Iterator iterator = mLoadAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Double, DAUAdsAdapter> entry = (Map.Entry<Double, DAUAdsAdapter>) iterator.next();
            double priorityPercent = entry.getKey();
            DAUAdsAdapter curAdapter = entry.getValue();
            if (curAdapter == adsAdapter) {
                log("removeLoadAdapters groupId platid: " + adsAdapter.getAdPlatId());
                iterator.remove();
            }
        }
    }

    /**
     * Takes the lowest key. If that key's remainder mod 100 truncates to 0, or it is the only key,
     * that adapter is used as is. Otherwise it collects the following keys in the same group and
     * picks the one with the lowest getShowNumPercent(); ties keep the earlier key. Example: keys
     * 101.5, 103.0, 205.0 give two candidates in group 1, while 100.0 is taken directly.
     */
    private DAUAdsAdapter selectAdapter() {
        DAUAdsAdapter selectAdapter = null;
        List<Double> priorityList = new ArrayList<>(mLoadAdapters.keySet());
        log("select keys : " + priorityList);
        if (priorityList.size() < 1) {
            return selectAdapter;
        }
        Double key = priorityList.get(0);
        int groupId = (int) (key / 100);
        if (((int) (key % 100) == 0) || priorityList.size() == 1) {
            selectAdapter = mLoadAdapters.get(key);
        } else {
            List<DAUAdsAdapter> adapterList = new ArrayList<>();
            adapterList.add(mLoadAdapters.get(key));
            for (int i = 1; i < priorityList.size(); i++) {
                if ((int) (priorityList.get(i) / 100) == groupId) {
                    adapterList.add(mLoadAdapters.get(priorityList.get(i)));
                } else {
                    break;
                }
            }
            selectAdapter = adapterList.get(0);
            log("0 showPercent : " + selectAdapter.getShowNumPercent());
            if (adapterList.size() > 1) {
                for (int i = 1; i < adapterList.size(); i++) {
                    log(i + " showPercent : " + adapterList.get(i).getShowNumPercent());
                    if (adapterList.get(i).getShowNumPercent() < selectAdapter.getShowNumPercent()) {
                        selectAdapter = adapterList.get(i);
                    }
                }
            }
        }
        return selectAdapter;
    }

    /**
     * Drops an adapter that is cached but no longer loaded. The call then either starts a fresh
     * request with reqCount 0 or tries the next cached ad through show(). Stale adapters are
     * drained one at a time this way.
     */
    private void showNext(final DAUAdsAdapter curAdapter, final DAUAdListener listener) {
        if (mLoadAdapters.containsValue(curAdapter)) {
            removeLoadAdapters(curAdapter);//移除当前
        }
        log("  showNext \u5f53\u524d\u7f13\u5b58\u5e7f\u544a\u6570\u91cf : " + mLoadAdapters.size());
        if (mLoadAdapters.size() < 1) {
            log(" \u65e0\u7f13\u5b58\u5e7f\u544a\uff0c\u5f00\u59cb\u4e32\u884c\u5e7f\u544a\u8bf7\u6c42");
            listener.onNoCacheAd();
            startRequestAd(0, listener);
        } else {
            show(listener);
        }
    }

    /**
     * The listener hears of success before startShowAd runs. The adapter then leaves the cache, so
     * isLoaded() reflects only the ads still waiting.
     */
    private void startShow(final DAUAdsAdapter curAdapter, final DAUAdListener listener) {
        if (curAdapter.isLoaded()) {
            mShowAdapter = curAdapter;
            listener.onAdSuccessShow();
            mShowAdapter.startShowAd();
            log("  \u5c55\u793a\u5e7f\u544a\uff0c\u5f53\u524d\u7f13\u5b58\u5e7f\u544a : " + mLoadAdapters);
            if (mLoadAdapters.containsValue(curAdapter)) {
                log(" \u79fb\u9664\u5f53\u524d\u5c55\u793a\u5e7f\u544aadapter");
                removeLoadAdapters(curAdapter);//移除当前
            }
            log(" \u5f53\u524d\u7f13\u5b58\u5e7f\u544a\u6570\u91cf\uff1a " + mLoadAdapters.size());
        } else {
            log(" \u5f53\u524disLoad = false\uff0c \u5f00\u59cb\u5c55\u793a\u4e0b\u4e00\u4e2a");
            showNext(curAdapter, listener);
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    /**
     * Counts cache entries only and does not ask each adapter whether it is still loaded.
     * startShow checks that later.
     */
    public boolean isLoaded() {
        log("isLoaded mLoadAdapters : " + mLoadAdapters);
        return mLoadAdapters != null && mLoadAdapters.size() > 0;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShowAdapter != null) {
            mShowAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clearing this lets a later successful ReqCallBack auto-show again, since auto-show needs
     * mShowAdapter to be null.
     */
    public void onAdClosed(DAUAdsAdapter adsAdapter) {
        log(" \u5173\u95ed\u5e7f\u544a, mShowAdapter = null");
        mShowAdapter = null;
    }

    public void onBackPressed() {
        if (mShowAdapter != null) {
            mShowAdapter.onBackPressed();
        }
    }

    public void pause() {
        if (mShowAdapter != null) {
            mShowAdapter.onPause();
        }
    }

    public void resume() {
        if (mShowAdapter != null) {
            mShowAdapter.onResume();
        }
    }

    /**
     * When the cache is not empty, selectAdapter returns an entry, so curAdapter is not null here.
     */
    public void show(final DAUAdListener listener) {
        if (mLoadAdapters.size() > 0) {
            DAUAdsAdapter curAdapter = selectAdapter();
            log(" \u5c55\u793a\u7f13\u5b58\u5e7f\u544a111 : " + curAdapter.getAdPlatId());
            startShow(curAdapter, listener);
        } else {
            listener.onNoCacheAd();
            log(" \u65e0\u7f13\u5b58\u5e7f\u544a\uff0c\u5f00\u59cb\u4e32\u884c\u5e7f\u544a\u8bf7\u6c42");
            startRequestAd(0, listener);
        }
    }

    public void startRequestAd(int reqCount, final DAUAdListener listener) {
        // changeTime counts the 3-second waits posted below, and run() resets it to 0. After more
        // than 8 waits, pending timed-out requests are forgotten so a new task can start.
        if (task != null && task.getChangeTime() > 8) {
            log(" \u603b\u8d85\u65f6 30 \u79d2,\u820d\u5f03\u8bf7\u6c42");
            mRequestGroupAdapters.clear();
        }
        if (mRequestGroupAdapters.size() > 0) {
            // The delayed runnable runs on the main thread. It also moves the task's timeStart
            // forward, which widens the inTime window for callbacks that arrive late.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    log(" \u5f53\u524d\u6b63\u5728\u8bf7\u6c42\u4e2d ,\u7b49\u5f853\u79d2");
                    if (task != null) {
                        task.changeStartTime(System.currentTimeMillis());
                    }
                    listener.waitRequest();
                }
            }, 3000);
        } else {
            if (adapters == null || adapters.size() == 0) {
                DAULogger.LogDByDebug("\u65e0\u9002\u914d\u5668");
                notifyReceiveAdFailed("\u65e0\u9002\u914d\u5668");
                return;
            }
            if (config == null) {
                return;
            }
            // shutdownNow interrupts any task still running, and the new executor gets a fresh
            // ReqAdTask. Callbacks from the old task can then only re-execute the new task, and
            // only if reqTimer is live.
            if (reqTimer != null) {
                reqTimer.shutdownNow();
                reqTimer = null;
            }
            reqTimer = CMWorkManager.newSingleExecutor("ad-sdk-rt");
            if (task != null) {
                task = null;
            }
            task = new ReqAdTask();
            task.setReqCount(reqCount);
            task.setShowListener(listener);
            reqTimer.execute(task);
        }
    }

    protected abstract DAUAdsAdapter newDAUAdsdapter(Class<?> cla, DAUAdPlatDistribConfig platDistribConfig);

    protected abstract void notifyReceiveAdFailed(String msg);

    /**
     * Pairs a resolved adapter class with the config it came from, as handed from getAdapterRotate
     * to ReqAdTask.run().
     */
    class DAUAdPlatAdapterConfig {
        DAUAdPlatDistribConfig adPlatConfig;
        Class<?> AdapterClass;

        public DAUAdPlatAdapterConfig(Class<?> adapterClass, DAUAdPlatDistribConfig cfg) {
            this.AdapterClass = adapterClass;
            this.adPlatConfig = cfg;
        }

        public DAUAdPlatDistribConfig getAdPlatConfig() {
            return adPlatConfig;
        }

        public Class<?> getAdapterClass() {
            return AdapterClass;
        }

        public void setAdPlatConfig(DAUAdPlatDistribConfig adPlatConfig) {
            this.adPlatConfig = adPlatConfig;
        }

        public void setAdapterClass(Class<?> adapterClass) {
            AdapterClass = adapterClass;
        }
    }

    /**
     * Callbacks to the caller of show(): onNoCacheAd fires before a serial request starts, and
     * waitRequest fires after a 3-second wait while requests are pending.
     */
    public interface DAUAdListener {
        void onAdFailedToShow(String msg);

        void onAdSuccessShow();

        void onNoCacheAd();

        void waitRequest();
    }

    /**
     * Each run() tries one platform. A failed callback re-executes this same object on reqTimer,
     * so the remaining configs, reqTime and timeStart carry over between attempts.
     */
    class ReqAdTask implements Runnable {
        List<DAUAdPlatDistribConfig> adPlatDistribConfigs;
        int iReqOutTime;         //轮播
        int skipOutTime;         //一次请求超时时间
        /**
         * reqTime counts attempts, and timeStart, set on the first attempt, marks the start of the
         * overall window. changeTime counts waits from startRequestAd.
         */
        int reqTime = 0;
        long timeStart = -1;
        int changeTime = 0;
        DAUAdListener listener;
        private int reqCount;

        public ReqAdTask() {
            setDefault();
        }

        private void changeStartTime(long time) {
            timeStart = time;
            changeTime++;
        }

        private int getChangeTime() {
            return changeTime;
        }

        /**
         * Converts seconds to milliseconds, then clamps. If skipOutTime goes over 1000 ms, or
         * iReqOutTime over 3000 ms, both become 3000/1000. Example: reqOutTime 5 and skipOutTime
         * 0.5 give 5000/500, which is clamped to 3000/1000, so the skip time rises.
         */
        private void setDefault() {
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<>(config.adPlatDistribConfigs));
            iReqOutTime = Double.valueOf(config.reqOutTime * 1000).intValue();
            skipOutTime = Double.valueOf(config.skipOutTime * 1000).intValue();
            if (skipOutTime > 1000) {
                iReqOutTime = 3000;
                skipOutTime = 1000;
            }
            if (iReqOutTime > 3000) {
                iReqOutTime = 3000;
                skipOutTime = 1000;
            }
        }

        public void setReqCount(int reqCount) {
            this.reqCount = reqCount;
        }

        private void setReqListener(final DAUAdPlatAdapterConfig adPlatAdapter, final DAUAdsAdapter adsAdapter) {
            adsAdapter.setReaAdListener(new DAUAdsAdapter.ReaAdListener() {

                @Override
                public void ClickCallBack() {

                }

                @Override
                public void ReqCallBack(Boolean isSuc) {//请求完后回调
                    log(" \u8bf7\u6c42 ReqCallBack \u79fb\u9664-\u6b63\u5728\u8bf7\u6c42\u961f\u5217 ReqCallBack " + isSuc);
                    // Removed on both success and failure, so a timed-out request stops blocking
                    // startRequestAd once it answers.
                    mRequestGroupAdapters.remove(adsAdapter.getAdPlatId());
                    if (isSuc) {
                        if (config.adzType != 1) {
                            reportRotaRequestAd();//一次成功， 上报
                            reportRotaRequestAdSuccess(timeStart);
                        }
                        log(" \u8bf7\u6c42\u6210\u529f ReqCallBack \u52a0\u5165\u7f13\u5b58\u961f\u5217 ");
                        // A late success is still cached. It is shown at once only if it falls
                        // inside the window, nothing is showing and the app is in the foreground.
                        boolean inTime = System.currentTimeMillis() - timeStart < iReqOutTime;
                        mLoadAdapters.put(adsAdapter.getAdPriorityPercent(), adsAdapter);
                        log(" \u662f\u5426\u5728\u8f6e\u8f6c\u65f6\u95f4\u5185\uff1a" + inTime + " , \u5f53\u524d\u662f\u5426\u6709\u5c55\u793a\u5e73\u53f0\uff1a" + mShowAdapter + " , \u662f\u5426\u5904\u4e8e\u540e\u53f0\uff1a"
                                + ActivityLifecycleCallbackUtils.getInstance(UserApp.curApp()).isBackground());
                        if (inTime && mShowAdapter == null) {
                            if (!ActivityLifecycleCallbackUtils.getInstance(UserApp.curApp()).isBackground()) {
                                show(listener);
                            } else {
                                log(" \u5904\u4e8e\u540e\u53f0\uff0c\u4e0d\u5c55\u793a\u9000\u51fa\u8f6e\u8f6c");
                                listener.onAdFailedToShow("Background");
                            }
                        }
                    } else {
                        log(" \u8bf7\u6c42\u5931\u8d25 ReqCallBack");
                        // An empty list means every config was tried. Otherwise the task is queued
                        // again to try the next priority.
                        if (adPlatDistribConfigs.size() == 0) {
                            DAULogger.LogDByDebug("\u9002\u914d\u5668\u5168\u90e8\u8f6e\u8f6c\u5b8c\uff0c\u9000\u51fa\u8f6e\u8f6c");
                            if (config.adzType != 1) {
                                reportRotaRequestAd();//一次失败， 上报
                                reportRotaRequestAdFail();
                            }
                            listener.onAdFailedToShow("no ad");
                        } else {
                            DAULogger.LogDByDebug("\u9ad8\u4f18\u5148\u7ea7\u8bf7\u6c42\u5931\u8d25\u6216\u8005\u8d85\u65f6\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                            if (reqTimer != null && !reqTimer.isShutdown()) {
                                if (task != null) {
                                    reqTimer.execute(task);//轮转到下一个平台
                                }
                            }
                        }
                    }
                }

                @Override
                public void ReqCallBackTimeOut() {
                    log(" \u8bf7\u6c42\u8d85\u65f6 ReqCallBackTimeOut \u52a0\u5165-\u6b63\u5728\u8bf7\u6c42\u961f\u5217");
                    // Only timeouts add to the pending map. The request keeps running, and its
                    // later ReqCallBack removes the entry.
                    mRequestGroupAdapters.put(adsAdapter.getAdPlatId(), adsAdapter);
                }

                @Override
                public void ShowCallBack() {

                }
            });
        }

        private void setShowListener(DAUAdListener showListener) {
            this.listener = showListener;
        }

        @Override
        public void run() {
            // Only the first attempt sets timeStart, so iReqOutTime bounds the whole rotation, not
            // each platform.
            if (reqTime == 0) {
                timeStart = System.currentTimeMillis();
            }
            changeTime = 0;
            // A config is taken from the list before the timeout check, so one is used up even
            // when the window has already passed.
            DAUAdPlatAdapterConfig adapterConfig = getAdapterRotate(adPlatDistribConfigs);
            if (System.currentTimeMillis() - timeStart > iReqOutTime) {
                reportReqOutAdFail();
                adapterConfig = null;
            }
            if (adapterConfig == null) {
                DAULogger.LogDByDebug("\u65e0\u9002\u914d\u5668, \u8df3\u51fa\u5faa\u73af");
                if (config.adzType != 1) {
                    reportRotaRequestAd();//一次失败， 上报
                    reportRotaRequestAdFail();
                }
                notifyReceiveAdFailed("No Ad Loaded \u8bf7\u6c42\u8d85\u65f6");
                DAULogger.LogDByDebug("\u65e0\u9002\u914d\u5668, \u8df3\u51fa\u5faa\u73af config.adzType : " + config.adzType);
                return;
            }
            DAUAdsAdapter curAdapter = newDAUAdsdapter(adapterConfig.AdapterClass, adapterConfig.adPlatConfig);
            // If the adapter's rotation timeout exceeds skipOutTime, the adapter uses it, and the
            // overall window may grow. Example: iReqOutTime 3000 and rOut 2000 give 3000 < 4000,
            // so the window becomes 5000 and config.reqOutTime becomes 5. A later task's
            // setDefault clamps this back to 3000.
            int rOut = curAdapter.getRotaTimeOut();
            if (rOut > skipOutTime) {
                curAdapter.setReqOutTime(rOut);
                if (iReqOutTime < rOut * 2) {
                    iReqOutTime = iReqOutTime + rOut;
                    config.reqOutTime = (int) iReqOutTime / 1000;
                    DAULogger.LogDByDebug(" setReqOutTime reqOutTime: " + iReqOutTime);
                }
            } else {
                curAdapter.setReqOutTime(skipOutTime);
            }
            DAULogger.LogDByDebug(String.format("\u5f00\u59cb\u67e5\u8be2\u7b2c%s\u6b21", ++reqTime));
            setReqListener(adapterConfig, curAdapter);
            // A false result recurses on the same thread. Each call uses up one config, so the
            // recursion stops when getAdapterRotate returns null.
            boolean result = curAdapter.handle(this.reqCount);
            if (!result) {
                DAULogger.LogDByDebug("\u9ad8\u4f18\u5148\u7ea7\u542f\u52a8\u5931\u8d25\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                run();
            }
        }
    }
}
