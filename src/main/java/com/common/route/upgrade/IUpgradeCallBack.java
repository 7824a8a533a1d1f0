/*
 * Declares one method, so a lambda fits; the int result code comes from the provider.
 */
package com.common.route.upgrade;

/**
 * Callback telling whether the upgrade/force-update check went on to a dialog; the int is a
 * result code (0 when no provider is registered).
 */
public interface IUpgradeCallBack {
    void showDialogCallback(int showResult);
}
