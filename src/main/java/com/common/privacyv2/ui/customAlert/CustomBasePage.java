/*
 * Builds a full-screen page on top of CustomAlert. It picks a portrait or landscape layout, binds
 * the title, buttons, tip texts and area views into fields, and routes the confirm and refuse
 * buttons to the item-click listener. It then grows or shrinks the whole page by one factor
 * derived from the screen size in dp. onCreateContentView drives that order: find views, attach
 * clicks, run resetContentViewSize, then compute the factor and scale every bound view through
 * ScaleViewUtil. The factor sits in a static field shared by all instances, and one switch,
 * isAllowBackPress, governs both Back and outside touches.
 */
package com.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.privacyv2.R;
import com.common.privacyv2.tools.ScaleViewUtil;

public class CustomBasePage extends CustomAlert {


    public static String currentThemeColor = "#3875f6";

    /**
     * Action ids passed to the listener along with the clicked view's id; only CONFIRM and REFUSE
     * are wired to buttons in this class.
     */
    public static int CLICK_ACTION_PRIVACY = 1000;
    public static int CLICK_ACTION_LICENSE = 1001;

    public static int CLICK_ACTION_CONFIRM = 1002;
    public static int CLICK_ACTION_REFUSE = 1003;

    public static int CLICK_ACTION_QUIT = 1004;
    protected TextView subTitleTV;
    protected TextView titleTV;
    protected Button confirmBtn;
    protected Button cancelBtn;
    protected View spaceView;
    protected TextView countDownTv;
    protected FrameLayout topFrameView;
    protected ImageView shiLingArea;
    protected LinearLayout banhaoArea;
    protected LinearLayout banhaoArea_landscape;
    protected LinearLayout banhaoArea_landscape2;
    protected LinearLayout banhaoArea2;
    protected LinearLayout banhaoArea3;
    protected LinearLayout banhaoArea4;
    protected TextView bottomTips;
    protected TextView banhao_desc_item1;
    protected TextView banhao_desc_item2;
    protected TextView banhao_desc_item3;
    protected TextView banhao_desc_item4;
    protected TextView banhao_desc_item5;
    protected TextView banhao_desc_item6;
    protected TextView banhao_desc_item7;
    protected LinearLayout metaArea;
    protected FrameLayout contentView;
    protected FrameLayout contentFrameView;
    protected ImageView imageView;
    protected RelativeLayout fatherView;

    public CustomBasePage(Context context, ItemClickListener listener) {
        super(context, listener);
    }

    /**
     * Static, so it is shared by all instances and each layoutAfterScaleFactor call overwrites it;
     * it is 1.0 until the first page is laid out.
     */
    private static float scaleFactor = 1.0f;
    /**
     * Upper bound in dp for the screen side the factor is based on; anything larger scales as if
     * it were 500.
     */
    private static final int MAX_BANHAO_FONT_DP =  500;


    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at density
     * 2.75 is 27.5, plus 0.5 gives 28px.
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
     * Same rounding in reverse: 100px at density 2.75 is 36.36, which gives 36dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * The parameter is the whole built page, not the contentView field it shadows, so these
     * lookups search the entire tree.
     */
    protected void afterLayoutScaleFactor(float scale,View contentView) {

        LinearLayout contentV_L = (LinearLayout) contentView.findViewById(R.id.contentV_L);
        ImageView imageV = (ImageView) contentView.findViewById(R.id.imageV);
        LinearLayout titleLL = (LinearLayout) contentView.findViewById(R.id.titleLL);
        LinearLayout bottom_l = (LinearLayout) contentView.findViewById(R.id.bottom_l);

        // The landscape areas are looked up on fatherView, so onCreateContentView must set that
        // field before this runs.
        if(!isPortrait()) {

            banhaoArea_landscape =  fatherView.findViewById(R.id.banhao_area_landscape);
            banhaoArea_landscape2 =  fatherView.findViewById(R.id.banhao_area_landscape2);
            scalePaddingAndMargin(scale,banhaoArea_landscape,banhaoArea_landscape2);
        }
        // The only view whose RelativeLayout margins are scaled too.
        com.common.privacyv2.tools.ScaleViewUtil.scaleViewMarginFontsizePaddingWidth(scale, shiLingArea, true);
        scalePaddingAndMargin(scale,
                contentV_L,
                imageV,
                titleLL,
                titleTV,
                subTitleTV,
                bottomTips,
                bottom_l,
                cancelBtn,
                confirmBtn,
                metaArea,
                banhao_desc_item1,
                banhao_desc_item2,
                banhao_desc_item3,
                banhao_desc_item4,
                banhao_desc_item5,
                banhao_desc_item6,
                banhao_desc_item7,
                contentFrameView
        );
        if(!isPortrait()) {
            LinearLayout lll= (LinearLayout) contentView.findViewById(R.id.lll);
            scalePaddingAndMargin(scale,lll);

        }
    }

