/*
 * Times the splash screen and decides once how it ends. A java.util.Timer posts a tick every 200
 * ms to a main-looper Handler; timerPeriod adds the tick to realCostTime only while the activity
 * runs, and checkTaskTimeout marks failure once showMaxTime is reached. notifyTaskFinish is the
 * single gate: it needs a running activity, an unfinished splash and arriveShowMinTime, then calls
 * the listener's onSuccess or onFail from the view's state and stops the timer. Callers attach a
 * view, set the listener and start the countdown, then detach on exit; this class never sets
 * arriveShowMinTime itself.
 */
package com.common.common.act;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.common.common.UserApp;
import com.common.common.interior.R;
import com.common.route.WelcomeActRoute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActHelper {
  public static final String TAG = "COM-WelcomeActHelper";
  protected static final long DURATION_TIME = 200L;
  protected static final int MESSAGE_MIN_TIME = 1;
  //定时器消息
  private static final int MESSAGE_TIMER_PERIOD = 0;
  /**
   * Must be true before notifyTaskFinish will complete; it is set by code outside this class.
   */
  protected boolean arriveShowMinTime;
  protected IWelcomeView iWelcomeView;
  protected boolean isActivityTaskInit;
  protected boolean isSplashTaskFinish;
  protected boolean isStartCountDown;
  protected WelcomeActRoute.WelcomeActCompleteInterface mCompleteInterface;
  /**
   * Milliseconds of running time counted so far, growing by 200 per tick.
   */
  protected long realCostTime;
  private TimerTask timerTask;
  //定时器最小的展示时间
  protected long showMinTime = 0L;
  //定时器最大展示时间,初始为8s，开屏广告成功后，避免开屏未到最大展示时间结束，需重置
  protected long showMaxTime = 8000L;
  /**
   * Extra 2000 ms added after an ad's duration when showMaxTime is extended.
   */
  private long SPLASH_SHOW_MORE = 2 * 1000L;
  //当前activity是否存活
  protected boolean mActivityRunning = true;
  protected Handler sHandler = new Handler(Looper.getMainLooper()) {

    @Override
    public void handleMessage(@NonNull Message msg) {
      switch (msg.what) {
        case MESSAGE_MIN_TIME:
          checkWelcomeIsReady();
          break;
        case MESSAGE_TIMER_PERIOD:
          // Guards against ticks arriving with no view attached, since timerPeriod reads
          // iWelcomeView.
          if (null == iWelcomeView) {
            UserApp.LogD(TAG, "handle timer period message ，but iWelcomeView is null ");
            break;
          }
          timerPeriod();
          break;
        default:
          break;
      }
    }
  };
  private Timer timer;

  public WelcomeActHelper() {
    timer = new Timer();
  }

  @SuppressWarnings("deprecation")
  private Bitmap decodeResource(Resources resources, int id) {
    TypedValue value = new TypedValue();
    resources.openRawResource(id, value);
    BitmapFactory.Options opts = new BitmapFactory.Options();
    // Tries a fixed density of 240 first; if that fails, decodes again at the density the resource
    // declares.
    opts.inTargetDensity = 240;

    Bitmap bmp = BitmapFactory.decodeResource(resources, id, opts);
    if (bmp == null) {
      opts.inTargetDensity = value.density;
      bmp = BitmapFactory.decodeResource(resources, id, opts);
    }

    return bmp;
  }

  private void stopTimer() {
    if (null != timer) {
      // A cancelled Timer cannot be reused, so it is set to null and createTimerTask builds a new
      // one.
      timer.cancel();
      timer = null;
    }
    if (null != timerTask) {
      timerTask.cancel();
      timerTask = null;
    }
    //避免最大展示定时器除非后未除去
    sHandler.removeCallbacksAndMessages(null);
    UserApp.LogD(TAG, "销毁定时器");
  }

  /**
   * 关联到view层
   *
   * @param iWelcomeView 欢迎页相关的界面组件
   */
  public void attach(IWelcomeView iWelcomeView) {
    this.iWelcomeView = iWelcomeView;
  }

  protected void checkTaskTimeout() {
    UserApp.LogD(TAG, "checkTaskTimeout ");

    // At 200 ms a tick, the default 8000 ms limit is hit after 40 running ticks. If the minimum
    // time has not passed, notifyTaskFinish returns, and this repeats on each tick until it has.
    if (realCostTime >= showMaxTime) {
      iWelcomeView.updateInitReadyState(WelcomeAct.WELCOME_ACT_INIT_FAIL_STATE);
      notifyTaskFinish();
    }
  }

  /**
   * 子类检查当前启动页是否满足条件
   */
  protected void checkWelcomeIsReady() {
  }

  /**
   * Needs an attached view for its context.
   */
  protected void copyAppShowIcon() {
    Context context = iWelcomeView.getContext();

    FileOutputStream fos = null;
    InputStream is = null;

    try {
      File targetFile = new File(context.getFilesDir(), "app_show.png");
      // Copies only on the first start of this app version or when the file is missing.
      if (UserApp.isFirstStartVer(context) || !targetFile.exists()) {
        try {
          is = context.getAssets().open("app_show.png");
          fos = context.openFileOutput("app_show.png", Context.MODE_PRIVATE);
          //写入文件
          byte[] buffer = new byte[1024];
          int len = 0;
          while ((len = is.read(buffer)) > 0) {
            fos.write(buffer, 0, len);
          }
        } catch (Exception e) {
          // 资源中没有可用图片时，改用应用图标生成
          if (null != fos) {
            fos.close();
          }

          // If the asset cannot be read, the app icon is written instead as a PNG at quality 100.
          Bitmap bmp = decodeResource(context.getResources(), R.drawable.app_icon);
          fos = context.openFileOutput("app_show.png", Context.MODE_PRIVATE);
          bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
          fos.flush();
        } finally {
          if (null != fos) {
            fos.close();
          }
          if (null != is) {
            is.close();
          }
        }
      }
    } catch (Exception ee) {
      ee.printStackTrace();
    } finally {
      if (null != fos) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (null != is) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 创建定时器
   */
  protected void createTimerTask() {
    timerTask = new TimerTask() {
      @Override
      public void run() {
        sHandler.sendEmptyMessage(MESSAGE_TIMER_PERIOD);
      }
    };
    if (timer == null) {
      timer = new Timer();
    }
    // The first tick comes after 200 ms, then every 200 ms.
    timer.schedule(timerTask, DURATION_TIME, DURATION_TIME);
    isStartCountDown = true;
  }

  /**
   * welcomeAct退出的时候调用
   */
  public void detach() {
    // State is saved only when the splash has not finished and still has a listener, so a
    // recreated WelcomeAct can take over. This reads the view, so it must run before iWelcomeView
    // is cleared.
    if (!isSplashTaskFinish && null != mCompleteInterface) {
      //当前app退出的时候，存储当前的定时器的信息到静态变量中；
      WelcomeActHelperFactory.saveWelcomeActHelperInfo(this, iWelcomeView.getWelcomeActInitReadyState());
    }
    stopTimer();
    iWelcomeView = null;
  }

  public void handlePause() {
    UserApp.LogD(TAG, "暂停计时器");
    // The timer keeps ticking, but time stops counting and notifyTaskFinish returns early.
    mActivityRunning = false;
  }

  public void handleResume() {
    UserApp.LogD(TAG, "启动计时器");
    mActivityRunning = true;
  }

  /***
   * 开屏广告成功展示时调用
   *
   * @param splashAdDuration 开屏广告的时长
   */
  public void notifySplashAdSuccess(long splashAdDuration) {
    //重置showMaxTime
    if ((realCostTime + splashAdDuration + SPLASH_SHOW_MORE) > showMaxTime) {
      showMaxTime = realCostTime + splashAdDuration + SPLASH_SHOW_MORE;
    }
    UserApp.LogD(TAG, "notifySplashAdSuccess showMaxTime:" + showMaxTime);
  }

  public void notifyTaskFinish() {
    UserApp.LogD(TAG, "notifyTaskFinish() -arriveShowMinTime:" + arriveShowMinTime + ",isSplashTaskFinish:" + isSplashTaskFinish + ",mActivityRunning:" + mActivityRunning);
    if (!mActivityRunning) {
      return;
    }

    if (isSplashTaskFinish) {
      return;
    }

    if (!arriveShowMinTime) {
      return;
    }
    // Set before the listener is called, so repeat or re-entrant calls return at the check above.
    isSplashTaskFinish = true;
    if (null != mCompleteInterface) {
      if (iWelcomeView.getWelcomeActInitReadyState() == WelcomeAct.WELCOME_ACT_INIT_READY_STATE) {
        mCompleteInterface.onSuccess();
      } else {
        mCompleteInterface.onFail();
      }
      //置空引用吧
      mCompleteInterface = null;

      WelcomeActHelperFactory.clearWelcomeActHelperInfo();
    }

    // Runs even without a listener, ending all ticks and pending messages.
    stopTimer();
  }

  public void setListener(WelcomeActRoute.WelcomeActCompleteInterface completeInterface) {
    mCompleteInterface = completeInterface;
  }

  public void startCountDown() {
    UserApp.LogD(TAG, "startCountDown 调用mActivityRunning: " + mActivityRunning);
    createTimerTask();
  }

  /**
   * 定时器
   */
  protected void timerPeriod() {
    UserApp.LogD(TAG, "定时器打印 realCostTime：" + realCostTime + ",mActivityRunning: " + mActivityRunning + ",showMaxTime: " + showMaxTime + ",showMinTime: " + showMinTime + ",readyState: " + iWelcomeView.getWelcomeActInitReadyState());
    if (mActivityRunning) {
      realCostTime += DURATION_TIME;
      checkTaskTimeout();
    }
  }

}
