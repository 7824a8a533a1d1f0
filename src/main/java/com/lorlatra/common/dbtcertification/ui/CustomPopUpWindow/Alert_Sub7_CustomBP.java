/*
 * Base underage-limit alert built on Alert_CustomBP. afterLayoutAlertContent inflates the portrait
 * or landscape sub7 layout into subContentV and fills a scrollable HTML message from
 * getAlertString. It then scales the views by the parent's factor. The next button reports its
 * click with code 11. Subclasses override getAlertString to read a different ConstantValue key,
 * falling back to a string resource.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlatra.common.dbtcertification.ConstantValue;
import com.lorlatra.common.dbtcertification.R;
import com.lorlatra.common.dbtcertification.tools.ScaleViewUtil;

public class Alert_Sub7_CustomBP extends Alert_CustomBP {
    protected TextView subTitleV;
    public TextView subSubTipsTitleV;

    /**
     * nextBTN has no initializer because it is assigned in afterLayoutAlertContent, which must
     * already have run when the constructor uses it right after super.
     */
    protected Button nextBTN;//开始游戏按钮或 下一步按钮
    private TextView newTitle;//中间提示区域
    private ScrollView newTitleS;//Scroll 包含中间提示区域
    protected TextView subSubTitleV;//提示警告

    public int EXTRA_STATECODE;//状态码
    public static int EXTRA_STATE_CODE_RESET_ALERT_MSG = 21;

    protected String nameText = "";//用户输入的名字字符串
    private String identificationText = "";//用户输入的身份证号字段串

    public Alert_Sub7_CustomBP(Context context, ItemClickListener itemClick){
        super(context, itemClick);
        titleV.setText(R.string.dbt_certification_alert_underage_xianzhi_title);
        nextBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the click with code 11 through the parent's bindingClickWithView.
                bindingClickWithView(v, 11);
            }
        });
    }

    @Override
    protected void afterLayoutAlertContent(int factorWidth, int factorHeight){

        // The parent layout runs first, and subContentV, which this method inflates into, is used
        // only after it.
        super.afterLayoutAlertContent(factorWidth, factorHeight);

        // isPortrait selects the portrait or landscape layout variant.
        getContext().getLayoutInflater().inflate(isPortrait() ? R.layout.certification_alert_sub7 : R.layout.certification_alert_sub7_l, subContentV);

        nextBTN = (Button) subContentV.findViewById(R.id.nextBTN);
        subTitleV = (TextView) subContentV.findViewById(R.id.subtitle);

        subSubTitleV = (TextView) subContentV.findViewById(R.id.subSubTitle);
        newTitle = (TextView) subContentV.findViewById(R.id.newTitle); //提示框
        newTitleS = (ScrollView) subContentV.findViewById(R.id.newTitleS);
        // getAlertString is overridable and runs during construction, so overrides must not rely
        // on subclass fields. The message is parsed as HTML, and LinkMovementMethod makes any
        // links in it clickable.
        newTitle.setText(Html.fromHtml(getAlertString()));
        newTitle.setMovementMethod(LinkMovementMethod.getInstance());
        //设置next button 添加动画
        CustomBPUtils.addPressedAnimator(getContext(), nextBTN);

        // resetContentViewSize has an empty body in this class.
        resetContentViewSize();
    }

    @Override
    protected boolean isAdaptToKeyboard(){
        return true;
    }

    @Override
    protected void afterLayoutWithScaleFactor(float scaleFactor) {
        // The parent scales its own views first; this adds the views inflated here.
        super.afterLayoutWithScaleFactor(scaleFactor);

        // Each call multiplies sizes again, so this should run once per layout.
        ScaleViewUtil.scaleViewsMarginFontsizePaddingWidth(scaleFactor, newTitle, newTitleS, subTitleV, subSubTitleV, nextBTN);
    }

    //恢复按钮可点击状态
    public void enableBtnsAfterReset() {
        nextBTN.setEnabled(true);
    }

    private void resetNextBTNState() {
    }

    public void disableBtnsAfterClickNect() {
        // Remains disabled until enableBtnsAfterReset is called.
        nextBTN.setEnabled(false);
    }

    @Override
    public boolean doExtraThing(int stateCode, Object obj) {
        super.doExtraThing(stateCode, obj);
        // Returns false whatever the parent returned.
        return false;
    }

    private void resetContentViewSize() {
    }

    protected String getAlertString(){
        String alertStr = ConstantValue.getValue(ConstantValue.CERTIFICATION_LIMIT_TIME_AREA);
        // The double negation cancels, so the time-range string resource is shown when no message
        // was stored.
        return !!TextUtils.isEmpty(alertStr) ? getContext().getString(R.string.dbt_certification_alert_underage_xianzhi_timearea) : alertStr;
    }
}
