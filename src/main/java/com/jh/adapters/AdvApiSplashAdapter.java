/*
 * Loads a splash ad through the renralin SplashView and puts it on screen, reporting events
 * through the DAUSplashAdapter base class. startRequestAd resolves the ids and posts the creation
 * and load of SplashView to the UI thread. There the view goes over the activity content when
 * apiId is 21, or into rootView otherwise. mAdvDelegate turns SplashView callbacks into base-class
 * notifications and drops them after a timeout or once the activity is finishing.
 * onFinishClearCache destroys the view and releases the context.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renralin.api.utils.AdvDelegate;
import com.renralin.api.view.SplashView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;

public class AdvApiSplashAdapter extends DAUSplashAdapter {

	public static final int ADPLAT_ID = 0;
	private static final String KEY_FIRST_LOAD = "key_first_load";

	private static String TAG = "Api Splash";
	private SplashView mSplashView;

	public AdvApiSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
		super(rootView, ctx, adzConfig, adPlatConfig, listener);
	}

	private void log(String msg) {
		com.jh.utils.DAULogger.LogDByDebug(TAG + msg);
	}

	// 开始请求广告
	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		String idVals = adPlatConfig.adIdVals;
		// adIdVals is split as "appid,pid"; fewer than two parts makes the request return false.
		String[] vals = idVals.split(",");

		final int apiId;
		// Platform 521 uses the fixed pair "1","1" instead of the config.
		if (521 == adPlatConfig.platId) {
			vals = new String[]{"1","1"};
		}

		if (vals != null && vals.length >= 2) {
			final String appid = vals[0];
			final String pid = vals[1];
			if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
				return false;
			}
			if (this.ctx != null && !((Activity) this.ctx).isFinishing()) {
				apiId = AdvApiAdapterConfig.getApiIds(adPlatConfig.platId)[1];
				DAULogger.LogDByDebug("apiId : " + apiId);
				((Activity) this.ctx).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checked again inside the runnable because the activity may finish, or
						// rootView may be missing, between posting and running.
						if (rootView == null || ctx == null || ((Activity) ctx).isFinishing()) {
							return;
						}
						mSplashView = new SplashView(ctx, apiId, appid, pid, mAdvDelegate);
						if (mSplashView != null) {
							// Rotation is turned off before load is called.
							mSplashView.setRotate(false);
							mSplashView.load();
						}
						// When apiId is 21 the view is added as full-size activity content; any
						// other id places it in rootView.
						if (apiId == 21) {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);
							if (ctx == null || ((Activity) ctx).isFinishing()) {
								return;
							}
							((Activity) ctx).addContentView(mSplashView, params);
						} else {
							if (rootView != null) {
								rootView.addView(mSplashView);
							}
						}
					}
				});
				// True means only that the load was scheduled; the result comes through
				// mAdvDelegate.
				return true;
			}
		}
		return false;
	}

	AdvDelegate mAdvDelegate = new AdvDelegate() {

		@Override
		public void onClicked(View v) {
			log(" 点击  ");
			notifyClickAd();
		}

		@Override
		public void onClosedAd(View v) {
			// A close is reported only while the activity is still alive.
			if (ctx != null && !((Activity) ctx).isFinishing()) {
				log(" 关闭  ");
				notifyCloseAd();
			}
		}

		@Override
		public void onCompleted(View v) {
		}

		@Override
		public void onDisplayed(View v) {
			log(" 展示成功  ");
			notifyShowAd();
		}

		@Override
		public void onRecieveFailed(View v, final String msg) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 请求失败 " + msg);
			// The failure is reported 1000 ms later through a Handler on the current thread's
			// Looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					notifyRequestAdFail(msg);
				}
			}, 1000);

		}

		@Override
		public void onRecieveSuccess(View v) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 请求成功  ");
			notifyRequestAdSuccess();
		}

		@Override
		public void onSpreadPrepareClosed() {
		}
	};

	@Override
	public void onFinishClearCache() {
		if (mSplashView != null) {
			mSplashView.onDestroy();
			mSplashView = null;
			// ctx is cleared only when a view existed. After that, startRequestAd returns false
			// and the callback guards see a null ctx.
			ctx = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

}
