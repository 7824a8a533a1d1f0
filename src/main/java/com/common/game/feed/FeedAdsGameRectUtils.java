/*
 * Keeps named ad slot rectangles and turns them into FrameLayout.LayoutParams placed by left and
 * top margins, so the results only position views correctly inside a FrameLayout. Most helpers
 * split the rectangle named FeedNativeProviderImp.VNFooter into parts: an icon square at its left
 * edge, title and subtitle boxes to the right of a width the caller passes in, and an action box
 * in the right fifth. Rectangles must be added with addRect before any layout helper runs.
 * newBigAds only reports whether the footer rectangle has been added.
 */
package com.common.game.feed;

import android.content.Context;
import android.widget.FrameLayout;

import com.common.common.utils.CommonUtil;
import com.common.game.GameActHelper;
import com.common.game.component.FeedNativeProviderImp;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位的位置
 * */
public class FeedAdsGameRectUtils {
    /**
     * Kept in insertion order with duplicates allowed; lookups return the first rectangle added
     * under a name.
     */
    private List<FeedAdsGameRect> lsit = new ArrayList<>();

    /** 添加形状对象*/
    public void addRect(FeedAdsGameRect info){
        lsit.add(info);
    }

    /**
     *
     * 获取广告位总布局
     * @return 当没有获取到时为null
     * */
    public FeedAdsGameRect getAdsViewRect(String name){
        for (FeedAdsGameRect info:lsit
             ) {
            // The name is the receiver of equals, so a null name throws even when the list is
            // empty.
            if (name.equals(info.name)){
                return info;
            }
        }
        return null;
    }

    /**
     * 获取广告的布局参数
     *
     * @param ads_key 广告位名称
     * */
    public FrameLayout.LayoutParams getAdsViewLayoutParams(String ads_key){
        FeedAdsGameRect fl_ad = getAdsViewRect(ads_key);

        FrameLayout.LayoutParams params_ad = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        // Margins copy the rectangle's corner and width and height replace the WRAP_CONTENT values
        // set by the constructor, giving an exact box.
        params_ad.leftMargin = fl_ad.left;
        params_ad.topMargin = fl_ad.top;

        params_ad.width = fl_ad.width;
        params_ad.height = fl_ad.height;

        return params_ad;
    }

    /**
     * 获取动作图标布局
     * */
    public FrameLayout.LayoutParams getActionLayout(){
        FeedAdsGameRect ad_rect = getAdsViewRect(FeedNativeProviderImp.VNFooter);
        FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        // Example with left 10, top 20, width 300, height 90: left margin 240 + 10 = 250, top 20 +
        // 30 = 50, width 60, height 45, so the box fills the right fifth of the rectangle.
        ly.leftMargin = (int)(ad_rect.width * 0.8f) + ad_rect.left ;
        // Integer division, so a height of 100 gives an offset of 33.
        ly.topMargin = (int)(ad_rect.top + ad_rect.height / 3);

        ly.width = (int)(ad_rect.width * 0.2f) ;
        ly.height = (int)(ad_rect.height / 2);
        return ly;
    }

    /**
     * 获取icon图标布局
     * */
    public FrameLayout.LayoutParams getIconLayout(Context context){
        int dp1 = CommonUtil.dip2px(context, 1);
        FeedAdsGameRect ad_rect = getAdsViewRect(FeedNativeProviderImp.VNFooter);
        FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // 直接平移
        ly.leftMargin = ad_rect.left;
        // Example with top 20, height 90 and 1dp = 3px: top 23 and side 87, so the square's bottom
        // at 110 lines up with the rectangle's bottom.
        ly.topMargin = ad_rect.top + dp1;

        // 正方形为高度减去1dp，前面增加了1dp
        int icon_size = ad_rect.height - dp1;
        ly.width = icon_size;
        ly.height = icon_size;
        return ly;
    }

    /**
     * 获取标题内容布局
     * */
    public FrameLayout.LayoutParams  getTitleLayout(
            Context context, // 上下文
            int pre_block_w,// 左侧占用宽度
            int pre_block_blue_w) // 右侧留白宽度
    {
        FeedAdsGameRect ad_rect = getAdsViewRect(FeedNativeProviderImp.VNFooter);
        FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        // 初始定位到icon东边
        ly.leftMargin = ad_rect.left + pre_block_w;

        int app_local = GameActHelper.getAppLocal();
        // 本地化为0时，主标题下移
        if (app_local == 0){
            // Example with top 20 and height 90: the title starts at 35; its height still equals
            // the full rectangle height, so the box reaches 15px below the rectangle.
            ly.topMargin = ad_rect.top + ad_rect.height / 6;
        }else{
            ly.topMargin = ad_rect.top;
        }

        // 宽度扣除左侧占用和右侧留白
        ly.width = ad_rect.width - pre_block_w - pre_block_blue_w;

        // 高度等于广告位总高度
        ly.height = ad_rect.height ;
        return ly;
    }

    /**
     * 获取副标题内容布局
     * */
    public FrameLayout.LayoutParams  getSubTitleLayout(
            Context context, // 上下文
            int pre_block_w,// 左侧占用宽度
            int pre_block_blue_w) // 右侧留白宽度
    {
        FeedAdsGameRect ad_rect = getAdsViewRect(FeedNativeProviderImp.VNFooter);
        FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        // 初始定位到icon东边
        ly.leftMargin = ad_rect.left + pre_block_w;

        // 副标题定位到广告位中线下方5dp
        ly.topMargin = ad_rect.top + ad_rect.height / 2 + CommonUtil.dip2px(context, 5);

        int app_local = GameActHelper.getAppLocal();
        // Only locale 0 gets an explicit width and half the rectangle height; other locales keep
        // WRAP_CONTENT in both directions.
        if (app_local == 0){
            ly.width = ad_rect.width - pre_block_w - pre_block_blue_w;
            ly.height = ad_rect.height / 2;;
        }
        return ly;
    }

    /**
     *  是否为新大图广告
     *  */
    public boolean newBigAds(){
        FeedAdsGameRect big_ad_rect = getAdsViewRect(FeedNativeProviderImp.VNFooter);
        if (big_ad_rect != null){
            return true;
        }
        return false;
    }
}
