/*
 * Shows a web page chosen from intent extras in a full-screen WebView, with an optional title bar,
 * a retry screen and a combined camera and gallery picker for the page's file inputs. onCreate
 * builds the layout and reads the extras in initView, and initData then picks the online or
 * offline address. It either shows that address at once through startToShowUrl and showWebView,
 * or, in always-online mode, shows the error screen and polls the online config every 200 ms until
 * initOrReloadUrl can load the configured terms or privacy address. Load failures go to
 * loadOfflineUrl, which falls back from the online to the offline address once and then shows the
 * error screen. The page calls back into the activity through the JSObject bridge, registered as
 * FeedBackAct.
 */
package com.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.common.common.BaseActivityHelper;
import com.common.common.R;
import com.common.common.UserAppHelper;
import com.common.common.net.NetHost;
import com.common.common.net.NetUtil;
import com.common.common.onlineconfig.OnlineConfigAgent;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.Logger;
import com.common.common.webview.FixedWebViewClient;
import com.common.common.statistic.StatisticHelper;
import com.tallara.feedback.FeedbackWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FeedBackActivity extends Activity {
	private LinearLayout rootLayout;
	/**
	 * Created only in showWebView, so it is null until a page is shown; backCallBack, refresh,
	 * loadOfflineUrl and initOrReloadUrl all check for that.
	 */
	private FeedbackWebView webView;
	/**
	 * The callback the page handed to onShowFileChooser. It stays set through the permission
	 * request and the settings dialog, is answered through uploadFileCallback, and is cleared in
	 * onActivityResult.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;

	//    标题控件
	private TextView tv_title;
	/**
	 * The error screen currently shown. showError removes any earlier one before adding a new one,
	 * and onPageFinished removes it after a successful retry.
	 */
	private RelativeLayout errorLayout;

	/**
	 * Screen size in pixels, read in initView; the title takes 60% of the width and the retry
	 * button 53%.
	 */
	private int screenWidth, screenHeight;
	//在线URL
	private String onlineUrl;
	//离线URL
	private String offlineUrl;
	//标题
	private String title;
	//	最终显示的URL
	private String url;
	//页面出错了
	private boolean isError = false;
	//点击了重试
	private boolean isRetry = false;
	//在启动app时是否是要等在线参数获取成功后才显示网页
	private boolean isAlwaysOnlineMode = false;
	//是否是隐私协议，与在线参数的KEY一起告知用户的协议是隐私协议还是服务条款
	private boolean isPrivacyPage = false;
	/**
	 * Set by initOrReloadUrl after its first startToShowUrl, so that later config arrivals reload
	 * the existing WebView instead of adding another.
	 */
	boolean alreadyLoaded = false;
	/**
	 * Tick counter for the no-network timer, reset to 1 by stopTimer. Starting at 1, it reaches 9
	 * after eight failed checks, so the ninth tick (about 1.6 s after start) stops polling.
	 */
	private int allowQuitNoNetTimerCount = 1;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * True while the timer polls; refresh returns early on it so that repeated taps never start a
	 * second timer.
	 */
	boolean isTimerFiring = false;

	//网页监听类
	private WebViewClient client = new FixedWebViewClient() {
		//开始加载网页
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A file: link is swallowed when the current page is not itself a file: page.
			// String.valueOf turns a null current URL into text without a file scheme, so
			// Uri.parse never sees null.
			if ("file".equals(Uri.parse(url).getScheme()) && !"file".equals(Uri.parse(String.valueOf(view.getUrl())).getScheme())) {
				return true;
			}
			// The header map is sent only to hosts matching a configured address, and other links
			// load without it. The method always returns true, so this client performs every
			// navigation itself.
			if (isConfiguredHost(url)) {
				view.loadUrl(url, headers);
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		// 在api低版本中会执行
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// This overload has no main-frame check, so any error reported through it triggers the
			// fallback.
			loadOfflineUrl();
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// Failures of sub-resources such as images or scripts are ignored, so that one broken
			// asset does not replace the whole page.
			if (request.isForMainFrame()) {
				loadOfflineUrl();
			}
		}

		//网页加载完成
		@Override
		public void onPageFinished(WebView view, String url) {
			// onPageFinished also fires after failed loads, so the error screen is removed only
			// after a refresh that hit no error. The WebView is made visible again because
			// loadOfflineUrl set it to GONE.
			if (isRetry && !isError) {
				if (errorLayout != null && errorLayout.getParent() != null) {
					((ViewGroup) errorLayout.getParent()).removeView(errorLayout);
				}
				view.setVisibility(View.VISIBLE);
				isRetry = false;
			}
			super.onPageFinished(view, url);
		}

		/**
		 * 当https证书校验失败时的回调，
		 * 此处取消请求并改为加载离线地址
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling refuses the certificate; the offline fallback then runs as it does for
			// other load errors.
			handler.cancel();
			loadOfflineUrl();
		}
	};
	private WebChromeClient chromeClient = new WebChromeClient() {
		// 覆盖window.alert
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// The alert text becomes a toast. result.cancel releases the waiting script, and
			// returning true suppresses the default dialog.
			if (message != null) {
				showAlert(message);
			}
			result.cancel();
			return true;
		}

		// window.confirm 使用默认处理
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String t) {
			// 网页标题为空或是文件名时使用本地标题
			boolean isTitleError = (t == null || t.endsWith(".html") || t.endsWith(".htm"));
			if (isTitleError) {
				t = "";
			}

			// The page title wins when it is non-empty or when there is no local title. With local
			// title "反馈", the page title "index.html" shows "反馈" and "Help" shows "Help". With
			// both empty the text becomes "".
			if ((title == null || title.isEmpty()) || !t.isEmpty()) {
				if (tv_title != null) {
					tv_title.setText(t);
				}
			} else {
				if (tv_title != null) {
					tv_title.setText(title);
				}
			}

		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			// Returning true promises WebView that the callback will be answered. That happens
			// later in onActivityResult, in the refusal dialog, or after the permission result,
			// even when takePhoto returns early.
			uploadMessageAboveL = filePathCallback;
			takePhoto();
			return true;
		}

	};
	private static final String TAG = "FeedBackNew";

	//返回键
	View.OnClickListener backLintenre = new View.OnClickListener() {
		public void onClick(View v) {
			backCallBack();
		}
	};

	//关闭键
	View.OnClickListener closeLintenre = new View.OnClickListener() {
		public void onClick(View arg0) {
			finish();
		}
	};


	//	返回键消息
	private void backCallBack() {
		// A page still loading is stopped instead of being left. Only a fully loaded page steps
		// back in its history, and with no history the activity closes. The back icon,
		// onBackPressed and onKeyUp all come here.
		if (webView != null) {
			if (webView.getProgress() < 100) {
				webView.stopLoading();
			} else if (webView.canGoBack()) {
				webView.goBack();
			} else {
				this.finish();
			}
		} else {
			this.finish();
		}
	}

	//拍照需要的权限
	private final String cameraPermission = Manifest.permission.CAMERA;
	//保存和读取照片需要的权限
	private final String storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
	//权限请求码
	private static final int CAMERA_STORAGE_REQUEST_CODE = 998;
	//跳转设置请求码
	private static final int REQUEST_SETTING_CODE = 997;
	//选择文件请求码
	private static final int SELECT_FILE_REQUEST_CODE = 999;

	/**
	 * 检测相机和存储权限
	 *
	 * @return boolean true-已授予权限, false-未被授予权限
	 */
	private boolean checkPermission() {
		// Both the camera and storage permissions are required for the picker.
		boolean isCameraDenied = ContextCompat.checkSelfPermission(this, cameraPermission) != PackageManager.PERMISSION_GRANTED;
		boolean isStorageDenied = ContextCompat.checkSelfPermission(this, storagePermission) != PackageManager.PERMISSION_GRANTED;
		if (isCameraDenied || isStorageDenied) {
			// If the system says a rationale should be shown for either permission, the settings
			// dialog is shown; otherwise both permissions are requested in one call with code 998.
			boolean neverRemind = ActivityCompat.shouldShowRequestPermissionRationale(this, cameraPermission) || ActivityCompat.shouldShowRequestPermissionRationale(this, storagePermission);
			if (neverRemind) {
				//用户之前拒绝过权限，引导用户去设置页开启权限
				showRefuseDialog(isCameraDenied, isStorageDenied);
			} else {
				//直接一次性申请相机和存储权限
				ActivityCompat.requestPermissions(this, new String[]{cameraPermission, storagePermission}, CAMERA_STORAGE_REQUEST_CODE);
			}
			// False tells takePhoto to stop. The pending file callback stays set, so
			// onRequestPermissionsResult can resume or the dialog can answer it.
			return false;
		}
		return true;
	}

	/**
	 * 展示权限拒绝对话框
	 */
	private void showRefuseDialog(boolean isCameraDenied, boolean isStorageDenied) {
		// The message names only what is missing; with both denied it reads
		// "需要开启相机权限以及存储权限才能使用上传图片功能".
		StringBuilder sb = new StringBuilder();
		sb.append("需要开启");
		if (isCameraDenied) {
			sb.append("相机权限");
		}
		if (isStorageDenied) {
			if (isCameraDenied) {
				sb.append("以及存储权限");
			} else {
				sb.append("存储权限");
			}
		}
		sb.append("才能使用上传图片功能");
		AlertDialog alert = new AlertDialog.Builder(this)
				.setMessage(sb.toString())
				.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.fromParts("package", getPackageName(), null));
						// On return from settings, onActivityResult sees REQUEST_SETTING_CODE
						// instead of SELECT_FILE_REQUEST_CODE. It therefore answers the page's
						// callback with null and clears it.
						startActivityForResult(intent, REQUEST_SETTING_CODE);
					}
				})
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Null tells the page that no file was chosen. The dialog is not
						// cancelable, so one of the two buttons always answers the callback.
						uploadFileCallback(null);
					}
				}).create();
		alert.show();
	}

	/**
	 * Builds a green rectangle wrapped in a horizontal ClipDrawable, so the drawn width follows
	 * the drawable's level, as a progress bar's fill does.
	 */
	public static LayerDrawable getProgressBarLayerDrawable() {
		// 创建后台的,在android系统原本的进度条样式的基础上修改
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(0); // 设置角为0表示矩形
		drawable.setColor(android.graphics.Color.rgb(83, 189, 76));

		// 修改前景,与后台颜色相同,但显示的宽度为总进度的百分比
		ClipDrawable[] clips = new ClipDrawable[1];
		clips[0] = new ClipDrawable(drawable, 2, ClipDrawable.HORIZONTAL);
		// 最终绘制到进度条上面
		return new LayerDrawable(clips);
	}

	private void initData() {

		// The online address is preferred. The offline address replaces it when there is no online
		// address or no network; for example, with both set and the device offline, url becomes
		// offlineUrl.
		if (!TextUtils.isEmpty(onlineUrl)) {
			url = onlineUrl;
		}

		//打开离线URL
		if (!TextUtils.isEmpty(offlineUrl)) {
			if (TextUtils.isEmpty(onlineUrl) || !NetUtil.isConnect(this)) {
				url = offlineUrl;
			}
		}

		// In always-online mode the address chosen above is replaced by initOrReloadUrl with the
		// configured one. Until the config has been fetched at launch, only the error screen and
		// the polling timer run.
		if (isAlwaysOnlineMode) {
			//首次加载必须联网，联网后会拉取下载URL
			if (OnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch()) {
				//的确已经成功请求过了在线参数
				initOrReloadUrl();
			} else {
				showError();
				//           没有获取到在线参数
				startNoNetCheckTimer();
			}
		} else {
			//首次加载不强制联网
			startToShowUrl();
		}
	}


	private void initView() {
		rootLayout = new LinearLayout(this);
		rootLayout.setBackgroundColor(android.graphics.Color.rgb(243, 243, 243));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(rootLayout, params);
		Intent intent = getIntent();
		onlineUrl = intent.getStringExtra("url"); // the providers send the page as "url"
		offlineUrl = intent.getStringExtra("offlineUrl");
		title = intent.getStringExtra("title");
		// Cleared first so that only this intent's token is sent; the value put is null when the
		// extra is absent.
		headers.clear();
		headers.put("csrf-token", intent.getStringExtra("csrf-token"));
		boolean hideTitle = intent.getBooleanExtra("hideTitle", false);
		isAlwaysOnlineMode = intent.getBooleanExtra("alwaysOnlineMode", false);
		isPrivacyPage = intent.getBooleanExtra("isPrivacyPage", false);

		UserAppHelper.LogD(TAG, "onlineUrl:" + onlineUrl + ",offlineUrl:" + offlineUrl);
		Logger.LogD("FeedBackNew", "isAlwaysOnlineMode:" + isAlwaysOnlineMode);

		screenWidth = BaseActivityHelper.getScreenWidth(this);
		screenHeight = BaseActivityHelper.getScreenHeight(this);

		if (!hideTitle) {
			//标题区域================================================================================
			ViewGroup.LayoutParams titleLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RelativeLayout titleLayout = new RelativeLayout(this);
			titleLayout.setBackgroundColor(android.graphics.Color.WHITE);
			rootLayout.addView(titleLayout, titleLayoutParams);


			RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

			ImageView backIcon = new ImageView(this);
			backIcon.setBackgroundResource(R.drawable.btn_back);
			titleLayout.addView(backIcon, backParams);
			backIcon.setOnClickListener(backLintenre);

			// A centered title 60% of the screen wide keeps clear of the back icon, and longer
			// titles end in an ellipsis.
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.6), RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			tv_title = new TextView(this);
			tv_title.setText(title);
			tv_title.setSingleLine();
			tv_title.setEllipsize(TextUtils.TruncateAt.END);
			tv_title.setGravity(Gravity.CENTER);
			tv_title.setTextSize(16);
			tv_title.setTextColor(Color.BLACK);
			tv_title.getPaint().setFakeBoldText(true);
			titleLayout.addView(tv_title, titleParams);
		}
	}

	/**
	 * 在网络错误的时候拿到离线URL
	 */
	private void loadOfflineUrl() {
		if (webView == null) {
			return;
		}
		// Without an offline address there is no fallback, and no error screen is shown from here
		// either.
		if (TextUtils.isEmpty(offlineUrl)) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The fallback happens once. If the online page fails, url becomes the offline address and
		// loads without headers. If that page fails too, url no longer equals onlineUrl, so
		// isError is set, the WebView is hidden and the error screen appears.
		if (url.equals(onlineUrl) && !TextUtils.isEmpty(offlineUrl)) {
			//        上一个是在线地址的时候，则切换到离线地址
			url = offlineUrl;
			webView.loadUrl(url);
		} else {
			UserAppHelper.LogD(TAG, "展示网页请求失败");
			isError = true;
			webView.setVisibility(View.GONE);
			showError();
		}
	}

	//	刷新功能
	private void refresh() {
		Logger.LogD(TAG, "点击刷新....>");
		// These flags let onPageFinished remove the error screen once the retried load succeeds.
		isRetry = true;
		isError = false;
		if (tv_title != null) {
			tv_title.setText(title);
		}

		// In always-online mode a retry restarts the config fetch if needed and polls again.
		// Otherwise it reloads the existing WebView, or creates one when online and an address is
		// known.
		if (isAlwaysOnlineMode) {
			if (isTimerFiring) {
				Logger.LogD(TAG, "定时器已经启动，请勿重复点击");
				return;
			}
			//        重启获取线上参数
			if (!OnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch()) {
				//没有获取到线上参数，尝试再次获取
				if (OnlineConfigAgent.instance().restartNewOnlineConfigImmediately()) {
					Logger.LogD(TAG, "重启在线参数请求成功");
				} else {
					Logger.LogD(TAG, "重启在线参数请求失败，请求中");
				}
			}
			startNoNetCheckTimer();
		} else {
			if (webView != null) {
				webView.reload();
			} else {
				if (NetUtil.isConnect(this) && (!TextUtils.isEmpty(url))) {
					showWebView(url);
				}
			}
		}


	}

	/**
	 * 把选中的图片回传给网页，传空表示未选择图片
	 *
	 * @param uri 选中图片的uri
	 */
	private void uploadFileCallback(@Nullable Uri uri) {
		if (this.uploadMessageAboveL != null) {
			// A single chosen URI is wrapped in a one-element array, and null signals a cancelled
			// pick.
			this.uploadMessageAboveL.onReceiveValue(uri != null ? new Uri[]{uri} : null);
		}
	}

	private void showAlert(String message) {
		UserAppHelper.showToast(FeedBackActivity.this, message);
	}

	@SuppressLint("ResourceType")
	private void showError() {
		Logger.LogD(TAG, "展示失败界面....>" + url);
		// Removing the old layout first keeps exactly one error screen in rootLayout across
		// repeated failures.
		if (errorLayout != null && errorLayout.getParent() != null) {
			((ViewGroup) errorLayout.getParent()).removeView(errorLayout);
		}
		errorLayout = new RelativeLayout(this);
		errorLayout.setBackgroundColor(Color.rgb(245, 245, 245));
		rootLayout.addView(errorLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		//       添加居中的锚点View，然后添加重新链接按钮和错误提示图片（以锚点为基准对齐）
		View topCenterView = new View(this);
		// The ids 7, 8 and 6 only let the RelativeLayout rules below refer to these views. A
		// zero-size centered anchor places the button below the middle and the image above the
		// button.
		topCenterView.setId(7);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				0, 0);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		errorLayout.addView(topCenterView, params);

		//        重新加载按钮===============================================================================
		TextView reloadTV = new TextView(this);
		reloadTV.setText(this.getResources().getString(R.string.try_again));
		reloadTV.setBackgroundResource(R.drawable.bg_button_reload);
		reloadTV.setTextSize(16);
		reloadTV.setGravity(Gravity.CENTER);
		reloadTV.setTextColor(Color.parseColor("#3875F6"));
		reloadTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
		reloadTV.setId(8);

		// The button size follows the screen width; on a 1080 px wide screen it is 572 px wide and
		// 572 / 4.2 = 136 px high.
		int width = (int) (screenWidth * 0.53f);
		int height = (int) (width / 4.2f);
		int marginTop = 60;
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				width, height
		);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params2.addRule(RelativeLayout.BELOW, topCenterView.getId());
		// The 60 is in dp and is converted to pixels.
		params2.setMargins(0, CommonUtil.dip2px(this, marginTop), 0, 0);
		errorLayout.addView(reloadTV, params2);

		//错误图片===============================================================================
		ImageView imgErrorTV = new ImageView(this);
		imgErrorTV.setImageDrawable(this.getResources().getDrawable(R.drawable.dbtsdk_ic_net_error2));
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
		);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params3.addRule(RelativeLayout.ABOVE, reloadTV.getId());
		// The negative bottom margin is in raw pixels and pulls the image 40 px down toward the
		// button.
		params3.setMargins(0, 0, 0, -40);
		imgErrorTV.setId(6);
		errorLayout.addView(imgErrorTV, params3);

		reloadTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});

	}

	private File imgFile;

	//合并相机和图库的选择器
	private void takePhoto() {
		//判断相机及存储权限
		if (!checkPermission()) {
			return;
		}

		// 设置图片保存的目录
		File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "MyApp");

		// 如果目录不存在，则创建它
		if (!imageStorageDir.exists()) {
			imageStorageDir.mkdirs();
		}

		// 创建图片文件，使用时间戳生成文件名，避免文件名冲突
		imgFile = new File(imageStorageDir + File.separator + "IMG_"
				+ System.currentTimeMillis() + ".jpg");

		List<Intent> cameraIntents = new ArrayList<>();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
		// One explicit capture intent is built for each camera app found, each writing to imgFile
		// through EXTRA_OUTPUT.
		for (ResolveInfo res : listCam) {
			String packageName = res.activityInfo.packageName;
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, UserAppHelper.getFileUri(this, imgFile));
			cameraIntents.add(intent);
		}
		//从图库选择图片
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		Intent chooserIntent = Intent.createChooser(i, "");
		// The gallery picker and the camera intents appear in one chooser, whose result comes back
		// under SELECT_FILE_REQUEST_CODE.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
		startActivityForResult(chooserIntent, SELECT_FILE_REQUEST_CODE);
	}

	@Override
	public void onBackPressed() {
		backCallBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transparentStatusBar();
		initView();
		initData();
	}

	private void transparentStatusBar() {
		int currentVersion = Build.VERSION.SDK_INT;
		if (currentVersion >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.WHITE);
			int navigationColor = Color.rgb(245, 245, 245);
			window.setNavigationBarColor(navigationColor);
		}// 6.0才用，动态改变状态栏字体颜色
		if (currentVersion >= Build.VERSION_CODES.M) {
			//设置状态栏黑色字体
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

		} else {
			//清除状态栏的界面标志
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is handled on release through backCallBack; other keys take the default
		// path.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, event);
		}
		backCallBack();
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		//判断权限是否被授予
		boolean isCameraGranted = ContextCompat.checkSelfPermission(this, cameraPermission) == PackageManager.PERMISSION_GRANTED;
		boolean isStorageGranted = ContextCompat.checkSelfPermission(this, storagePermission) == PackageManager.PERMISSION_GRANTED;
		if (isCameraGranted && isStorageGranted) {
			//网页仍在等待选择图片时继续拍照或选择图片
			if (uploadMessageAboveL != null) {
				takePhoto();
			}
		} else {
			// If anything is still missing, the refusal dialog answers the page through its
			// buttons.
			showRefuseDialog(ContextCompat.checkSelfPermission(this, cameraPermission) != PackageManager.PERMISSION_GRANTED, ContextCompat.checkSelfPermission(this, storagePermission) != PackageManager.PERMISSION_GRANTED);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// 有返回数据，表示用户选择了文件或拍摄了照片
			if (data != null && data.getData() != null) {
				// 从图库选择的图片
				Uri imageUri = data.getData();
				if (imageUri != null) {
					uploadFileCallback(data.getData());
				}
			} else {
				// 从相机拍摄的照片
				if (imgFile.exists()) {
					uploadFileCallback(Uri.fromFile(imgFile));
				} else {
					uploadFileCallback(null);
				}
			}
		} else {
			// 用户取消了文件选择
			uploadFileCallback(null);
		}
		// Cleared so that a later result never answers a callback that was already used.
		this.uploadMessageAboveL = null;
	}

	//这里面写的是JS接口
	class JSObject {
		private Activity act;

		JSObject(Activity act) {
			this.act = act;
		}

		@JavascriptInterface
		public void jsCallMobileCommit(String json) {
			// The endpoint is the feedback domain from NetHost plus a fixed submit path.
			String feedBackUrl = NetHost.getInstance().getGameBizDomain("default", "feedback") + "/FeedbackServer/feedback/submit";
			Logger.LogD(TAG, "jsCallMobileCommit: " + feedBackUrl);
			Logger.LogD(TAG, "json: " + json);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, feedBackUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Gson gson = new Gson();
					Map<String, String> res;
					try {
						// The reply is read as a flat map of strings. If it cannot be parsed it
						// becomes {"msg":"error"}, and the result is passed back to the page's
						// feedbackCompleted inside single quotes.
						res = gson.fromJson(response, new TypeToken<Map<String, String>>() {
						}.getType());
					} catch (JsonParseException e) {
						res = new HashMap<>();
						res.put("msg", "error");
					}
					String dest = gson.toJson(res);
					Logger.LogD(TAG, "feedback statusCode: " + dest);
					webView.loadUrl("javascript:feedbackCompleted('" + dest + "')");
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Map<String, String> map = new HashMap<>();
					NetworkResponse networkResponse = error.networkResponse;
					// With no HTTP response the code is "9000"; otherwise it is the status, so a
					// 500 reply gives {"code":"500","msg":"error"}.
					if (networkResponse == null) {
						map.put("code", "9000");
					} else {
						map.put("code", String.valueOf(networkResponse.statusCode));
					}
					map.put("msg", "error");
					Gson gson = new Gson();
					String dest = gson.toJson(map);
					Logger.LogD(TAG, "feedback statusCode: " + dest);
					webView.loadUrl("javascript:feedbackCompleted('" + dest + "')");
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Gson gson = new Gson();
					// The page's JSON becomes the form fields, so it must be a flat object of
					// string values.
					return gson.fromJson(json, new TypeToken<Map<String, String>>() {
					}.getType());
				}

				@Override
				protected boolean useFrameworkEncryption() {
					return true;
				}
			};
			// 30 s timeout with one retry; a backoff of 1.0 gives the retry the same 30 s.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
					1,
					1.0f));
			VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(stringRequest);
		}

		@JavascriptInterface
		public void jsCallMobileShowToast(final String content) {
			act.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(act, content, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@JavascriptInterface
		public String jsCallMobileGetAppName() {
			String appName = CommonUtil.getAppName(act);

			Logger.LogD(TAG, "jsCallMobileGetAppName == " + appName);

			return appName;
		}

		@JavascriptInterface
		public void jsCallMobileFinishActivity() {
			act.runOnUiThread(new Runnable() {
				public void run() {
					act.finish();
				}
			});
		}

		//上报事件
		@JavascriptInterface
		public void onNewEvent(final String event, final String paraJson) {
			// Empty parameters are sent as "{}".
			final String eParas = TextUtils.isEmpty(paraJson) ? "{}" : paraJson;
			StatisticHelper.onNewEvent(event, eParas, new int[]{1});
		}
	}

	private void startNoNetCheckTimer() {
		// The task runs on the Timer's own thread, first at once and then every 200 ms.
		// initOrReloadUrl posts its view work to the UI thread for this reason.
		isTimerFiring = true;
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Logger.LogD(TAG, "定时器load....params...>" + allowQuitNoNetTimerCount);
				if (allowQuitNoNetTimerCount < 9) {
					if (OnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch()) {
						Logger.LogD(TAG, "定时器检测到参数已经获取到");
						stopTimer();
						initOrReloadUrl();

					} else {
						allowQuitNoNetTimerCount++;
					}
				} else {
					Logger.LogD(TAG, "超时，定时器终止检测网络获取状态");
					stopTimer();
				}
			}
		};
		Logger.LogD(TAG, "start  timer");
		mTimer.schedule(mTimerTask, 0L, 200L);
	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		// Resetting the count and the flag lets the next refresh start a full new run of checks.
		allowQuitNoNetTimerCount = 1;
		isTimerFiring = false;
	}

	//重启在线参数情况下触发
	void initOrReloadUrl() {
		// The key depends on the page type: privacy pages read PrivacyPolicyUrl and all others
		// read TermsServiceUrl.
		String dbtWebViewUrlKey = "TermsServiceUrl";
		if (isPrivacyPage) {
			dbtWebViewUrlKey = "PrivacyPolicyUrl";
		}
		String webViewUrlFromOnlineCfg = BaseActivityHelper.getOnlineConfigParams(dbtWebViewUrlKey);
		// url takes the configured value even when it is empty; startToShowUrl then shows the
		// error screen.
		this.url = webViewUrlFromOnlineCfg;
		Logger.LogD("FeedBackNew", "initOrReloadUrl.....>" + this.url);
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first arrival creates the WebView through startToShowUrl; later ones load
				// into the existing WebView with the headers.
				if (!alreadyLoaded) {
					startToShowUrl();
					alreadyLoaded = true;
				} else {
					if (webView != null) {
						webView.loadUrl(url, headers);
					} else {
						if (NetUtil.isConnect(FeedBackActivity.this) && (!TextUtils.isEmpty(url))) {
							showWebView(url);
						}
					}
				}
			}
		});
	}

	//首次加载url或者非在线参数下重新加载
	private void startToShowUrl() {
		boolean result = false;

		boolean netStatus = NetUtil.isConnect(this);
		if (!TextUtils.isEmpty(url)) {
			// Only http and https addresses need a network, so a local file: address still loads
			// offline. An empty address, no network for a web address, or a failed WebView
			// creation all lead to the error screen.
			if (netStatus || !url.startsWith("http")) {
				result = showWebView(url);
			}
		}
		if (!result) {
			showError();
		}
	}

	private boolean showWebView(final String url) {
		try {
			Logger.LogD(TAG, "开始展示界面....>" + url);
			RelativeLayout hostLayout = new RelativeLayout(this);
			// Each call adds another host layout to rootLayout below anything already there.
			rootLayout.addView(hostLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			webView = new FeedbackWebView(this);
			webView.loadUrl(url, headers);
			// The page reaches JSObject under the name FeedBackAct.
			webView.addJavascriptInterface(new JSObject(this), "FeedBackAct");
			webView.setWebViewClient(client);
			webView.setWebChromeClient(chromeClient);
			hostLayout.addView(webView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			ImageView topImage = new ImageView(this);
			topImage.setScaleType(ImageView.ScaleType.FIT_XY); // 设置缩放类型，这里是拉伸填充
			topImage.setImageResource(R.drawable.img_top);

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					80 // 顶部图片的高度，单位为像素
			);

			hostLayout.addView(topImage, layoutParams);
		} catch (AndroidRuntimeException ex) {
			UserAppHelper.LogD(TAG, "网页创建失败");
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	//固定字体缩放比例为标准比例，不随系统字体大小变化
	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		if (resources == null) {
			// 什么都不需要处理即可
		} else {
			// 当配置的字体大小不等于默认的比例，调整，这里是自定义固定为标准比例
			if (config.fontScale != 1.0f) {
				// 同样修改为标准比例
				config.fontScale = 1.0f;
				resources = createConfigurationContext(config).getResources();
				displayMetrics.scaledDensity = displayMetrics.density * config.fontScale;
			}
		}
		return resources;
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Filled in initView with the csrf-token. It is sent on the first load in showWebView, on
	 * reloads in initOrReloadUrl, and on links to configured hosts.
	 */
	private final Map<String, String> headers = new HashMap<>();

	/**
	 * 判断目标地址是否与配置的在线/离线/当前地址属于同一主机，只有同一主机才携带请求头
	 */
	private boolean isConfiguredHost(String target) {
		// Empty targets and targets without a host, such as file: or javascript: addresses, never
		// get the headers.
		if (TextUtils.isEmpty(target)) {
			return false;
		}
		String host = Uri.parse(target).getHost();
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		for (String base : new String[]{onlineUrl, offlineUrl, url}) {
			if (!TextUtils.isEmpty(base) && host.equalsIgnoreCase(Uri.parse(base).getHost())) {
				return true;
			}
		}
		return false;
	}

}
