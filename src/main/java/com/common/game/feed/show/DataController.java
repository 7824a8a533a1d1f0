/*
 * Builds the ad from views already held in the ad info: picture group, icon, action, title and
 * subtitle. They go into a new frame stored as info.ads_root_view, or small ads reuse the picture
 * group, and that view is added to the host container. Positions and colors come from the rect and
 * color helpers. Each path that shows something calls trackShow on the shown view and attaches the
 * base click listener to that same view, unless info.company equals VIVO_NATE. Small video ads are
 * not supported and add nothing.
 */
package com.common.game.feed.show;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.game.component.FeedNativeProviderImp;
import com.common.game.feed.FeedAdsCommonFun;

public class DataController extends BaseController {
    private static String VIVO_NATE = "Vivo3601";

    protected void showNewBigAds(){
        /*
        ads_root\
            picture_viewGroup\
                picture
                icon
        */
        int code = 0;
        info.ads_root_view = new FrameLayout(ctx);
        cocos2dxAdsView.addView(info.ads_root_view, new RelativeLayout.LayoutParams(-1, -1));
        FrameLayout.LayoutParams var3;

        // showType 2 and 3 place the picture plus icon, action and text overlays in the root
        // frame, and 1 shows the picture only. Any other value leaves the root frame empty, with
        // no show tracking and no click listener.
        switch (info.showType) {
            case 2:
            case 3:
                UserApp.LogD(TAG, "新版本信息流大图,主图  + 底图");

                info.ads_root_view.addView(info.picture_viewGroup, gameRectUtils.getAdsViewLayoutParams(FeedNativeProviderImp.VNPicture));
                var3 = gameRectUtils.getIconLayout(ctx);
                // The icon, action, title and subtitle are each optional and are skipped when
                // null.
                if (info.icon_view != null) {
                    int icon_padding = CommonUtil.dip2px(ctx, 4.0F);
                    info.icon_view.setPadding(icon_padding,icon_padding,icon_padding,icon_padding);
                    info.ads_root_view.addView(info.icon_view, var3);
                }

                FrameLayout.LayoutParams actionParams = gameRectUtils.getActionLayout();
                if (info.active_view != null) {
                    int background = gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VBCAction);
                    code = gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VCAction);
                    info.active_view.setBackgroundDrawable(FeedAdsCommonFun.getActionBackground(background));
                    info.active_view.setTextColor(code);
                    info.ads_root_view.addView(info.active_view, actionParams);
                }

                // Title and subtitle start after the icon's layout width, or at 0 when there is no
                // icon, and the action's width is passed along as well. For example, an icon width
                // of 120 gives left = 120, while a missing icon gives 0.
                int left = 0;
                if (info.title_view != null) {
                    left = var3.width;
                    if (info.icon_view == null) {
                        left = 0;
                    }

                    info.title_view.setTextColor(gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VCTitle));
                    FrameLayout.LayoutParams titleParams = gameRectUtils.getTitleLayout(ctx, left, actionParams.width);
                    info.ads_root_view.addView(info.title_view, titleParams);
                }

                if (info.sub_title_view != null) {
                    left = var3.width;
                    if (info.icon_view == null) {
                        left = 0;
                    }

                    info.sub_title_view.setTextColor(gameColorUtil.getAdsViewRect(FeedNativeProviderImp.VCTitle));
                    FrameLayout.LayoutParams subTitleParams = gameRectUtils.getSubTitleLayout(ctx, left, actionParams.width);
                    info.ads_root_view.addView(info.sub_title_view, subTitleParams);
                }


                // For these types, show tracking and clicks cover the whole root frame, overlays
                // included.
                info.trackShow(info.ads_root_view);
                if (!TextUtils.equals(info.company, VIVO_NATE)) {
                    addAdsClickListener(info, info.ads_root_view, info.ads_root_view);
                }

                return;
            case 1:
                var3 = gameRectUtils.getAdsViewLayoutParams(FeedNativeProviderImp.VNPicture);
                UserApp.LogD(TAG, "新版本信息流广告,只有主图 ");
                // Without a picture the icon stands in, centred in the picture group with 10dp
                // padding, so icon_view must be present in this case.
                if (!info.hasPicture) {
                    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(-1, -1);
                    iconParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
                    int iconPadding = CommonUtil.dip2px(ctx, 10.0F);
                    info.icon_view.setPadding(iconPadding,iconPadding,iconPadding,iconPadding);
                    info.picture_viewGroup.addView(info.icon_view,iconParams);
                }
                info.ads_root_view.addView(info.picture_viewGroup, var3);
                // Unlike types 2 and 3, tracking and clicks apply only to the picture group, not
                // to the root frame.
                info.trackShow(info.picture_viewGroup);
                if (!TextUtils.equals(info.company, VIVO_NATE)) {
                    addAdsClickListener(info, info.picture_viewGroup, info.picture_viewGroup);
                }
                break;
            default:
        }

    }

    /**
     * Uses the same picture-or-icon fallback as showType 1, but the picture group fills the whole
     * root frame instead of using the rect helper's picture rect.
     */
    protected  void showOldBigAds() {
        info.ads_root_view = new FrameLayout(ctx);
        cocos2dxAdsView.addView(info.ads_root_view, new RelativeLayout.LayoutParams(-1, -1));
        FrameLayout.LayoutParams adsParams = new FrameLayout.LayoutParams(-1, -1);
        UserApp.LogD(TAG, "旧版本信息流广告 ");

        if (!info.hasPicture) {
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(-1, -1);
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
            int iconPadding = CommonUtil.dip2px(ctx, 10.0F);
            info.icon_view.setPadding(iconPadding,iconPadding,iconPadding,iconPadding);

            info.picture_viewGroup.addView(info.icon_view,iconParams);
        }

        info.ads_root_view.addView(info.picture_viewGroup, adsParams);
        info.trackShow(info.ads_root_view);
        if (!TextUtils.equals(info.company, VIVO_NATE)) {
            addAdsClickListener(info, info.ads_root_view, info.ads_root_view);
        }
    }

    protected  void showSmallAds(){
        // No extra frame is made: the picture group itself becomes the root and fills the
        // container.
        info.ads_root_view = info.picture_viewGroup;
        cocos2dxAdsView.addView(info.ads_root_view, new RelativeLayout.LayoutParams(-1, -1));
        info.trackShow(info.ads_root_view);
        if (!TextUtils.equals(info.company, VIVO_NATE)) {
            addAdsClickListener(info, info.ads_root_view, info.ads_root_view);
        }
    }

    protected  void showSmallVideoAds(){
        UserApp.LogE(TAG, "不支持豆腐块视频广告位");
    }

}
