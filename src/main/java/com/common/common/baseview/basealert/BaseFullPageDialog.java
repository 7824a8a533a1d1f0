/*
 * Once the window has focus, sets its animations to resource 0, so the style set by BaseAlert only
 * covers the opening transition.
 */
package com.common.common.baseview.basealert;

import android.content.Context;

import androidx.annotation.NonNull;

public class BaseFullPageDialog extends BaseDialog {
  public BaseFullPageDialog(@NonNull Context context) {
    super(context);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    if (hasFocus) {
      getWindow().setWindowAnimations(0);
    }
  }
}
