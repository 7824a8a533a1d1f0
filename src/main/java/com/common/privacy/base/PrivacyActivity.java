/*
 * Shows a privacy-policy or terms-of-service page in the inherited web view, choosing between an
 * online address and a bundled offline one. getIntentData reads the extras, then initData either
 * loads at once or, in always-online mode, shows the error view and polls OnlineConfigAgent every
 * 200 ms on a Timer thread. Once the config is available, reloadUrl takes the address from it and
 * loads on the UI thread. A load error falls back once to the offline address, and stopTimer
 * resets the polling state shared by both threads.
 */
package com.common.privacy.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.common.BaseActivityHelper;
import com.common.common.net.NetUtil;
import com.common.common.onlineconfig.OnlineConfigAgent;
import com.common.common.utils.Logger;
import com.common.webview.BaseWebViewActivity;

import java.util.Timer;
import java.util.TimerTask;

public class PrivacyActivity extends BaseWebViewActivity {
	private static final String TAG = "PrivacyActivity";
	/**
	 * Fallback address from the intent; when non-empty it replaces mUrl at start if mUrl is empty
	 * or there is no network, and again after the first load error.
	 */
	private String offlineUrl;
	public static final String PRIVACY_POLICY_URL_KEY = "PrivacyPolicyUrl";
	public static final String TERMS_SERVICE_URL_KEY = "TermsServiceUrl";
	public static final String OFFLINE_URL_KEY = "offlineUrl";
	public static final String IS_PRIVACY_PAGE_KEY = "isPrivacyPage";
	public static final String ALWAYS_ONLINE_MODE_KEY = "alwaysOnlineMode";
	/**
	 * The first reloadUrl goes through the base loadUrl and sets this; every later one calls
	 * mWebView.loadUrl with headers instead.
	 */
	private boolean alreadyLoaded = false; //标记是否已经加载过了地址
	private boolean isPrivacyPage = false; //标记是否是隐私协议页面

	private boolean isAlwaysOnlineMode = false; //标记是否支持只加载在线的隐私协议和用户协议

	boolean isTimerFiring = false;  //标识定时器是否启动中
	/**
	 * Each failed poll adds 1, so at 200 ms per run the ninth run, about 1.6 s after start, stops
	 * the timer; stopTimer puts it back to 1.
	 */
	private int allowQuitNoNetTimerCount = 1;   //定时器已检测次数，达到9次后停止
	private Timer mTimer = null;  //用作定时检测在线参数
	private TimerTask mTimerTask = null; //定时检测任务


	@Override
	protected void getIntentData() {
		super.getIntentData();
		offlineUrl = getIntent().getStringExtra(OFFLINE_URL_KEY);
		isPrivacyPage = getIntent().getBooleanExtra(IS_PRIVACY_PAGE_KEY, false);;
		isAlwaysOnlineMode = getIntent().getBooleanExtra(ALWAYS_ONLINE_MODE_KEY, false);
		Logger.LogD(TAG, "offlineUrl : " + offlineUrl + "isPrivacyPage : " + isPrivacyPage + "alwaysOnlineMode : " + isAlwaysOnlineMode );
	}

	@Override
	protected void initData() {
		// Example: offlineUrl set and mUrl empty, so mUrl becomes offlineUrl; with mUrl set and a
		// network up, the online address is kept.
		if (!TextUtils.isEmpty(offlineUrl)) { //这种情况就是要离线加载的模式
			if (TextUtils.isEmpty(mUrl)||(!NetUtil.isConnect(this))) {  //而且也传了在线地址，但是获取不到在线地址  或者是没有网络的情况下，就加载离线地址
				mUrl = offlineUrl;
			}
		}

		// In this mode reloadUrl later overwrites mUrl from the online config, so the offline
		// choice above does not stick; without a fetched config the error view stays until the
		// timer finds it.
		if (isAlwaysOnlineMode) {
			if (OnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch()) {
				reloadUrl();
			} else {  //先走错误，再刷新
				showError();
				startNoNetCheckTimer();
			}
		} else {  //首次直接加载
			loadUrl();
		}

	}

