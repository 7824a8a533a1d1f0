/*
 * Static helpers for the update flow that place each version's APK at a fixed path and check
 * whether it is complete. The path sits under the app's downloads folder, or the cache when that
 * folder is missing. A file counts as complete by its MD5 or, without one, by the name
 * DownloadProgressHelper records. The helpers also hand the file or a URL to the installer, a
 * browser or a market app, and read the network state and the app's label and icon. Every helper
 * reaches the application through UserAppHelper.curApp(), so the app must have started first.
 */
package com.common.appupdate.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.common.appupdate.data.UpdateAppBean;
import com.common.common.UserAppHelper;
import com.common.common.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Helpers of the update flow: where the APK is saved and whether it is complete, the installer,
 * browser and market hand-offs, and the network state.
 */
public class UpdateCommonUtils {
    private static final String TAG = "Update-UpdateCommonUtils";

    /**
     * The APK of this config is fully downloaded: it exists, matches the config's MD5 when one is
     * given, and otherwise has no unfinished download recorded for it.
     */
    public static boolean appIsDownloaded(UpdateAppBean updateApp) {
        if (updateApp == null) {
            return false;
        }
        File file = getAppFile(updateApp);
        // A missing or empty file is never complete, whether or not an MD5 is given.
        if (!file.exists() || file.length() == 0) {
            return false;
        }
        String md5 = updateApp.getNewMd5();
        // With an MD5 given, only the digest decides; fileMd5 gives "" on a read failure, which
        // never equals a non-empty MD5, so an unreadable file counts as not downloaded.
        if (!TextUtils.isEmpty(md5)) {
            return md5.equalsIgnoreCase(fileMd5(file));
        }
        // Without an MD5, an existing file counts as complete unless its name is the one
        // DownloadProgressHelper still returns from loadCurDownloadFileName.
        return !file.getName().equals(DownloadProgressHelper.getInstance().loadCurDownloadFileName());
    }

    /**
     * The path depends only on the package name and the new version, so each version has exactly
     * one file. Example: package com.example.game with version 2.1 gives
     * <storage>/update/com.example.game_2.1.apk.
     */
    public static File getAppFile(UpdateAppBean updateApp) {
        return new File(loadStoragePath(), getApkName(updateApp));
    }

    public static String getApkName(UpdateAppBean updateApp) {
        return UserAppHelper.curApp().getPackageName() + "_" + updateApp.getNewVersion() + ".apk";
    }

    public static String loadStoragePath() {
        Context context = UserAppHelper.curApp();
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // cache is used then. The "update" subfolder is only appended to the path here, not
        // created.
        File root = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (root == null) {
            root = context.getCacheDir();
        }
        return root.getAbsolutePath() + File.separator + "update";
    }

    public static void checkIsNewVersionInstallSuccess() {
        UpdateSpUtil.checkIsNewVersionInstallSuccess();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static void installApp(File apkFile) {
        Context context = UserAppHelper.curApp();
        // Started from the application context, which is why getInstallAppIntent adds
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(getInstallAppIntent(context, apkFile));
    }

    public static Intent getInstallAppIntent(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI is a FileProvider content URI, or a file URI when the provider does not cover
        // the path. The read grant below lets the installer open a content URI.
        intent.setDataAndType(UserAppHelper.getFileUri(context, apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** True when a browser took the URL. */
    public static boolean gotoBrowserDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return startView(Uri.parse(url));
    }

    /** True when an app market took this app's page. */
    public static boolean gotoMarketDownload() {
        Context context = UserAppHelper.curApp();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Resolving first means a device with no market app is logged and reported as false before
        // any activity start is tried.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Logger.LogD(TAG, "no app market");
            return false;
        }
        return startView(intent.getData());
    }

    /**
     * Shared by the browser and market hand-offs; a missing handler becomes false instead of an
     * exception, so callers can fall back to another route.
     */
    private static boolean startView(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UserAppHelper.curApp().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.LogE(TAG, "no activity for " + uri);
            return false;
        }
    }

    public static boolean isNetConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // Only the active network counts: a connected Wi-Fi that is not the active network gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) UserAppHelper.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static Bitmap getAppIcon() {
        Context context = UserAppHelper.curApp();
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // Drawables such as a plain color report -1 for intrinsic size, and createBitmap throws on
        // a size of zero or less, so both sides are clamped to at least 1.
        int w = Math.max(icon.getIntrinsicWidth(), 1);
        int h = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, w, h);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Streams the file in 8 KB blocks, so a large APK is never held in memory whole. The result is
     * lower-case hex, two characters per byte and 32 in all, which appIsDownloaded compares
     * ignoring case.
     */
    private static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as a missing file or a read error, is logged and gives "".
            Logger.LogE(TAG, "md5 of " + file + ": " + e);
            return "";
        }
    }
}
