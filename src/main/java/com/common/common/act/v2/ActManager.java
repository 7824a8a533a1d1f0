/*
 * Singleton that routes every Activity callback from one host activity to whichever of two page
 * templates is current, so the start and game screens can share a single activity. Both templates
 * are loaded by reflection from the app package, and the start template runs first. When the start
 * template signals a push, the manager pauses and drops it, then replays create, start, resume and
 * focus on the game template with the saved bundle. Each forwarded call carries a listener that
 * reaches the host's own super method, and templates set the content view through the manager.
 */
package com.common.common.act.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.common.common.UserAppHelper;
import com.common.common.act.v2.itf.ActivityLifeCircleInterface;
import com.common.common.act.v2.itf.GamePublicInterface;
import com.common.common.act.v2.itf.NotifyCallListener;
import com.common.common.act.v2.itf.NotifyStateListener;
import com.common.common.act.v2.itf.StartPublicInterface;
import com.common.common.act.v2.template.BaseTemplate;
import com.common.common.act.v2.template.GameTemplate;
import com.common.common.act.v2.template.StartTemplate;

import java.lang.ref.WeakReference;

public class ActManager implements ActivityLifeCircleInterface {
    /**
     * This is only the initial value: init always switches merge mode on, and registering a
     * Context-based page switches it off.
     */
    private static final boolean MERGE_MODE = false;
    /**
     * Replaced wholesale by registerContext; getInstance alone only creates a manager with no
     * activity or templates set.
     */
    private static ActManager instance;
    private GameTemplate gameTemplate;
    private StartTemplate startTemplate;
    /**
     * Target of all forwarded calls: the start template after init and the game template after a
     * push; it is set nowhere else.
     */
    private BaseTemplate currentTemplate;
    /**
     * Kept from onCreate so the game template receives the same bundle when it is created later,
     * during the push.
     */
    private Bundle mSavedInstanceState;
    private Activity mAct;
    private boolean isMergeMode = MERGE_MODE;

    private GamePublicInterface gameAct;
    /**
     * The game interface is held strongly and the start interface only weakly, so the start page
     * can be garbage collected while the game page stays reachable.
     */
    private WeakReference<StartPublicInterface> startAct;

    private ActManager() {
    }

    private Activity getContext() {
        if (mAct != null)
            return mAct;
        return null;
    }

    public static ActManager getInstance() {
        if (instance == null) {
            instance = new ActManager();
        }
        return instance;
    }

