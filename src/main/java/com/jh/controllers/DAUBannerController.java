/*
 * Runs one banner ad slot. It owns the banner container view, builds platform adapters by
 * reflection, and reacts to their load, show, click and close callbacks. show() tears down any
 * current banner, makes a fresh container, marks the slot open and asks for a cached banner. A
 * successful load caches the adapter and shows it right away only while the slot is open. Either
 * close path hides the container, pauses, and posts a delayed resume() that shows it again. The
 * adapter, adView, isCloseBanner and the static closeBannerTime are shared by these paths.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.common.common.ConstantReader;
import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUBannerListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.jh.view.BannerCantiner;

import java.lang.reflect.Constructor;
import java.util.List;

public class DAUBannerController extends DAUBannerWaterFallController implements DAUBannerCoreListener {

	private Context ctx;

	private DAUBannerListener callbackListener;
	private final String BANNER_AD_TYPE_KEY = "banner";
	private BannerCantiner adView;

	/**
	 * Starts true; show() sets it false and close() sets it true. While true, a finished load is
	 * only cached and resume() shows nothing.
	 */
	private volatile boolean isCloseBanner = true;
	/**
	 * Makes load() start loadBanner() at most once per controller, because the shown code never
	 * resets it.
	 */
	private volatile boolean isLoad = false;

	/**
	 * Set by pause() and cleared by resume(); the shown code only logs it.
	 */
	private volatile boolean canOnResume = false;
	/**
	 * Static, so every controller shares it. It holds the wall-clock milliseconds of the last
	 * close.
	 */
	private static volatile long closeBannerTime;

	public DAUBannerController(DAUBannerConfig config,
							   Context ctx, DAUBannerListener callbackListener) {
		this.config = config;
		this.ctx = ctx;
		this.callbackListener = callbackListener;

		AdType = BANNER_AD_TYPE_KEY;
		config.AdType = AdType;
		// Adapter classes registered under "banner"; show() reports failure at once if this list
		// is null or empty.
		this.adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(AdType);
		super.init(ctx);
	}

	/**
	 * Uses the showing adapter's own close time if there is one, otherwise config seconds times
	 * 1000. For example, banCloseTime 2.5 gives 2500 ms. The 60000 start value is overwritten on
	 * both branches.
	 */
	private int getBannerCloseTime() {
		int closeTime = 60000;
		if (adapter != null) {
			closeTime = ((DAUBannerAdapter)adapter).getBannerCloseTime();
		} else {
			closeTime = new Double(((DAUBannerConfig)config).banCloseTime * 1000.0).intValue();
		}
		return closeTime;
	}

	public static long getCloseBannerTime() {
		return closeBannerTime;
	}

	/**
	 * Builds a 20dp square button. If the view has an id, the button is aligned to that view's
	 * top-right corner, otherwise to its parent's top-right corner.
	 */
	private Button getCloseButton(Context ctx, View adView) {
		int resId = getResourcesID(ctx, "drawable", "ic_ad_close");
		Drawable image = ctx.getResources().getDrawable(resId);
		Button close = new Button(ctx);
		close.setBackgroundDrawable(image);
		close.setPadding(0, 0, 0, 0);
		close.setOnClickListener(closeBtnClick);
		int closeBtnWidth = CommonUtil.dip2px(ctx, 20);
		int closeBtnHeight = CommonUtil.dip2px(ctx, 20);
		RelativeLayout.LayoutParams layoutParams = 
				new RelativeLayout.LayoutParams(closeBtnWidth, closeBtnHeight);
		int id = adView.getId();
		if (id == View.NO_ID) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_TOP, id);
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, id);
		}
		layoutParams.setMargins(0, 0, 0, 0);
		close.setLayoutParams(layoutParams);
		return close;
	}

	private int getResourcesID(Context ctx, String defType, String name) {
		ApplicationInfo appInfo = ctx.getApplicationInfo();
		Resources res = ctx.getResources();
		// getIdentifier returns 0 when no resource of that name and type exists in the app
		// package.
		int resID = res.getIdentifier(name, defType, appInfo.packageName);
		return resID;
	}
	
	private View.OnClickListener closeBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			log("closeBtnClick------onClick : ");
			setCloseBannerTime();
			if (adView != null) {
				adView.setVisibility(View.GONE);
				//这个地方可以优化，让banner请求开关打开
				pause();

				// Delays under 15 s fall back to 60 s, so 10000 becomes 60000 while 20000 is kept.
				int closeTime = getBannerCloseTime();
				if (closeTime < 15000) {
					closeTime = 60000;
				}
				log("closeBtnClick------closeTime " + closeTime);

				// Posts to the main looper. After the delay, resume() shows a cached banner only
				// if the slot is still open and the app is in the foreground.
				new Handler(Looper.getMainLooper()).postDelayed(
						new Runnable() {
							@Override
							public void run() {
								resume();
								log("closeBtnClick------onClick adView : " + adView);
								if (adView != null) {
									adView.setVisibility(View.VISIBLE);
								}
							}
						}, closeTime);
			}
			// The host is told of the close even when there is no container to hide.
			callbackListener.onCloseAd();
		}
	};

	private void log(String msg) {
		DAULogger.LogDByDebug("DAUBannerWaterFallController " + msg);
	}

	public static void setCloseBannerTime() {
		closeBannerTime = System.currentTimeMillis();
		DAULogger.LogD("设置关闭时间:" + closeBannerTime);
	}

	@Override
	public void close() {
		// 关闭adView
		log(" close ");
		// The adapter is finished before its container is detached, then the base close runs, and
		// the slot is marked closed last.
		if (adapter != null) {
			log(" destory adapter plat：" + adapter.getAdPlatId());
			adapter.finish();
			adapter = null;
		}
		
		if (adView != null) {
			adView.removeAllViews();
			ViewGroup parentVG = (ViewGroup) adView.getParent();
			if (parentVG != null) {
				parentVG.removeView(adView);
			}
			adView = null;
		}
		
		super.close();
		isCloseBanner = true;
	}

	/**
	 * Creates the container lazily. getBannerRootView shares the same instance.
	 */
	public RelativeLayout getAdView() {
		if (adView == null){
			adView = new BannerCantiner(ctx);
		}
		return adView;
	}

	@Override
	protected View getBannerRootView() {
		if (adView == null){
			adView = new BannerCantiner(ctx);
		}
		return adView;
	}

	public void load() {
		if (isLoad) {
			return;
		}
		isLoad = true;
		loadBanner();
	}

	@Override
	public DAUAdsAdapter newDAUAdsdapter(Class<?> forName, DAUAdPlatDistribConfig distconfig) {
		DAUBannerAdapter adapter = null;
		try {
			Constructor<?> ctr = 
					forName.getConstructor(ViewGroup.class, Context.class, DAUBannerConfig.class,
							DAUAdPlatDistribConfig.class, DAUBannerCoreListener.class);
			adapter = (DAUBannerAdapter) ctr.newInstance(adView, ctx, (DAUBannerConfig) config, distconfig, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return adapter;
	}

	@Override
	protected void notifyReceiveAdFailed(String msg) {
		// 通知banner广告失败
		callbackListener.onReceiveAdFailed(msg);
	}

	/**
	 * 处理返回键
	 */
	public boolean onBackPressed() {
		if (adapter != null) {
			return adapter.onBackPressed();
		}
		return false;
	}

	@Override
	public void onClickAd(DAUBannerAdapter adapter) {
		callbackListener.onClickAd();
	}

	@Override
	public void onCloseAd(final DAUBannerAdapter adapter) {
		callbackListener.onCloseAd();

		// The host callback fires at once. Hiding the view and scheduling the reshow are posted to
		// mHandler.
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				setCloseBannerTime();
				if (adView != null) {
					adView.setVisibility(View.GONE);
					//这个地方可以优化，让banner请求开关打开
					pause();

					int closeTime = getBannerCloseTime();
					if (closeTime < 15000) {
						closeTime = 60000;
					}

					/** 按渠道包名设置关闭后重新显示的最短时间 */
					String name = UserApp.getAppPkgName(ctx);
					if(!TextUtils.isEmpty(name) && name.contains("huawei")){
						if(closeTime<31000){
							closeTime = 31000;
						}
					}else if(!TextUtils.isEmpty(name) && (name.contains("mi") || name.contains("honor"))){
						if(closeTime<61000){
							closeTime = 61000;
						}
					}else if(!TextUtils.isEmpty(name) && (name.contains("gamecenter")||name.contains("opos")||name.contains("vivo"))){
						if(closeTime<121000){
							closeTime = 121000;
						}
					}else{
						if(closeTime<31000){
							closeTime = 31000;
						}
					}

					log("closeBtnClick------closeTime " + closeTime);

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							resume();
							log("closeBtnClick------onClick adView : " + adView);
							if (adView != null) {
								adView.setVisibility(View.VISIBLE);
							}
						}
					}, closeTime);
				}
			}
		});
	}

	@Override
	public void onReceiveAdFailDeadLineTimeOut(DAUBannerAdapter adapter) {
		// On a deadline timeout the platform only leaves the in-flight set. The adapter is not
		// finished and the waterfall is not told, before the all-failed check runs.
		requestBannerPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));

		checkBannerAllRequestFail();
		
	}

	@Override
	public void onReceiveAdFailed(DAUBannerAdapter adapter, String msg) {
		// 广告获取失败
		log("onReceiveAdFailed adapter " + adapter.getAdPlatId() + " error " + msg);

		requestBannerPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
		// A failed adapter is finished here, unlike the timeout path.
		adapter.finish();

		// 通知水滴请求结果为失败
		notifyWFReqCallBack(false);
		checkBannerAllRequestFail();
	}

	@Override
	public void onReceiveAdSuccess(DAUBannerAdapter adapter) {
		// 广告管理器获取广告成功
		log("onReceiveAdSuccess adapter " + adapter.getAdPlatId());
		callbackListener.onReceiveAdSuccess();

		requestBannerPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
		cacheBannerAdapters.put(adapter.getAdPlatId(), adapter);

		// 未超时的广告才通知水滴请求成功
		if (!adapter.isTimeOut()) {
			notifyWFReqCallBack(true);
		}

		// Any success resets the consecutive all-fail count.
		setAllRequestFailCount(0);

		if (!isCloseBanner){
			checkNeedShowBanner();
		}
	}

	@Override
	public void onShowAd(DAUBannerAdapter adapter) {
		// 根据适配器的参数判断是否来展示自定义的关闭按钮
		log("onShowAd");
		if (adView == null || ctx == null || config == null) {
			return;
		}
		
		// The custom close button needs three things together: the adapter flag, config closeBtn
		// equal to 1, and the ShowBannerCloseButton constant set to true.
		if (adapter != null && adapter.showCloseBtn && ((DAUBannerConfig)config).closeBtn == 1) {
			if(ConstantReader.getAdsContantValueBool("ShowBannerCloseButton", false)){
				Button closeButton = getCloseButton(ctx, adView);
				adView.addView(closeButton);
			}
		}

		// The previously shown adapter is finished before it is replaced. The log line prints the
		// new adapter's id.
		if (this.adapter != null) {
			log("onShowAd destory last show banner：" + adapter.getAdPlatId());
			this.adapter.finish();
			this.adapter = null;
		}
		this.adapter = adapter;
		callbackListener.onShowAd();
		log("onShowAd show adapter " + adapter.getAdPlatId());
	}

	/**
	 * Calls the base close rather than this class's close(), so the adapter and container are kept
	 * for resume().
	 */
	public void pause() {
		log(" pause ");
		if (adapter != null) {
			adapter.onPause();
		}
		// 加入下一个广告请求控制
		super.close();
		canOnResume = true;
	}

	public void resume() {
		log(" resume canOnResume：" + canOnResume + " isCloseBanner:"+
				isCloseBanner + " isBackground:"+ UserApp.isBackground());

		if (adapter != null) {
			adapter.onResume();
		}

		// Nothing is shown again while the app is in the background or the slot is closed. The
		// adapter's onResume still runs.
		if (!UserApp.isBackground()&&!isCloseBanner){
				// 加入下一个广告请求控制
				super.close();
				showCacheBanner();
		}
		canOnResume = false;
	}

	public void show() {
		log("show banner");
		if (adapters == null || adapters.size() == 0) {
			notifyReceiveAdFailed("no create banner adapter");
			return;
		}
		// 加入下一个广告请求控制
		close();
		if (adView == null) {
			adView = new BannerCantiner(ctx);
		}
		adView.setVisibility(View.VISIBLE);

		isCloseBanner = false;
		showCacheBanner();

	}

	/**
	 * The flag is ignored and behaviour is the same as show().
	 */
	public void show(boolean isLoadOrNot) {
		show();
	}
}
