/*
 * Loads the update config at the welcome screen first; showUpgradeDialog later answers through
 * IUpgradeCallBack.
 */
package com.common.route.upgrade;

import com.fendarel.service.IProvider;

/**
 * Contract for the in-app upgrade module (update config loaded at the welcome screen, upgrade
 * dialog), reached through the router.
 */
public interface UpgradeProvider extends IProvider {
    void onWelcomeLoadConfig();

    void showUpgradeDialog(IUpgradeCallBack iUpgradeCallBack);
}
