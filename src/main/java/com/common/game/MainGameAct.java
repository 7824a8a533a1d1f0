/*
 * Game activity that places an engine surface inside a FrameLayout, layers the feed and icon ad
 * views over it, and forwards permission results and engine callbacks. The engine's first-frame
 * Runnable starts the first-scene work: the online-config and announcement hooks, then a chain of
 * four checks run in a fixed order. Closing this activity also exits the app.
 */
package com.common.game;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.BaseAct;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.itf.GamePublicInterface;
import com.common.common.helper.AnnouncementHelper;
import com.common.common.onlineconfig.OnlineConfigAgent;
import com.common.common.permission.PermissionRequestHelper;
import com.common.common.utils.Logger;
import com.common.firstscene.FirstSceneChain;
import com.common.game.ads.icon.IconAdsViewHelper;
import com.common.game.feed.C2dxAdsViewHelper;
import com.common.firstscene.interceptor.CertificationCheckInterceptor;
import com.common.firstscene.interceptor.ForceUpdateCheckInterceptor;
import com.common.firstscene.interceptor.PayGameFirstSceneInterceptor;
import com.common.firstscene.interceptor.PermissionCheckInterceptor;
import com.common.stub.GameEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game screen: holds the engine's surface, hands the SDK's results to the engine and runs
 * the first-scene checks once the engine has drawn its first frame.
 */
public class MainGameAct extends BaseAct implements GamePublicInterface {
    private static final String TAG = "COM-MainGameAct";
    private GLSurfaceView glSurfaceView;
    private FirstSceneChain firstSceneChain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered with ActManager and UserAppHelper before super.onCreate, so code that runs
        // inside the base onCreate can already find this activity as the game and main activity.
        ActManager.getInstance().registerGameAct(this);
        UserAppHelper.getInstance().setMainAct(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        glSurfaceView = GameEngine.createSurface(this, new Runnable() {
            @Override
            public void run() {
                onGameFirstFrame();
            }
        });
        // The surface is added first, so the ad views that the two helpers attach to the same root
        // draw above it.
        FrameLayout root = new FrameLayout(this);
        root.addView(glSurfaceView);
        setContentView(root);
        C2dxAdsViewHelper.getInstance().init(this, root);
        IconAdsViewHelper.getInstance().initIconAds(this, root);
    }

    /** The engine has drawn its first scene: the first-scene checks run, one after another. */
    protected void onGameFirstFrame() {
        Logger.LogD(TAG, "onGameFirstFrame");
        OnlineConfigAgent.instance().onGameFirstSceneLoad();
        AnnouncementHelper.initInGameFirstSceneLoadEnd(this);
        // Order matters: the pay-game check runs first and certification last, and each
        // interceptor decides when chain.process() moves on to the next one.
        firstSceneChain = new FirstSceneChain.Builder()
                .addInterceptor(new PayGameFirstSceneInterceptor())
                .addInterceptor(new PermissionCheckInterceptor())
                .addInterceptor(new ForceUpdateCheckInterceptor())
                .addInterceptor(new CertificationCheckInterceptor())
                .build();
        // Each call of onGameFirstFrame builds a fresh chain, replaces the field and starts it.
        firstSceneChain.process();
    }

    @Override
    public void finish() {
        super.finish();
        // Closing the main activity also runs the app-wide exit logic, as MainActAppCompat does.
        UserApp.curApp().doAppExit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result goes first to the base activity and then to PermissionRequestHelper.
        PermissionRequestHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public GLSurfaceView getGameGLSurfaceView() {
        return glSurfaceView;
    }

    public String commonCallbackByList(String method, List<Map<String, String>> info) {
        // Calls the engine by method name and returns the engine's string reply to the caller
        // unchanged.
        return GameEngine.callback(method, info);
    }

    public String commonCallbackByMap(String method, HashMap<String, Object> info) {
        // Map form of the same engine call; only the shape of the payload differs.
        return GameEngine.callback(method, info);
    }
}
