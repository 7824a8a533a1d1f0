/*
 * Runs draw/feed ads in rounds. load schedules a repeating task that rebuilds one adapter per
 * platform entry in the config by reflection, then starts them two seconds apart from the
 * main-thread handler. Adapters report back through the DAUDrawAdCoreListener methods here. The
 * first success in a round reports rotation success, clears the adapters kept from the previous
 * round and notifies the listener. Every succeeding adapter is kept in mLoadAdapters, which
 * getDrawAdsView sorts by price to return views. The flags let a round with no success be reported
 * as a failure when the next round starts.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.TypeUtil;
import com.common.common.workmanager.CMWorkManager;
import com.common.common.workmanager.NamedRunnable;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.draw.adapter.DAUDrawAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUDrawAdCoreListener;
import com.jh.listenser.DAUDrawAdListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 信息流广告实际处理
 */
public class DAUDrawController extends DAUBaseController implements DAUDrawAdCoreListener {
	String TAG ="DAUDrawController";
	Context ctx;
	DAUDrawAdListener callbackListener;
	/**
	 * Keyed by config platId and replaced each round; the old adapters are stopped first.
	 */
	ConcurrentHashMap<Integer, DAUDrawAdapter> mPlatIdAdapters = new ConcurrentHashMap<Integer, DAUDrawAdapter>();
	/**
	 * Adapters that reported success, in order of their latest success, possibly from several
	 * rounds until the next round's first success clears it.
	 */
	List<DAUDrawAdapter> mLoadAdapters = Collections.synchronizedList(new ArrayList<DAUDrawAdapter>());
	GroupLoadRunable groupLoadRunable;
	ScheduledExecutorService adsRequestService = CMWorkManager.newSingleExecutor("ad-sdk-draw");
	private boolean hasBid = false;
	/**
	 * True from the start of a round until that round's first success.
	 */
	private boolean isRoatRqeuest = false;
	private boolean isFrist = true;
	/**
	 * Set by any success and cleared at each round start, so at the next start it says whether the
	 * previous round loaded anything.
	 */
	private boolean isLoad = false;

	/**
	 * adapters must be assigned from the "native2" entry before super.init, because init builds
	 * the platId-to-class map from that list.
	 */
	public DAUDrawController(Context ctx, DAUNativeConfig config, DAUDrawAdListener callbackListener) {
		this.config = config;
		log("jsmith config :"+config);
		this.ctx = ctx;
		this.callbackListener = callbackListener;
		this.adapters = DAUAdzManager.getInstance().getAdapterClass().get("native2");
		super.init(ctx);
		mHandler = new Handler(Looper.getMainLooper());
	}

	public Handler mHandler;

	public void resume(){
	}

	public void pause(){
	}

	/**
	 * Sorts mLoadAdapters in place, since _list is the same list and not a copy, then skips
	 * adapters whose view is null.
	 */
	public List<View> getDrawAdsView(){
		List<View> views = new ArrayList<>();
		List<DAUDrawAdapter> _list = mLoadAdapters;

		sortList(_list);

		for(int i=0; i<_list.size(); i++){
			DAUDrawAdapter adapter = _list.get(i);
			if(adapter.getDrawAdsView() != null){
				views.add(adapter.getDrawAdsView());
			}
		}
		return views;
	}

	/**
	 * The interval is in minutes from online config, defaulting to 10, and values of 2 or less
	 * become 10; for example "15" gives a 900-second period. The old executor is shut down first
	 * so only one schedule runs, and the first run is immediate.
	 */
	public void load(){
		if (config == null){
			return;
		}
		DrawAdsRequestTask task = new DrawAdsRequestTask();
		String requestIntervalStr = BaseActivityHelper.getOnlineConfigParams("ad_native_feed_request_interval");
		int requestInterval = TypeUtil.ObjectToIntDef(requestIntervalStr, 10);
		if (requestInterval <= 2){
			requestInterval = 10;
		}
		if (adsRequestService != null){
			adsRequestService.shutdownNow();
			adsRequestService = null;
		}
		adsRequestService = CMWorkManager.newSingleExecutor("ad-sdk-draw");
		adsRequestService.scheduleAtFixedRate(task, 0, requestInterval * 60, TimeUnit.SECONDS);
	}

