/*
 * Lays out a native feed ad from the shared ad info into cocos2dxAdsView for the large-picture
 * slot, with separate layouts for Admob and Vungle sources. Each big-ad method sizes and positions
 * the media, icon, title, subtitle and action views, then adds info.parent_view to cocos2dxAdsView
 * at width by height. Only after that do info.trackShow and addAdsClickListener run, so both act
 * on a container that already holds the ad. showOldBigAds works out positions as fractions of
 * width and height, while showNewBigAds takes rectangles from gameRectUtils and colors from
 * gameColorUtil. The small-picture and small-video slots only log an error and draw nothing.
 */
package com.common.game.feed.show;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.game.GameActHelper;
import com.common.game.component.FeedNativeProviderImp;
import com.common.game.feed.FeedAdsCommonFun;

public class AdmobController extends BaseController {


    /**
     * Older large-picture layout: positions come from fixed fractions of width and height, and a
     * white background is set behind the ad.
     */
    @Override
    protected void showOldBigAds() {
        UserApp.LogD(TAG, "添加广告View, 开始重新布局Admob广告");
        // Admob 和vungle原生大图广告流程

        // 根据view类型渲染元素
        ViewGroup media_view = info.media_view;
        View icon_view = info.icon_view;
        TextView title_view = info.title_view;
        View sub_title_view = info.sub_title_view;
        View active_view = info.active_view;
        String admobTag = "admob";
        String vungleTag = "vungle";
        // Admob gets a split layout: media fills the top 80 percent of height, and icon, title and
        // action share the bottom 20 percent. Example with width 1000, height 500 and padding 24
        // px: media is 1000 by 376 at top 24, so its bottom edge sits at 400.
        if (info.isCompanyAds(admobTag)) {
            int padding = CommonUtil.dip2px(ctx, 8);
            // 媒体view
            FrameLayout.LayoutParams mlParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mlParams.leftMargin = 0;
            mlParams.topMargin = padding;
            mlParams.width = width;
            mlParams.height = (int) (height * 0.8f) - padding;
            mlParams.gravity =  Gravity.LEFT | Gravity.TOP;
            media_view.setLayoutParams(mlParams);

            // addAdText is applied to the media view only in the Admob branch; the Vungle branch
            // skips it.
            addAdText(ctx, media_view);

            // 5 icon 定位
            if (icon_view != null) {
                FrameLayout.LayoutParams ilParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ilParams.leftMargin = padding;
                // The icon starts just under the media strip, at 400 + 12 = 412 in the example,
                // and is 176 by 76 px in the left fifth of the width.
                ilParams.topMargin = (int) (height * 0.8f) + padding / 2;
                ilParams.width = (int) (width * 0.2f) - padding;
                ilParams.height = (int) (height * 0.2f) - padding;
                ilParams.gravity = Gravity.LEFT;
                icon_view.setLayoutParams(ilParams);
            }

            // 4 title 定位
            if (title_view != null) {
                FrameLayout.LayoutParams tlParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // With no icon, the title spans the left 80 percent minus padding. With an icon,
                // it starts at 20 percent of width (200) and spans 60 percent (600), ending at
                // 800, before the action button at 850.
                if (icon_view == null) {
                    tlParams.leftMargin = padding;
                    tlParams.topMargin = (int) (height * 0.8f) + padding;
                    tlParams.width = (int) (width * (0.8f)) - padding;
                    tlParams.height = (int) (height * 0.2f) - padding;
                } else {
                    tlParams.leftMargin = (int) (width * 0.2f);
                    tlParams.topMargin = (int) (height * 0.8f);
                    tlParams.width = (int) (width * (0.6f));
                    tlParams.height = (int) (height * 0.2f);
                }
                // 设置字体样式
                tlParams.gravity = Gravity.LEFT;
                title_view.setLayoutParams(tlParams);
                title_view.setTextColor(Color.parseColor("#444444"));
                title_view.setMaxEms(30);
                title_view.setEllipsize(TextUtils.TruncateAt.END);
                title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                title_view.setGravity(Gravity.CENTER_VERTICAL);
                title_view.setMaxLines(1);
            }

            // 3. 行动按钮定位
            if (active_view != null) {
                FrameLayout.LayoutParams alParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The action button sits at 85 percent of both dimensions and is 10 percent of
                // each in size: at 850, 425 and 100 by 50 in the example, inside the bottom strip.
                alParams.leftMargin = (int) (width * (0.85f));
                alParams.topMargin = (int) (height * (0.85f));
                alParams.width = (int) (width * 0.1f);
                alParams.height = (int) (height * 0.1f);
                alParams.gravity = Gravity.LEFT;
                active_view.setLayoutParams(alParams);
            }

            // 2. subtitle 渲染
            if (sub_title_view != null) {
                // The subtitle is hidden in this layout, and no space is reserved for it.
                sub_title_view.setVisibility(View.GONE);
            }
        } else if (info.company.toLowerCase().contains(vungleTag)) {
            FrameLayout.LayoutParams mlParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mlParams.leftMargin = 0;
            mlParams.topMargin = 0;
            mlParams.width = width;
            mlParams.height = height;
            mlParams.gravity = Gravity.LEFT | Gravity.TOP;
            media_view.setLayoutParams(mlParams);
        }

        // 设置布局背景色, 添加到指定位置
        cocos2dxAdsView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        cocos2dxAdsView.addView(info.parent_view, new RelativeLayout.LayoutParams(width, height));

        // 上报展示
        info.trackShow(cocos2dxAdsView);

        // 添加点击事件
        addAdsClickListener(info, cocos2dxAdsView, cocos2dxAdsView);
    }

