/*
 * Drives the consent dialog through showPrivacy and the confirm page through enterConfirmPage,
 * both reporting to a PrivacyDelegate; the confirm page can then be closed or reopened, and the
 * permission-alert frequency control can be reset, emptied or enabled.
 */
package com.common.route.privacy;

import android.content.Context;

import com.common.common.managers.PrivacyDelegate;
import com.fendarel.service.IProvider;

/**
 * Contract for the privacy-consent dialog module (v2: consent dialog, confirm page, permission
 * alert frequency control), reached through the router.
 */
public interface PrivacyProvider extends IProvider {
    void enterConfirmPage(Context context, PrivacyDelegate privacyDelegate);

    void closeConfirmPage();

    void reopenConfirmPage();

    void resetPermissionFrequencyControlStartTime();

    void emptyPermissionFrequencyControl();

    void onDestroy();

    void enablePermissionAlert();

    void showPrivacy(Context startAct, PrivacyDelegate privacyDelegate);

    boolean isAgreePrivacy();
}