	class DrawAdsRequestTask implements Runnable{

		@Override
		public void run() {
			isRoatRqeuest = true;
			// No failure is reported on the very first run. The report must come before
			// requestGroupAds, because reportRotaRequestAd there resets startRotaTime that the
			// failure time is measured from.
			if (!isFrist && !isLoad && config != null){
				reportRotaRequestAdFail();
			}
			isFrist = false;
			isLoad = false;
			addRequestAdapter();//确定需要请求那些
			requestGroupAds();
		}
	}

	/**
	 * Entries whose class cannot be resolved or constructed are skipped, and a repeated platId
	 * keeps the last adapter.
	 */
	private void addRequestAdapter(){
		if (config == null){
			return;
		}
		if(!mPlatIdAdapters.isEmpty()){
			for(Map.Entry<Integer, DAUDrawAdapter> entry : mPlatIdAdapters.entrySet()){
				DAUDrawAdapter plat= entry.getValue();
				if(plat != null){
					plat.stopLoad();
				}
			}
			mPlatIdAdapters.clear();
		}
		List<DAUAdPlatDistribConfig> _list = new ArrayList<DAUAdPlatDistribConfig>();
		// Iterates a copy of the config list, so changes to config during the loop do not affect
		// this round.
		_list = Collections.synchronizedList(new ArrayList<>(config.adPlatDistribConfigs));
		for(int i=0; i<_list.size(); i++){
			DAUAdPlatDistribConfig adPlatDistribConfig_tmp = _list.get(i);
			Class<?> platCls = getClassByAdPlatId(adPlatDistribConfig_tmp.platId);
			if(null == platCls){
				log("addNewPlatAdapter 无此适配器 : "+adPlatDistribConfig_tmp.platId);
				continue;
			}
			DAUDrawAdapter _target = newDAUDrawAdsAdapter(platCls, adPlatDistribConfig_tmp);
			if(_target != null){
				mPlatIdAdapters.put(adPlatDistribConfig_tmp.platId, _target);
			}
		}
		log("addRequestAdapter mPlatIdAdapters : "+mPlatIdAdapters);
	}

	private void requestGroupAds(){
		if (config == null){
			return;
		}
		ConcurrentHashMap<Integer, DAUDrawAdapter> _list = new ConcurrentHashMap<Integer, DAUDrawAdapter>();
		// The map built on the line above is discarded and the live mPlatIdAdapters is iterated.
		_list = mPlatIdAdapters;
		if (_list.isEmpty()){
			return;
		}
		groupLoadRunable = new GroupLoadRunable();
		for (Map.Entry<Integer, DAUDrawAdapter> entry : _list.entrySet()){
			DAUDrawAdapter adapter = entry.getValue();
			groupLoadRunable.addAdapter(adapter);

		}
		// Loading starts on the main thread, and the rotation start time is reset right after
		// posting.
		mHandler.post(groupLoadRunable);
		reportRotaRequestAd();
	}

