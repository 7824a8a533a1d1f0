/*
 * Shows a scaled page with an image, two text lines and two buttons. configuration binds these
 * views from the layout that getMainLayoutId picked for the current orientation, sends button
 * presses to the listener as indexes 1 and 2, and adds press animations. Once the content view is
 * built, the base class computes getScaleFactor and passes it to afterLayoutScaleFactor, which
 * scales the margins, font sizes, padding and widths of those views and their two parents.
 */
package com.common.common.basealert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.common.baseview.basealert.CustomAlert;
import com.common.common.baseview.basealert.CustomScaleAlert;
import com.common.common.baseview.basealert.tools.CustomAlertUtils;
import com.common.common.baseview.basealert.tools.ScaleViewUtil;
import com.common.common.nonet.R;

public class CustomNoNetPage extends CustomScaleAlert {
  private ImageView imageView;
  private TextView textV1, textV2;
  private Button button1, button2;

  public CustomNoNetPage(Context context, CustomAlert.ItemClickListener mItemClick) {
    super(context, mItemClick);
  }

  @Override
  public void afterLayoutScaleFactor(float scaleFactor, View testView) {
    // The view fields are already set here, because the base class runs configuration before
    // afterLayoutScaleFactor.
    ViewGroup parent1 = (ViewGroup) button1.getParent();
    ViewGroup parent2 = (ViewGroup) imageView.getParent();
    ScaleViewUtil.scaleViewsMarginFontsizePaddingWidth(
        scaleFactor, imageView, textV1, textV2, button1, button2, parent1, parent2);
  }

  @Override
  protected void configuration(View view) {
    super.configuration(view);
    imageView = view.findViewById(R.id.custom_no_net);
    textV1 = view.findViewById(R.id.text1);
    textV2 = view.findViewById(R.id.text2);
    button1 = view.findViewById(R.id.go_setting);
    button2 = view.findViewById(R.id.go_refresh);

    button1.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Index 1 marks the settings button and index 2 the refresh button; the listener's
            // return value decides whether the page is dismissed.
            bindingClickWithView(v, 1);
          }
        });

    button2.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            bindingClickWithView(v, 2);
          }
        });

    CustomAlertUtils.addPressedAnimator(getContext(), button1, button2);
  }

  @Override
  protected int getMainLayoutId() {
    return isPortrait() ? R.layout.custom_nonet_page_l : R.layout.custom_nonet_page_l_l;
  }

  /**
   * Compares the screen with a reference size in dp. In portrait, a screen 393 dp wide gives 1.0
   * and one 786 dp wide gives 2.0. In landscape the screen height is measured against 377, so a
   * screen 301.6 dp high gives 0.8.
   */
  @Override
  public float getScaleFactor() {
    float originWidth;
    float currentWidth;
    if (isPortrait()) {
      originWidth = 393;
      currentWidth = CustomAlertUtils.getScreenDPWidth(getContext());
    } else {
      originWidth = 377;
      currentWidth = CustomAlertUtils.getScreenDPHeight(getContext());
    }
    return currentWidth / originWidth;
  }
}
