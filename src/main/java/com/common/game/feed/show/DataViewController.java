/*
 * Lays out ads whose content is prebuilt as info.parent_view, wrapping or sizing it inside the
 * host container. Unlike DataController, each path that shows something tracks the show and clicks
 * on the whole host container, with no company check. New-style big ads add icon, action and text
 * overlays for showType 2 and 3, and old-style big ads add the parent view alone. Small ads add
 * nothing. Small video ads get a bottom bar, built here, with a title and a play button.
 */
package com.common.game.feed.show;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.utils.CommonUtil;
import com.common.game.component.FeedNativeProviderImp;
import com.common.game.feed.FeedAdsCommonFun;

public class DataViewController extends BaseController {

    protected void showNewBigAds(){
        /*
        ads_root\
            parent_view\
                picture_viewGroup\
                    picture
                    icon
        */
        FrameLayout.LayoutParams adsParams = gameRectUtils.getAdsViewLayoutParams(FeedNativeProviderImp.VNPicture);
        info.ads_root_view = new FrameLayout(ctx);
        // parent_view is attached before the showType switch, so every showType shows it; only
        // types 2 and 3 add overlays on top.
        info.ads_root_view.addView(info.parent_view, adsParams);
        cocos2dxAdsView.addView(info.ads_root_view, new RelativeLayout.LayoutParams(-1, -1));
        switch (info.showType) {
            case 2:
            case 3:
                FrameLayout.LayoutParams iconParams = gameRectUtils.getIconLayout(ctx);
                if (info.icon_view != null) {
                    int icon_padding = CommonUtil.dip2px(ctx, 4.0F);
                    info.icon_view.setPadding(icon_padding,icon_padding,icon_padding,icon_padding);
                    info.ads_root_view.addView(info.icon_view, iconParams);
                }

                FrameLayout.LayoutParams actionParams = gameRectUtils.getActionLayout();
                if (info.active_view != null) {
                    int background = gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VBCAction);
                    int code = gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VCAction);
                    info.active_view.setBackgroundDrawable(FeedAdsCommonFun.getActionBackground(background));
                    info.active_view.setTextColor(code);
                    info.ads_root_view.addView(info.active_view, actionParams);

                }
                // Title and subtitle start after the icon's layout width, or at 0 when there is no
                // icon.
                int left = 0;
                if (info.title_view != null) {
                    left = iconParams.width;
                    if (info.icon_view == null) {
                        left = 0;
                    }

                    info.title_view.setTextColor(gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VCTitle));
                    FrameLayout.LayoutParams titleParams = gameRectUtils.getTitleLayout(ctx, left, actionParams.width);
                    info.ads_root_view.addView(info.title_view, titleParams);
                }

                if (info.sub_title_view != null) {
                    left = iconParams.width;
                    if (info.icon_view == null) {
                        left = 0;
                    }

                    info.sub_title_view.setTextColor(gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VCTitle));
                    FrameLayout.LayoutParams subTitleParams = gameRectUtils.getSubTitleLayout(ctx, left, actionParams.width);
                    info.ads_root_view.addView(info.sub_title_view, subTitleParams);
                }
                break;
        }

        // Tracking and clicks use the host container rather than the root frame, so a tap anywhere
        // in the container counts.
        info.trackShow(cocos2dxAdsView);
        addAdsClickListener(info, cocos2dxAdsView, cocos2dxAdsView);
    }

    protected  void showOldBigAds(){
        // No root frame is created here, so info.ads_root_view is not set by this path.
        cocos2dxAdsView.addView(info.parent_view, new RelativeLayout.LayoutParams(-1, -1));
        info.trackShow(cocos2dxAdsView);
        addAdsClickListener(info, cocos2dxAdsView, cocos2dxAdsView);

    }

    /**
     * Adds nothing, so a small non-video ad leaves the container empty and untracked.
     */
    protected  void showSmallAds(){
    }

    protected  void showSmallVideoAds(){
        int left_padding = CommonUtil.dip2px(ctx, 4.0F);
        int top_padding = CommonUtil.dip2px(ctx, 6.0F);

        // The content size is the container size minus the padding applied to the container
        // further down. For example, width 400 and height 200 with paddings of 8 and 12 pixels
        // give 384 by 176.
        int ads_width = width - (left_padding * 2);
        int ads_height = height - (top_padding * 2);

        // The ad area is split into 84% video and 16% bottom bar, each truncated. A height of 176
        // gives 147 and 28, so one pixel goes unused.
        int play_view_height = (int) ((float) ads_height * 0.16F);
        int container_height = (int) ((float) ads_height * 0.84F);

        RelativeLayout.LayoutParams video_view_params =
                new RelativeLayout.LayoutParams(ads_width, container_height);
        // -1 is RelativeLayout.TRUE here; the video sits at the top of the root and the bar at the
        // bottom.
        video_view_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

        info.ads_root_view = new RelativeLayout(ctx);

        info.ads_root_view.addView(info.parent_view, video_view_params);
        RelativeLayout video_view_controller_group = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams video_view_controller_group_params
                = new RelativeLayout.LayoutParams(ads_width, play_view_height);
        video_view_controller_group_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        info.ads_root_view.addView(video_view_controller_group, video_view_controller_group_params);

        TextView video_view_title = new TextView(ctx); // 标题
        video_view_title.setText(info.title);
        video_view_title.setId(502);
        video_view_title.setSingleLine();
        video_view_title.setTextColor(Color.parseColor("#212025"));
        video_view_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
        video_view_title.setMaxEms(6);
        video_view_title.setEllipsize(TextUtils.TruncateAt.END);
        video_view_title.setGravity(16);
        video_view_title.setMaxLines(1);
        // The title takes 70% of the ad width (268 of 384) and shows one ellipsized line,
        // vertically centred at the left. Gravity 16 is CENTER_VERTICAL.
        RelativeLayout.LayoutParams video_view_title_layout_params =
                new RelativeLayout.LayoutParams((int) ((float) ads_width * 0.7F), -2);
        video_view_title_layout_params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        video_view_title_layout_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        video_view_controller_group.addView(video_view_title, video_view_title_layout_params);

        Button action_btn = new Button(ctx); // play 按钮
        action_btn.setId(504);
        action_btn.setText("play");
        action_btn.setTextSize(8.0F);
        action_btn.setTextColor(Color.parseColor("#212025"));
        // The button is not clickable, so taps on it fall through to the container's click
        // listener.
        action_btn.setClickable(false);

        int v_padding = CommonUtil.dip2px(ctx, 3.0F);
        int h_padding = CommonUtil.dip2px(ctx, 5.0F);
        action_btn.setPadding(h_padding, v_padding, h_padding, v_padding);

        int color = Color.parseColor("#CCCCCC");
        int color2 = Color.parseColor("#FFFFFF");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color2);
        drawable.setCornerRadius(2);
        drawable.setStroke(1, color);
        action_btn.setBackgroundDrawable(drawable);
        // The button takes 25% of the width (96 of 384) plus a 2.5% right margin (9), which leaves
        // about 11 pixels between it and the title.
        RelativeLayout.LayoutParams action_btn_layout_params =
                new RelativeLayout.LayoutParams((int) ((float) ads_width * 0.25F), -2);
        action_btn_layout_params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        action_btn_layout_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        action_btn_layout_params.rightMargin = (int) ((float) ads_width * 0.025F);
        video_view_controller_group.addView(action_btn, action_btn_layout_params);

        // This padding matches the amounts subtracted earlier, so the MATCH_PARENT root fills
        // exactly the padded inner area sized ads_width by ads_height.
        cocos2dxAdsView.setPadding(left_padding, top_padding, left_padding, top_padding);
        cocos2dxAdsView.addView(info.ads_root_view, new RelativeLayout.LayoutParams(-1, -1));
        info.trackShow(cocos2dxAdsView);
        addAdsClickListener(info, cocos2dxAdsView, cocos2dxAdsView);
    }


}
