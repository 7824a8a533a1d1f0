/*
 * Base class for draw ad adapters that turns subclass callbacks into report calls and listener
 * events, and keeps requesting ads on its own. handle starts a request through startRequestAd, and
 * a click, a close or a failed load each lead back to handle until stopLoad sets isStop. Two flags
 * let each successful load report at most one show, and let each show re-arm a single click
 * report.
 */
package com.jh.adapters.draw.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUDrawAdCoreListener;

public abstract class DAUDrawAdapter extends DAUAdsAdapter {
	protected boolean canReportShow = true, canReportClick = true;
	/**
	 * Bound to the main looper, so the 30-second retry runs on the UI thread whichever thread
	 * reported the failure.
	 */
	protected Handler mHandler;
	public boolean isStop = false;
	public DAUDrawAdCoreListener coreListener;
	private boolean reportShow = true, reportClick = true;

	public DAUDrawAdapter(Context ctx, DAUNativeConfig adzConfig,
						  DAUAdPlatDistribConfig adPlatConfig, DAUDrawAdCoreListener coreListener) {
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.coreListener = coreListener;
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void finish() {

	}

	public abstract boolean startRequestAd();

	@Override
	public boolean handle(int showOrder) {
		if (isStop) {
			return false;
		}
		if (startRequestAd()) {
			reportRequestAd();
		}
		return false;
	}

	@Override
	public void notifyClickAd() {
		if (!reportClick) {
			return;
		}
		reportClick = false;
		reportClickAd();
		if (coreListener != null) {
			coreListener.onClickAd(this);
		}
		// A click at once requests the next ad.
		handle(0);
	}

	public void notifyCloseAd() {
		if (coreListener != null) {
			coreListener.onCloseAd(this);
		}
		if (canReportClick) {
			handle(0);
		}
	}

	@Override
	public void notifyRequestAdFail(String msg) {
		reportRequestAdFail(msg);
		if (isStop) {
			return;
		}
		if(coreListener != null){
			coreListener.onReceiveAdFailed(this, msg);
		}

		// Retries after 30 s; handle checks isStop again, so a stopLoad during the wait turns the
		// retry into a no-op.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handle(0);
			}
		}, 30 * 1000);

	}

	@Override
	public void notifyRequestAdSuccess() {
		if (coreListener != null) {
			coreListener.onReceiveAdSuccess(this);
		}
		reportRequestAdScucess();
		reportShow = true;

	}

	@Override
	public void notifyShowAd() {
		notifyShowAd(null);
	}

	public void notifyShowAd(String tag) {
		if (!reportShow) {
			return;
		}
		reportShow = false;
		reportClick = true;
		if (coreListener != null) {
			coreListener.onShowAd(this);
		}
		reportShow(tag);
	}

	@Override
	public void notifyShowAdError(int code, String msg) {
		reportShowAdError(code, msg);
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void requestTimeOut() {

	}

	@Override
	public void stopLoad() {
		isStop = true;
	}
}