    /**
     * Only acts while the start template is current, so a second push does nothing. The listeners
     * return null and call no super method, because the host activity has already passed through
     * these stages and only the game template needs to catch up.
     */
    private void pushToGameTemplate() {
        if (getCurrentTemplate() == startTemplate) {
            currentTemplate.onPause(new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });
            currentTemplate = gameTemplate;
            // Afterwards startTemplate is null, so the start-template checks in onCreate are false
            // and registerContext no longer detaches it.
            startTemplate = null;
            currentTemplate.onCreate(mSavedInstanceState, new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });
            currentTemplate.onStart(new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });
            currentTemplate.onResume(new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });
            currentTemplate.onWindowFocusChanged(true, new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });
        }
    }

    /**
     * Called on every host onCreate: old templates are detached, then a brand-new manager and new
     * template instances replace them, so no template survives from a previous activity.
     */
    static void registerContext(Activity act) {
        if (instance != null) {
            if (instance.startTemplate != null) {
                instance.startTemplate.onDetachedFromActivity();
            }
            if (instance.gameTemplate != null) {
                instance.gameTemplate.onDetachedFromActivity();
            }
        }
        instance = new ActManager();
        instance.mAct = act;
        // init runs only after mAct is set, so content-view requests from the templates reach this
        // activity.
        instance.init();
    }

    private void setContentView(int layoutResId) {
        Activity context = getContext();
        if (context != null) {
            context.setContentView(layoutResId);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event, NotifyCallListener<Boolean> callListener) {
        // Like the other forwarding methods, this returns whatever the current template returns;
        // the host's own handling is reached only through the listener's onCall.
        return getCurrentTemplate().dispatchKeyEvent(event, callListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, NotifyCallListener<Boolean> callListener) {
        return getCurrentTemplate().dispatchTouchEvent(event, callListener);
    }

    public Activity getAct() {
        return mAct;
    }

    public BaseTemplate getCurrentTemplate() {
        return currentTemplate;
    }

    /**
     * Returns the interface passed to registerGameAct, not the reflectively loaded gameTemplate
     * field.
     */
    public GamePublicInterface getGameTemplate() {
        return gameAct;
    }

    @Override
    public Resources getResources(NotifyCallListener<Resources> callListener) {
        return null;
    }

    /**
     * Null if nothing was registered or the weakly held page was collected.
     */
    public StartPublicInterface getStartTemplate() {
        return startAct == null ? null : startAct.get();
    }

    @SuppressWarnings("ConstantConditions")
    public void init() {
        isMergeMode = true;
        String path = UserAppHelper.curApp().getPackageName();
        // Class names come from the app package, so package p.q loads p.q.StartAct and
        // p.q.GameAct; each needs an accessible no-argument constructor.
        BaseTemplate _start = registerTemplateForClassName(path + ".StartAct");
        BaseTemplate _gameAct = registerTemplateForClassName(path + ".GameAct");
        startTemplate = (StartTemplate) _start;
        gameTemplate = (GameTemplate) _gameAct;
        // A missing template aborts startup with a RuntimeException rather than continuing without
        // a page.
        if (startTemplate == null || gameTemplate == null) {
            throw new RuntimeException("Act 页面模板加载异常，请联系平台开发");
        }
        startTemplate.setNotifyState(new NotifyStateListener() {
            @Override
            public void onContentViewSet(int layoutResId) {
                ActManager.this.setContentView(layoutResId);
            }

            @Override
            public void onStatePush() {
                ActManager.this.pushToGameTemplate();
            }

            @Override
            public void onContentViewSet(View view) {
                ActManager.this.setContentView(view);
            }
        });
        // The game template's push request is ignored because there is no later template to move
        // to.
        gameTemplate.setNotifyState(new NotifyStateListener() {
            @Override
            public void onContentViewSet(int layoutResId) {
                ActManager.this.setContentView(layoutResId);
            }

            @Override
            public void onStatePush() {
            }

            @Override
            public void onContentViewSet(View view) {
                ActManager.this.setContentView(view);
            }
        });
        // The start template comes first, and preInit lets the game template prepare while it is
        // not yet current.
        currentTemplate = _start;
        gameTemplate.preInit();
    }

    public boolean isGameActExist() {
        return getCurrentTemplate() == gameTemplate;
    }

    public boolean isMergeMode() {
        return isMergeMode;
    }

    /**
     * In merge mode this compares the current template with the registered start interface;
     * otherwise the start scene lasts until a game interface is registered.
     */
    public boolean isStartScene() {
        if (isMergeMode) {
            return getCurrentTemplate() == getStartTemplate();
        } else {
            return getGameTemplate() == null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onActivityResult(requestCode, resultCode, data, callListener);
    }

    @Override
    public void onBackPressed(NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onBackPressed(callListener);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig, NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onConfigurationChanged(newConfig, callListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, NotifyCallListener<Object> callListener) {
        mSavedInstanceState = savedInstanceState;
        // While the start page is current, the game template gets hooks before and after the start
        // template's onCreate, with the same bundle.
        if (gameTemplate != null && getCurrentTemplate() == startTemplate) {
            gameTemplate.preOnCreateBeforeSuper(savedInstanceState);
        }
        getCurrentTemplate().onCreate(savedInstanceState, callListener);
        if (gameTemplate != null && getCurrentTemplate() == startTemplate) {
            gameTemplate.preOnCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy(NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onDestroy(callListener);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event, NotifyCallListener<Boolean> callListener) {
        return getCurrentTemplate().onGenericMotionEvent(event, callListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, NotifyCallListener<Boolean> callListener) {
        return getCurrentTemplate().onKeyDown(keyCode, event, callListener);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event, NotifyCallListener<Boolean> callListener) {
        return getCurrentTemplate().onKeyUp(keyCode, event, callListener);
    }

    @Override
    public void onLowMemory(NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onLowMemory(callListener);
    }

    @Override
    public void onNewIntent(Intent intent, NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onNewIntent(intent, callListener);
    }

    @Override
    public void onPause(NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onPause(callListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onRequestPermissionsResult(requestCode, permissions, grantResults, callListener);
    }

    @Override
    public void onRestart(NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onRestart(callListener);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onRestoreInstanceState(savedInstanceState, callListener);
    }

    @Override
    public void onResume(NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onResume(callListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onSaveInstanceState(outState, callListener);
    }

    @Override
    public void onStart(NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onStart(callListener);
    }

    @Override
	public void onStop(NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onStop(callListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, NotifyCallListener<Boolean> callListener) {
        return getCurrentTemplate().onTouchEvent(event, callListener);
    }

    @Override
    public void onTrimMemory(int level, NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onTrimMemory(level, callListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus, NotifyCallListener<Object> callListener) {
        getCurrentTemplate().onWindowFocusChanged(hasFocus, callListener);
    }

    /**
     * A registrant that is itself a Context, such as a separate Activity, means the pages are not
     * merged into this host.
     */
    public void registerGameAct(GamePublicInterface gameTemplate) {
        if (gameTemplate instanceof Context) {
            isMergeMode = false;
        }
        this.gameAct = gameTemplate;
    }

    public void registerStartAct(StartPublicInterface startTemplate) {
        if (startTemplate instanceof Context) {
            isMergeMode = false;
        }
        this.startAct = new WeakReference<>(startTemplate);
    }

    @SuppressWarnings("unchecked")
    BaseTemplate registerTemplateForClassName(String clazzName) {
        try {
            Class<? extends BaseTemplate> clazz = (Class<? extends BaseTemplate>) Class.forName(clazzName);
            return clazz.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Does nothing when no host activity is set.
     */
    private void setContentView(View view) {
        Activity context = getContext();
        if (context != null) {
            context.setContentView(view);
        }
    }
}
