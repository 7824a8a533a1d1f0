/*
 * Launch screen built on WelcomeAct. onCreate records start timestamps, then after the base setup
 * it runs the payment launch hook, sets cutout mode, stores the intent globally and refreshes
 * widgets. Control setup then asks luncherException whether this is a normal start. When it is
 * not, that method either brings back the already running game screen through initSuccess or
 * finishes this screen. Ad hooks follow resume, pause and finish, and the back key is swallowed so
 * the screen cannot be left by hand.
 */
package com.common.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.common.common.helper.PayManagerHelper;
import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.act.WelcomeAct;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.helper.AppWidgetHelper;
import com.common.common.performance.PerformanceManager;
import com.common.common.utils.EventTimeTracker;
import com.common.common.utils.GlobalInfoUtils;
import com.common.common.utils.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * 启动页
 */

public class WelcomeGameAct extends WelcomeAct {


    @Override
    protected void initControls() {
        // When the check returns false, it has already called initSuccess or finish, so the base
        // controls are never built.
        if (luncherException()) {
            super.initControls();
        }
    }


    @Override
    public void initAppTask() {
        // Payments are set up before ads, and the ads before the splash is prepared, all on this
        // activity.
        PayManagerHelper.getInstance().initInStartAct(getAct());
        AdsManagerHelper.getInstance().initAds(getAct());
        AdsManagerHelper.getInstance().willInitSplash(getAct());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Tracing starts before super.onCreate, so the measured start time includes the base class
        // setup.
        PerformanceManager.startTrace(PerformanceManager.EVENT_ID_STRATACT);
        EventTimeTracker.getInstance().setTrackTime("start_act", System.currentTimeMillis());
        // This stamp is written only when logging is on, and onResume reads its elapsed time under
        // the same condition.
        if (Logger.isShowLog())
            EventTimeTracker.getInstance().setTrackTime("AUTOTEST_WELCOME_DISPLAY", System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        PayManagerHelper.getInstance().launcherOnCreate(getIntent());
        BaseActivityHelper.setDisplayCutoutMode(getAct(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        GlobalInfoUtils.getInstance().setGlobeIntent(getIntent());
        AppWidgetHelper.notifyWidget(getAct());
    }

    //禁止back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; every other key still reaches the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Returns true for a normal start: this is the task root, at most one activity is alive, or
     * the game template's activity is not among the live ones. Otherwise it handles the launch
     * itself and returns false.
     */
    private boolean luncherException() {
        //第一个Task即主Task
        boolean taskRoot = this.isTaskRoot();
        if (taskRoot) {
            return true;
        } else {
            List<Activity> activities = UserApp.getActivitiesList();
            if (activities.size() <= 1) {
                //如果只有一个当前的启动页界面存活：应该也是桌面启动
                return true;
            }
            boolean gameActExits = false;
            for (Activity activity : activities) {
                // Activities are matched by identity, and a null template never matches, so the
                // launch then proceeds as a fresh start.
                if (activity != null && ActManager.getInstance().getGameTemplate() != null) {
                    if (activity == ActManager.getInstance().getGameTemplate().getAct()) {
                        gameActExits = true;
                    }
                }
            }
            if (!gameActExits) {
                //主界面gameAct不存在，应该重新启动
                return true;
            }
            Intent intent = getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                // A missing data URI gives an empty scheme, which never matches comopen.
                String scheme = uri != null ? uri.getScheme() : "";
                if ("comopen".equals(scheme)) {//comopen启动时直接返回到主界面
                    initSuccess();
                    BaseActivityHelper.onNewEvent("start_act_scheme");
                    return false;
                }
            }
            Logger.LogD("WelcomeGameAct", "gameActExits:" + gameActExits + ", taskRoot:" + taskRoot);
            // The second entry of the list is checked. If it is the game template's activity,
            // initSuccess restores it; any other activity finishes this screen. Either way, an
            // exception event records its class name.
            Activity lastActiviy = activities.get(1);
            // A null entry falls through to the final return true, so the launch then proceeds
            // normally.
            if (lastActiviy != null) {
                String lastActClassName = lastActiviy.getClass().getName();
                Logger.LogD("WelcomeGameAct", "lastActClassName:" + lastActClassName);
                if (ActManager.getInstance().getGameTemplate() != null) {
                    if (lastActiviy == ActManager.getInstance().getGameTemplate().getAct()) {
                        //恢复老界面
                        initSuccess();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("last_act_name", lastActClassName);
                BaseActivityHelper.onNewEvent("start_act_exception", map);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        // The flag makes this fire on the first resume only. For example, an elapsed time of 850
        // logs "<package>/.StartAct: +850ms".
        if(Logger.isShowLog() && !isAutoTestPointLoaded){
            isAutoTestPointLoaded=true;
            long autotestBegin = EventTimeTracker.getInstance().getNowTimeDiffFromEvent("AUTOTEST_WELCOME_DISPLAY");
            // Capture启动计速统计 ------BEGIN
            String format = String.format("%s/.StartAct: +%sms", UserApp.getAppPkgName(UserApp.curApp()), autotestBegin);
            Logger.LogD("com-autotest-Displayed", format);
            // Capture启动计速统计 ------END
        }
        // Ad hooks run before the base lifecycle call in both resume and pause.
        AdsManagerHelper.getInstance().StarActResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        AdsManagerHelper.getInstance().StarActPause();
        super.onPause();
    }

    @Override
    public void finish() {
        // Splash ads are torn down on every finish, including the finish calls made by the launch
        // check.
        AdsManagerHelper.getInstance().onDestroySplash(getAct());
        super.finish();
    }

    /**
     * 由于 android 版本的提升，
     * 需要添加  flag：RECEIVER_EXPORTED 或者 RECEIVER_NOT_EXPORTED
     */

    @Nullable
    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 on, the plain call is sent to the overload that takes RECEIVER_EXPORTED;
        // older versions keep the call unchanged.
        if (Build.VERSION.SDK_INT >= 33) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    @Nullable
    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, @Nullable String broadcastPermission, @Nullable Handler scheduler) {
        // The overload with a permission and a handler follows the same rule: the flag is added
        // only from API 33.
        if (Build.VERSION.SDK_INT >= 33) {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_EXPORTED);
        }
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }



    /**
     * This is an instance field, so a newly created activity logs the display time once again.
     */
    private boolean isAutoTestPointLoaded = false;
}
