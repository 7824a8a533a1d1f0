/*
 * Lays out the parent alert's content once it is measured: it positions qvYanZheng vertically and,
 * when isBanhaoBag is set, replaces the sub-text with a limit tip taken from ConstantValue or a
 * string resource. afterLayoutAlertContent looks up the optional subSubTipsTitleV view and stores
 * it, and afterLayoutWithScaleFactor scales that view only when the field is non-null. Margins are
 * rebuilt from dp constants times the scale factor rather than scaled from their current values.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.dbtcertification.ConstantValue;
import com.lorlatra.common.dbtcertification.R;
import com.lorlatra.common.dbtcertification.tools.ResourceUtils;
import com.lorlatra.common.dbtcertification.tools.ThemeConstant;

public class Alert_Sub11_CustomBP extends Alert_Sub1_CustomBP {

    /**
     * Stays null unless the layout holds a view whose id resource is named subSubTipsTitleV; it is
     * assigned in afterLayoutAlertContent.
     */
    public TextView subSubTipsTitleV;

    public Alert_Sub11_CustomBP(Context context, CustomBPWindow.ItemClickListener listener) {
        super(context, listener);
    }

    @Override
    protected void afterLayoutAlertContent(int w, int h) {
        super.afterLayoutAlertContent(w, h);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) qvYanZheng.getLayoutParams();
        double percent = 0.645;
        // The margin is half of what is left of 64.5% of h after the dip2px value for 50: for h =
        // 1000 and dip2px returning 100, t1 = 645 - 100 = 545, so topMargin becomes 272 after
        // integer division.
        int t1 = (int) (h*percent) - Alert_CustomBP.dip2px(getContext(),50);
        lp.topMargin = t1/2;
        qvYanZheng.setLayoutParams(lp);

        // 版号包展示限制提示文案，否则子文案居中显示
        if (isBanhaoBag) {
            // The id is resolved by name at run time, so a layout without it leaves the field null
            // and takes the else branch, which writes the tip into subSubTitleV instead.
            if (ResourceUtils.checkResourceIdExisted(getContext(), new ResourceUtils.ResourceBean("subSubTipsTitleV", "id"))) {
                subSubTipsTitleV = subContentV.findViewById(ResourceUtils.getResourceIdBy(getContext(), new ResourceUtils.ResourceBean("subSubTipsTitleV", "id")));
            }
            if (subSubTipsTitleV != null) {
                subTitleV.setText("");
                subSubTitleV.setVisibility(View.GONE);
                subSubTipsTitleV.setVisibility(View.VISIBLE);
                // An empty or null configured value falls back to the bundled underage limit
                // subtitle.
                String tips = ConstantValue.getValue(ConstantValue.CERTIFICATION_LIMIT_START);
                if (TextUtils.isEmpty(tips)) {
                    subSubTipsTitleV.setText(R.string.dbt_certification_alert_underage_xianzhi_subtitle);
                } else {
                    subSubTipsTitleV.setText(tips);
                }
                subSubTipsTitleV.setMovementMethod(ScrollingMovementMethod.getInstance());
            } else {
                subTitleV.setText("");
                String tips = ConstantValue.getValue(ConstantValue.CERTIFICATION_LIMIT_START);
                if (TextUtils.isEmpty(tips)) {
                    subSubTitleV.setText(R.string.dbt_certification_alert_underage_xianzhi_subtitle);
                } else {
                    subSubTitleV.setText(tips);
                }
            }
        } else {
            subSubTitleV.setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected void afterLayoutWithScaleFactor(float scaleFactor) {
        super.afterLayoutWithScaleFactor(scaleFactor);

        if (isBanhaoBag) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) subSubTitleV.getLayoutParams();
            lp.leftMargin   = (int) (Alert_CustomBP.dip2px(getContext(), 30) * scaleFactor);
            lp.rightMargin  = (int) (Alert_CustomBP.dip2px(getContext(), 30) * scaleFactor);
            subSubTitleV.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) qvYanZheng.getLayoutParams();
            // Orientation value 2 together with theme 3 picks the smaller default of 30; an
            // integer resource named Certification_qvyanzheng_topMargin overrides either default.
            boolean isHengpin = getOrientation() == 2;
            boolean isZhaoyao = ThemeConstant.getCurrentTheme(getContext()) == 3;
            int cursor = 50;
            if (isZhaoyao && isHengpin) {
                cursor = 30;
            }
            ResourceUtils.ResourceBean rb = new ResourceUtils.ResourceBean("Certification_qvyanzheng_topMargin", "integer");
            if (ResourceUtils.checkResourceIdExisted(getContext(), rb)) {
                cursor = ResourceUtils.getResourceIntegerValue(getContext(), rb);
            }
            // With cursor 50, dip2px returning 100 and scaleFactor 0.8, the top margin is 80
            // pixels; this overwrites the margin set in afterLayoutAlertContent.
            lp2.topMargin = (int) (Alert_CustomBP.dip2px(getContext(), cursor) * scaleFactor);
            qvYanZheng.setLayoutParams(lp2);

            if (subSubTipsTitleV != null) {
                // getTextSize is in pixels, so setting the size back in COMPLEX_UNIT_PX scales it
                // by exactly the factor.
                subSubTipsTitleV.setTextSize(TypedValue.COMPLEX_UNIT_PX, subSubTipsTitleV.getTextSize() * scaleFactor);

                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) subSubTipsTitleV.getLayoutParams();
                // Top margin and height are multiplied by the factor, while the side margins are
                // rebuilt from 30 like those of subSubTitleV.
                llp.topMargin = (int) (llp.topMargin * scaleFactor);
                llp.leftMargin   = (int) (Alert_CustomBP.dip2px(getContext(), 30) * scaleFactor);
                llp.rightMargin  = (int) (Alert_CustomBP.dip2px(getContext(), 30) * scaleFactor);
                llp.height = (int) (llp.height * scaleFactor);
                subSubTipsTitleV.setLayoutParams(llp);
            }
        }
    }

    @Override
    protected boolean useForAuthorized() {
        return true;
    }

}
