/*
 * Static entry point for account login. Most methods fetch the AccountLoginProvider from the
 * Router on every call and forward to it. When no provider exists, a method either does nothing,
 * returns "" or 0, reports a failure to the given LoginDelegate, or, for log-off, falls back to
 * ThirdLoginOffHelper. forceLogin, removeInterruptView and serverLoginThirdSDKStatic use the
 * LoginUtil singleton instead. In the methods that go through the provider, the delegate is never
 * passed on and only hears about a missing provider.
 */
package com.common.common.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.common.BaseActivityHelper;
import com.common.common.ConstantReader;
import com.common.common.UserAppHelper;
import com.common.common.login.LoginDelegate;
import com.common.common.login.LoginUtil;
import com.common.common.utils.TypeUtil;
import com.common.route.account.AccountLoginProvider;
import com.fendarel.Router;

public class AccountLoginHelper {

    public static void init(Application application) {
        // Lookups happen per call, so if no provider is registered at this moment, a provider that
        // appears later is never initialized by this call.
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.init(application);
        }
    }

    /**
     * 注销账号，没有登录实现时走第三方注销
     */
    public static void doAccountLoginOffStatic() {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            // Log-off is the only action that falls back to a different path, rather than doing
            // nothing, when no provider is registered.
            provider.doAccountLoginOff();
        } else {
            ThirdLoginOffHelper.doLogOff();
        }
    }

    public static void initInGameFirstSceneLoadEnd(Context context) {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.initInGameFirstSceneLoadEnd(context);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 强制登录
     */
    public static void forceLogin() {
        // Goes straight to LoginUtil, so it runs even when no provider is registered.
        LoginUtil.getInstance().forceLogin();
    }

    public static void removeInterruptView() {
        LoginUtil.getInstance().removeInterruptView();
    }

    /**
     * 登录-带登录类型的登录接口
     */
    public static void loginComStatic(int loginType, String data, LoginDelegate delegate) {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            // The delegate is not handed to the provider, so whatever result the provider produces
            // does not arrive through it from here.
            provider.loginComStatic(loginType, data);
        } else {
            // This entry point reports failure code 0, while the other login entry points report
            // 2. The delegate must be non-null when no provider exists, or this line throws
            // NullPointerException.
            delegate.onLoginFailed(0, "没有登录实现");
        }
    }

    /**
     * 登录-获取数据-接口
     */
    public static void serverLoginGetDataStatic(String key) {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginGetData(key);
        }
    }

    /**
     * 登录-获取数据-接口
     */
    public static void serverLoginGetDataStatic1_5(String key) {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            // The 1_5 variants call separate provider methods rather than sharing the plain ones;
            // the upload pair below does the same.
            provider.serverLoginGetData1_5(key);
        }
    }

    /**
     * 初始化登录-获取用户信息
     */
    public static String serverLoginGetUserInfoStatic(boolean isCacheAll) {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginGetUserInfo(isCacheAll);
        }
        // An empty string also comes back when no provider exists, so callers cannot tell that
        // apart from a provider returning "".
        return "";
    }

    /**
     * 登录-注销账号
     */
    public static void serverLoginExitStatic() {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginExit();
        }
    }

    /**
     * 登录-状态接口
     */
    public static int serverLoginStateStatic() {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginState();
        }
        // Zero doubles as the result when no provider is registered.
        return 0;
    }

    /**
     * 登录-清除用户信息接口
     */
    public static void serverLoginClearInfoStatic() {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginClearInfoStatic();
        }
    }

    /**
     * 账号切换
     */
    public static void serverChangeLoginAccountStatic() {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverChangeLoginAccount();
        }
    }

    /**
     * 登录-清除联运登录sdk数据
     */
    public static void serverClearUserDataStatic() {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverClearUserData();
        }
    }

    /**
     * 登录-显示用户中心
     */
    public static void serverLoginShowUserCenterStatic() {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginShowUserCenter();
        }
    }

    /**
     * 登录-登录应用接口
     */
    public static void serverLoginAppStatic(LoginDelegate delegate) {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginApp();
        } else {
            // The same failure code 2 and message are used by the app, other-type and no-UI login
            // methods. In these methods a null delegate with no provider throws
            // NullPointerException.
            delegate.onLoginFailed(2, "没有登录实现");
        }
    }

    /**
     * 登录-带loginType参数的登录接口
     */
    public static void serverLoginAppOtherTypeStatic(int loginType, LoginDelegate delegate) {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginAppOtherType(loginType);
        } else {
            delegate.onLoginFailed(2, "没有登录实现");
        }
    }

    /**
     * 登录-无界面登录接口
     */
    public static void serverNoUiLoginAppStatic(String loginType, String channel, String codeFormat, LoginDelegate delegate) {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            // The three strings are forwarded unchanged; no validation happens here.
            provider.serverNoUiLoginApp(loginType, channel, codeFormat);
        } else {
            delegate.onLoginFailed(2, "没有登录实现");
        }
    }

    /**
     * 初始化登录-支持的登录方式
     */
    public static String serverLoginSupportItemInfoStatic() {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginSupportItemInfo();
        }
        // With no provider, callers receive "" as the list of supported login methods.
        return "";
    }

    /**
     * 登录-获取联运渠道登录code接口
     */
    public static void serverLoginGetUnionCodeStatic(String authServerUrl, String thirdAuthServerKey) {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            // Both the auth server URL and key are forwarded unchanged, with no result returned to
            // the caller.
            provider.serverLoginGetUnionCode(authServerUrl, thirdAuthServerKey);
        }
    }

    /**
     * 登录-上传联运渠道数据接口
     */
    public static void serverLoginUploadDataStatic(String data, String channel) {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginUploadData(data, channel);
        }
    }

    /**
     * 登录-上传联运渠道数据接口
     */
    public static void serverLoginUploadDataStatic1_5(String data, String channel) {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginUploadData1_5(data, channel);
        }
    }

    /**
     * 登录-游客账号绑定第三方账号
     */
    public static void serverTouristBindThridLoginStatic(LoginDelegate delegate) {
        AccountLoginProvider provider = Router.getInstance().getSingleProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverTouristBindThridLogin();
        } else if (delegate != null) {
            delegate.onLoginFailed(2, "没有登录实现");
        }
    }

    /**
     * 重新拉起第三方SDK登录，在线参数优先于本地配置决定是否强制登录
     */
    public static void serverLoginThirdSDKStatic(final LoginDelegate delegate) {
        String forceLogin = "dbt_force_login";
        // The online parameter "dbt_force_login" is read through the main activity. The local
        // forceLogin constant, default 0, is the second argument to ObjectToIntDef.
        int loginType = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(UserAppHelper.getInstance().getMainAct(),
                                                                                         forceLogin),
                                                ConstantReader.getAdsContantValueInt("forceLogin", 0));
        // Only the value 1 forces login. An online value of "1" gives true, while "0" or "2" gives
        // false.
        boolean isForceLogin = (loginType == 1);
        LoginUtil.getInstance().reLoginThirdSDK(isForceLogin, delegate);
    }
}
