/*
 * Lists the activity members a template can reach on itself apart from forwarded life-cycle calls:
 * view lookup, intent, strings and application info, finishing, the base activity helper and its
 * set-up.
 */
package com.common.common.act.v2.itf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.common.common.BaseActivityHelper;

/**
 * The activity members that a template offers itself, beyond the forwarded life-cycle calls.
 */
public interface CustomInterface {
    View findViewById(int id);

    void finishAct();

    ApplicationInfo getApplicationInfo();

    BaseActivityHelper getBaseHelper();

    Intent getIntent();

    String getString(int id);

    void initBaseActivityHelper();

    boolean isFinishing();

    void onStartRun();

    /**
     * Content can be set in three ways: with no argument, from a view, or from a layout resource
     * id.
     */
    void setContentView();

    void setContentView(View view);

    void setContentView(int layoutResID);
}
