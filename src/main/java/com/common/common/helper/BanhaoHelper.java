/*
 * Static helpers that look up a BanhaoProvider through Router on every call and forward to it.
 * Without a provider, showBanhaoActivity does nothing, the string getters return an empty string,
 * and getBanhaoByPrivacy returns a new empty list. Callers therefore always get a non-null
 * fallback value.
 */
package com.common.common.helper;

import android.app.Activity;
import android.content.Context;

import com.common.route.banhao.BanhaoProvider;
import com.fendarel.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK资质帮助类
 */
public class BanhaoHelper {
    /**
     * 打开版号展示页面
     */
    public static void showBanhaoActivity(Context context) {
        // Forwards to the provider's showBanhao; the lookup is repeated each call rather than
        // cached.
        BanhaoProvider banhaoProvider = Router.getInstance().getSingleProvider(BanhaoProvider.class);
        if (banhaoProvider != null) {
            banhaoProvider.showBanhao(context);
        }
    }

    /**
     * 获得版号号码字符
     */
    public static String getBanhaoString() {

        BanhaoProvider banhaoProvider = Router.getInstance().getSingleProvider(BanhaoProvider.class);
        if (banhaoProvider != null) {
            return banhaoProvider.getBanhaoString();
        }
        // Empty string rather than null, so callers can concatenate or display it without a null
        // check.
        return "";
    }

    /**
     * 游戏版号拼接后数据
     */
    public static String getBanhaoInGame(Activity act) {
        BanhaoProvider banhaoProvider = Router.getInstance().getSingleProvider(BanhaoProvider.class);
        if (banhaoProvider != null) {
            // The Activity is passed through so the provider can build the in-game string.
            return banhaoProvider.getBanhaoInGame(act);
        }
        return "";
    }

    /**
     * 获得版号号码
     */
    public static String getBanhaoCode() {
        BanhaoProvider banhaoProvider = Router.getInstance().getSingleProvider(BanhaoProvider.class);
        if (banhaoProvider != null) {
            return banhaoProvider.getBanhaoCode();
        }
        return "";
    }

    /**
     * 获得备案信息
     */
    public static String getAppFilingsString() {
        BanhaoProvider banhaoProvider = Router.getInstance().getSingleProvider(BanhaoProvider.class);
        if (banhaoProvider != null) {
            return banhaoProvider.getAppFilingsString();
        }
        return "";
    }

    /**
     * 隐私页面使用的版号信息
     */
    public static List<String> getBanhaoByPrivacy(Activity act) {
        BanhaoProvider banhaoProvider = Router.getInstance().getSingleProvider(BanhaoProvider.class);
        if (banhaoProvider != null) {
            return banhaoProvider.getBanhaoByPrivacy(act);
        }
        // A fresh ArrayList on each call, so a caller that adds to the fallback list does not
        // affect other callers.
        return new ArrayList<>();
    }
}