    /**
     * Newer large-picture layout driven by gameRectUtils and gameColorUtil; unlike the old layout,
     * it sets no background color on cocos2dxAdsView.
     */
    @Override
    protected void showNewBigAds() {
        UserApp.LogD(TAG, "添加广告View, 开始重新布局Admob广告-新版本");
        // Admob 和vungle原生大图广告流程
        // 根据view类型渲染元素
        FrameLayout.LayoutParams pv_params = gameRectUtils.getAdsViewLayoutParams(FeedNativeProviderImp.VNPicture);
        // The margins of the picture rectangle become the left and top padding of parent_view, and
        // every child margin from gameRectUtils is reduced by the same amount so the child keeps
        // its place relative to the padded parent. Example: margins 30 and 40 give padding (30,
        // 40, 0, 0), and the media view ends up with margins 0 and 0.
        int def_padding_left = pv_params.leftMargin;
        int def_padding_top = pv_params.topMargin;
        info.parent_view.setPadding(def_padding_left, def_padding_top, 0, 0);

        ViewGroup media_view = info.media_view;
        String admobTag = "admob";
        String vungleTag = "vungle";
        if (info.isCompanyAds(admobTag)) {
            pv_params.leftMargin -= def_padding_left;
            pv_params.topMargin -= def_padding_top;
            // 媒体view
            media_view.setLayoutParams(pv_params);
            addAdText(ctx, media_view);
            // 如果是文字类型，则需要把交互view添加到当前容器里面
            if (info.showType == 2 || info.showType == 3) {
                View icon_view = info.icon_view;
                TextView title_view = info.title_view;
                TextView sub_title_view = info.sub_title_view;
                Button active_view = info.active_view;

                // 5 icon 定位
                FrameLayout.LayoutParams ilParams = gameRectUtils.getIconLayout(ctx);
                // 2 行动按钮设置
                FrameLayout.LayoutParams alParams = gameRectUtils.getActionLayout();
                if (icon_view != null) {
                    ilParams.leftMargin -= def_padding_left;
                    ilParams.topMargin -= def_padding_top;
                    icon_view.setLayoutParams(ilParams);
                    // removeView runs before each addView into parent_view, because Android's
                    // addView throws if the child still has a parent.
                    removeView(icon_view);
                    info.parent_view.addView(icon_view);
                }
                if (active_view != null) {
                    removeView(active_view);
                    alParams.leftMargin -= def_padding_left;
                    alParams.topMargin -= def_padding_top;
                    // The action background and text color come from gameColorUtil entries, so the
                    // button follows the configured color scheme rather than fixed colors.
                    active_view.setBackgroundDrawable(FeedAdsCommonFun.getActionBackground(gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VBCAction)));
                    active_view.setTextColor(gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VCAction));
                    active_view.setPadding(0, 0, 0, 0);
                    active_view.setLayoutParams(alParams);
                    active_view.setText(info.getClickButtonTxt(ctx));
                    // Button text longer than 4 characters gets size 8, otherwise 10. For example,
                    // "Install" (7 characters) gets 8 and "Open" gets 10, and empty or null text
                    // falls back to 10.
                    active_view.setTextSize(
                            !TextUtils.isEmpty(info.getClickButtonTxt(ctx))
                                    &&
                                    info.getClickButtonTxt(ctx).length() > 4 ? 8 : 10);
                    info.parent_view.addView(active_view);
                }

                // 4 title 定位
                if (title_view != null) {
                    // 获取icon视图的宽度
                    int iconwidth = ilParams.width;
                    // When no icon is present, getTitleLayout receives an icon width of 0; the
                    // action width is always passed from alParams.
                    if (icon_view == null) iconwidth = 0;
                    if (GameActHelper.getAppLocal() == 0) {
                        FrameLayout.LayoutParams tlParams = gameRectUtils.getTitleLayout(ctx, iconwidth, alParams.width);
                        tlParams.gravity = Gravity.LEFT;
                        // After the padding correction, the left margin is shifted a further 2 dp
                        // right; the subtitle below gets the same offset.
                        tlParams.leftMargin = tlParams.leftMargin - def_padding_left + CommonUtil.dip2px(ctx, 2);
                        tlParams.topMargin -= def_padding_top;
                        title_view.setLayoutParams(tlParams);
                        title_view.setTextColor(gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VCTitle));
                        removeView(title_view);
                        info.parent_view.addView(title_view);


                        // 字体加粗
                        title_view.getPaint().setFakeBoldText(true);
                        title_view.setSingleLine();
                        title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        title_view.setMaxEms(30);
                        title_view.setEllipsize(TextUtils.TruncateAt.END);
                        title_view.setMaxLines(1);
                    } else {
                        FrameLayout.LayoutParams tlParams = gameRectUtils.getTitleLayout(ctx, iconwidth, alParams.width);
                        tlParams.gravity = Gravity.LEFT;
                        tlParams.leftMargin = tlParams.leftMargin - def_padding_left + CommonUtil.dip2px(ctx, 2);
                        tlParams.topMargin -= def_padding_top;
                        RelativeLayout rootTitle = new RelativeLayout(ctx);
                        rootTitle.setLayoutParams(tlParams);
                        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        title_view.setLayoutParams(rlParams);
                        title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        title_view.setTextColor(gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VCTitle));
                        removeView(title_view);
                        rootTitle.addView(title_view);
                        info.parent_view.addView(rootTitle);
                    }
                }

                // 2. subtitle 渲染
                if (GameActHelper.getAppLocal() == 0) {
                    if (sub_title_view != null) {
                        // 获取icon视图的宽度
                        int iconwidth = ilParams.width;
                        if (icon_view == null) iconwidth = 0;
                        FrameLayout.LayoutParams tlParams = gameRectUtils.getSubTitleLayout(ctx, iconwidth, alParams.width);
                        tlParams.gravity = Gravity.LEFT;
                        tlParams.leftMargin = tlParams.leftMargin - def_padding_left + CommonUtil.dip2px(ctx, 2);
                        tlParams.topMargin -= def_padding_top;
                        sub_title_view.setLayoutParams(tlParams);
                        sub_title_view.setTextColor(gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VCTitle));
                        removeView(sub_title_view);
                        info.parent_view.addView(sub_title_view);
                        sub_title_view.setSingleLine();
                        sub_title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        sub_title_view.setMaxEms(30);
                        sub_title_view.setEllipsize(TextUtils.TruncateAt.END);
                        sub_title_view.setMaxLines(1);
                    }
                } else {
                    if (sub_title_view != null)
                        sub_title_view.setVisibility(View.GONE);
                }
            }


        } else if (info.isCompanyAds(vungleTag)) {
            // Vungle media fills the full width by height area, the same as in the old layout, and
            // no text views are positioned.
            FrameLayout.LayoutParams mlParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mlParams.leftMargin = 0;
            mlParams.topMargin = 0;
            mlParams.width = width;
            mlParams.height = height;
            mlParams.gravity = Gravity.LEFT | Gravity.TOP;
            media_view.setLayoutParams(mlParams);
        }

        // 添加到指定位置
        cocos2dxAdsView.addView(info.parent_view, new RelativeLayout.LayoutParams(width, height));

        // 上报展示
        info.trackShow(cocos2dxAdsView);

        // 添加点击事件
        addAdsClickListener(info, cocos2dxAdsView, cocos2dxAdsView);
    }

    /**
     * This source does not render the small-picture slot; the call only logs an error.
     */
    @Override
    protected void showSmallAds() {
        UserApp.LogE(TAG, "不支持小图广告位");
    }

    /**
     * The small-video slot is not rendered either; the call only logs an error.
     */
    @Override
    protected void showSmallVideoAds() {
        UserApp.LogE(TAG, "不支持豆腐块视频广告位");
    }
}
