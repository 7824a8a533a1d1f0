/*
 * Declares the TapTap provider hooks for login through a LoginDelegate and for showing the TapTap
 * evaluation.
 */
package com.common.route.taptap;

import android.content.Context;

import com.common.common.login.LoginDelegate;
import com.fendarel.service.IProvider;

public interface TapTapProvider extends IProvider {

    void taptapLogin(LoginDelegate loginDelegate);

    boolean showTapTapEvaluate(Context context);
}
