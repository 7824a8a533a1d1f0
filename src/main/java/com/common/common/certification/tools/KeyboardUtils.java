/*
 * Watches the activity's decor view after each layout and reports the soft keyboard showing or
 * hiding. It compares the visible display frame height with the last recorded height and treats a
 * change of more than 200 pixels as a show or hide. Instances are made through setListener. The
 * layout listener stays registered for the view's life; clearListener only stops the callbacks.
 */
package com.common.common.certification.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardUtils {
    /**
     * Zero means no layout has been measured yet; the first layout only stores the baseline.
     */
    private int rootViewVisibleHeight;            //纪录根视图的显示高度
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;
    private View rootView;

    public KeyboardUtils(Activity activity) {
        //获取当前Activity的根视图
        rootView = activity.getWindow().getDecorView();
        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                // 获取当前界面可视部分
                rootView.getWindowVisibleDisplayFrame(r);
                //获取可视部分的高度
                int screenHeight = r.height();
                //如果高度为0，证明还没有测量好，则直接返回，不进行后序判断
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = screenHeight;
                    return;
                }

                // 视图树布局没有发生改变
                if (rootViewVisibleHeight == screenHeight) {
                    return;
                }

                // 本次可视高度变小，所以判定为键盘弹起
                if (rootViewVisibleHeight - screenHeight > 200) {
                    if (null != onSoftKeyBoardChangeListener) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - screenHeight);
                    }
                    // The baseline becomes the keyboard-up height, so the next hide is measured
                    // against it.
                    rootViewVisibleHeight = screenHeight;
                    return;
                }
                // 本次可视高度变大，所以判定为键盘收起
                if (screenHeight - rootViewVisibleHeight > 200) {
                    if (null != onSoftKeyBoardChangeListener) {
                        onSoftKeyBoardChangeListener.keyBoardHide(screenHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = screenHeight;
                }
            }
        });
    }

    public static KeyboardUtils setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        KeyboardUtils keyboardUtils = new KeyboardUtils(activity);
        keyboardUtils.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
        return keyboardUtils;
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    /**
     * The layout listener stays attached; only the callback is dropped.
     */
    public void clearListener() {
        this.onSoftKeyBoardChangeListener = null;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
