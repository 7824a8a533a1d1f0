/*
 * Splash activity that hands timing and completion to a WelcomeActHelper made by
 * WelcomeActHelperFactory and shares its init state with it through an IWelcomeView. Subclasses do
 * their start work in initAppTask or setBIsInitReady; both set the state and ask the helper to
 * finish, and the helper then reports success or failure to its listener. When the activity is
 * recreated before finishing, fixWelcomeActHelperLandChange pulls the state the helper saved
 * statically on detach. The back key is swallowed for the whole splash.
 */
package com.common.common.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.BaseAdaptAct;
import com.common.common.act.v2.itf.StartPublicInterface;
import com.common.common.policy.PrivacyHelper;
import com.common.common.statistic.FirebaseHelper;
import com.common.common.utils.GlobalInfoUtils;
import com.common.game.MainGameAct;

public class WelcomeAct extends BaseAdaptAct implements StartPublicInterface {
  private static final String TAG = "COM-WelcomeAct";
  public static final int WELCOME_ACT_INIT_FAIL_STATE = -1;
  public static final int WELCOME_ACT_INIT_NORMAL_STATE = 0;
  public static final int WELCOME_ACT_INIT_READY_STATE = 1;

  private WelcomeActHelper welcomeActHelper;
  /**
   * Holds one of the three WELCOME_ACT_INIT states; the helper reads it to choose onSuccess or
   * onFail.
   */
  private int bIsInitReady = WELCOME_ACT_INIT_NORMAL_STATE;
  /**
   * Ensures onAppResume is posted only on the first focus gain of this instance.
   */
  private boolean isStartActLaunch;

  public WelcomeAct() {
    // Built in the constructor, so the helper exists before onCreate attaches the view.
    welcomeActHelper = WelcomeActHelperFactory.create();
  }

  /**
   * 删除因为横竖屏切换重新调用逻辑
   */
  private void fixWelcomeActHelperLandChange() {
    // The static copy exists only if an earlier instance detached before finishing with a listener
    // set. The old timer was stopped on detach, so a new one is started here.
    if (WelcomeActHelperFactory.sWelcomeActHelper != null) {
      bIsInitReady = WelcomeActHelperFactory.sBIsInitReady;
      WelcomeActHelperFactory.copyWelcomeActHelperInfo(welcomeActHelper);
      welcomeActHelper.createTimerTask();
      if ((welcomeActHelper instanceof WelcomeActHelperInChinaV1) && !welcomeActHelper.arriveShowMinTime) {
         ((WelcomeActHelperInChinaV1) welcomeActHelper).sendShowMinMessage();
      }
      UserApp.LogD(TAG, "onCreate sBIsInitReady " + bIsInitReady + ", callback " + welcomeActHelper.mCompleteInterface);
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Consumed for both down and up events, so the user cannot leave the splash with back.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void finishAct() {
    finish();
  }

  public WelcomeActHelper getWelcomeActHelper() {
    return welcomeActHelper;
  }

  /**
   * 子类初始化加载任务
   */
  public void initAppTask() {
    //初始化完成
    bIsInitReady = WELCOME_ACT_INIT_READY_STATE;
    // Completes only once the helper's minimum time has passed and it is running; otherwise the
    // READY state waits for a later call.
    welcomeActHelper.notifyTaskFinish();
  }

  @Override
  @SuppressLint("NewApi")
  protected void initControls() {
  }

  public void initFail() {
  }

  /** The start is done: the game screen opens and the splash closes. */
  public void initSuccess() {
    startActivity(new Intent(this, MainGameAct.class));
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registered before super.onCreate so the activity is known to ActManager during base setup.
    ActManager.getInstance().registerStartAct(this);
    //初始化成功的启动页面需要清理
    UserAppHelper.getInstance().clearSaveAppInfo();
    BaseActivityHelper.hideVirtualNavigation(getAct());
    super.onCreate(savedInstanceState);
    // Timer ticks are handled on the main looper, so the attach below is done before the first
    // tick runs.
    fixWelcomeActHelperLandChange();

    welcomeActHelper.attach(new IWelcomeView() {
      @Override
      public Context getContext() {
        return getAct().getApplicationContext();
      }

      @Override
      public int getWelcomeActInitReadyState() {
        return bIsInitReady;
      }

      @Override
      public void notifyInitTask() {
        initAppTask();
      }

      @Override
      public void updateInitReadyState(int initReadyState) {
        bIsInitReady = initReadyState;
      }
    });
    // Called after attach so the helper is in place before app start work begins.
    UserApp.curApp().onAppStart();

    Intent intent = getIntent();
    FirebaseHelper.receiveMessageFromBundle(intent.getExtras());
    GlobalInfoUtils.getInstance().setGlobeIntent(intent);
  }

  @Override
  protected void onDestroy() {
    // Detach comes first, while the view still answers, so an unfinished state can be saved.
    welcomeActHelper.detach();
    super.onDestroy();

    PrivacyHelper.onDestroy();
  }

  @Override
  protected void onPause() {
    // Pauses counting before the base pause, so paused time does not move toward the timeout.
    welcomeActHelper.handlePause();
    super.onPause();
  }

  @Override
  protected void onResume() {
    welcomeActHelper.handleResume();
    super.onResume();
    BaseActivityHelper.hideVirtualNavigation(getAct());
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      BaseActivityHelper.hideVirtualNavigation(getAct());
      if (!isStartActLaunch) {
        isStartActLaunch = true;
        Handler handler = new Handler();
        // A zero delay queues onAppResume after the current focus handling instead of calling it
        // inline.
        handler.postDelayed(new Runnable() {
          public void run() {
            UserApp.curApp().onAppResume();
          }
        }, 0);
      }
    }
  }

  /**
   * Lets a subclass set any state, for example WELCOME_ACT_INIT_FAIL_STATE, and then try to
   * complete.
   */
  public void setBIsInitReady(int bIsInitReady) {
    this.bIsInitReady = bIsInitReady;
    welcomeActHelper.notifyTaskFinish();
  }
}
