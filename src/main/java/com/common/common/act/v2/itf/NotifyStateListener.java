/*
 * Reports content that a template sets, as a layout id or as a view, and each request it makes to
 * push state on.
 */
package com.common.common.act.v2.itf;

import android.view.View;

/**
 * Tells the host activity what a template set as its content and when it asks to push on.
 */
public interface NotifyStateListener {
    void onContentViewSet(int layoutResId);

    void onContentViewSet(View view);

    void onStatePush();
}
