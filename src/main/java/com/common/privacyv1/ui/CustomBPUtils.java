/*
 * Gives each passed view a StateListAnimator that scales it to 95% while pressed and back to full
 * size otherwise, over 100 ms. Below Lollipop, which lacks StateListAnimator, it does nothing.
 */
package com.common.privacyv1.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.StateListAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * Press feedback for the popup buttons: a pressed button shrinks a little and springs back.
 */
public class CustomBPUtils {

    public static boolean getSupportStateListAnimator() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void addPressedAnimator(Context context, View... views) {
        if (!getSupportStateListAnimator()) {
            return;
        }
        for (View view : views) {
            // Null entries in the varargs are skipped, so the caller may pass views that a layout
            // lacks.
            if (view == null) {
                continue;
            }
            StateListAnimator animator = new StateListAnimator();
            animator.addState(new int[]{android.R.attr.state_pressed}, scale(view, 0.95f));
            // The empty state set matches every state, so it must come after the pressed entry;
            // otherwise the pressed entry would never be picked.
            animator.addState(new int[0], scale(view, 1f));
            view.setStateListAnimator(animator);
        }
    }

    /**
     * Each call makes new animators bound to this one view, so views never share them. For
     * example, a 200 px wide button shrinks to 190 px.
     */
    private static ObjectAnimator scale(View view, float to) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, to)).setDuration(100);
    }
}
