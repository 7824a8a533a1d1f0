/*
 * Login callback that passes failures to GameActHelper.notifyLoginFailed, and passes successes to
 * LoginPlaceholder.notifyLoginResult along with this delegate as the source.
 */
package com.common.game;

import com.common.common.login.LoginDelegate;
import com.common.common.login.LoginPlaceholder;
import com.common.common.login.UserInfo;

public final class GameActLoginDelegate implements LoginDelegate {
    @Override
    public final void onLoginFailed(int errorCode, String errorMsg) {
        GameActHelper.notifyLoginFailed(errorCode, errorMsg);
    }

    @Override
    public void onLoginSuccess(UserInfo info) {
        LoginPlaceholder.notifyLoginResult(this, info);
    }
}
