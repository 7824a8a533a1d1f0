/*
 * Forwards results from the account login flow: failures go to the account handler in
 * GameActHelper, and successes go to the shared LoginPlaceholder notification.
 */
package com.common.game;

import com.common.common.login.LoginDelegate;
import com.common.common.login.LoginPlaceholder;
import com.common.common.login.UserInfo;

/**
 * 【Com】GameAct 的登录实现代理。
 */

public final class GameActLoginDelegateAccount implements LoginDelegate {

    @Override
    public final void onLoginFailed(int ErrorCode, String ErrorMsg) {
        GameActHelper.onAccountLoginFailed(ErrorCode,ErrorMsg);
    }

    @Override
    public final void onLoginSuccess(UserInfo ui) {
        // Every delegate passes itself here together with the user info.
        LoginPlaceholder.notifyLoginResult(this,ui);
    }
}
