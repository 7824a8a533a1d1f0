/*
 * Callback that receives a single notch height in pixels.
 */
package com.common.common.utils;

/**
 * 异形屏（刘海屏）信息回调，notchHeight 为刘海高度（px），没有刘海时为 0
 */
public interface NotchInfoListener {
    void onComplete(int notchHeight);
}
