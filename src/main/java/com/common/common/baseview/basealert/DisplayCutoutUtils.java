/*
 * Sets the cutout mode field on window layout params; BaseAlert calls this only on API 28 and
 * above, where the field exists.
 */
package com.common.common.baseview.basealert;

import android.view.WindowManager;

public final class DisplayCutoutUtils {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
        layoutParams.layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }


}