    /**
     * Back press and outside touch both defer to isAllowBackPress, so overriding that one method
     * changes both.
     */
    @Override
    protected boolean allowBackPress() {
       return isAllowBackPress();
    }

    /**
     * The page is dismissed only when the listener returns true for this action; the dismiss
     * listener then calls viewDismiss.
     */
    void bindingClickWithView(View target,int actionId){
        if(mItemClick.itemClick(target.getId(),actionId)){
            dismiss();
        }

    }
    @Override
    protected boolean clickBackgroundDismiss() {
        return isAllowBackPress();
    }

    @Override
    protected void configuration() {

        super.configuration();


    }
    @Override
    public void dismiss() {

        super.dismiss();
    }

    /**
     * Extension point with no behaviour here; it returns false for every action.
     */
    public boolean doExtraThing(int action, Object data) {
        return false;
    }
    /**
     * A subclass that makes getIsFullScreenDialog return false must return a real size here,
     * because BaseAlert's constructor reads its width in that case.
     */
    @Override
    protected BaseAlert.Size getDesireDialogSize() {
        return  null;
    }

    @Override
    public boolean getIsFullScreenDialog() {
        return true;
    }

    /**
     * Portrait and landscape use different layouts, which is why several lookups and scaling steps
     * branch on isPortrait.
     */
    @Override
    protected int getMainLayoutId() {
        if(isPortrait()) {

            return R.layout.privacyv2_page_main;

        }else{

            return R.layout.privacyv2_page_main_l;
        }
    }


    protected float getScaleFactor(){
        return scaleFactor;
    }

    /**
     * Height in dp, rounded to the nearest value: 1920px at density 3.0 gives 640.
     */
    protected int getScreenDPHeight(Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        return (int) (displayMetrics.heightPixels / displayMetrics.density + 0.5f);
    }


    protected int getScreenDPWidth(Context context) {

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        return (int) (displayMetrics.widthPixels / displayMetrics.density + 0.5f);
    }


