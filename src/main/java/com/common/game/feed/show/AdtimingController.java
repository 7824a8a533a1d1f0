/*
 * Renders Adtiming native ads into cocos2dxAdsView for the large-picture slot, in a new and an old
 * layout. Unlike the Admob path, both methods build a fresh FrameLayout in info.ads_root_view,
 * gather the ad views inside it, and add that root, not parent_view, to cocos2dxAdsView. trackShow
 * and addAdsClickListener then run on the container once it holds the ad. The new layout takes
 * rectangles and colors from gameRectUtils and gameColorUtil and adds parent_view last, while the
 * old one puts parent_view in the root first and positions the other views by fractions of width
 * and height. The small slots only log an error.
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
import com.common.game.component.FeedNativeProviderImp;
import com.common.game.feed.FeedAdsCommonFun;

public class AdtimingController extends BaseController {

    @Override
    protected void showNewBigAds() {
        UserApp.LogD(TAG, "开始渲染Adtiming大图-新版本");

        // A new root is created on every call and replaces whatever ads_root_view info held
        // before.
        info.ads_root_view = new FrameLayout(ctx);
        // 根据view类型渲染元素
        FrameLayout.LayoutParams pv_params = gameRectUtils.getAdsViewLayoutParams(FeedNativeProviderImp.VNPicture);
        int def_padding_left = pv_params.leftMargin;
        int def_padding_top = pv_params.topMargin;
        // The picture margins move into root padding, and each child margin is reduced by the same
        // amount. Example: margins 30 and 40 give padding (30, 40, 0, 0), and the media view's
        // margins become 0 and 0.
        info.ads_root_view.setPadding(def_padding_left, def_padding_top, 0, 0);

        ViewGroup media_view = info.media_view;
        // 媒体view
        pv_params.leftMargin -= def_padding_left;
        pv_params.topMargin -= def_padding_top;
        // The media view is detached from any previous parent, then added into ads_root_view
        // with pv_params.
        removeView(media_view);
        // The media view goes in first, so the views added later are drawn above it in the
        // FrameLayout.
        info.ads_root_view.addView(media_view, pv_params);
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
                removeView(icon_view);
                info.ads_root_view.addView(icon_view);
            }
            if (active_view != null) {
                alParams.leftMargin -= def_padding_left;
                alParams.topMargin -= def_padding_top;
                active_view.setBackgroundDrawable(FeedAdsCommonFun.getActionBackground(gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VBCAction)));
                active_view.setTextColor(gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VCAction));
                active_view.setPadding(0, 0, 0, 0);
                active_view.setLayoutParams(alParams);
                active_view.setText(info.getClickButtonTxt(ctx));
                // The text size is fixed at 10 here, whatever the length of the button text.
                active_view.setTextSize(10);
                removeView(active_view);
                info.ads_root_view.addView(active_view);
            }

            // 4 title 定位
            if (title_view != null) {
                // 获取icon视图的宽度
                int iconwidth = ilParams.width;
                // When there is no icon, the title and subtitle rectangles are requested with an
                // icon width of 0.
                if (icon_view == null) iconwidth = 0;
                FrameLayout.LayoutParams tlParams = gameRectUtils.getTitleLayout(ctx, iconwidth, alParams.width);
                tlParams.gravity = Gravity.LEFT;
                // After the padding correction, the left margin is shifted a further 2 dp right;
                // the subtitle uses the same offset.
                tlParams.leftMargin = tlParams.leftMargin - def_padding_left + CommonUtil.dip2px(ctx, 2);
                tlParams.topMargin -= def_padding_top;
                title_view.setLayoutParams(tlParams);
                title_view.setTextColor(gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VCTitle));
                removeView(title_view);
                info.ads_root_view.addView(title_view);

                // 字体加粗
                title_view.getPaint().setFakeBoldText(true);
                title_view.setSingleLine();
                title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                title_view.setMaxEms(30);
                title_view.setEllipsize(TextUtils.TruncateAt.END);
                title_view.setMaxLines(1);
            }

            // 2. subtitle 渲染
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
                info.ads_root_view.addView(sub_title_view);
                sub_title_view.setSingleLine();
                sub_title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                sub_title_view.setMaxEms(30);
                sub_title_view.setEllipsize(TextUtils.TruncateAt.END);
                sub_title_view.setMaxLines(1);
            }

        }
        // parent_view is added last, at the picture width and height and with no margins. It
        // therefore sits at the padding origin, the same spot as the media view whose margins were
        // reduced to zero, and it draws above every earlier child.
        info.ads_root_view.addView(info.parent_view, new ViewGroup.LayoutParams(pv_params.width, pv_params.height));
        // 添加到指定位置
        cocos2dxAdsView.addView(info.ads_root_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        info.trackShow(cocos2dxAdsView);
        // 添加点击事件
        addAdsClickListener(info, cocos2dxAdsView, cocos2dxAdsView);
    }

    /**
     * Older layout: parent_view fills the root, and the other views are positioned by fixed
     * fractions of width and height on a white background.
     */
    @Override
    protected void showOldBigAds() {
        UserApp.LogD(TAG, "开始渲染Adtiming大图");

        // 媒体view
        FrameLayout.LayoutParams mlParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        info.ads_root_view =  new FrameLayout(ctx);
        // After this call, mlParams is reassigned for the media view; the reassignment leaves the
        // params parent_view already holds unchanged.
        info.ads_root_view.addView(info.parent_view, mlParams);

        View media_view = info.media_view;
        View icon_view = info.icon_view;
        TextView title_view = info.title_view;
        View sub_title_view = info.sub_title_view;
        View active_view = info.active_view;
        int padding = CommonUtil.dip2px(ctx, 8);

        // 媒体view定位
        mlParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mlParams.leftMargin = 0;
        mlParams.topMargin = padding;
        mlParams.width = width;
        // Media fills the top 80 percent minus padding. Example with height 500 and padding 24 px:
        // top 24 and height 376, ending at 400.
        mlParams.height = (int) (height* (0.8f)) - padding;
        mlParams.gravity = Gravity.LEFT | Gravity.TOP;
        media_view.setLayoutParams(mlParams);

        // 5 icon 定位
        if (icon_view != null) {
            FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lparams.leftMargin = padding;
            // The icon sits just below the media strip, at 400 + 12 = 412 in the example, in the
            // left fifth of the width.
            lparams.topMargin = (int) (height*(0.8f)) + padding / 2;
            lparams.width = (int) (width * (0.2f)) - padding;
            lparams.height = (int) (height * (0.2f)) - padding;
            lparams.gravity = Gravity.LEFT;
            icon_view.setLayoutParams(lparams);
        }

        // 4 title 定位
        if (title_view != null) {
            FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // With no icon, the title spans the left 80 percent minus padding; with one, it starts
            // at 20 percent and spans 60 percent, ending before the action button at 85 percent.
            if (icon_view == null) {
                lparams.leftMargin = padding;
                lparams.topMargin = (int) (height*(0.8f)) + padding;
                lparams.width = (int) (width * (0.8f)) - padding;
                lparams.height = (int) (height * (0.2f)) - padding;
            } else {
                lparams.leftMargin = (int) (width * (0.2f));
                lparams.topMargin = (int) (height*(0.8f));
                lparams.width = (int) (width * (0.6f));
                lparams.height = (int) (height * (0.2f));
            }
            // 设置字体样式
            lparams.gravity = Gravity.LEFT;
            title_view.setLayoutParams(lparams);
            title_view.setTextColor(Color.parseColor("#444444"));
            title_view.setMaxEms(30);
            title_view.setEllipsize(TextUtils.TruncateAt.END);
            title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title_view.setGravity(Gravity.CENTER_VERTICAL);
            title_view.setMaxLines(1);
        }


        // 3. 行动按钮定位
        if (active_view != null) {
            FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The action button sits at 85 percent of both width and height and is 10 percent of
            // each in size, for example 850, 425 and 100 by 50 for a 1000 by 500 area.
            lparams.leftMargin = (int) (width * (0.85f));
            lparams.topMargin = (int)  (height * (0.85f));
            lparams.width = (int) (width * 0.1f);
            lparams.height = (int) (height * 0.1f);
            lparams.gravity = Gravity.LEFT;
            active_view.setLayoutParams(lparams);
        }

        // 2. subtitle 渲染
        if (sub_title_view != null) {
            // The subtitle is hidden in the old layout.
            sub_title_view.setVisibility(View.GONE);
        }

        // 添加到指定位置
        cocos2dxAdsView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The root is sized width by height inside the container, which gets a white background
        // first.
        cocos2dxAdsView.addView(info.ads_root_view, new RelativeLayout.LayoutParams(width, height));

        info.trackShow(cocos2dxAdsView);
        // 添加点击事件
        addAdsClickListener(info, cocos2dxAdsView, cocos2dxAdsView);
    }

    /**
     * The small-picture slot is not rendered; the call only logs an error.
     */
    @Override
    protected void showSmallAds() {
        UserApp.LogE(TAG, "不支持小图广告位");
    }

    /**
     * The small-video slot is not rendered; the call only logs an error.
     */
    @Override
    protected void showSmallVideoAds() {
        UserApp.LogE(TAG, "不支持豆腐块视频广告位");
    }
}
