/*
 * Gives login managers a shared AppInfoBean and default bodies for the rest of DBTLoginManager, so
 * a subclass overrides only what it supports. init fills appInfo once from the running app, Build
 * and the current locale. Subclasses pass appInfo into their login calls, so init has to run
 * before a login for those calls to carry filled values. The other defaults do nothing or return
 * null.
 */
package com.weltaria.common.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.LocaleUtils;

/**
 * 通用登录适配接口封装
 */
public abstract class DBTLoginManagerCom implements DBTLoginManager {
    /**
     * Public and mutable; it stays null until init runs, and after that it keeps its first filled
     * instance.
     */
    public AppInfoBean appInfo;

    @Override
    @TargetApi(4)
    public void init() {
        // The null check makes repeat calls to init keep the first snapshot, so values such as the
        // language are not refreshed when the locale changes later.
        if (appInfo == null) {
            appInfo = new AppInfoBean();
            appInfo.setDbtId(UserAppHelper.curApp().getPackageName());
            appInfo.setPkg(UserAppHelper.curApp().getPackageName());
            appInfo.setFstInstVer(BaseActivityHelper.getInstallVersion(UserAppHelper.curApp()));
            appInfo.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
            appInfo.setChnl(UserAppHelper.getAppChannel());
            appInfo.setOriChnl(UserAppHelper.getUmengChannel());
            appInfo.setAdrId(UserAppHelper.getAndroidId());
            appInfo.setDeviceId(UserAppHelper.getDeviceId(false));
            appInfo.setImei(UserAppHelper.getIMEI());
            // Stores the numeric API level as text, not a release name.
            appInfo.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
            appInfo.setBrand(Build.BRAND);
            appInfo.setDeviceModel(UserAppHelper.getMode());
            appInfo.setLang(LocaleUtils.getInstance().getLocaleLanguageString(UserAppHelper.curApp()));
        }
    }

    @Override
    public void initInApplication(Context applicationContext) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 登录
     *
     * @param activity
     */
    @Override
    public void login(Activity activity, LoginConfigBean loginConfigBean, LoginDelegate delegate) {
    }

    @Override
    public void switchLogin(Activity activity, LoginConfigBean loginConfigBean, LoginDelegate delegate) {

    }

    @Override
    public void loginSpecify(Activity activity, int loginType, LoginConfigBean loginConfigBean, LoginDelegate delegate) {

    }


    /**
     * This default and getCurrentUserInfo both return null, so callers using a subclass that keeps
     * them must handle a null user.
     */
    @Override
    public UserInfo getUserInfo(Activity activity) {
        return null;
    }

    @Override
    public UserInfo getCurrentUserInfo(Activity activity) {
        return null;
    }

    @Override
    public void overrideUserInfo(Activity activity, String userInfo) {

    }
}
