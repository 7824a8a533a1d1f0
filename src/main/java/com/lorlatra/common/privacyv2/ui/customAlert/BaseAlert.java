/*
 * Wraps a BaseFullPageDialog and configures its window once, in the constructor, from hooks that
 * subclasses override. getIsFullScreenDialog picks a full-screen or width-sized window,
 * onCreateContentView supplies the content, and allowBackPress and clickBackgroundDismiss set
 * cancel behaviour, both false by default. The Activity is held only through a WeakReference, so
 * getContext can return null once it is gone. show, reOpenShow, dismiss and isShowing forward to
 * the dialog, and setOnDismissListener adapts the dialog's callback to the no-argument
 * OnDismissListener.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.common.widget.BaseFullPageDialog;
import com.lorlatra.common.privacyv2.R;

import java.lang.ref.WeakReference;

public abstract class BaseAlert {
  protected WeakReference<Activity> mContext;

  public BaseFullPageDialog mAlertDialogue;


  private OnDismissListener onDismssListener;

  /**
   * Every hook runs from this constructor, before any subclass constructor body, so overrides must
   * not depend on subclass fields assigned there.
   */
  public BaseAlert(Activity context) {
    mContext = new WeakReference<>(context);
    mAlertDialogue = new BaseFullPageDialog(context);
    Window window = mAlertDialogue.getWindow();
    // Window features must be requested before setContentView below adds content.
    mAlertDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
    window.getDecorView().setPadding(0, 0, 0, 0);
    WindowManager.LayoutParams lp = window.getAttributes();
    if (getIsFullScreenDialog()) {
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
      if (Build.VERSION.SDK_INT >= 21) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
      if (Build.VERSION.SDK_INT >= 28) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      }
      window.setWindowAnimations(R.style.privacy_dialog_style);
    } else {
      // Only the width of the returned Size is used; the height always wraps the content.
      Size size = getDesireDialogSize();
      lp.width = size.getWidth();
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    window.setAttributes(lp);
    mAlertDialogue.setContentView(getLayoutView(context));
    mAlertDialogue.setCanceledOnTouchOutside(clickBackgroundDismiss());
    mAlertDialogue.setCancelable(allowBackPress());
    // A transparent window background leaves only the content view's own background visible.
    mAlertDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    final View decorView = window.getDecorView();
    fullScreenImmersive(decorView);
  }

  /**
   * Hides the status and navigation bars and lays content out beneath them; the sticky immersive
   * flag lets a swipe show the bars briefly without clearing these flags.
   */
  private void fullScreenImmersive(View view) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      view.setSystemUiVisibility(uiOptions);
    }
  }


  public void dismiss() {
    if (mAlertDialogue != null) {
      mAlertDialogue.dismiss();
    }
  }

  protected abstract Size getDesireDialogSize();

  protected Activity getContext() {
    if (mContext != null) {
      return mContext.get();
    }

    return null;
  }

  public abstract boolean getIsFullScreenDialog();


  protected View getLayoutView(Context context) {
    return onCreateContentView(context);
  }

  /**
   * Returns true if the dialog is showing; false otherwise.
   */
  public boolean isShowing() {
    if (mAlertDialogue != null) {
      return mAlertDialogue.isShowing();
    }

    return false;
  }

  public abstract View onCreateContentView(Context context);

  /**
   * Skips the isShowing check that show makes.
   */
  public void reOpenShow() {
    if (mAlertDialogue != null) {
      mAlertDialogue.show();
    }
  }

  /**
   * Stores the listener and registers a dialog callback that forwards each dismissal to it.
   */
  public void setOnDismissListener(OnDismissListener onDismskist) {
    onDismssListener = onDismskist;
    mAlertDialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        onDismssListener.onDismiss();
      }
    });

  }


  public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
    if (onShowListener != null) {
      mAlertDialogue.setOnShowListener(onShowListener);
    }
  }

  public void show() {
    if (mAlertDialogue != null && !mAlertDialogue.isShowing()) {
      mAlertDialogue.show();
    }
  }

  protected boolean allowBackPress() {
    return false;
  }

  protected boolean clickBackgroundDismiss() {
    return false;
  }

  protected int getGravity() {
    return Gravity.CENTER;
  }


  public static final class Size {

    private final int mHeight;
    private final int mWidth;

    public Size(int width, int height) {
      mWidth = width;
      mHeight = height;
    }

    public int getHeight() {
      return mHeight;
    }

    public int getWidth() {
      return mWidth;
    }

  }

  public interface OnDismissListener {

    void onDismiss();
  }

}