	/**
	 * Needs a public constructor taking exactly Context, DAUNativeConfig, DAUAdPlatDistribConfig
	 * and DAUDrawAdCoreListener; any failure is printed and null returned.
	 */
	public DAUDrawAdapter newDAUDrawAdsAdapter(Class<?> cls, DAUAdPlatDistribConfig adPlatDistribConfig) {
		try {
			Constructor<?> constructor = cls.getConstructor(new Class[] { Context.class, DAUNativeConfig.class, DAUAdPlatDistribConfig.class, DAUDrawAdCoreListener.class });
			return (DAUDrawAdapter) constructor.newInstance(new Object[] { ctx, config,
					adPlatDistribConfig, this });

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onReceiveAdSuccess(DAUDrawAdapter adapter) {
		// Even with a null config, the success below is still processed after the listener is told
		// to close.
		if (config == null && callbackListener != null){
			callbackListener.onCloseAd();
		}
		if (adapter == null){
			return;
		}
		isLoad = true;
		if (isRoatRqeuest){
			reportRotaRequestAdSuccess();
			isRoatRqeuest = false;
			mLoadAdapters.clear();
			if (callbackListener != null){
				callbackListener.onReceiveAdSuccess();
			}
		}

		log(" onReceiveAdSuccess "+ mLoadAdapters);
		// Removing before adding moves an adapter that succeeds again to the end without a
		// duplicate entry.
		mLoadAdapters.remove(adapter);
		mLoadAdapters.add(adapter);
	}

	@Override
	public void onDrawClose() {
	}

	/**
	 * Sorts by price from highest to lowest, so prices 1.5 and 3.0 become 3.0 then 1.5; an
	 * exception leaves the list as far as the sort got and is ignored.
	 */
	private void sortList(List<DAUDrawAdapter> mLoadAdapters) {
		if (mLoadAdapters.size() <= 1){
			return;
		}
		try {
			Collections.sort(mLoadAdapters, new Comparator<DAUDrawAdapter>() {
				@Override
				public int compare(DAUDrawAdapter o1, DAUDrawAdapter o2) {
					return (o1.getAdPrice() - o2.getAdPrice() > 0) ? -1 : ((o1.getAdPrice().doubleValue() == o2.getAdPrice().doubleValue()) ? 0 : 1);

				}
			});
		}catch (Exception e){

		}
	}

	@Override
	public void onClickAd(DAUDrawAdapter adapter) {
		if (callbackListener != null){
			callbackListener.onClickAd();
		}
	}

	@Override
	public void onShowAd(DAUDrawAdapter adapter) {
		if (callbackListener != null){
			callbackListener.onShowAd();
		}
	}

	@Override
	public void onCloseAd(DAUDrawAdapter adapter) {
		// A closed adapter is no longer returned by getDrawAdsView.
		if (mLoadAdapters != null){
			mLoadAdapters.remove(adapter);
		}
	}

	@Override
	public void onReceiveAdFailed(DAUDrawAdapter adapter, String msg) {
		// Each adapter's failure is forwarded on its own and does not set isLoad, so one success
		// in the round still prevents the round failure report.
		if (config == null && callbackListener != null){
			callbackListener.onCloseAd();
		}
		if (callbackListener != null){
			callbackListener.onReceiveAdFailed(msg);
		}
	}

	private void log(String message){
		DAULogger.LogDByDebug(TAG+"-"+AdType+"-"+message);
	}

	@Override
	public void reSetConfig(DAUAdzBaseConfig config) {
		super.reSetConfig(config);
		this.config = config;
		// A null config tells the listener to close the ad.
		if(this.config == null && callbackListener != null){
			callbackListener.onCloseAd();
		}
	}

	/**
	 * One instance per round. Each run starts the next adapter and reposts itself 2000 ms later
	 * until all have started, so three adapters start at 0, 2 and 4 seconds.
	 */
	private class GroupLoadRunable implements Runnable{
		List<DAUAdsAdapter> adapters = new ArrayList<>();
		private int count = 0;

		public void addAdapter(DAUAdsAdapter adapter){
			adapters.add(adapter);
		}

		@Override
		public void run() {
			if(count < adapters.size()){
				final DAUAdsAdapter adapter = adapters.get(count);
				count ++;
				// handle(0) is handed to CMWorkManager.runCache instead of running on the
				// main-thread handler.
				CMWorkManager.runCache(new NamedRunnable("ad_request") {
					@Override
					protected void execute() {
						if(null != adapter){
							adapter.handle(0);
						}
					}

				});
				mHandler.postDelayed(this,2*1000);
			}
		}
	}

}
