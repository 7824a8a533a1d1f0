/*
 * Acts as the process-wide handler for uncaught exceptions. init installs the shared instance as
 * the default handler and remembers the previous one. uncaughtException routes everything to
 * handleUncaughtException and swallows anything that method throws. SocketException and
 * finalizer-watchdog timeouts are reported through BuglyHelper and then absorbed. Other throwables
 * show a toast from a background looper thread, and an OutOfMemoryError also sends an
 * app_exception event. Control then passes to the previous handler, or, if there was none, the app
 * reports the error, waits three seconds and kills its own process.
 */
package com.common.common;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.common.common.statistic.BuglyHelper;
import com.common.common.statistic.StatisticFilter;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.Logger;
import com.common.common.utils.MemoryUtil;
import com.common.common.utils.StatisticUtils;
import com.common.common.workmanager.CMWorkManager;
import com.common.common.workmanager.NamedRunnable;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.SocketException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static final  String                    TAG        = "COM-AppExceptionHandler";
    private static       AppExceptionHandler       curErrHandler;
    private              Thread.UncaughtExceptionHandler  oldHandler;
    private              Context                   mContext;
    private              String                    FINALIZER_WATCHDOG = "FinalizerWatchdogDaemon";
    private              String                    TIME_OUT_EXCEPTION_KEYWORDS = "timed out";

    /**
     * Lazily creates the shared instance on the first call; init must still be called before it
     * receives any exceptions.
     */
    public static AppExceptionHandler getInstance() {
        if (curErrHandler == null) {
            curErrHandler = new AppExceptionHandler();
        }
        return curErrHandler;
    }

    /**
     * 汇报新事件崩溃
     */
    private void reportNewEventCrash() {
        HashMap<String, Object> map = new HashMap<>();
        // Exception type 8 is sent along with memory figures, each divided by 1024*1024 and
        // truncated to int; for example, 3221225472 becomes 3072.
        map.put("exception_type", 8);
        map.put("device_low_memory", MemoryUtil.sysLowMemory(UserAppHelper.curApp()));
        map.put("device_memory_size", (int) (DevicesUtils.getTotalMemory(UserAppHelper.curApp()) / (1024 * 1024)));
        map.put("device_avail_memory_size", (int) (DevicesUtils.getAvailMemory(UserAppHelper.curApp()) / (1024 * 1024)));
        map.put("game_name", StatisticFilter.getInstance().getGameName());
        map.put("mode_name", StatisticFilter.getInstance().getModeName());
        map.put("mode_level", StatisticFilter.getInstance().getModeLevel());
        StatisticUtils.onNewEvent("app_exception", map);
        // Blocks the crashing thread for 100 ms after the event call, before handling continues.
        SystemClock.sleep(100);
    }

    private void showErrorHint(final Throwable ex) {
        if (ex == null) return;
        final String msg = ex.getLocalizedMessage();
        CMWorkManager.runCache(new NamedRunnable("ShowErrorHintThread") {
            @Override
            protected void execute() {
                // Looper.prepare and Looper.loop turn the pooled worker into a looper thread so
                // the toast can be shown from it. loop blocks until that looper quits, which
                // nothing here requests.
                Looper.prepare();
                Logger.LogE(TAG, "程序出现异常：" + msg);
                String strText = UserAppHelper.curApp().getString(R.string.exception_exist);
                UserAppHelper.showToastLong(mContext, strText);
                Looper.loop();
            }
        });
    }

    /**
     * 自定义异常处理:收集错误信息 发送错误报告等操作均在此完成.
     */
    public void handleUncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The trace is captured into a string because onAppError receives it as text when no
        // previous handler exists.
        ex.printStackTrace(new PrintStream(bos));
        String stackTrace = new String(bos.toByteArray());
        // Network errors are treated as recoverable: the error is reported and a toast is shown,
        // then the method returns without calling the old handler or ending the process.
        if (ex instanceof SocketException) {
            Logger.LogE(TAG, "网络连接出错");
            BuglyHelper.postCatchedException(ex);
            UserAppHelper.showToastInThread(mContext, UserAppHelper.curApp().getString(R.string.net_error), false);
            return;
        } else if (TextUtils.equals(FINALIZER_WATCHDOG, thread.getName()) &&
                (ex instanceof TimeoutException || ex instanceof Error
                        || (!TextUtils.isEmpty(ex.getMessage()) && ex.getMessage().contains(TIME_OUT_EXCEPTION_KEYWORDS)))) {
            // This branch is reached only on the thread named FinalizerWatchdogDaemon, when the
            // throwable is a TimeoutException, any Error, or has a message containing "timed out".
            // Such a case is reported and swallowed, so the process keeps running.
            Log.e(TAG, "finalizer recovery timeout, ex.class: " + ex.getClass().getName());
            BuglyHelper.postCatchedException(ex);
            return;
        }else if(ex instanceof java.lang.OutOfMemoryError){
            Log.e(TAG, "happen OutOfMemoryError : "+ex.getClass().getName()+"");
            // After the event is sent, an OutOfMemoryError falls through to the general path
            // below.
            reportNewEventCrash();
        }

        showErrorHint(ex);
        // A handler that was present at init time takes over from here; only when there was none
        // does this class end the process itself.
        if (null != oldHandler) {
            oldHandler.uncaughtException(
                    thread,
                    ex);
        } else {
            BuglyHelper.postCatchedException(ex);
            UserAppHelper.onAppError(stackTrace);
            try {
                // Waits three seconds before the kill. An interrupt restores the thread's flag and
                // goes straight on to the kill.
                Thread.sleep(3000);
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            }

            BaseActivityHelper.onKillProcess(UserAppHelper.curApp());
            UserAppHelper.LogD("killing self 1");
            // killProcess is followed by System.exit as a second way of ending the process; the
            // log lines around them show how far shutdown got.
            android.os.Process.killProcess(android.os.Process.myPid());
            UserAppHelper.LogD("killing self 2");
            System.exit(0);
            UserAppHelper.LogD("killing self 3");
        }
    }

    public void init(Context context) {
        this.mContext = context;
        // When a previous default handler existed, later init calls only update the context.
        if (oldHandler == null) {
            oldHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Catching Throwable keeps a failure inside the handling logic from escaping this handler.
        try {
            handleUncaughtException(thread, ex);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
