/*
 * Loads a rewarded video through the renralin VideoView and reports its life cycle through the
 * DAUVideoAdapter base class. startRequestAd resolves the ids, clears the loaded flag and posts
 * creation and loading of VideoView to the UI thread. mAdvDelegate sets mIsLoad on success or
 * failure, which isLoaded returns. startShowAd later plays the video if the view exists.
 * Completion is reported as both finished and rewarded. Activity results, resume and pause are
 * forwarded to the view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renralin.api.utils.AdvDelegate;
import com.renralin.api.view.VideoView;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

public class AdvApiVideoAdapter extends DAUVideoAdapter {

	public static final int ADPLAT_ID = 0;
	private String TAG = "Api Video";

	private VideoView mVideoView;
	private boolean mIsLoad = false;

	public AdvApiVideoAdapter(Context ctx,
                              DAUVideoConfig adzConfig,
                              DAUAdPlatDistribConfig adPlatConfig,
                              DAUVideoCoreListener listener) {
		super(ctx, adzConfig, adPlatConfig, listener);
	}

	private boolean checkImeiFail() {
		// Returns true when the IMEI from UserAppHelper does not pass CommonUtil.checkIMEI.
		String imei = UserAppHelper.getIMEI();
		if (!CommonUtil.checkIMEI(imei)) {
			return true;
		}

		return false;
	}

	private void log(String msg) {
		String string = TAG + msg;
		DAULogger
				.LogDByDebug(string);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log(" onActivityResult");
		// Results are forwarded to the video view only when an intent is present; the base class
		// always gets them.
		if (mVideoView != null && data != null) {
			mVideoView.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 开始请求广告
	@Override
	public boolean startRequestAd() {
		// Unlike the other adapters, TAG here belongs to the instance and is rebuilt with the
		// platform id at each request.
		TAG = adPlatConfig.platId + "---Api Video---";
		log("广告开始");
		String idVals = adPlatConfig.adIdVals;
		// adIdVals is split as "appid,pid"; for example "10,20" gives appid "10" and pid "20".
		String[] vals = idVals.split(",");

		final int apiId;
		if (521 == adPlatConfig.platId) {
			vals = new String[]{"1","1"};
		}
		// Cleared before each request so that isLoaded reports false until this request succeeds.
		mIsLoad = false;

		if (vals != null && vals.length >= 2) {
			final String appid = vals[0];
			final String pid = vals[1];
			if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
				return false;
			}
			if (this.ctx != null && !((Activity) this.ctx).isFinishing()) {
				apiId = AdvApiAdapterConfig.getApiIds(adPlatConfig.platId)[1];
				log("apiId : " + apiId);
				log("appid : " + appid);
				log("pid : " + pid);
				((Activity) this.ctx).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mVideoView = new VideoView(ctx, apiId, appid, pid, mAdvDelegate);
						mVideoView.load();
					}
				});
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
			if (ctx != null && !((Activity) ctx).isFinishing()) {
				log(" 关闭视频");
				notifyCloseVideoAd();
			}
		}

		@Override
		public void onCompleted(View v) {
			// The reward is granted with an empty string as soon as playback completes.
			notifyVideoCompleted();
			notifyVideoRewarded("");
		}

		@Override
		public void onDisplayed(View v) {
			log(" 展示视频  ");
			notifyVideoStarted();
		}

		@Override
		public void onRecieveFailed(View v, String msg) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 请求失败 " + msg);
			// Unlike native and splash, the failure is reported at once, without a delay.
			mIsLoad = false;
			notifyRequestAdFail(msg);
		}

		@Override
		public void onRecieveSuccess(View v) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 请求成功  ");
			mIsLoad = true;
			notifyRequestAdSuccess();
		}

		@Override
		public void onSpreadPrepareClosed() {
		}
	};

	@Override
	public void onResume() {
		if (mVideoView != null) {
			mVideoView.onResume();
		}
	}

	@Override
	public boolean isLoaded() {
		// Reflects the latest result from mAdvDelegate, reset by each startRequestAd.
		return mIsLoad;
	}

	@Override
	public void startShowAd() {
		// If the view was never created or the activity is finishing, nothing is shown and nothing
		// is reported.
		if (mVideoView != null && ctx != null && !((Activity) ctx).isFinishing()) {
			mVideoView.show();
		}
	}

	@Override
	public void onPause() {
		if (mVideoView != null) {
			mVideoView.onPause();
		}
	}

	@Override
	public void onFinishClearCache() {
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// A timeout finishes the adapter. The isTimeOut checks in mAdvDelegate then drop any late
		// success or failure.
		finish();
	}
}