	@Override
	public void loadWebViewError() {
		//如果返回了错误，根据情况来

		//假如mWebView是空的，我们应该是不知道如何加载了。
		if (mWebView == null) return;

		//假如mUrl是空的，我们也不知道如何加载了
		if (TextUtils.isEmpty(mUrl)) return;

		//假如有offline的情况下，既然加载不到，我们就要换成offline的了
		if (!TextUtils.isEmpty(offlineUrl) && (!TextUtils.equals(mUrl,offlineUrl))) {
			// Checking against offlineUrl first limits the switch to once: if the offline page
			// fails too, mUrl already equals it and the base error handling runs instead of
			// reloading in a loop.
			mUrl = offlineUrl;
			mWebView.loadUrl(mUrl);
			return;
		}

		//如果offline有问题的情况下，或者没设置offline的情况下，错了就是错了，提示吧
		super.loadWebViewError();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the polling so the timer thread cannot call reloadUrl after the activity is
		// destroyed.
		stopTimer();
	}

	@Override
	protected void refresh() {
		Logger.LogD(TAG, "点击刷新....>");
		// Resets the base-class retry and error flags before a new attempt.
		isRetry = true;
		isError = false;
		if (tvTitle != null) {
			tvTitle.setText(mTitle);
		}


		if (isAlwaysOnlineMode) {
			//需要检测参数有没有准备好，如果准备好了，就加载地址，如果没有准备好，就重新获取参数
			if (isTimerFiring) {
				// startNoNetCheckTimer overwrites mTimer, so a second tap while one runs would
				// leave the first timer without a reference.
				Logger.LogD(TAG, "定时器已经启动，请勿重复点击");
				return;
			}
			if (!OnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch()) {
				// A refetch is requested only when the launch fetch has not succeeded; the timer
				// starts either way and reloads once the flag turns true.
				if( OnlineConfigAgent.instance().restartNewOnlineConfigImmediately()) {
					Logger.LogD(TAG, "重启在线参数请求成功");
				} else {
					Logger.LogD(TAG, "重启在线参数请求失败，请求中");
				}
			}
			startNoNetCheckTimer();
		} else {
			if (mWebView != null) {
				mWebView.reload();
			} else {
				//添加如下判断和操作
				if (NetUtil.isConnect(this) && !TextUtils.isEmpty(mUrl)) {
					showWebView(mUrl);
				}
			}
		}

	}

	private void reloadUrl() {
		if (isPrivacyPage) {
			// In this path the address always comes from the online config, picked by
			// isPrivacyPage, replacing any offline address set in initData.
			mUrl =  BaseActivityHelper.getOnlineConfigParams(PrivacyActivity.PRIVACY_POLICY_URL_KEY);
		} else {
			mUrl =  BaseActivityHelper.getOnlineConfigParams(PrivacyActivity.TERMS_SERVICE_URL_KEY);
		}
		// reloadUrl is also called from the timer thread, and Android web view calls must run on
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (alreadyLoaded) {
					if (mWebView != null) {
						mWebView.loadUrl(mUrl, headers);
					} else {
						//添加如下判断和操作
						if (NetUtil.isConnect(getApplicationContext()) && !TextUtils.isEmpty(mUrl)) {
							showWebView(mUrl);
						}
					}
				} else {
					loadUrl();
					alreadyLoaded = true;
				}

			}
		});

	}


	private void startNoNetCheckTimer() {
            // Creates a fresh Timer on every call; refresh checks isTimerFiring so that only one
            // runs at a time.
            isTimerFiring = true;
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Logger.LogD(TAG, "定时器load....params...>" + allowQuitNoNetTimerCount);
                    // Polls while the count is below 9; on success the timer is stopped before
                    // reloading so no later run triggers a second load.
                    if (allowQuitNoNetTimerCount < 9) {
                        if (OnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch()) {
                            Logger.LogD(TAG, "定时器检测到参数已经获取到");
                            stopTimer();
                            reloadUrl();
                        } else {
                            allowQuitNoNetTimerCount++;
                        }
                    } else { //超时
                        Logger.LogD(TAG, "超时，定时器终止检测网络获取状态");
                        stopTimer();
                    }
                }
            };
            Logger.LogD(TAG, "start  timer");
            //启动定时器，每隔0.2秒检测一次在线参数
            mTimer.schedule(mTimerTask, 0, 200);
	}
	
	private void stopTimer() {
            if(mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if(mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            // Reset here so the next startNoNetCheckTimer gets a full set of polls.
            allowQuitNoNetTimerCount = 1;
            isTimerFiring = false;
	}

}
