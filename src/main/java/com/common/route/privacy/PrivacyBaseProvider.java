/*
 * Splits into page openers that need an Activity, a Context-based check for showing the privacy
 * page, and context-free flags for collection, occasion limits, background state and a temporary
 * agreement.
 */
package com.common.route.privacy;

import android.app.Activity;
import android.content.Context;

import com.fendarel.service.IProvider;

/**
 * Contract for the base privacy module (may user data be collected, policy and terms pages),
 * reached through the router.
 */
public interface PrivacyBaseProvider extends IProvider {
    void gotoPrivacyPolicy(Activity activity);

    void gotoTermsService(Activity activity);

    boolean isShowPrivacy(Context context);

    boolean allowCollectUserInfo();

    boolean getOccasionLimitation();

    void setAppEnterBackgroundState(boolean state);

    boolean isAllowCollectUserInfoNorLogError();

    void enableTempAlreadyAgree();

    void gotoAppFilingGovWeb();
}
