/*
 * Static entry points the game calls into the SDK: the share link, the cache path, the publish
 * region, the big-ad rule, the given-gift query and delivery report through the router's
 * GivenGiftProvider, and login failure reports. Each method reads the current app state when it is
 * called and keeps none of its own. Gift results come back later through UserGameHelperRoute
 * rather than as return values.
 */
package com.common.game;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.ConstantReader;
import com.common.common.UserAppHelper;
import com.common.common.eligibleage.EligibleAgeHelper;
import com.common.common.helper.AdsManagerHelper;
import com.common.route.UserGameHelperRoute;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;
import com.fendarel.Router;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The statics that the game and the SDK's parts ask of the game screen.
 */
public class GameActHelper {
    public static final String TAG = "COM-GameActHelper";

    /** The link a share carries: the online "ShareUrl", else the app's store page. */
    public static String getMarketShareUrl() {
        String url = BaseActivityHelper.getOnlineConfigParams("ShareUrl");
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank online ShareUrl falls
        // back to the store page built from the package name.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return "https://play.google.com/store/apps/details?id=" + UserAppHelper.curApp().getPackageName();
    }

    public static String getExternalCacheDirPathStatic() {
        Context context = UserAppHelper.curApp();
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache dir is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The trailing separator lets callers append a file name directly, for example the result
        // plus "shot.png".
        return dir.getAbsolutePath() + File.separator;
    }

    /** Where the app is published: 0 in China, otherwise abroad (the constant "AppLocation"). */
    public static int getAppLocal() {
        // Falls back to 0, the China case, when the constant is absent.
        return ConstantReader.getAdsContantValueInt("AppLocation", 0);
    }

    /** Whether the game-over big (native) ads may show: the ads manager's native rule. */
    public static boolean ShowGameOverBigAdsStatic() {
        return AdsManagerHelper.getInstance().canShowNative(UserAppHelper.curApp());
    }

    /** Whether the big ads are requested and shown at once when the game asks for them. */
    public static boolean realTimeShowBigAds() {
        // Gives the same answer as ShowGameOverBigAdsStatic; there is no separate real-time rule.
        return ShowGameOverBigAdsStatic();
    }

    /** The game asks for the gifts partners gave the player: they come back to the game's callback. */
    public static void getQryGivenGiftStatic() {
        GivenGiftProvider provider = Router.getInstance().getSingleProvider(GivenGiftProvider.class);
        if (provider == null) {
            // With no registered provider, the game's gift callback is never called.
            return;
        }
        provider.getQryGivenGift(new GetGivenGiftCallback() {
            @Override
            public void onGivenGiftCallback(List<Map<String, String>> result) {
                UserGameHelperRoute.getInstance().getQryGivenGiftByPlatCallback(result);
            }
        });
    }

    /** The game has delivered the gifts of these orders ("orderNo1,orderNo2"). */
    public static void upSendGivenGiftResultStatic(String orderNos) {
        GivenGiftProvider provider = Router.getInstance().getSingleProvider(GivenGiftProvider.class);
        if (provider != null) {
            // The game's comma-joined string is passed on as it is; with no provider the report is
            // dropped without notice.
            provider.upSendGivenGiftResult(orderNos);
        }
    }

    public static int getUnderAgeLimitLevelStatic() {
        return EligibleAgeHelper.getUnderAgeLimitLevelStatic();
    }

    public static void notifyLoginFailed(int errorCode, String errorMsg) {
        // The three login kinds below all end up here, so they report failures the same way.
        GameActHelper$17.notifyLoginFailed(errorCode, errorMsg);
    }

    public static void onAccountLoginFailed(int errorCode, String errorMsg) {
        notifyLoginFailed(errorCode, errorMsg);
    }

    public static void onDefaultLoginFailed(int errorCode, String errorMsg) {
        notifyLoginFailed(errorCode, errorMsg);
    }

    public static void onQuickLoginFailed(int errorCode, String errorMsg) {
        notifyLoginFailed(errorCode, errorMsg);
    }
}
