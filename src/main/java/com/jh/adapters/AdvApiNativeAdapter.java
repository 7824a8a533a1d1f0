/*
 * Requests a native ad from the renralin NativeAds view and hands it to the DAUNativeAdapter base
 * class as a single DAUNativeAdsInfo item. startRequestAd works out an app id and a placement id,
 * then creates and loads NativeAds on the UI thread with mAdvDelegate as its callback. A success
 * callback goes to requestSuccess, which packs the ad view, its texts and an optional cached icon
 * into a content map. Failures are reported one second late. Callbacks that arrive after a timeout
 * or while the activity is finishing are dropped. Resume and pause are forwarded to NativeAds
 * until onFinishClearCache destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renralin.api.utils.AdvDelegate;
import com.renralin.api.utils.FileUtils;
import com.renralin.api.view.NativeAds;
import com.common.ad.FeedAdsType;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdvApiNativeAdapter extends DAUNativeAdapter {

	public static final int ADPLAT_ID = 0;
	private long time;

	private static String TAG = "Api Native";

	private NativeAds mNativeAds;

	public AdvApiNativeAdapter(Context ctx,
			DAUNativeConfig adzConfig,
			DAUAdPlatDistribConfig adPlatConfig,
			DAUNativeCoreListener listener) {
		super(ctx, adzConfig, adPlatConfig, listener);
	}

	private void log(String msg) {
		// TAG is static, so rebuilding it with the platform id on every call changes the prefix
		// for all instances of this class.
		TAG = adPlatConfig.platId + "------Api Native ";
		DAULogger
				.LogDByDebug(TAG + msg);
	}

	// 开始请求广告
	@Override
	public boolean startRequestAd(int index) {
		log(" 广告开始");
		String idVals = adPlatConfig.adIdVals;
		// adIdVals is read as "appid,pid"; for example "123,456" gives appid "123" and pid "456",
		// and any parts after the second are ignored.
		String[] vals = idVals.split(",");
		final int apiId;
		// Platform 521 replaces the configured ids with the fixed pair "1","1".
		if (521 == adPlatConfig.platId) {
			vals = new String[]{"1","1"};
		}
		// For platform 527 the placement id is chosen by zone code; any other code keeps the
		// values split from the config.
		if (527 == adPlatConfig.platId) {
			log(" adzConfig.adzCode : " + adzConfig.adzCode);
			if (TextUtils.equals(adzConfig.adzCode, "NATIVE_BIG")) {
				vals = new String[]{"1", "10000"};
			} else if (TextUtils.equals(adzConfig.adzCode, "NATIVE_VIDEO")) {
				vals = new String[]{"1", "10001"};
			}
		}
		// A config with only one part, such as "123", makes the request fail right away with
		// false.
		if (vals != null && vals.length >= 2) {
			final String appid = vals[0];
			final String pid = vals[1];
			if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
				return false;
			}
			// ctx is cast to Activity here and in every callback, so the adapter must be built
			// with an Activity context.
			if (this.ctx != null && !((Activity) this.ctx).isFinishing()) {
				// The api id handed to NativeAds is the second element of the array that getApiIds
				// returns for this platform.
				apiId = AdvApiAdapterConfig.getApiIds(adPlatConfig.platId)[1];
				DAULogger.LogDByDebug("apiId : " + apiId);
				if (this.ctx != null && !((Activity) this.ctx).isFinishing()) {
					((Activity) this.ctx).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mNativeAds = new NativeAds(ctx, apiId, appid, pid, mAdvDelegate);
							mNativeAds.load();
						}
					});
					return true;
				}
			}

		}
		return false;
	}

	AdvDelegate mAdvDelegate = new AdvDelegate() {

		@Override
		public void onClicked(View v) {
			log("点击  ");
			notifyClickAd();
		}

		@Override
		public void onClosedAd(View v) {
			log("onClosedAd ");
		}

		@Override
		public void onCompleted(View v) {
			log("onCompleted");
		}

		@Override
		public void onDisplayed(View v) {
			log("展示成功  ");
			notifyShowAd();
		}

		@Override
		public void onRecieveFailed(View v, final String msg) {
			// The isTimeOut check stops a late failure from being reported after the request has
			// already timed out.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("请求失败 " + msg);
			// new Handler() binds to the calling thread's Looper, so this callback must run on a
			// thread that has one.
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
			log("请求成功  " + (System.currentTimeMillis() - time));
			requestSuccess(v);
		}

		@Override
		public void onSpreadPrepareClosed() {
			log("SpreadPrepareClosed");
		}
	};

	/**
	 * Reads the title, text and icon entries from the NativeAds bundle, so it relies on mNativeAds
	 * having been set by startRequestAd.
	 */
	private void requestSuccess(View view) {
		log("request success");
		ImageView iconView = new ImageView(ctx);
		boolean isUseIcon = false;
		String iconFile = (String) mNativeAds.getBundle().get("icon");
		log("request success iconFile : " + iconFile);
		// The icon name is resolved inside FileUtils.getLocatDirPath(). The icon view is used only
		// when that file exists; otherwise icon_view is null.
		if (!TextUtils.isEmpty(iconFile)) {
			File file = new File(FileUtils.getLocatDirPath()
					+ File.separator + iconFile);
			log("request success file.exists() : " + file.exists());
			if (file.exists()) {
				isUseIcon = true;
				iconView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			}
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ration_name", "示例平台");
		map.put("company", "EXAMPLE");
		map.put("title", mNativeAds.getBundle().get("title"));
		map.put("sub_title", mNativeAds.getBundle().get("text"));
		RelativeLayout rl = new RelativeLayout(ctx);
		// The ad view is wrapped in a match-parent RelativeLayout, centred vertically, which is
		// passed on as parent_view.
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rl.addView(view, rlParams);
		map.put("icon_view", isUseIcon ? iconView : null);
		map.put("parent_view", rl);
		map.put("type", FeedAdsType.DATA_VIEW);

		List<DAUNativeAdsInfo> ls = new ArrayList<DAUNativeAdsInfo>();
		// The host drives the ad through this listener: showing calls NativeAds.show, a click
		// calls NativeAds.click and reports the click, and removal finishes the adapter.
		DAUNativeAdsInfo item = new DAUNativeAdsInfo(
				new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
					@Override
					public void onShowNativeAd(View view) {
						log("onShowNativeAd");
						mNativeAds.show();
					}

					@Override
					public void onClickNativeAd(View view) {
						log("onClickNativeAd");
						mNativeAds.click();
						notifyClickAd();
					}

					@Override
					public void onRemoveNativeAd(View view) {
						log("onRemoveNativeAd");
						finish();
					}
				});
		item.setContent(map);
		ls.add(item);
		// The list passed on always holds exactly one item.
		notifyRequestAdSuccess(ls);
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// A timeout finishes the adapter instead of reporting a failure.
		finish();
	}

	@Override
	public void onFinishClearCache() {
		// The null check makes repeated calls harmless. Clearing the field also stops onResume and
		// onPause from reaching a destroyed NativeAds.
		if (mNativeAds != null) {
			mNativeAds.onDestroy();
			mNativeAds = null;
		}
	}

	@Override
	public void onResume() {
		// The ad view is resumed before the base class.
		if (mNativeAds != null) {
			mNativeAds.onResume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (mNativeAds != null) {
			mNativeAds.onPause();
		}
		super.onPause();
	}
}
