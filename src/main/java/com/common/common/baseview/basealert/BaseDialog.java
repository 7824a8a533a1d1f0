/*
 * Keeps the system bars hidden while the dialog is up. It re-applies the immersive flags each time
 * its window gains focus, and it shows itself with the window briefly marked non-focusable.
 */
package com.common.common.baseview.basealert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class BaseDialog extends Dialog {

  public BaseDialog(@NonNull Context context) {
    super(context);
  }

  private void fullScreenImmersive(View view) {
    int uiOptions =
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    view.setSystemUiVisibility(uiOptions);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    if (hasFocus) {
      fullScreenImmersive(getWindow().getDecorView());
    }
  }

  /**
   * Adding the window without focus keeps the system bars from reappearing as it opens. Once focus
   * is allowed again, onWindowFocusChanged re-applies the immersive flags.
   */
  @Override
  public void show() {
    // Make the window not focusable while it is being shown
    getWindow()
        .setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    super.show();
    // Make the window focusable again.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
  }
}
