/*
 * Mixes consent queries that return booleans or an int state code with two show methods that open
 * a dialog and answer through NewGDPRDelegate; the in-app variant also takes a request code and a
 * scene name. Most queries need a Context, while the agreed, engagement, showing and UMP checks
 * take none.
 */
package com.common.route.privacy;

import android.content.Context;

import com.fendarel.service.IProvider;

/**
 * Contract for the GDPR/UMP consent module used in the EEA, reached through the router.
 */
public interface GDPRProvider extends IProvider {
    boolean canCollectDataInEEA(Context context);

    boolean canUsePrivacyDataInEEA(Context context);

    int getGDPRStateCode(Context context);

    void init(Context context);

    boolean isAllowShowPersonalAds(Context context);

    boolean isAlreadyAgreedGDPR();

    boolean isSatisfiedGDPREngagement();

    boolean isShowingGDPRDialog();

    boolean isUseUmp();

    boolean locationInEeaOrUnknown();

    void setUmpResultListener(UmpResultListener l);

    void showGDPRInApp(Context context, int requestCode, String scene, NewGDPRDelegate callback);

    void showGDPRInLauncher(Context context, NewGDPRDelegate callback);
}
