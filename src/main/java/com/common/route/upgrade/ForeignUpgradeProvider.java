/*
 * Mirrors the Activity lifecycle with create, resume, pause and destroy calls; config loading and
 * its dialog need a Context, while the click dialog and entrance check take none.
 */
package com.common.route.upgrade;

import android.app.Activity;
import android.content.Context;

import com.fendarel.service.IProvider;

/**
 * Contract for the upgrade module used outside China (config, dialogs, activity lifecycle),
 * reached through the router.
 */
public interface ForeignUpgradeProvider extends IProvider {
    void onActivityCreate(Activity activity);

    void doLoadConfig(Context context);

    void showConfigDialog(Context context);

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();

    boolean checkShowUpdateEntrance();

    void showClickDialog();
}
