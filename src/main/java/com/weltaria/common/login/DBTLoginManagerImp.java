/*
 * Login manager that delegates every call to the DBTLoginUtil singleton, passing along the appInfo
 * built by the base class. The util reference is set lazily in init or initInApplication. The
 * other methods use it without a null check, so one of those two must run first or they throw
 * NullPointerException. @Keep stops code shrinking from removing or renaming the class.
 */
package com.weltaria.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.tallara.dbtlogin.DBTLoginUtil;

/**
 * 通用登录适配
 */
@Keep
public class DBTLoginManagerImp extends DBTLoginManagerCom {
    /**
     * Set only by init or initInApplication; both take the same getInstance result.
     */
    private DBTLoginUtil dbtLoginUtil;

    @Override
    public UserInfo getCurrentUserInfo(Activity activity) {
        return dbtLoginUtil.getCurrentUserInfo(activity);
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return dbtLoginUtil.getUserInfo(activity);
    }

    @Override
    public void init() {
        // The base init runs first so appInfo is filled before any login call forwards it.
        super.init();
        if (dbtLoginUtil == null) {
            dbtLoginUtil = DBTLoginUtil.getInstance();
        }
    }


    @Override
    public void initInApplication(Context applicationContext) {
        super.initInApplication(applicationContext);
        if (dbtLoginUtil == null) {
            dbtLoginUtil = DBTLoginUtil.getInstance();
        }
        // Unlike init, this forwards the application context to the util on every call, not only
        // when the field is first set.
        dbtLoginUtil.initInApplication(applicationContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dbtLoginUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录
     *
     * @param activity
     */
    @Override
    public void login(Activity activity, LoginConfigBean loginConfigBean, LoginDelegate delegate) {
        // loginType 0切换登录，1默认登录
        int loginType = 1;
        // login and switchLogin both use dbtLoginUtil.login and differ only in this type: 1 here,
        // 0 in switchLogin.
        dbtLoginUtil.login(activity, loginType, appInfo, loginConfigBean, delegate);
    }

    @Override
    public void switchLogin(Activity activity, LoginConfigBean loginConfigBean, LoginDelegate delegate) {
        // loginType 0切换登录，1默认登录
        int loginType = 0;
        dbtLoginUtil.login(activity, loginType, appInfo, loginConfigBean, delegate);
    }

    @Override
    public void loginSpecify(Activity activity, int loginType, LoginConfigBean loginConfigBean, LoginDelegate delegate) {
        // The caller's loginType goes to loginSpecify unchanged, with no check of its range.
        dbtLoginUtil.loginSpecify(activity, loginType, appInfo, loginConfigBean, delegate);
    }

    @Override
    public void overrideUserInfo(Activity activity, String userInfo) {
        // The user info string is handed to the util's coverUserInfo method.
        dbtLoginUtil.coverUserInfo(activity, userInfo);
    }
}
