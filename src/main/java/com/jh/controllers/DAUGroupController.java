/*
 * Manages the ad-network adapters of one ad type: it builds adapters from the configured platform
 * lists, requests them group by group in ascending group id, caches loaded ones in a map ordered
 * by priority key, and shows the best cached one on demand. load syncs the adapters with the
 * config and starts a request round. Adapter callbacks and a timeout runnable feed
 * isRequestComplete, which decides whether to move on to the next group, stop, or schedule a
 * retry. Fallback ("out") adapters live in their own map and are requested with every round
 * without taking part in group completion. Timed work is posted to a main-looper Handler, and
 * mShowAdapter, isCompleteRequest, mGroupId and the cache map are the state that the request and
 * show paths share.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renralin.core.AdsManagerImp;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DAUGroupController extends DAUBaseController {

    String TAG = "DAUGroupController";
    /**
     * Cache of loaded adapters keyed by getAdPriorityPercent, iterated in ascending key order, so
     * selectAdapter starts from the lowest key. Two adapters with the same key cannot both be
     * cached: onAdLoaded overwrites the entry, while isRequestComplete keeps the first one.
     */
    TreeMap<Double, DAUAdsAdapter> mLoadAdapters = new TreeMap<>();

    /**
     * Main adapters keyed by platform id, kept in step with config.adPlatDistribConfigs by
     * stopOldPlatAdapter and addNewPlatAdapter.
     */
    HashMap<Integer, DAUAdsAdapter> mPlatIdAdapters = new HashMap<Integer, DAUAdsAdapter>();
    /**
     * Adapters of the group currently being requested. When it is empty, no group round is open.
     */
    HashMap<Integer, DAUAdsAdapter> mRequestGroupAdapters = new HashMap<Integer, DAUAdsAdapter>();
    /**
     * True while no group round is open. DelayRequestAdRunnable and reportPlatformRequest start a
     * new round only when this is true.
     */
    boolean isCompleteRequest = true;
    /**
     * Start of the current round, reset when group 1 is requested. Later groups compare the
     * elapsed time against iReqOutTime.
     */
    long mFirstRequestTime = System.currentTimeMillis();
    int iReqOutTime;
    int SHOW_REQUEST_TIME = 3000;
    /**
     * Adapter whose ad is currently on screen. It is set in startShow and cleared in onAdClosed,
     * and it is skipped when requesting and when counting loaded adapters.
     */
    DAUAdsAdapter mShowAdapter;
    int mGroupId = 1;
    public Handler mHandler;
    int skipOutTime;
    int reqInterTime;

    @Override
    public void init(Context ctx) {
        // initAd dereferences config, so config must already be non-null when this runs.
        super.init(ctx);
        initAd(ctx);
    }

    int SHOW_TIME = 2000;
    int cacheSize = 0;
    int closeOpenInters = 0;

    private void initAd(Context context) {
        // Config times are in seconds and are converted to milliseconds, e.g. a reqOutTime of 120
        // gives 120000.
        iReqOutTime = (new Double(config.reqOutTime * 1000)).intValue();
        skipOutTime = (new Double(config.skipOutTime * 1000)).intValue();
        // If either limit is too small, both are replaced together. For example, a skip of 20 s
        // with a total of 200 s becomes 60000 ms and 300000 ms.
        if (skipOutTime < 30 * 1000 || iReqOutTime < 100 * 1000) {
            skipOutTime = 60 * 1000;
            iReqOutTime = 300 * 1000;
        }
        reqInterTime = (new Double(config.reqInterTime * 1000)).intValue();
        // The retry interval has a floor of 5000 ms. A configured 2 s is raised to 5 s.
        if (reqInterTime < 5000) {
            reqInterTime = 5000;
        }
        // Bound to the main looper, so every timeout and retry runnable posted here runs on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
        if (config.customParams != null) {
            if (config.customParams.containsKey("cacheSize")) {
                String cachSizeValue = config.customParams.get("cacheSize");
                // The pattern admits an optional minus sign and digits. Negative values are
                // clamped to 0 below, but a digit string beyond int range passes the pattern and
                // makes parseInt throw NumberFormatException.
                if (!TextUtils.isEmpty(cachSizeValue) && cachSizeValue.matches("-?\\d+")) {
                    cacheSize = Integer.parseInt(cachSizeValue);
                }
            }
            if (config.customParams.containsKey("closeOpenInters")) {
                String closeInters = (String) config.customParams.get("closeOpenInters");
                // Only "1" switches the flag on. Any other value switches it off.
                if ("1".equals(closeInters)) {
                    closeOpenInters = 1;
                } else {
                    closeOpenInters = 0;
                }
            }
            // The clamp sits inside the customParams check, so it only runs when custom params
            // exist.
            if (cacheSize < 0) {
                cacheSize = 0;
            }
            log("initAd cacheSize:" + cacheSize + " closeOpenInters:" + closeOpenInters);
        }
    }

    @Override
    public void reSetConfig(DAUAdzBaseConfig config) {
        // Only swaps the config and rereads the custom params. The adapters and timeouts are
        // rebuilt only on the next load.
        this.config = config;
        if (this.config != null) {
            if (this.config.customParams != null) {
                if (this.config.customParams.containsKey("cacheSize")) {
                    String cachSizeValue = config.customParams.get("cacheSize");
                    if (!TextUtils.isEmpty(cachSizeValue) && cachSizeValue.matches("-?\\d+")) {
                        cacheSize = Integer.parseInt(cachSizeValue);
                    }
                }
                if (this.config.customParams.containsKey("closeOpenInters")) {
                    String closeInters = (String) this.config.customParams.get("closeOpenInters");
                    // Unlike initAd, a value other than "1" leaves the current flag unchanged
                    // here.
                    if ("1".equals(closeInters)) {
                        closeOpenInters = 1;
                    }
                }
                if (cacheSize < 0) {
                    cacheSize = 0;
                }
                log("reSetConfig : " + this.config + " closeOpenInters:" + closeOpenInters + " cacheSize:" + cacheSize);
            }
        }
    }

    /**
     * Adapters are synced with the config before requesting, so removed platforms are stopped
     * before a new round starts.
     */
    public void load() {
        setRequestAdAdapter();
        requestAdapters();
    }

    private void setRequestAdAdapter() {
        // With a null config the list stays empty, and stopOldPlatAdapter then stops and removes
        // every main adapter.
        List<DAUAdPlatDistribConfig> loadAdapterPlatIds = new ArrayList<DAUAdPlatDistribConfig>();
        if (this.config != null) {
            loadAdapterPlatIds = Collections
                    .synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(
                            this.config.adPlatDistribConfigs));
        }
        stopOldPlatAdapter(loadAdapterPlatIds);
        addNewPlatAdapter(loadAdapterPlatIds);
        // Out adapters are only added or reconfigured here, never removed.
        addOutPlatAdapter();
    }

    public void requestAdapters() {
        requestAdaptersOutPlat();
        requestAdaptersByGroup(1);
    }

    HashMap<Integer, DAUAdsAdapter> mOutPlatIdAdapters = new HashMap<Integer, DAUAdsAdapter>();

    private void stopOldPlatAdapter(
            List<DAUAdPlatDistribConfig> loadAdapterPlatIds) {
        // Removal goes through the iterator so the map can shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<Integer, DAUAdsAdapter>> ite = mPlatIdAdapters.entrySet().iterator();
        for (; ite.hasNext(); ) {
            Map.Entry<Integer, DAUAdsAdapter> entry = ite.next();
            int key = entry.getKey();
            boolean isNew = false;
            for (int i = 0; i < loadAdapterPlatIds.size(); i++) {
                if (key == loadAdapterPlatIds.get(i).platId) {
                    isNew = true;
                    break;
                }
            }
            if (!isNew) {
                DAUAdsAdapter dauAdsadAdapter = entry.getValue();
                dauAdsadAdapter.stopLoad();
                ite.remove();
                // The cache is cleared by this adapter's priority key, so whatever entry holds
                // that key is dropped.
                mLoadAdapters.remove(dauAdsadAdapter.getAdPriorityPercent());
            }
        }
    }

    private void addNewPlatAdapter(List<DAUAdPlatDistribConfig> loadAdapterPlatIds) {
        for (int i = 0; i < loadAdapterPlatIds.size(); i++) {
            DAUAdPlatDistribConfig adPlatConf = loadAdapterPlatIds.get(i);
            Class<?> adsAdapterClass = getClassByAdPlatId(adPlatConf.platId);
            // Platform ids with no known adapter class are skipped, so they never get an adapter.
            if (adsAdapterClass == null) {
                log("addNewPlatAdapter 无此适配器 : " + adPlatConf.platId);
                continue;
            } else {
                if (mPlatIdAdapters.containsKey(adPlatConf.platId)) {
                    DAUAdsAdapter oldAdapter = mPlatIdAdapters.get(adPlatConf.platId);
                    // An existing adapter keeps its object and state and only takes the new
                    // settings.
                    oldAdapter.reSetConfig(this.config, adPlatConf);
                    mPlatIdAdapters.put(adPlatConf.platId, oldAdapter);
                } else {
                    DAUAdsAdapter dauAdsAdapter = newDAUAdsdapter(adsAdapterClass,
                            adPlatConf);
                    if (dauAdsAdapter != null) {
                        mPlatIdAdapters.put(adPlatConf.platId, dauAdsAdapter);
                    }
                }
            }
        }
        log("addNewPlatAdapter mPlatIdAdapters : " + mPlatIdAdapters);
    }

    private void addOutPlatAdapter() {
        List<DAUAdPlatDistribConfig> loadAdapterPlatIds = new ArrayList<DAUAdPlatDistribConfig>();
        if (this.config != null) {
            loadAdapterPlatIds = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(this.config.outAdPlatDistribConfigs));
        }
        for (int i = 0; i < loadAdapterPlatIds.size(); i++) {
            DAUAdPlatDistribConfig adPlatConf = loadAdapterPlatIds.get(i);
            Class<?> adsAdapterClass = getClassByAdPlatId(adPlatConf.platId);
            if (adsAdapterClass == null) {
                log("addOutPlatAdapter 无此适配器 : " + adPlatConf.platId);
                continue;
            } else {
                if (mOutPlatIdAdapters.containsKey(adPlatConf.platId)) {
                    DAUAdsAdapter oldAdapter = mOutPlatIdAdapters.get(adPlatConf.platId);
                    oldAdapter.reSetConfig(this.config, adPlatConf);
                    mOutPlatIdAdapters.put(adPlatConf.platId, oldAdapter);
                } else {
                    // Reuses the factory of the main list. Null results are skipped, so a failed
                    // creation leaves no entry.
                    DAUAdsAdapter dauAdsAdapter = newDAUAdsdapter(adsAdapterClass, adPlatConf);
                    if (dauAdsAdapter != null) {
                        mOutPlatIdAdapters.put(adPlatConf.platId, dauAdsAdapter);
                    }
                }
            }
        }
        log("addOutPlatAdapter mOutPlatIdAdapters : " + mOutPlatIdAdapters);
    }

    private void requestAdaptersOutPlat() {
        // Out adapters are requested at the start of every round, independently of group ids and
        // of the cache target.
        if (mOutPlatIdAdapters.size() < 1) {
            return;
        }
        Iterator<Map.Entry<Integer, DAUAdsAdapter>> ite = mOutPlatIdAdapters
                .entrySet().iterator();
        for (; ite.hasNext(); ) {
            Map.Entry<Integer, DAUAdsAdapter> entry = ite.next();
            int platId = entry.getKey();
            DAUAdsAdapter adsAdapter = entry.getValue();
            log("requestAdaptersOutPlat platid: " + platId);
            log(" requestAdaptersOutPlat getState: " + adsAdapter.getState());
            // Adapters that are busy, already loaded, or on screen are not requested again.
            if (adsAdapter.getStateRequest() || adsAdapter.getStateSuccess() || adsAdapter == mShowAdapter) {
                continue;
            }
            log("requestAdaptersByGroup startload platid " + platId);
            // Out adapters get a fixed 90 s request timeout instead of skipOutTime.
            adsAdapter.setReqOutTime(90 * 1000);
            // handle(0) is the same call the group requests use to start an adapter.
            adsAdapter.handle(0);
        }
        log("requestAdaptersOutPlat 开始请求兜底平台 ");
    }

    public void requestAdaptersByGroup(int groupId) {
        if (mPlatIdAdapters.size() < 1) {
            log("requestAdaptersByGroup 空轮转  ");
            return;
        }
        // With a cache target set, a full cache ends the round at once. For example, cacheSize 2
        // with 2 cached adapters returns here.
        if (cacheSize > 0 && cacheSize <= mLoadAdapters.size()) {
            log("requestAdaptersByGroup cacheSize已满足跳过本次请求,mLoadAdapters" + mLoadAdapters);
            return;
        }
        mGroupId = groupId;
        log("requestAdaptersByGroup groupId: " + groupId);
        if (mGroupId == 1) {
            mFirstRequestTime = System.currentTimeMillis();
            reportRotaRequestAd();
        } else {
            long mSpanTime = System.currentTimeMillis() - mFirstRequestTime;
            log("requestAdaptersByGroup time : " + mSpanTime);
            log("requestAdaptersByGroup iReqOutTime : " + iReqOutTime);
            // The total budget covers every group of the round. With the default 300000 ms,
            // reaching a later group 301 s after group 1 abandons the round and schedules a retry
            // after reqInterTime.
            if (mSpanTime > iReqOutTime) {
                log("requestAdaptersByGroup 总超时超时  ");
                reportReqOutAdFail();
                isCompleteRequest = true;
                DelayRequest();
                return;
            }
        }
        mRequestGroupAdapters.clear();
        int requestCount = 0;
        // maxGroupId is taken over all main adapters, not only the current group, so empty group
        // ids between groups can be skipped.
        int maxGroupId = 1;
        int loadGroup = 0;
        Iterator<Map.Entry<Integer, DAUAdsAdapter>> ite = mPlatIdAdapters.entrySet().iterator();
        for (; ite.hasNext(); ) {
            Map.Entry<Integer, DAUAdsAdapter> entry = ite.next();
            int platId = entry.getKey();
            DAUAdsAdapter adsAdapter = entry.getValue();
            if (adsAdapter.getAdGroupId() > maxGroupId) {
                maxGroupId = adsAdapter.getAdGroupId();
            }
            // Every adapter of the group is tracked for completion, including those that are not
            // requested now because they are busy, loaded or showing.
            if (adsAdapter.getAdGroupId() == mGroupId) {
                loadGroup++;
                mRequestGroupAdapters.put(platId, adsAdapter);
                if (adsAdapter.getStateRequest() || adsAdapter.getStateSuccess() || adsAdapter == mShowAdapter) {
                    continue;
                }
                log("requestAdaptersByGroup startload platid " + platId);
                requestCount++;
                adsAdapter.setReqOutTime(skipOutTime);
                adsAdapter.handle(0);
            }
        }
        if (requestCount > 0) {
            isCompleteRequest = false;
            log("requestAdaptersByGroup 开始请求组 : " + mGroupId);
            // Safety timeout: if the requested adapters have not all reported after skipOutTime
            // plus 2 s (62000 ms with the defaults), TimeDownRunnable forces the group to finish.
            mHandler.postDelayed(TimeDownRunnable, skipOutTime + 2000);
        } else if (loadGroup > 0) {
            isCompleteRequest = false;
            // Nothing could be requested in this group. A single main adapter in the last group,
            // or a loaded one when no cache target is set, ends the round. Otherwise the next
            // group is tried.
            if (maxGroupId == mGroupId && mPlatIdAdapters.size() == 1) {
                isCompleteRequest = true;
                log("requestAdaptersByGroup 仅有一个视频，且在播放中，不请求 ");
                mRequestGroupAdapters.clear();
            } else if (this.cacheSize == 0 && groupIsLoad()) {
                isCompleteRequest = true;
                log("requestAdaptersByGroup 本组存在成功，不请求 ");
                mRequestGroupAdapters.clear();
            } else {
                log("requestAdaptersByGroup adapter正在播放，跳过 ");
                requestAdaptersByGroup(mGroupId + 1);
            }
        } else if (maxGroupId > mGroupId) {
            isCompleteRequest = false;
            log("requestAdaptersByGroup adapter无此group的适配器，跳过 ");
            requestAdaptersByGroup(mGroupId + 1);
        } else {
            mRequestGroupAdapters.clear();
            isCompleteRequest = true;
            log("requestAdaptersByGroup 全部轮转完 ");
            reportRotaRequestAdFail();
            DelayRequest();
            checkRequestComplete();
        }
    }

    /**
     * Returns true when some adapter of the current group has loaded and is not the one on screen.
     */
    private boolean groupIsLoad() {
        boolean isSucces = false;
        Iterator<Map.Entry<Integer, DAUAdsAdapter>> ite = mRequestGroupAdapters
                .entrySet().iterator();
        for (; ite.hasNext(); ) {
            Map.Entry<Integer, DAUAdsAdapter> entry = ite.next();
            int platId = entry.getKey();
            DAUAdsAdapter adsAdapter = entry.getValue();
            log("groupIsLoad platid : " + platId);
            if (adsAdapter.getStateSuccess() && adsAdapter != mShowAdapter) {
                isSucces = true;
            }
        }
        return isSucces;
    }

    /**
     * Fired by the group timeout. Passes isDown=true so the group is finished even while adapters
     * are still requesting.
     */
    private Runnable TimeDownRunnable = new Runnable() {

        @Override
        public void run() {
            log("TimeDownRunnable group");
            checkRequestComplete(true);
        }
    };

    public void checkRequestComplete() {
        checkRequestComplete(false);
    }

    /**
     * Requests at once and drops any pending delayed retry, so the two do not both run.
     */
    public Runnable RequestAdRunnable = new Runnable() {

        @Override
        public void run() {
            log("3s-ReQuestAdRunnable");
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            requestAdapters();
        }
    };

    public Runnable DelayRequestAdRunnable = new Runnable() {

        @Override
        public void run() {
            log("DelayRequestAdRunnable isCompleteRequest : " + isCompleteRequest);
            // Retries only when no round is open and the cache holds nothing besides out adapters.
            // A cache with only fallback ads still triggers a new round.
            if (!isNoOutLoaded() && isCompleteRequest) {
                requestAdapters();
            }
        }
    };

    private void DelayRequest() {
        log("DelayRequest reqInterTime : " + reqInterTime);
        // Removing first keeps at most one delayed retry queued. A later call restarts the wait.
        mHandler.removeCallbacks(DelayRequestAdRunnable);
        mHandler.postDelayed(DelayRequestAdRunnable, reqInterTime);
    }

    private void checkRequestComplete(boolean isDown) {
        // The flag is passed on, so the timeout runnable takes the forced path.
        isRequestComplete(isDown);
    }

    /**
     * Decides whether the current group is done, adds its loaded adapters to the cache, and
     * chooses between the next group, more caching, and ending the round. The returned flag is
     * true when some loaded adapter belongs to a lower group than the one on screen, or nothing is
     * on screen. checkRequestComplete discards it.
     */
    private boolean isRequestComplete(boolean isDown) {
        log("isRequestComplete mRequestGroupAdapters : " + mRequestGroupAdapters);
        // No open round: with nothing on screen and nothing cached, a retry is scheduled after
        // reqInterTime.
        if (mRequestGroupAdapters != null && mRequestGroupAdapters.size() == 0) {
            isCompleteRequest = true;
            log("isRequestComplete mShowAdapter : " + mShowAdapter);
            if (mShowAdapter == null) {
                if (!isLoaded() && isCompleteRequest) {
                    mHandler.removeCallbacks(DelayRequestAdRunnable);
                    mHandler.postDelayed(DelayRequestAdRunnable, reqInterTime);
                }
                return true;
            } else {
                return false;
            }
        }
        boolean isComplete = true;
        boolean isShow = false;
        int loadAdapter = 0;
        Iterator<Map.Entry<Integer, DAUAdsAdapter>> ite = mRequestGroupAdapters
                .entrySet().iterator();
        for (; ite.hasNext(); ) {
            Map.Entry<Integer, DAUAdsAdapter> entry = ite.next();
            int platId = entry.getKey();
            DAUAdsAdapter adsAdapter = entry.getValue();
            if (adsAdapter.getStateSuccess()) {
                if (mShowAdapter != null) {
                    log("isRequestComplete adapter getAdGroupId : " + adsAdapter.getAdGroupId());
                    log("isRequestComplete mShowAdapter getAdGroupId : " + mShowAdapter.getAdGroupId());
                    if (adsAdapter.getAdGroupId() < mShowAdapter.getAdGroupId()) {
                        isShow = true;
                    }
                } else {
                    isShow = true;
                }
            }

            // Counts loaded adapters, skipping the one on screen. containsKey keeps an existing
            // cache entry from being replaced by another adapter with the same key.
            if (adsAdapter != mShowAdapter && adsAdapter.getStateSuccess()) {
                log("getStateSuccess platid: " + platId);
                if (!mLoadAdapters.containsKey(adsAdapter.getAdPriorityPercent())) {
                    log("getStateSuccess put : " + platId);
                    mLoadAdapters.put(adsAdapter.getAdPriorityPercent(), adsAdapter);
                }
                loadAdapter++;
            } else if (adsAdapter != mShowAdapter && adsAdapter.getStateRequest()) {
                log("getStateRequest platid: " + platId);
                isComplete = false;
            } else {
                log("getStateFail state: " + adsAdapter.getState() + " platid: " + platId);
            }
        }
        if (isComplete || isDown) {
            // The group is finished, so its pending timeout is cancelled and cannot fire later
            // against another group.
            mHandler.removeCallbacks(TimeDownRunnable);
            if (loadAdapter == 0) {
                log("本组请求0个，轮转请求下一组");
                requestAdaptersByGroup(mGroupId + 1);
            } else if (cacheSize > 0 && mLoadAdapters.size() < cacheSize) {
                log("缓存数 " + mLoadAdapters.size() + " 未到目标缓存数 " + cacheSize + " ，轮转请求下一组");
                requestAdaptersByGroup(mGroupId + 1);
            } else {
                log("本组请求结束 loadAdapter : " + loadAdapter);
                mRequestGroupAdapters.clear();
                isCompleteRequest = true;
                reportRotaRequestAdSuccess();
            }
        }
        log("isRequestComplete isGroupComplete : " + isShow);
        return isShow;
    }

    /**
     * In this class it always returns null, so its callers store no new adapter from this
     * implementation.
     */
    public DAUAdsAdapter newDAUAdsdapter(Class<?> adsAdapterClass,
                                         DAUAdPlatDistribConfig adPlatConfig) {
        return null;
    }

    private void removeLoadAdapters(DAUAdsAdapter mAdapter) {
        Iterator<Map.Entry<Double, DAUAdsAdapter>> ite = mLoadAdapters
                .entrySet().iterator();
        for (; ite.hasNext(); ) {
            Map.Entry<Double, DAUAdsAdapter> entry = ite.next();
            double key = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();
            // Matches by identity and removes every entry holding this adapter.
            if (adapter == mAdapter) {
                log("removeLoadAdapters groupId platid: " + mAdapter.getAdPlatId());
                ite.remove();
            }
        }
    }

    public void onAdStarted(DAUAdsAdapter dauAdapter) {
    }

    public void onAdClosed(DAUAdsAdapter dauAdapter) {
        // Clears the on-screen adapter so it can be requested and cached again.
        mShowAdapter = null;
    }

    public void onAdFailedToLoad(DAUAdsAdapter dauAdapter, String error) {
        log("onAdFailedToLoad adapter " + dauAdapter);
        // Re-evaluates the current group so a failure can finish it or move the round on.
        checkRequestComplete();
    }

    public void onAdLoaded(DAUAdsAdapter adsAdapter) {
        log(" onAdLoaded adapter " + adsAdapter.getAdPriorityPercent());
        // Caches directly by priority key, overwriting any entry with that key. Out adapters enter
        // the cache this way too.
        mLoadAdapters.put(adsAdapter.getAdPriorityPercent(), adsAdapter);
        checkRequestComplete();
    }

    public boolean isLoaded() {
        log("isLoaded mLoadAdapters : " + mLoadAdapters);
        if (mLoadAdapters != null && mLoadAdapters.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a cached adapter's platform id is not in the out map. An empty cache,
     * or one holding only fallback ads, gives false.
     */
    public boolean isNoOutLoaded() {
        log("isLoaded mLoadAdapters : " + mLoadAdapters);
        if (mLoadAdapters != null && mLoadAdapters.size() > 0) {
            Iterator<Map.Entry<Double, DAUAdsAdapter>> ite = mLoadAdapters
                    .entrySet().iterator();
            for (; ite.hasNext(); ) {
                Map.Entry<Double, DAUAdsAdapter> entry = ite.next();
                DAUAdsAdapter adapter = entry.getValue();
                if (!mOutPlatIdAdapters.containsKey(adapter.getAdPlatId())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Callbacks through which show reports whether an ad went on screen.
     */
    public interface DAUAdListener {

        public void onAdFailedToShow(String reason);

        public void onAdSuccessShow();
    }

    public void show(final DAUAdListener adLintener) {
        show(adLintener, false, -1);
    }

    public void show(final DAUAdListener adLintener, boolean isFromCloseOpenInters, int closeSource) {
        log("show mLoadAdapters.size() : " + mLoadAdapters.size() + " isFromCloseOpenInters:" + isFromCloseOpenInters);
        // With nothing cached the listener is not called. Instead an immediate retry is posted,
        // replacing any pending one.
        if (mLoadAdapters.size() > 0) {
            DAUAdsAdapter dauAdapter = selectAdapter();
            dauAdapter.setFromCloseOpenInters(isFromCloseOpenInters);
            dauAdapter.setCloseSource(closeSource);
            log("show dauAdapter 111 : " + dauAdapter.getAdPlatId());
            startShow(dauAdapter, adLintener, isFromCloseOpenInters, closeSource);
        } else {
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            mHandler.postDelayed(DelayRequestAdRunnable, 0);
        }
    }

    /**
     * Drops the failed adapter and tries the next cached one. Each step removes one cache entry,
     * so the recursion through show ends at the latest when the cache is empty.
     */
    private void showNext(DAUAdsAdapter dauAdapter, DAUAdListener adLintener, boolean isFromCloseOpenInters, int closeSource) {
        if (mLoadAdapters.containsValue(dauAdapter)) {
            removeLoadAdapters(dauAdapter);
        }
        log("startShow mLoadAdapters sizi : " + mLoadAdapters.size());
        if (mLoadAdapters.size() < 1) {
            adLintener.onAdFailedToShow("无缓存的广告");
        } else {
            show(adLintener, isFromCloseOpenInters, closeSource);
        }
    }

    private void startShow(DAUAdsAdapter dauAdapter, DAUAdListener adLintener, boolean isFromCloseOpenInters, int closeSource) {
        // An adapter whose platform was removed from both maps by a config change is not shown and
        // is skipped.
        if (!mPlatIdAdapters.containsKey(dauAdapter.getAdPlatId()) && !mOutPlatIdAdapters.containsKey(dauAdapter.getAdPlatId())) {
            showNext(dauAdapter, adLintener, isFromCloseOpenInters, closeSource);
            return;
        }
        if (dauAdapter.isLoaded()) {
            // The adapter is marked as on screen before it starts showing, so request rounds leave
            // it alone.
            mShowAdapter = dauAdapter;
            adLintener.onAdSuccessShow();
            dauAdapter.addFullScreenView();
            dauAdapter.startShowAd();
            log("startShow mLoadAdapters : " + mLoadAdapters);
            if (mLoadAdapters.containsValue(dauAdapter)) {
                removeLoadAdapters(dauAdapter);
            }
            log("startShow mLoadAdapters sizi : " + mLoadAdapters.size());
            // Showing the last cached ad also reports failure to the listener, after
            // onAdSuccessShow, and calls notifyReceiveAdFailed.
            if (mLoadAdapters.size() < 1) {
                adLintener.onAdFailedToShow("无缓存的广告");
                notifyReceiveAdFailed("全部播完");
            }
        } else {
            log("startShow show next ");
            // The adapter was cached but is not ready. The failure is reported, a new load is
            // started for it, and the next cached ad is tried.
            AdsManagerImp.getInstance().videoRewardFailed();
            dauAdapter.handle(0);
            showNext(dauAdapter, adLintener, isFromCloseOpenInters, closeSource);
        }
    }

    public boolean isCloseOpenInters() {
        log("isCloseOpenInters closeOpenInters:" + closeOpenInters + " mLoadAdapters:" + mLoadAdapters);
        // True only when the custom flag is on and at least one ad is cached.
        if (closeOpenInters == 1 && mLoadAdapters.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hook called when the last cached ad has been shown. It does nothing in this class.
     */
    protected void notifyReceiveAdFailed(String msg) {

    }

    /**
     * Lifecycle and input events are forwarded only to the adapter on screen, and are ignored when
     * none is showing.
     */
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

    public void onBackPressed() {
        if (mShowAdapter != null) {
            mShowAdapter.onBackPressed();
        }
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (mShowAdapter != null) {
            mShowAdapter.onActivityResult(requestCode, responseCode, intent);
        }
    }

    // Takes the lowest key; if it has a non-zero remainder, the adapter of that
    // group with the lowest show percentage is chosen instead.
    private DAUAdsAdapter selectAdapter() {
        // Worked example: with keys 101.5, 102.3 and 200.0, the lowest key 101.5 is in group 1
        // with remainder 1, so 101.5 and 102.3 compete and the one with the lower show percentage
        // wins. With 200.0 first, the remainder is 0 and its adapter is returned directly.
        List<Double> keys = new ArrayList<Double>(mLoadAdapters.keySet());
        log("select keys : " + keys);
        if (keys.size() < 1) {
            return null;
        }
        double selectKey = keys.get(0);
        int selectGroupId = (int) (selectKey / (double) 100);

        // The remainder is cut to an int, so 100.5 gives 0 and is treated like an exact multiple
        // of 100.
        int group2rout = ((int) (selectKey % 100));
        if (group2rout == 0 || keys.size() == 1) {
            return mLoadAdapters.get(selectKey);
        } else {
            List<DAUAdsAdapter> showAdapters = new ArrayList<DAUAdsAdapter>();
            showAdapters.add(mLoadAdapters.get(selectKey));
            for (int i = 1; i < keys.size(); i++) {
                double key = keys.get(i);
                int groupId = (int) (key / (double) 100);
                // Keys are ascending, so the first key from another group ends the collection.
                if (groupId == selectGroupId)
                    showAdapters.add(mLoadAdapters.get(keys.get(i)));
                else
                    break;
            }
            DAUAdsAdapter showAdapter = showAdapters.get(0);
            log("0 showPercent : " + showAdapter.getShowNumPercent());
            if (showAdapters.size() > 1) {
                for (int i = 1; i < showAdapters.size(); i++) {
                    log(i + " showPercent : " + showAdapters.get(i).getShowNumPercent());
                    if (showAdapters.get(i).getShowNumPercent() < showAdapter.getShowNumPercent()) {
                        showAdapter = showAdapters.get(i);
                    }
                }
            }
            return showAdapter;
        }
    }

    @Override
    public void reportPlatformRequest() {
        super.reportPlatformRequest();
        // After reporting, a round with nothing cached and no open round starts an immediate
        // retry.
        if (!isLoaded() && isCompleteRequest) {
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            mHandler.postDelayed(DelayRequestAdRunnable, 0);
        }
    }

    private void log(String log) {
        // AdType is inherited, so each line names the ad type as well as this class.
        DAULogger.LogDByDebug(TAG + "-" + AdType + "-" + log);
    }

}
