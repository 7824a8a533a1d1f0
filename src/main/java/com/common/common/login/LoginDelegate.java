package com.common.common.login;

/**
 * Receives the outcome of a login attempt.
 */
public interface LoginDelegate {
    /**
     * 登录成功
     * @param userInfo
     */
    void onLoginSuccess(UserInfo userInfo);

    /**
     * 登录失败
     * @param errorCode
     * @param errorMsg
     */
    void onLoginFailed(int errorCode, String errorMsg);
}
