/*
 * Stateless static helpers. deepLink starts an ACTION_VIEW intent and reports the outcome as a
 * code. getUrlFileName derives a cache file name from a hash of the URL. checkInstallPkg asks the
 * package manager about one package, and getIdByName looks up a resource by name.
 */
package com.renralin.api.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.utils.EncryptUtil;

/**
 * Small helpers shared by the house-ad views: deep links, cache file names, installed-package
 * check and resource lookup.
 */
public class SDKCommonFunc {

    /**
     * Opens the link in the app that handles it. 1: an app was opened, 2: no app handles the link,
     * 0: no link.
     */
    public static int deepLink(Context ctx, String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the start work from a context that is not an activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking resolution first returns 2 instead of letting startActivity throw when no
            // app handles the link.
            if (intent.resolveActivity(ctx.getPackageManager()) == null) {
                return 2;
            }
            ctx.startActivity(intent);
            return 1;
        } catch (Exception e) {
            Logger.LogD("SDKCommonFunc", "deepLink e : " + e.getMessage());
            return 2;
        }
    }

    /**
     * The local cache file name of a URL: the MD5 of the URL with the given extension, so one URL
     * always maps to one file. Null for an empty URL.
     */
    public static String getUrlFileName(String url, String ext) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The same URL with the same extension always gives the same name, so a file cached once
        // can be found again by its URL.
        return EncryptUtil.getMD5String(url) + ext;
    }

    public static boolean checkInstallPkg(Context ctx, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // Flags 0 means only existence matters; a missing package throws
            // NameNotFoundException, which is read as not installed.
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The resource id of a name of the given type in the app's package, 0 if absent. */
    public static int getIdByName(Context ctx, String type, String name) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
