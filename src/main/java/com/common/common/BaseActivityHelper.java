/*
 * Mostly static wrappers. Online parameters go to OnlineConfigAgent, events to StatisticUtils,
 * install facts to InstallUtils and AppLuncherDayUtil, and file URIs to UserAppHelper. The rest
 * builds system requests itself: immersive and cutout window settings, screen size and
 * orientation, network type, the store page, and shares. Every share goes through startChooser, so
 * all of them get the same task flag and optional result callback. Most methods reach the
 * application through UserAppHelper.curApp() and need the app to have started.
 */
package com.common.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.common.common.helper.MiitHelper;
import com.common.common.onlineconfig.OnlineConfigAgent;
import com.common.common.utils.AppLuncherDayUtil;
import com.common.common.utils.InstallUtils;
import com.common.common.utils.StatisticUtils;

import java.io.File;
import java.util.HashMap;

/**
 * The activity-side facade of the SDK: online parameters, events, screen facts and the system
 * share, install and store intents. BaseAct makes one for each activity.
 */
public class BaseActivityHelper {
    public static final String TAG = "COM-BaseActivityHelper";
    private Activity act;

    public void init(Activity act) {
        this.act = act;
    }

    public static void onResume(Activity act) {
        UserAppHelper.LogD(TAG, "onResume " + act.getClass().getSimpleName());
    }

    public static void onPause(Activity act) {
        UserAppHelper.LogD(TAG, "onPause " + act.getClass().getSimpleName());
    }

