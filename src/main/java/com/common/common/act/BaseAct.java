/*
 * Base activity that pins text to a font scale of 1.0 and ties the lifecycle to UserAppHelper and
 * a BaseActivityHelper. onCreate restores saved app info on recreation, then initControls calls
 * the setContentView hook before building the helper. onStop saves app info, and onResume notifies
 * both helpers. On the first resume onResume calls onStartRun, which sets bStarted so later
 * resumes skip it.
 */
package com.common.common.act;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;

public class BaseAct extends AppCompatActivity {
    protected BaseActivityHelper baseHelper = null;
    protected boolean bStarted = false;

    public void finishAct() {
        finish();
    }

    public Activity getAct() {
        return this;
    }

    public BaseActivityHelper getBaseHelper() {
        return baseHelper;
    }

    /**
     * 禁止app字体大小跟随系统字体大小调节
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // With a system font scale of, say, 1.3, the configuration is forced to 1.0 and resources
        // come from a context built from it; at 1.0 the original resources are returned unchanged.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            Context configurationContext = createConfigurationContext(configuration);
            resources = configurationContext.getResources();
            // Also resets the original metrics so sp scales by density alone (density 3.0 gives
            // scaledDensity 3.0).
            dm.scaledDensity = dm.density * configuration.fontScale;
        }
        return resources;
    }

    public void initBaseActivityHelper() {
        baseHelper = new BaseActivityHelper();
        baseHelper.init(this);
    }

    protected void initControls() {
        setContentView();
        initBaseActivityHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs before super.onCreate so restored app info is in place before initControls
            // runs.
            UserAppHelper.getInstance().restoreAppInfo();
        }
        super.onCreate(savedInstanceState);
        initControls();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseActivityHelper.onPause(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        UserAppHelper.getInstance().restoreAppInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserAppHelper.getInstance().onResume(this);
        BaseActivityHelper.onResume(this);
        if (!bStarted) {
            onStartRun();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void onStartRun() {
        bStarted = true;
    }

    @Override
    protected void onStop() {
        // Written before super.onStop so a recreated activity can restore it.
        UserAppHelper.getInstance().saveAppInfo();
        super.onStop();
    }

    /**
     * Empty hook where subclasses set their layout; it runs before the helper is created.
     */
    protected void setContentView() {

    }
}