    protected int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }


    protected int getScreenWidth(Context context) {

        return context.getResources().getDisplayMetrics().widthPixels;
    }

    protected boolean isAllowBackPress() {

        return false;
    }

    /**
     * Portrait means getOrientation returns 1; every layout and lookup branch in this class
     * depends on this test.
     */
    protected boolean isPortrait() {
        return getOrientation() == 1;
    }
    /**
     * Takes the usable side in dp, caps it at 500, divides it by 411 to get the factor, and scales
     * all bound views by it.
     */
    protected void layoutAfterScaleFactor(View contentView) {
        int screenDPWidth = this.getScreenDPWidth(getContext());
        int screenDPHeight = this.getScreenDPHeight(getContext());
        if (isPortrait()) {
            // The integer division runs before the multiply. On a 360x640dp screen, 640/20 is 32
            // and times 9 gives 288; the minimum with 360 is 288, so the scale is 288/411, about
            // 0.70.
            int screenDPWidth16_9 = Math.min(screenDPWidth, screenDPHeight / 20 * 9);
            if( screenDPWidth16_9 > MAX_BANHAO_FONT_DP ){
                screenDPWidth16_9 = MAX_BANHAO_FONT_DP;
            }
            float scale = (float)(screenDPWidth16_9 * 1.0 / 411);
            afterLayoutScaleFactor(scale,contentView);
            // Stored only after the views have been scaled.
            scaleFactor = scale;


        } else {

            // On a 640x360dp landscape screen, 640/16 is 40 and times 9 gives 360; the minimum
            // with the height of 360 is 360, so the scale is about 0.876.
            int screenDPHeight15_9 = Math.min(screenDPHeight, screenDPWidth / 16 * 9);
            if( screenDPHeight15_9 > MAX_BANHAO_FONT_DP ){
                screenDPHeight15_9 = MAX_BANHAO_FONT_DP;
            }


            float scale = (float)(screenDPHeight15_9* 1.0 / 411);
            afterLayoutScaleFactor(scale,contentView);
            scaleFactor = scale;


        }
    }

    @Override
    public View onCreateContentView(Context context) {
        View onCreateView = super.onCreateContentView(context);
        // The title, buttons and tips are searched for under contentView, while the area and meta
        // views are searched for under fatherView.
        contentView = onCreateView.findViewById(R.id.contentV);
        fatherView =  onCreateView.findViewById(R.id.fatherView);
        contentFrameView =  onCreateView.findViewById(R.id.contentFrameView);
        titleTV = (TextView) contentView.findViewById(R.id.title);
        subTitleTV = (TextView) contentView.findViewById(R.id.subTitle);
        confirmBtn = (Button) contentView.findViewById(R.id.confirmBtn);
        cancelBtn = (Button) contentView.findViewById(R.id.cancelBtn);
        spaceView = contentView.findViewById(R.id.space_view);
        countDownTv = (TextView) contentView.findViewById(R.id.count_down_tv);
        topFrameView = (FrameLayout) contentView.findViewById(R.id.topFrameView);
        shiLingArea = fatherView.findViewById(R.id.shilingArea);
        bottomTips = contentView.findViewById(R.id.bottomTips);
        imageView = (ImageView) contentView.findViewById(R.id.imageV);
        metaArea = fatherView.findViewById(R.id.banhao_meta_area);
        // All seven item texts are looked up inside metaArea, so that view must exist in both
        // layouts.
        banhao_desc_item1 = metaArea.findViewById(R.id.bottomTips_banhao_1);
        banhao_desc_item2 = metaArea.findViewById(R.id.bottomTips_banhao_2);
        banhao_desc_item3 = metaArea.findViewById(R.id.bottomTips_banhao_3);
        banhao_desc_item4 = metaArea.findViewById(R.id.bottomTips_banhao_4);
        banhao_desc_item5 = metaArea.findViewById(R.id.bottomTips_banhao_5);
        banhao_desc_item6 = metaArea.findViewById(R.id.bottomTips_banhao_6);
        banhao_desc_item7 = metaArea.findViewById(R.id.bottomTips_banhao_7);
        banhaoArea = fatherView.findViewById(R.id.banhao_area);
        banhaoArea2 = fatherView.findViewById(R.id.banhao_area2);
        banhaoArea3 = fatherView.findViewById(R.id.banhao_area3);
        // banhao_area4 is looked up only in portrait, so the field stays null in landscape.
        if(isPortrait()) {

            banhaoArea4 = fatherView.findViewById(R.id.banhao_area4);
        }



                // Both buttons go through bindingClickWithView, which dismisses the page only when
                // the listener returns true.
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                     bindingClickWithView(v,CLICK_ACTION_CONFIRM);
                    }
                });
               com.common.privacyv1.ui.CustomBPUtils.addPressedAnimator(getContext(), confirmBtn);

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindingClickWithView(v,CLICK_ACTION_REFUSE);
                    }
                });
                com.common.privacyv1.ui.CustomBPUtils.addPressedAnimator(getContext(), cancelBtn);



        // Runs after every field is bound and before scaling, so an override sees unscaled views
        // and any size it sets is then scaled as well.
        resetContentViewSize();

        // Must come last: scaling reads the fields set above, and each call multiplies the current
        // sizes again.
        layoutAfterScaleFactor(onCreateView);
        return onCreateView;

    }



    @Override
    public void reOpenShow() {

        super.reOpenShow();


    }



    /**
     * Empty by default; subclasses may adjust sizes here before scaling.
     */
    protected void resetContentViewSize(){

    }
    /**
     * Routes all page scaling through one method that subclasses can override; RelativeLayout
     * margins are left unscaled on this path.
     */
    protected void scalePaddingAndMargin(float scaled,View ...views){
        ScaleViewUtil.scaleViewsMarginFontsizePaddingWidth(scaled,views);
    }
}
