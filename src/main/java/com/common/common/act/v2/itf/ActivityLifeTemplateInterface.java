/*
 * Lists the Activity and Context operations a template exposes, plus one-argument forms of the
 * lifecycle and input callbacks. BaseTemplate answers the Activity and Context operations by
 * forwarding them to the Activity that ActManager currently holds. Its one-argument callbacks call
 * the listener that the matching two-argument form stored just before.
 */
package com.common.common.act.v2.itf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public interface ActivityLifeTemplateInterface {

    /* 插入 */
    public void addContentView(View view, ViewGroup.LayoutParams params);


    /* Activity内容 */
    public boolean dispatchKeyEvent(KeyEvent event);
    public boolean dispatchTouchEvent(MotionEvent event);


    /* Activity */
    public Object getSystemService(String name);
    public Window getWindow();
    public boolean isTaskRoot();
    /**
     * StartTemplate overrides this so that it does nothing once soft finish is enabled.
     */
    public void finish();

    /* 设置结果和返回 */
    public void setResult(int resultCode, Intent intent);


    /* Activity */
    public void onCreate(Bundle bundle);
    /**
     * In BaseTemplate this calls the listener stored by onStart(NotifyCallListener), and that
     * field is still null if the two-argument form has not run.
     */
    public void onStart();


    /* 服务、权限等 */
    /* requestPermissions */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);


    /* ComponentActivity */
    public void onBackPressed();

    /* Activity */
    public void onConfigurationChanged(@NonNull Configuration configuration);
    public void onLowMemory();
    public void onTrimMemory(int level);
    public void onWindowFocusChanged(boolean hasFocus);


    /* Activity */
    public boolean onGenericMotionEvent(MotionEvent event);

    /* KeyEvent */
    public boolean onKeyDown(int keyCode, KeyEvent event);
    public boolean onKeyUp(int keyCode, KeyEvent event);

    /* MotionEvent */
    public boolean onTouchEvent(MotionEvent event);


    /* Context */
    public AssetManager getAssets();
    /**
     * BaseTemplate forwards this to the Activity, so a FileNotFoundException from that call
     * reaches the caller.
     */
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException;
    public File getFilesDir();
}
