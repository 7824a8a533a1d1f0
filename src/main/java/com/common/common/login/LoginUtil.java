/*
 * Runs third-party SDK login through PayManagerHelper and, in forced mode, keeps the user at the
 * login step. A process-wide singleton holds two pieces of shared state: a touch-blocking overlay
 * over the current game activity, and the retry dialog shown after a failed forced login. The
 * overlay is added before the login call and removed only on success, so a failed forced login
 * leaves the screen blocked while the dialog offers retry or exit. Non-forced calls add no overlay
 * and pass both outcomes to the caller's delegate.
 */
package com.common.common.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.common.BaseActivityHelper;
import com.common.common.ConstantReader;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.PayManagerHelper;
import com.common.common.utils.Logger;
import com.common.common.utils.ToastUtils;
import com.common.common.utils.TypeUtil;

public class LoginUtil {

    public final static String TAG = "COM-Login";
    /**
     * Retry dialog from the last forced failure; it is dismissed before each new attempt and again
     * on each failure before a replacement is created.
     */
    private AlertDialog dialog;
    /**
     * Set when the overlay is added and cleared in removeInterruptView; while it is set, no second
     * overlay is added.
     */
    private View interruptView;
    private static volatile LoginUtil instance;

    private LoginUtil() {
    }

    public static LoginUtil getInstance() {
        if (instance == null) {
            synchronized (LoginUtil.class) {
                if (instance == null) {
                    instance = new LoginUtil();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        Logger.LogD(TAG, msg);
    }

    /**
     * Reads AppLoginType (default 30); when the app version type contains HIDDEN_LOGIN_BTN every
     * value except 2 becomes 0, e.g. 30 turns into 0 while 2 stays 2.
     */
    public static int getAppLoginType(Context context) {
        int result = ConstantReader.getAdsContantValueInt("AppLoginType", 30);
        String adsCfgChannel = UserAppHelper.getAppVerType();
        if (adsCfgChannel.contains("HIDDEN_LOGIN_BTN")) {
            if (result != 2)
                result = 0;
        }
        return result;
    }

    public void forceLogin() {
        log("forceLogin");
        // dbt_force_login from the online config is converted with ObjectToIntDef, with the local
        // forceLogin constant (default 0) as the fallback argument; only a result of 1 starts a
        // forced login, with no delegate.
        int dbtForceLogin = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(UserAppHelper.getInstance().getMainAct(), "dbt_force_login"), ConstantReader.getAdsContantValueInt("forceLogin", 0));
        log("dbtForceLogin:" + dbtForceLogin);
        if (dbtForceLogin == 1)
            reLoginThirdSDK(true, null);
    }


    /**
     * 重新登录第三方SDK
     * forceLogin: 强制登录，登录失败弹出重新登录窗口
     */
    public void reLoginThirdSDK(final boolean forceLogin, final LoginDelegate loginDelegate) {
        log("reLoginThirdSDK");
        final Activity context = ActManager.getInstance().getGameTemplate().getAct();
        // The overlay fills the content area and consumes every touch, blocking the game until
        // removeInterruptView runs; it is added only when forced, only on a live activity, and
        // only if none is already set.
        if (interruptView == null && forceLogin && context != null && !context.isFinishing()) {
            interruptView = new View(context);
            interruptView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            context.addContentView(interruptView, params);
        }

        // Clears a retry dialog left from a previous failure before trying again.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        PayManagerHelper.getInstance().thirdUserLogin(new LoginDelegate() {
            @Override
            public void onLoginSuccess(UserInfo nUserInfo) {
                log("onLoginSuccess");
                removeInterruptView();
                // Whatever type the SDK set is overwritten with SDK before the caller sees the
                // user.
                nUserInfo.type = UserInfo.UserType.SDK;
                if (loginDelegate != null) {
                    loginDelegate.onLoginSuccess(nUserInfo);
                }
            }

            @Override
            public void onLoginFailed(int errorCode, String errorMsg) {
                log("onLoginFailed");
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // Forced failures never reach the caller's delegate; the user must retry or exit.
                // If the activity is gone or finishing, nothing further happens and any overlay
                // stays in place.
                if (forceLogin) {
                    if (context != null && !context.isFinishing()) {
                        // Strings are found by resource name at run time, so login_title,
                        // login_hint, login_again, exit_app and login_failed_hint must exist in
                        // the app package; getIdentifier returns 0 for a missing name and
                        // getString(0) throws.
                        int idTitle = context.getResources().getIdentifier("login_title", "string", context.getPackageName());
                        String loginTitle = context.getString(idTitle);
                        int idHint = context.getResources().getIdentifier("login_hint", "string", context.getPackageName());
                        String loginHint = context.getString(idHint);
                        int idAgain = context.getResources().getIdentifier("login_again", "string", context.getPackageName());
                        String loginAgain = context.getString(idAgain);
                        int idExit = context.getResources().getIdentifier("exit_app", "string", context.getPackageName());
                        String exitApp = context.getString(idExit);
                        int idLogFailedHint = context.getResources().getIdentifier("login_failed_hint", "string", context.getPackageName());
                        final String logFailedHint = context.getString(idLogFailedHint);
                        AlertDialog.Builder b = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                        b.setTitle(loginTitle).setMessage(loginHint).setPositiveButton(loginAgain, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retrying recurses with the same delegate; the existing overlay
                                // is kept because interruptView is still set.
                                reLoginThirdSDK(true, loginDelegate);
                            }
                        }).setNegativeButton(exitApp, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastUtils.getInstances().showToast(context, logFailedHint);
                                // Posting lets the click handler return after the toast call
                                // before the activity is finished and the process ended; the
                                // no-argument Handler binds to the looper of the thread running
                                // the click.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        context.finish();
                                        /** 杀死当前进程 */
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        System.exit(0);
                                    }
                                }, 0);
                            }
                        });
                        // Back presses and outside taps cannot close the dialog, so only the two
                        // buttons lead on.
                        b.setCancelable(false);
                        dialog = b.create();
                        dialog.show();
                    }
                } else {
                    if (loginDelegate != null) {
                        loginDelegate.onLoginFailed(errorCode, errorMsg);
                    }
                }
            }
        });
    }

    /**
     * 同统一登录成功后再清理全屏遮拦
     */
    public void removeInterruptView() {
        if (interruptView != null) {
            // Detaches the overlay from whatever parent holds it, then clears the field so a later
            // forced login can add a fresh one; does nothing when no overlay is set.
            ViewGroup parentViewGroup = (ViewGroup) interruptView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(interruptView);
            }
            interruptView = null;
        }
    }
}
