/*
 * Detects the soft keyboard opening and closing by comparing the bottom edge of the window's
 * visible display frame across global layout passes of the activity's content view. The
 * constructor switches the window to adjust-resize, onCreate registers the layout listener and
 * onDestroy removes it. A shrink of the frame is sorted into keyboard height or navigation bar
 * height, and updataKeyboardHeight reports their sum to the listener. A growth reports a close and
 * clears the stored heights and notify status.
 */
package com.weltaria.game;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class KeyboardHelper {

    private static final String TAG = "COM-KeyboardHelper";
    private Activity activity;
    /**
     * -1 means no frame seen yet, so the first layout pass only records the bottom and reports
     * nothing.
     */
    private int windowBottom = -1;
    private int mKeyboardHeight = 0;
    private int mNavigationBarHeight = 0;
    private OnKeyboardStatusChangeListener onKeyboardStatusChangeListener;
    //0是正常状态  1是键盘弹出状态并为唤醒,2延迟弹出唤醒
    private int mKeyBoardHeightNotifyStatus = 0;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
        //软键盘唤醒方式
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int bottom = rect.bottom;
            if (windowBottom != -1 && windowBottom != bottom) {
                if (bottom < windowBottom) {//软键盘弹出
                    // Example: the bottom drops from 2000 to 1200, giving 800.
                    int keyboardHeight = windowBottom - bottom;
                    if (onKeyboardStatusChangeListener != null) {
                        // With screen height 2000 the threshold is 500: a drop of 120 is stored as
                        // navigation bar height and a drop of 800 as keyboard height. With no
                        // listener set, neither height is stored.
                        if (keyboardHeight<=CommonUtil.getScreenHeight(activity)/4f) {
                            mNavigationBarHeight = keyboardHeight;
                            updataKeyboardHeight(1, mKeyboardHeight, mNavigationBarHeight);
                        } else {
                            mKeyboardHeight = keyboardHeight;
                            updataKeyboardHeight(0, mKeyboardHeight, mNavigationBarHeight);
                        }

                    }
                } else {//软键盘收起
                    if (onKeyboardStatusChangeListener != null) {
                        // Receives the keyboard height from before the reset below.
                        onKeyboardStatusChangeListener.onKeyboardClose(mKeyboardHeight);
                    }
                    mKeyboardHeight = 0;
                    mNavigationBarHeight = 0;
                    mKeyBoardHeightNotifyStatus = 0;
                }
            }
            // Stored on every pass, so each change is measured against the previous frame, not the
            // first one.
            windowBottom = bottom;
        }
    };

    private void updataKeyboardHeight(int type,int KeyboardHeight,int navigationBarHeight){
        UserApp.LogD(TAG,"type:"+type+",KeyboardHeight:"+KeyboardHeight+",navigationBarHeight:"+navigationBarHeight+",mKeyBoardHeightNotifyStatus:"+mKeyBoardHeightNotifyStatus);
        if (onKeyboardStatusChangeListener!=null) {
            // Status 1 means no bar height was known yet. A later bar-only drop then reports once
            // more with the sum, and status 2 blocks any further bar reports.
            if (type == 0){
                if (navigationBarHeight == 0){
                    mKeyBoardHeightNotifyStatus = 1;
                }else {
                    mKeyBoardHeightNotifyStatus = 2;
                }
                onKeyboardStatusChangeListener.onKeyboardPop(navigationBarHeight + KeyboardHeight);
            }else {
                if (mKeyBoardHeightNotifyStatus == 1){
                    mKeyBoardHeightNotifyStatus = 2;
                    onKeyboardStatusChangeListener.onKeyboardPop(navigationBarHeight + KeyboardHeight);
                }
            }
        }
    }

    public void onCreate() {
        View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void onDestroy() {
        View contentView = activity.findViewById(android.R.id.content);
        // Below API 16 only the older, since-renamed remove method exists.
        if (Build.VERSION.SDK_INT < 16) {
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        } else {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener onKeyboardStatusChangeListener) {
        this.onKeyboardStatusChangeListener = onKeyboardStatusChangeListener;
    }

    public interface OnKeyboardStatusChangeListener {
        void onKeyboardPop(int keyboardHeight);

        void onKeyboardClose(int lastKeyboardHeight);
    }


}
