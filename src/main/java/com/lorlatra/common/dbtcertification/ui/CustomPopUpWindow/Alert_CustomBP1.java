/*
 * Popup that shows the certification_alert_sub8 layout, with a subtitle and a single button that
 * dismisses the popup. The width is the screen width minus 50dp, capped at 400dp. The subtitle and
 * button are scaled by the ratio of that width in dp to 362dp. button, infoT and size have no
 * field initializers, because they are assigned in overrides that run while the super constructor
 * executes. An initializer would overwrite them after super returns.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorlatra.common.dbtcertification.R;
import com.lorlatra.common.dbtcertification.tools.ScaleViewUtil;

public class Alert_CustomBP1 extends CustomBPWindow {

    private BasePopUpAlert.Size size;
    static final int MAX_WIDTH_HEIGHT_DP = 400;
    TextView button;
    TextView infoT;

    public Alert_CustomBP1(Context context, final ItemClickListener itemClick){

        super(context, itemClick);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only when a listener was supplied; the listener itself is not invoked
                // by this click.
                if(itemClick != null){
                    dismiss();
                }
            }
        });
        CustomBPUtils.addPressedAnimator(getContext(), button);
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.certification_alert_sub8;
    }

    @Override
    public View onCreateContentView(Context context) {
        View view = super.onCreateContentView(context);
        button = (TextView) view.findViewById(R.id.button);
        infoT = (TextView) view.findViewById(R.id.subtitle);
        // The views must be found before resizing, because scaling acts on infoT and button.
        resetContentViewSize();
        return view;
    }

    private void resetContentViewSize(){

        setScaleFactor(getDesireDialogSize().getWidth());

    }

    private void setScaleFactor(int dWidth){
        int wd = Alert_CustomBP.px2dip(getContext(), dWidth);
        int sw = 362;
        // A 362dp dialog gives factor 1.0, and a 300dp dialog gives about 0.83.
        float scaleFactor = (float) (wd * 1.0 / sw);
        afterLayoutWithScaleFactor(scaleFactor);
    }

    protected int getScreenWidth(Context context){
        // widthPixels reflects the current orientation at the time of the call.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    protected void afterLayoutWithScaleFactor(float scaleFactor){

        ScaleViewUtil.scaleViewsMarginFontsizePaddingWidth(scaleFactor, infoT, button);

    }

    @Override
    protected BasePopUpAlert.Size getDesireDialogSize(){
        if(size == null){
            int maxWidthHeight = Alert_CustomBP.dip2px(getContext(), MAX_WIDTH_HEIGHT_DP);
            //使用预期大小和屏幕大小的最小值作为 当前大小
            int r = Math.min(getScreenWidth(getContext()) - Alert_CustomBP.dip2px(getContext(), 50f), maxWidthHeight);
            // The height is left at 0. The size is computed once and cached, so later changes in
            // screen width are not picked up.
            size = new BasePopUpAlert.Size(r, 0);
        }
        return size;
    }

}
