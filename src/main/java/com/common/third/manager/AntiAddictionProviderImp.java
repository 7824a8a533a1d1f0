/*
 * Holds no state: each call reads the current online rules and server time and passes both to the
 * AntiAddictionHelper singleton.
 */
package com.common.third.manager;

import com.common.anti_addiction.AntiAddictionHelper;
import com.common.common.BaseActivityHelper;
import com.common.common.onlineconfig.OnlineConfigAgent;
import com.common.route.antiaddication.AntiAddictionProvider;

/**
 * Starts the minors' time limits with the online rules (online parameter "CertificationLimitation",
 * same form as the packaged asset CertificationLimitation.json) and the server time.
 */
public class AntiAddictionProviderImp implements AntiAddictionProvider {
    /**
     * Package-private so other classes in this package can read the same key.
     */
    static final String ONLINE_KEY = "CertificationLimitation";

    @Override
    public void startUnderAgeCheck() {
        // Values are read at call time, so each call passes the newest rules; guarding against a
        // second start is left to the caller, as CertificationProviderImp does.
        AntiAddictionHelper.getInstance().startUnderAgeCheck(BaseActivityHelper.getOnlineConfigParams(ONLINE_KEY), OnlineConfigAgent.getDynamicServerTime());
    }
}
