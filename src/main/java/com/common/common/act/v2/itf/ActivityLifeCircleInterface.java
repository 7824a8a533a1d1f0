/*
 * Declares the Activity lifecycle, input and resource callbacks that a host forwards to a
 * template, each paired with a NotifyCallListener. In BaseTemplate most of these store the
 * listener in a field and then call the one-argument template method of the same name, which calls
 * the listener's onCall. For the boolean methods the value onCall returns becomes the callback's
 * result, so the listener decides whether the event was consumed.
 */
package com.common.common.act.v2.itf;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

public interface ActivityLifeCircleInterface {

    /* Activity内容 */
    public boolean dispatchKeyEvent(KeyEvent event, NotifyCallListener<Boolean> dispatchKeyEventCall);
    /**
     * BaseTemplate stores this listener in the same field as dispatchKeyEvent's, and its
     * dispatchTouchEvent(MotionEvent) returns onCall of that field.
     */
    public boolean dispatchTouchEvent(MotionEvent event, NotifyCallListener<Boolean> dispatchKeyEventCall);


    /* Activity */
    public void onCreate(Bundle bundle, NotifyCallListener<Object> onCreateCall);
    public void onDestroy(NotifyCallListener<Object> onDestroyCall);
    public void onRestart(NotifyCallListener<Object> onRestartCall);
    /**
     * In BaseTemplate the listener runs before UserAppHelper and BaseActivityHelper are told of
     * the resume.
     */
    public void onResume(NotifyCallListener<Object> onResumeCall);
    public void onPause(NotifyCallListener<Object> onPauseCall);
    /**
     * BaseTemplate saves app info through UserAppHelper before calling this listener.
     */
    public void onStop(NotifyCallListener<Object> onStopCall);

    /* FragmentActivity */
    public void onStart(NotifyCallListener<Object> onStartCall);

    /* Activity onRequestPermissionsResult */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,
                                           NotifyCallListener<Object> onRequestPermissionsResultCall);

    /* Activity onActivityResult */
    public void onActivityResult(int requestCode, int resultCode, Intent data,
                                 NotifyCallListener<Object> onActivityResultCall);

    /* ComponentActivity */
    public void onNewIntent(Intent intent, NotifyCallListener<Object> onNewIntentCall);
    public void onBackPressed(NotifyCallListener<Object> onBackPressedCall);

    public void onSaveInstanceState(Bundle bundle, NotifyCallListener<Object> onSaveInstanceStateCall);
    /**
     * BaseTemplate calls this listener first and then restores app info through UserAppHelper.
     */
    public void onRestoreInstanceState(Bundle bundle, NotifyCallListener<Object> onRestoreInstanceStateCall);


    /* Activity */
    public void onConfigurationChanged(@NonNull Configuration configuration,
                                       NotifyCallListener<Object> onConfigurationChangedCall);
    public void onLowMemory(NotifyCallListener<Object> onLowMemoryCall);
    public void onTrimMemory(int level, NotifyCallListener<Object> onTrimMemoryCall);
    public void onWindowFocusChanged(boolean hasFocus, NotifyCallListener<Object> onWindowFocusChangedCall);


    /* Activity */
    public boolean onGenericMotionEvent(MotionEvent event, NotifyCallListener<Boolean> onGenericMotionEventCall);

    /* KeyEvent */
    public boolean onKeyDown(int keyCode, KeyEvent event, NotifyCallListener<Boolean> onKeyDownCall);
    public boolean onKeyUp(int keyCode, KeyEvent event, NotifyCallListener<Boolean> onKeyUpCall);

    /* MotionEvent */
    public boolean onTouchEvent(MotionEvent event, NotifyCallListener<Boolean> onTouchEventCall);


    /* Activity */
    public Resources getResources(NotifyCallListener<Resources> listener);
}
