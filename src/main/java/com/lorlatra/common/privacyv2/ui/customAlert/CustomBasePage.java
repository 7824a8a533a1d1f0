/*
 * Builds a full-screen page with confirm and cancel buttons on top of the parent alert.
 * onCreateContentView binds the views of the layout returned by the parent and wires both buttons
 * to the item-click listener with action codes. It then scales margins, padding, font sizes and
 * widths to the screen. The scale factor compares the screen's short side in dp with a 411 dp
 * baseline and is kept in a static field shared by all instances. isPortrait decides the layout
 * resource and which view sets are looked up and scaled.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.privacyv2.R;
import com.lorlatra.common.privacyv2.tools.ScaleViewUtil;

public class CustomBasePage extends CustomAlert {

  /**
   * Action codes passed, together with the clicked view's id, to itemClick; this class binds only
   * confirm and refuse.
   */
  public static int CLICK_ACTION_CONFIRM = 1002;
  public static int CLICK_ACTION_LICENSE = 1001;
  public static int CLICK_ACTION_PRIVACY = 1000;
  public static int CLICK_ACTION_QUIT = 1004;
  public static int CLICK_ACTION_REFUSE = 1003;
  public static String currentThemeColor = "#3875f6";

  protected LinearLayout banhaoArea;
  protected LinearLayout banhaoArea2;
  protected LinearLayout banhaoArea3;
  protected TextView banhao_desc_item1, banhao_desc_item2, banhao_desc_item3, banhao_desc_item4, banhao_desc_item5, banhao_desc_item6;
  protected LinearLayout banhaoArea_landscape;
  protected LinearLayout banhaoArea_landscape2;
  protected TextView bottomTips;
  protected Button cancelBtn;
  protected FrameLayout contentFrameView;
  protected FrameLayout contentView;
  protected TextView countDownTv;
  protected Button confirmBtn;

  /**
   * Static, so getScaleFactor returns the last factor computed on any page; it stays 1 until the
   * first page is laid out.
   */
  private static float scaleFactor = 1;
  protected RelativeLayout fatherView;

  protected LinearLayout metaArea;
  protected ImageView imageView;

  protected ImageView shiLingArea;
  protected View spaceView;

  protected TextView subTitleTV;
  protected TextView titleTV;
  protected FrameLayout topFrameView;

  public CustomBasePage(Context context, CustomAlert.ItemClickListener itemClickListener) {
    super(context, itemClickListener);
  }

  /**
   * Rounds half up for positive values: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which
   * truncates to 28.
   */
  public static int dip2px(Context context, float dpValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  public static int getScreenHeight_static(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  public static int getScreenWidth_static(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * Inverse of dip2px with the same rounding: 100 px at density 2.75 gives 36.36 + 0.5, which
   * truncates to 36.
   */
  public static int px2dip(Context context, float pxValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (pxValue / scale + 0.5f);
  }

  /**
   * Applies one factor to every bound view through ScaleViewUtil. The landscape-only areas are
   * looked up from fatherView here because onCreateContentView does not bind them.
   */
  protected void afterLayoutScaleFactor(float scaleFactor, View layout) {

    LinearLayout contentViewLDefault = (LinearLayout) layout.findViewById(R.id.contentV_L);
    ImageView imageViewDefault =  (ImageView) layout.findViewById(R.id.imageV);
    LinearLayout titleContent =  (LinearLayout)  layout.findViewById(R.id.titleLL);
    LinearLayout bottomL = (LinearLayout) layout.findViewById(R.id.bottom_l);

    if (!isPortrait()) {
      this.banhaoArea_landscape2 = (LinearLayout) this.fatherView.findViewById(R.id.banhao_area_landscape2);
      this.banhaoArea_landscape = (LinearLayout) this.fatherView.findViewById(R.id.banhao_area_landscape);
      scalePaddingAndMargin(scaleFactor,banhaoArea_landscape,banhaoArea_landscape2);
    }
    // shiLingArea goes through the single-view variant, which takes the extra boolean argument.
    ScaleViewUtil.scaleViewMarginFontsizePaddingWidth(scaleFactor,shiLingArea,true);
    scalePaddingAndMargin(scaleFactor,  contentViewLDefault, imageViewDefault, titleContent,this.titleTV, this.subTitleTV, bottomTips,bottomL, this.cancelBtn, this.confirmBtn, this.metaArea, this.banhao_desc_item1, this.banhao_desc_item2, this.banhao_desc_item3, this.banhao_desc_item4, this.banhao_desc_item5, this.banhao_desc_item6,this.contentFrameView);
    if (!isPortrait()) {
      LinearLayout contnetL_l = layout.findViewById(R.id.lll);
        scalePaddingAndMargin(scaleFactor,contnetL_l);
    }
  }

  /**
   * Back-key cancel and outside-tap cancel both follow isAllowBackPress, so one override controls
   * both.
   */
  protected boolean allowBackPress() {
    return isAllowBackPress();
  }

  /**
   * When itemClick returns true for this view id and action code, the listener is told through
   * viewDismiss and the page closes; when it returns false, the page stays open.
   */
  void bindingClickWithView(View view, int type) {
    if (mItemClick.itemClick(view.getId(), type)) {
      mItemClick.viewDismiss();
      dismiss();
    }
  }

  protected boolean clickBackgroundDismiss() {
    return isAllowBackPress();
  }

  @Override
  protected void configuration() {
    super.configuration();
  }

  public void dismiss() {
    super.dismiss();
  }

  /**
   * Portrait and landscape use separate layout resources.
   */
  protected int getMainLayoutId() {
    return isPortrait() ? R.layout.privacyv2_page_main : R.layout.privacyv2_page_main_l;

  }

  protected float getScaleFactor() {
    return scaleFactor;
  }

  /**
   * Converts pixels to dp with rounding: 2200 px at density 2.75 is 800 dp.
   */
  protected int getScreenDPHeight(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    return (int) (dm.heightPixels / dm.density + 0.5f);
  }

  protected int getScreenDPWidth(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    return (int) (dm.widthPixels / dm.density + 0.5f);
  }

  protected int getScreenHeight(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  protected  int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  protected boolean isAllowBackPress() {
    return  false;
  }

  /**
   * getOrientation comes from the parent class; any value other than portrait, including
   * undefined, is treated as landscape.
   */
  protected boolean isPortrait() {
    return this.getOrientation() == Configuration.ORIENTATION_PORTRAIT;

  }

  /**
   * Uses the short side in dp, capped at 500, against a 411 dp baseline. A portrait width of 360
   * dp gives 360 / 411 * 0.895 ≈ 0.784. A landscape height of 600 dp is capped to 500 and gives
   * 500 / 411 ≈ 1.217, without the 0.895 reduction.
   */
  protected void layoutAfterScaleFactor(View layout) {
    float baseWidth = 411.0F;
    int maxW = 500;
    float factor;
    int shortScreenSide;
    if (this.isPortrait()) {
      shortScreenSide = this.getScreenDPWidth(this.getContext());
      if (shortScreenSide > 500) {
        shortScreenSide = maxW;
      }

      factor = (float)((double)shortScreenSide * 1.0D / baseWidth * 0.895D);
      this.afterLayoutScaleFactor(factor, layout);
      // The field is written only after scaling, so afterLayoutScaleFactor works from its
      // parameter, not the field.
      scaleFactor = factor;
    } else {
      shortScreenSide = this.getScreenDPHeight(this.getContext());
      if (shortScreenSide > 500) {
        shortScreenSide = maxW;
      }

      factor = (float)((double)shortScreenSide * 1.0D / baseWidth);
      this.afterLayoutScaleFactor(factor, layout);
      scaleFactor = factor;
    }
  }

  /**
   * Every lookup assumes these ids exist in the parent's layout. fatherView, contentView and
   * metaArea must be bound before the views found inside them.
   */
  public View onCreateContentView(Context context) {
    View layout = super.onCreateContentView(context);
    this.contentView = layout.findViewById(R.id.contentV);
    this.fatherView = (RelativeLayout) layout.findViewById(R.id.fatherView);
    this.contentFrameView = (FrameLayout) layout.findViewById(R.id.contentFrameView);
    this.titleTV = (TextView) this.contentView.findViewById(R.id.title);
    this.subTitleTV = (TextView) this.contentView.findViewById(R.id.subTitle);
    this.confirmBtn = (Button) this.contentView.findViewById(R.id.confirmBtn);
    this.cancelBtn = (Button) this.contentView.findViewById(R.id.cancelBtn);

  this.spaceView = (View) this.contentView.findViewById(R.id.space_view);
  this.countDownTv = (TextView) this.contentView.findViewById(R.id.count_down_tv);


    this.topFrameView = (FrameLayout) this.contentView.findViewById(R.id.topFrameView);
    shiLingArea = (ImageView) this.fatherView.findViewById(R.id.shilingArea);

    this.bottomTips = (TextView) this.contentView.findViewById(R.id.bottomTips);
    this.imageView = (ImageView) this.contentView.findViewById(R.id.imageV);

    this.metaArea = (LinearLayout) this.fatherView.findViewById(R.id.banhao_meta_area);
    this.banhao_desc_item1 = (TextView) this.metaArea.findViewById(R.id.bottomTips_banhao_1);
    this.banhao_desc_item2 = (TextView) this.metaArea.findViewById(R.id.bottomTips_banhao_2);
    this.banhao_desc_item3 = (TextView) this.metaArea.findViewById(R.id.bottomTips_banhao_3);

    this.banhao_desc_item4 = (TextView) this.metaArea.findViewById(R.id.bottomTips_banhao_4);
    this.banhao_desc_item5 = (TextView) this.metaArea.findViewById(R.id.bottomTips_banhao_5);
    this.banhao_desc_item6 = (TextView) this.metaArea.findViewById(R.id.bottomTips_banhao_6);

    this.banhaoArea = (LinearLayout) this.fatherView.findViewById(R.id.banhao_area);
    this.banhaoArea2 = (LinearLayout) this.fatherView.findViewById(R.id.banhao_area2);
    if (isPortrait()) {
      // Looked up only in portrait, so banhaoArea3 stays null in landscape.
      this.banhaoArea3 = (LinearLayout) this.fatherView.findViewById(R.id.banhao_area3);

    }

    this.confirmBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        bindingClickWithView(v, CLICK_ACTION_CONFIRM);
      }
    });
    // Both buttons are passed to CustomBPUtils.addPressedAnimator with the activity returned by
    // getContext.
    com.lorlatra.common.dbtprivacyv1.ui.CustomBPUtils.addPressedAnimator(getContext(),this.confirmBtn);
    this.cancelBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        bindingClickWithView(v, CLICK_ACTION_REFUSE);
      }
    });
    com.lorlatra.common.dbtprivacyv1.ui.CustomBPUtils.addPressedAnimator(getContext(),this.cancelBtn);
    // The resize hook runs before scaling. Scaling runs last because afterLayoutScaleFactor reads
    // the fields bound above.
    resetContentViewSize();
    layoutAfterScaleFactor(layout);
    return layout;
  }

  /**
   * Empty hook for subclasses to adjust the content view's size before it is scaled.
   */
  protected void resetContentViewSize() {
  }

  public void reOpenShow() {
    super.reOpenShow();
  }

  /**
   * Scales all given views with the same factor in a single ScaleViewUtil call.
   */
  protected void scalePaddingAndMargin(float scaleFactor, View... layouts) {
    ScaleViewUtil.scaleViewsMarginFontsizePaddingWidth(scaleFactor, layouts);
  }

  /**
   * By default no extra code is handled, and the method reports false.
   */
  public boolean doExtraThing(int extraCode, Object extraObject) {

    return false;
  }

  @Override
  protected BaseAlert.Size getDesireDialogSize() {
    return null;
  }

  @Override
  public boolean getIsFullScreenDialog() {
    return true;
  }
}
