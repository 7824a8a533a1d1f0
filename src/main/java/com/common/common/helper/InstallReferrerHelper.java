/*
 * Wraps the InstallReferrerProvider in a lazily created singleton. The private constructor looks
 * the provider up once and stores it in a static field, and every later call reuses that field.
 * Without a provider, initInstallReferrer and onEvent do nothing and getAdsUtmSource returns an
 * empty string.
 */
package com.common.common.helper;

import android.content.Context;

import com.common.route.installreferrer.InstallReferrerProvider;
import com.fendarel.Router;

import java.util.HashMap;

public class InstallReferrerHelper {
    private static InstallReferrerProvider installReferrerProvider;

    private InstallReferrerHelper() {
        installReferrerProvider = Router.getInstance().getSingleProvider(InstallReferrerProvider.class);
    }

    //使用双重检查锁定单列模式定义一个全局入口，保证内存安全有效
    private static volatile InstallReferrerHelper mInstance;

    public static InstallReferrerHelper getInstance() {
        if (mInstance == null) {
            synchronized (InstallReferrerHelper.class) {
                if (mInstance == null) {
                    // The constructor runs only on this first creation, so the Router is asked
                    // once; a provider registered after the first getInstance is never seen.
                    mInstance = new InstallReferrerHelper();
                }
            }
        }
        return mInstance;
    }


    public void initInstallReferrer() {
        if (null != installReferrerProvider) {
            installReferrerProvider.initInstallReferrer();
        }
    }

    public String getAdsUtmSource() {
        // Gives an empty string instead of null when no provider was found.
        return null == installReferrerProvider ? "" : installReferrerProvider.getAdsUtmSource();
    }

    public void onEvent(Context context, int status, HashMap<String, Object> map) {
        if (null != installReferrerProvider) installReferrerProvider.onEvent(context, status, map);
    }
}
