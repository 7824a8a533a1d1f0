/*
 * Stands between a host Activity and subclass code: the host calls the two-argument callbacks,
 * which store the passed NotifyCallListener in a private field and then call the matching
 * one-argument template method, which a subclass may override. The base versions of those methods
 * call onCall on the stored listener and return its value for input events. Some callbacks add
 * fixed steps: app info is restored, saved or resumed through UserAppHelper and
 * BaseActivityHelper, and onCreate goes on to initControls. Activity and Context queries are
 * forwarded to the Activity returned by ActManager, while content-view and push requests go to the
 * NotifyStateListener given to setNotifyState.
 */
package com.common.common.act.v2.template;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.itf.ActivityLifeCircleInterface;
import com.common.common.act.v2.itf.ActivityLifeTemplateInterface;
import com.common.common.act.v2.itf.CustomInterface;
import com.common.common.act.v2.itf.NotifyCallListener;
import com.common.common.act.v2.itf.NotifyStateListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public abstract class BaseTemplate implements ActivityLifeCircleInterface, ActivityLifeTemplateInterface,
        CustomInterface {
    /**
     * Stays null until initBaseActivityHelper runs, which initControls does during onCreate, so
     * getBaseHelper returns null before that.
     */
    protected BaseActivityHelper baseHelper = null;
    /**
     * Set by onStartRun on the first onResume; nothing here clears it, so later resumes skip
     * onStartRun.
     */
    protected boolean bStarted = false;

    /**
     * Set only by setNotifyState; setContentView(View), setContentView(int) and notifyPushAction
     * dereference it, so calling them before it is set throws NullPointerException.
     */
    private NotifyStateListener mStateListener;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getAct().addContentView(view, params);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event, NotifyCallListener<Boolean> dispatchKeyEventCall) {
        // The field must be set before dispatchKeyEvent(KeyEvent) runs because that method reads
        // it; calling the one-argument form first finds null.
        this.dispatchKeyEventCall = dispatchKeyEventCall;
        return dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, NotifyCallListener<Boolean> dispatchKeyEventCall) {
        // Writes the same field as dispatchKeyEvent, so whichever of the two ran last supplies the
        // listener that dispatchTouchEvent(MotionEvent) calls.
        this.dispatchKeyEventCall = dispatchKeyEventCall;
        return dispatchTouchEvent(event);
    }

    @Override
    public View findViewById(int id) {
        return getAct().findViewById(id);
    }

    @Override
    public void finish() {
        getAct().finish();
    }

    @Override
    public void finishAct() {
        // Goes through finish() rather than the Activity so that overrides such as StartTemplate's
        // soft finish apply.
        finish();
    }

    public Activity getAct() {
        // Looked up on every call, not cached, so each forwarding method acts on whichever
        // Activity ActManager holds at that moment.
        return ActManager.getInstance().getAct();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return getAct().getApplicationInfo();
    }

    @Override
    public AssetManager getAssets() {
        return getAct().getAssets();
    }

    @Override
    public BaseActivityHelper getBaseHelper() {
        return baseHelper;
    }

    @Override
    public File getFilesDir() {
        return getAct().getFilesDir();
    }

    @Override
    public Intent getIntent() {
        return getAct().getIntent();
    }

    @Override
    public Resources getResources(NotifyCallListener<Resources> listener) {
        // Returns null and neither stores nor calls the listener; the no-argument getResources
        // further down forwards to the Activity instead.
        return null;
    }

    @Override
    public String getString(int i) {
        return getAct().getString(i);
    }

    @Override
    public Object getSystemService(String name) {
        return getAct().getSystemService(name);
    }

    @Override
    public Window getWindow() {
        return getAct().getWindow();
    }

    @Override
    public void initBaseActivityHelper() {
        baseHelper = new BaseActivityHelper();
        // Bound to the current Activity; each call creates a new helper that replaces any earlier
        // one.
        baseHelper.init(getAct());
    }

    protected void initControls() {
        // Runs the no-argument setContentView hook, which is empty here, before the helper is
        // created, so a subclass override sets the layout first.
        setContentView();
        // 初始化基础库Helper
        initBaseActivityHelper();
    }

    @Override
    public boolean isFinishing() {
        return getAct().isFinishing();
    }

    @Override
    public boolean isTaskRoot() {
        return getAct().isTaskRoot();
    }

    protected void notifyPushAction() {
        // Throws NullPointerException if setNotifyState was never called.
        mStateListener.onStatePush();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data,
                                 NotifyCallListener<Object> onActivityResultCall) {
        this.onActivityResultCall = onActivityResultCall;
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(NotifyCallListener<Object> onBackPressedCall) {
        this.onBackPressedCall = onBackPressedCall;
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        // Reads the listener stored by the two-argument onConfigurationChanged below, which sets
        // the field before calling this.
        onConfigurationChangedCall.onCall();
    }

    @Override
    public void onCreate(Bundle bundle, NotifyCallListener<Object> onCreateCall) {
        this.onCreateCall = onCreateCall;
        onCreate(bundle);
    }

    @Override
    public void onDestroy(NotifyCallListener<Object> onDestroyCall) {
        this.onDestroyCall = onDestroyCall;
        onDestroy();
    }

    public void onDetachedFromActivity() {
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event, NotifyCallListener<Boolean> onGenericMotionEventCall) {
        this.onGenericMotionEventCall = onGenericMotionEventCall;
        return onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, NotifyCallListener<Boolean> onKeyDownCall) {
        this.onKeyDownCall = onKeyDownCall;
        return onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event, NotifyCallListener<Boolean> onKeyUpCall) {
        this.onKeyUpCall = onKeyUpCall;
        return onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory(NotifyCallListener<Object> onLowMemoryCall) {
        this.onLowMemoryCall = onLowMemoryCall;
        onLowMemory();
    }

    @Override
    public void onNewIntent(Intent intent, NotifyCallListener<Object> onNewIntentCall) {
        this.onNewIntentCall = onNewIntentCall;
        onNewIntent(intent);
    }

    @Override
    public void onPause(NotifyCallListener<Object> onPauseCall) {
        this.onPauseCall = onPauseCall;
        onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults,
                                           NotifyCallListener<Object> onRequestPermissionsResultCall) {
        this.onRequestPermissionsResultCall = onRequestPermissionsResultCall;
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(NotifyCallListener<Object> onRestartCall) {
        this.onRestartCall = onRestartCall;
        onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle, NotifyCallListener<Object> onRestoreInstanceStateCall) {
        this.onRestoreInstanceStateCall = onRestoreInstanceStateCall;
        onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume(NotifyCallListener<Object> onResumeCall) {
        this.onResumeCall = onResumeCall;
        onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, NotifyCallListener<Object> onSaveInstanceStateCall) {
        this.onSaveInstanceStateCall = onSaveInstanceStateCall;
        onSaveInstanceState(bundle);
    }

    @Override
    public void onStart(NotifyCallListener<Object> onStartCall) {
        this.onStartCall = onStartCall;
        onStart();
    }

    /**
     * Called by onResume only while bStarted is false; an override that skips super leaves
     * bStarted false, so it would run again on every resume.
     */
    @Override
    public void onStartRun() {
        bStarted = true;
    }

    @Override
    public void onStop(NotifyCallListener<Object> onStopCall) {
        this.onStopCall = onStopCall;
        onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, NotifyCallListener<Boolean> onTouchEventCall) {
        this.onTouchEventCall = onTouchEventCall;
        return onTouchEvent(event);
    }

    @Override
    public void onTrimMemory(int level, NotifyCallListener<Object> onTrimMemoryCall) {
        this.onTrimMemoryCall = onTrimMemoryCall;
        onTrimMemory(level);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus, NotifyCallListener<Object> onWindowFocusChangedCall) {
        this.onWindowFocusChangedCall = onWindowFocusChangedCall;
        onWindowFocusChanged(hasFocus);
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        return getAct().openFileOutput(name, mode);
    }

    public void sendBroadcast(Intent intent) {
        getAct().sendBroadcast(intent);
    }

    /**
     * Empty hook that initControls calls during onCreate; a subclass overrides it to supply its
     * layout.
     */
    @Override
    public void setContentView() {
    }

    /**
     * Does not touch the Activity itself; the state listener decides how to apply the view.
     */
    @Override
    public void setContentView(View view) {
        mStateListener.onContentViewSet(view);
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void setNotifyState(NotifyStateListener listener) {
        mStateListener = listener;
    }

    @Override
    public void setResult(int resultCode, Intent intent) {
        getAct().setResult(resultCode, intent);
    }

    public void setVolumeControlStream(int stream) {
        getAct().setVolumeControlStream(stream);
    }


    //  ComponentActivity=============================================================================
    public Resources getResources() {
        return getAct().getResources();
    }


    //  Activity=Act=================================================================================
    /* 监听状态 */
    private NotifyCallListener<Object> onConfigurationChangedCall, onCreateCall, onDestroyCall, onLowMemoryCall,
            onRestartCall, onResumeCall, onPauseCall, onStopCall, onStartCall, onTrimMemoryCall,
            onRestoreInstanceStateCall, onSaveInstanceStateCall, onWindowFocusChangedCall, onBackPressedCall,
            onRequestPermissionsResultCall, onNewIntentCall, onActivityResultCall, finishCall;
    /**
     * Like the Object listeners above, these start null and are filled only by the two-argument
     * callbacks; for input events the listener's Boolean becomes the method's result.
     */
    private NotifyCallListener<Boolean> dispatchKeyEventCall, dispatchTouchEventCall, onGenericMotionEventCall,
            onKeyDownCall, onKeyUpCall, onTouchEventCall;

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration,
                                       NotifyCallListener<Object> onConfigurationChangedCall) {
        this.onConfigurationChangedCall = onConfigurationChangedCall;
        onConfigurationChanged(configuration);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return dispatchKeyEventCall.onCall();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reads dispatchKeyEventCall, the field that the two-argument dispatchTouchEvent writes.
        return dispatchKeyEventCall.onCall();
    }

    /* onActivityResult */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResultCall.onCall();
    }

    @Override
    public void onBackPressed() {
        onBackPressedCall.onCall();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // A non-null bundle means the Activity is being recreated from saved state, so app info is
        // restored before the create listener runs.
        if (bundle != null) {
            // 恢复用户资料信息
            UserAppHelper.getInstance().restoreAppInfo();
        }
        onCreateCall.onCall();

        // Runs after the create listener returns, so the layout hook and the helper are set up
        // only after it.
        initControls();
    }

    protected void onDestroy() {
        onDestroyCall.onCall();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return onGenericMotionEventCall.onCall();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onKeyDownCall.onCall();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return onKeyUpCall.onCall();
    }

    @Override
    public void onLowMemory() {
        onLowMemoryCall.onCall();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        onRequestPermissionsResultCall.onCall();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return onTouchEventCall.onCall();
    }

    @Override
    public void onTrimMemory(int level) {
        onTrimMemoryCall.onCall();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        onWindowFocusChangedCall.onCall();
    }


    //  ComponentActivity=Act========================================================================
    /* onNewIntent */
    protected void onNewIntent(Intent intent) {
        onNewIntentCall.onCall();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Passes the layout ID to the state listener rather than inflating it here.
        mStateListener.onContentViewSet(layoutResID);
    }


    protected void onPause() {
        onPauseCall.onCall();
        // BaseActivityHelper is notified after the pause listener has run.
        BaseActivityHelper.onPause(getAct());
    }

    protected void onRestart() {
        onRestartCall.onCall();
    }

    protected void onResume() {
        onResumeCall.onCall();
        // The resume listener has already run at this point, before UserAppHelper and
        // BaseActivityHelper see the resume.
        UserAppHelper.getInstance().onResume(getAct());
        BaseActivityHelper.onResume(getAct());

        // 首次onResume时标记为已启动
        if (!bStarted) {
            // Example: on the first resume bStarted is false, so after the listener and both
            // helpers run, onStartRun sets it true; the second resume skips this call.
            onStartRun();
        }
    }

    protected void onRestoreInstanceState(Bundle bundle) {
        // App info is restored after this listener runs, whereas onCreate restores it before its
        // listener.
        onRestoreInstanceStateCall.onCall();
        // 恢复用户资料信息
        UserAppHelper.getInstance().restoreAppInfo();
    }

    protected void onSaveInstanceState(Bundle bundle) {
        onSaveInstanceStateCall.onCall();
    }

    @Override
    public void onStart() {
        onStartCall.onCall();
    }

    protected void onStop() {
        // 存储用户资料信息
        UserAppHelper.getInstance().saveAppInfo();
        // The stop listener runs only after app info has been saved.
        onStopCall.onCall();
    }
}
