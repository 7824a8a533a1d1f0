/*
 * Every check path runs through the private check, which reads the stored state and starts the
 * minors' limits at most once for this object. The setters only write the state and start nothing,
 * so a change takes effect at the next check. startCheckForResult is the only path that reports
 * back, deriving its two booleans from the same state.
 */
package com.common.third.manager;

import android.content.Context;
import android.content.res.Configuration;

import com.common.common.UserAppHelper;
import com.common.common.certification.CertificationManager;
import com.common.common.utils.Logger;
import com.common.route.antiaddication.AntiAddictionProvider;
import com.common.route.certification.CertificationDialogCallback;
import com.common.route.certification.CertificationProvider;
import com.common.route.certification.CertificationResultCallback;
import com.fendarel.Router;

/**
 * Real-name certification: the state is kept by CertificationManager (store "DBTCertification"),
 * set by the game or the channel through setCertification / setManualUnderageLimitInfo. A player
 * not certified as an adult plays under the minors' time limits (AntiAddictionProvider), started
 * once per process.
 */
public class CertificationProviderImp implements CertificationProvider {
    /**
     * Set only after a provider was found, so a missing AntiAddictionProvider lets a later check
     * try again.
     */
    private boolean underAgeCheckStarted = false;

    private CertificationManager getManager() {
        // Registers the current application on every call before returning the singleton.
        return CertificationManager.getInstance().registerContext(UserAppHelper.curApp());
    }

    /** Reads the state and, unless it is an adult's, starts the minors' limits. */
    private int check(Context context) {
        int state = getManager().getCerttificationState();
        Logger.LogD(TAG, "certification state " + state);
        // Any state except CERTIFICATIONSTATE_SUCCESS starts the limits. Example:
        // CERTIFICATIONSTATE_SUCCESS_UNDERAGE is not SUCCESS, so a certified minor also gets them.
        if (state != CertificationManager.CERTIFICATIONSTATE_SUCCESS && !underAgeCheckStarted) {
            AntiAddictionProvider provider = Router.getInstance().getSingleProvider(AntiAddictionProvider.class);
            if (provider != null) {
                // Set just before starting, so this object starts the limits once even across many
                // checks.
                underAgeCheckStarted = true;
                provider.startUnderAgeCheck();
            }
        }
        return state;
    }

    @Override
    public void setCertification(int status) {
        getManager().setCertification(status);
    }

    @Override
    public void startCheck(Context context, CertificationDialogCallback certificationDialogCallback) {
        check(context);
    }

    @Override
    public void cancelCertification() {
        // No step of the real-name check is left open: the limits keep running.
    }

    @Override
    public void setManualUnderageLimitInfo(boolean hasShowLimit, boolean needCert, int certStatus) {
        // Writes the status only; limits start at the next check, not here.
        getManager().setCertification(certStatus);
    }

    @Override
    public void showLimitPayDialog(Context context) {
        Logger.LogD(TAG, "no pay limit dialog in this build");
    }

    @Override
    public void startCheckFromPayLimit(Context context) {
        check(context);
    }

    @Override
    public void startCheckForResult(Context context, boolean needCert, CertificationResultCallback callback) {
        // check runs first, so the minors' limits may already be starting before the callback
        // fires.
        int state = check(context);
        // Adults and certified minors both count as certified here.
        boolean certified = state == CertificationManager.CERTIFICATIONSTATE_SUCCESS || state == CertificationManager.CERTIFICATIONSTATE_SUCCESS_UNDERAGE;
        if (callback != null) {
            // First value: may the player go on, true when certified or needCert is false; second:
            // adult. Example: SUCCESS_UNDERAGE with needCert true gives (true, false); an
            // uncertified state with needCert true gives (false, false).
            callback.onResult(certified || !needCert, state == CertificationManager.CERTIFICATIONSTATE_SUCCESS);
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }
}
