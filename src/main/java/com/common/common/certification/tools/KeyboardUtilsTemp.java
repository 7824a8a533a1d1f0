/*
 * Detects the keyboard from the gap between the screen height and the bottom of the window's
 * visible frame. A gap smaller than one sixth of the screen is taken as a navigation bar: it is
 * stored as virtualKeyboardHeight and reported as a hide. A larger gap is reported as a show, with
 * the stored bar height taken off. Each check is posted to run after the current layout pass.
 */
package com.common.common.certification.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * <pre>
 *     desc   : 键盘辅助工具类，可以监听键盘的显示隐藏，以及获取键盘高度
 * </pre>
 */
public class KeyboardUtilsTemp {
    Activity mContext;
    int screenHeight;
    int screenHeight6;

    private boolean isShowed = false;
    private KeyboardChangeListener mlistener;
    View rootView;
    int virtualKeyboardHeight;

    public interface KeyboardChangeListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(boolean isShowed);
    }

    public KeyboardUtilsTemp(Activity activity) {
        this.mContext = activity;
        // 计算屏幕高度
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Threshold between bar and keyboard; a 2400-pixel screen gives 400.
        screenHeight6 = screenHeight / 6;
        rootView = mContext.getWindow().getDecorView();
    }

    public void clearListener() {
        this.mlistener = null;
    }

    /**
     * Each call registers one more global layout listener on the decor view.
     */
    public void setOnKeyboardChangeListener(KeyboardChangeListener listener) {
        mlistener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);// 获取当前窗口可视区域大小
                        // This local shadows the field and holds the gap below the visible frame,
                        // not a height.
                        int screenHeight = KeyboardUtilsTemp.this.screenHeight - r.bottom;
                        if (screenHeight < screenHeight6) {    // 如果可视区域底部和屏幕高度的差值小于1/6，则视为键盘收起，差值记为虚拟按键高度
                            virtualKeyboardHeight = screenHeight;
                            if (mlistener != null) {
                                // Passes whether the keyboard was shown before, so the caller can
                                // tell a real hide from a repeated layout. The flag changes only
                                // while a listener is set.
                                mlistener.onKeyboardHide(isShowed);
                                isShowed = false;
                            }
                            return;
                        }
                        if (mlistener != null) {
                            // For example, a gap of 1000 with a bar height of 120 reports 880.
                            mlistener.onKeyboardShow(screenHeight - virtualKeyboardHeight);
                            isShowed = true;
                        }
                    }
                });

            }
        });
    }

}
