/*
 * Implements the update-helper listener with every method empty or returning false, except the
 * welcome-screen check, which forwards to the UpdateModel singleton. @Keep stops code shrinking
 * from removing the class.
 */
package com.common.appupdate.managers;

import android.app.Activity;

import androidx.annotation.Keep;

import com.common.appupdate.listener.IUpdateHelperListener;
import com.weltaria.common.managers.DoConfigManager;

/**
 * 升级功能入口，启动页检查更新交给 UpdateModel
 */
@Keep
public class UpdateHelper implements IUpdateHelperListener {

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public boolean checkShowUpdateEntrance() {
        // Always reports that no update entrance should be shown.
        return false;
    }

    @Override
    public void checkUpdate() {
    }

    @Override
    public void onWelcomeCheckUpdate(DoConfigManager.ConfigCallback configCallback) {
        // The passed callback is handed on unchanged.
        UpdateModel.getInstance().onWelcomeCheckUpdate(configCallback);
    }

    @Override
    public void showClickDialog() {
    }

    @Override
    public void showUpdateDialog() {
    }
}