    /** Hides the navigation bar for a full-screen game. */
    public static void hideVirtualNavigation(Activity act) {
        if (act == null || act.getWindow() == null) {
            return;
        }
        // HIDE_NAVIGATION alone is cleared at the first touch. IMMERSIVE_STICKY keeps the bar
        // hidden and shows it only briefly after an edge swipe. LAYOUT_HIDE_NAVIGATION lays
        // content out as if the bar were gone, so the layout does not jump when the bar shows.
        act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static void setDisplayCutoutMode(Activity act, int mode) {
        // layoutInDisplayCutoutMode exists only from API 28, so older devices skip the call. mode
        // is a WindowManager.LayoutParams LAYOUT_IN_DISPLAY_CUTOUT_MODE_* value. The attributes
        // must be set back on the window for the change to apply.
        if (Build.VERSION.SDK_INT >= 28 && act != null) {
            WindowManager.LayoutParams params = act.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = mode;
            act.getWindow().setAttributes(params);
        }
    }

    public static String getOnlineConfigParams(String key) {
        return OnlineConfigAgent.getConfigParams(key);
    }

    public static String getOnlineConfigParams(Context context, String key) {
        // The context is not used; the value comes from the same lookup as the one-argument form.
        return getOnlineConfigParams(key);
    }

    /** The parameter, or the given default when the config has none. */
    public static String getOnlineConfigParams(String key, int defValue) {
        String value = getOnlineConfigParams(key);
        // Example: a missing or empty parameter with defValue 3 gives "3", while a stored "0" is
        // returned as it is.
        return TextUtils.isEmpty(value) ? String.valueOf(defValue) : value;
    }

    public static void updateOnlineConfig(Context context) {
        // UserApp.onCreate calls this on a worker thread.
        OnlineConfigAgent.init(context).updateOnlineConfig();
    }

    /** The ad configuration's app id, from the manifest meta-data "ADZ_APPID". */
    public static String getAdzConfigAppId() {
        return UserApp.curApp().getAndroidValue("ADZ_APPID");
    }

    /** 1 in a debuggable build, else 0. */
    public static int getAppDebugStatic() {
        return UserAppHelper.isDebugVersion() ? 1 : 0;
    }

    public static String getInstallVersion(Context context) {
        return InstallUtils.getInstance().getInstallVersion(context);
    }

    public static boolean isInstallVersion(Context context) {
        return InstallUtils.getInstance().isInstallVersion(context);
    }

    public static int getLauncherDays(Context context) {
        return AppLuncherDayUtil.getInstance().getLauncherDays(context);
    }

    public static String getOAID() {
        return MiitHelper.getOAID();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taken from the current display metrics, which follow the current orientation, so width
        // and height swap when the screen turns.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static boolean isPortrait(Activity act) {
        return act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** "wifi", "mobile", another network's type name, or "none". */
    public static String getNetworkTypeStatic() {
        ConnectivityManager cm = (ConnectivityManager) UserAppHelper.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // getTypeName gives "WIFI" or "MOBILE" for those networks, which becomes "wifi" or
        // "mobile" here. A missing service and an unconnected network both give "none" above.
        return info.getTypeName().toLowerCase();
    }

    public static void onEvent(String eventId, String label) {
        StatisticUtils.onEvent(UserAppHelper.curApp(), eventId, label);
    }

    public static void onEventDuration(String eventId, String label, int duration) {
        StatisticUtils.onEventDuration(UserAppHelper.curApp(), eventId, label, 1, duration);
    }

    public static void onNewEvent(String eventId) {
        StatisticUtils.onNewEvent(eventId);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> map) {
        StatisticUtils.onNewEvent(eventId, map);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> map, int... classify) {
        StatisticUtils.onNewEvent(eventId, map, classify);
    }

    public static void reportError(Context context, String error) {
        StatisticUtils.reportError(context, error);
    }

    public static void onKillProcess(Context context) {
        StatisticUtils.onKillProcess(context);
    }

    /** Opens this app's page in the store for a rating; the answer comes back as request 119. */
    public static void showCommentForResult(Activity act) {
        // The market scheme only resolves with an installed store app. Without one, the exception
        // is logged and nothing opens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName()));
        try {
            act.startActivityForResult(intent, Constant.COMMENT_RQCODE);
        } catch (ActivityNotFoundException e) {
            UserAppHelper.LogE(TAG, "no store app: " + e);
        }
    }

    public static void shareAppBySys(Context context, String title, String text, String url, PendingIntent callback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The url argument is not put on the intent; only the subject and the text are sent.
        intent.putExtra(Intent.EXTRA_TEXT, text); // the callers have put the url into the text
        startChooser(context, intent, title, callback);
    }

    public static void shareImageBySys(Context context, String title, String text, String url, String imagePath, PendingIntent callback) {
        shareFile(context, title, text, url, imagePath, "image/*", callback);
    }

    public static void shareFileBySys(Context context, String title, String text, String url, String filePath, PendingIntent callback) {
        shareFile(context, title, text, url, filePath, "*/*", callback);
    }

    private static void shareFile(Context context, String title, String text, String url, String path, String type, PendingIntent callback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text); // the callers have put the url into the text
        // A FileProvider content URI where the provider covers the path. The read grant below lets
        // the chosen app open it.
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent, title, callback);
    }

    private static void startChooser(Context context, Intent intent, String title, PendingIntent callback) {
        // With a callback, the three-argument createChooser (API 22 and up) tells the
        // PendingIntent's sender which app the user picked. Without one, a plain chooser is shown.
        Intent chooser = callback == null ? Intent.createChooser(intent, title)
                : Intent.createChooser(intent, title, callback.getIntentSender());
        // An application or service context has no task of its own, so starting an activity from
        // it needs FLAG_ACTIVITY_NEW_TASK. An activity context opens the chooser in its own task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void copyMsgToClipboard(Context context, String msg) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever is on the clipboard; "msg" is only the label of the clip.
        cm.setPrimaryClip(ClipData.newPlainText("msg", msg));
    }

    public static Uri getFileUri(Context context, File file) {
        return UserAppHelper.getFileUri(context, file);
    }

    public static void installApk(Context context, File apk) {
        InstallUtils.getInstance().installApk(context, apk);
    }

    /** Whether this install is in the ads A/B test group (online "ads_ab_test" = 1). */
    public static boolean isAdsABTest() {
        // Any other value, including a missing parameter, means the install is not in the test
        // group.
        return "1".equals(getOnlineConfigParams("ads_ab_test"));
    }
}
