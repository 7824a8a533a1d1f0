/*
 * Empty hook: notifyLoginResult accepts a delegate and user info, does nothing.
 */
package com.common.common.login;

/**
 * 登录占位符
 */
public final class LoginPlaceholder {

    public static void notifyLoginResult(LoginDelegate loginDelegate, UserInfo userInfo) {
    }
}
