/*
 * Holds one feed ad as the game uses it: its slot number, index, button type, source type, text
 * and image URLs, and, for view-based ads, the SDK views that display it. Request code fills these
 * fields, then display code compares, shows and reports the ad. The three track methods set status
 * and pass this ad's index and the shown view to AdsManagerHelper, so index must be the index the
 * ad manager gave the ad. equals can only match DATA ads with a known button type.
 */
package com.common.game.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ad.FeedAdsType;
import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.CommonUtil;
import com.common.game.R;
import com.common.game.UserGameHelper;
import com.common.route.ads.info.FeedAdsInfo;

/**
 * 广告使用实体
 * */
public class FeedAdsGameInfo {
    // 广告状态
    public enum  GameAdsStatus{
        /**
         * Status stays UNKNOW until a track method runs, and each track call overwrites it, so a
         * show followed by a click leaves CLICK.
         */
        UNKNOW ,  // 未知
        SHOW, // 展示
        CLICK, // 点击
        CLOSE //关闭
    }

    /** 广告位中的广告下标*/
    public int index = 0;
    /** 广告位ID*/
    public int gameAdsId = 0;
    /** 广告按钮类型*/
    public GameAdsBtnType gameAdsBtnType = GameAdsBtnType.UNKNOW;
    /**  sdk广告*/
    public FeedAdsType type = FeedAdsType.DATA;
    /** 公司*/
    public String company = "unknow";
    /** 广告状态*/
    public GameAdsStatus status = GameAdsStatus.UNKNOW;
    /** 标签*/
    public String flag = null;
    /** 按钮文字内容*/
    public String click_button_txt = null;
    /** 展示方式*/
    public  int showType = 0;

    /** 广告图文展示的根布局*/
    public ViewGroup ads_root_view = null;
    /** 图文广告整体内容，图片文本图标等内容*/
    public ViewGroup picture_viewGroup = null;
    /** 是否有背景图*/
    public boolean hasPicture = false;

    // 信息流广告返回
    public String img_url = "";
    public String icon_url = "";
    /**
     * For DATA ads toString reads title and sub_title directly; for view ads it reads title_view
     * and sub_title_view, which RequestFeedAdsGame builds from these strings.
     */
    public String title = "";
    public String sub_title = "";
    public String action_button_txt = "";

    // 信息流SDK view模式
    // 上层容器。包含图片、按钮，文案
    public ViewGroup parent_view = null;
    // 大图广告图文内容
    public ViewGroup media_view = null;
    // 动作按钮
    public Button active_view = null;
    // 图片视图
    public ImageView img_view = null;
    // 图标视图
    public View icon_view = null;
    public TextView title_view = null;
    public TextView sub_title_view = null;
    @Deprecated
    public TextView text_view = null; // 废弃

    // 是否为PTA广告
    private Boolean checkIsPta = null;

    /**
     * 是否相同广告
     * */
    public boolean equals(FeedAdsGameInfo o){
        if (o == null) return false;
        // Only a DATA ad with a known button type can match, so a view-based or UNKNOW ad returns
        // false even when compared with itself.
        if (type.equals(FeedAdsType.DATA)
                && !gameAdsBtnType.equals(GameAdsBtnType.UNKNOW)
        ){
            // Big ads match on image URL and every other button type on icon URL; the other ad's
            // type and button type are not checked.
            if (gameAdsBtnType.equals(GameAdsBtnType.OVER_SCENE_BIG)){
                if (img_url.equals(o.img_url)) return true;
            }else{
                if (icon_url.equals(o.icon_url)) return true;
            }
        }
        return false;
    }

    public String getClickButtonTxt(Context ctx){
        String s = click_button_txt;
        // Falls back to the ads_action_txt string resource when no button text was set or it is
        // empty.
        if (TextUtils.isEmpty(s)){
            s = ctx.getResources().getString(R.string.ads_action_txt);
        }
        return s;
    }

    public boolean isBigGameAds(){
        return gameAdsBtnType.ordinal() == GameAdsBtnType.OVER_SCENE_BIG.ordinal();
    }


    /**
     * 是否相同公司
     * */
    public boolean isCompanyAds(String company_name){
        // Matches when company contains the name, or when company in all lower or all upper case
        // equals it; e.g. company "Foo" matches "oo", "foo" and "FOO" but not "fOO", and an empty
        // name matches any company.
        if (company.contains(company_name)) return true;
        if (company.toLowerCase().equals(company_name)) return true;
        if (company.toUpperCase().equals(company_name)) return true;
        return false;
    }

    public String toString(){
        StringBuffer sb = new StringBuffer();
        // E.g. slot 15, index 2, status SHOW and company "x" give "15号广告位, 下标(index):2,
        // status:SHOW, 公司:x".
        sb.append(String.format("%d号广告位, 下标(index):%d, status:%s, 公司:%s"
                ,gameAdsId
                ,index
                ,status.toString()
                ,company
        ));

        if (type.equals(FeedAdsType.DATA)){
            if (!TextUtils.isEmpty(title)) sb.append(",title:" + title);
            if (!TextUtils.isEmpty(sub_title)) sb.append(",sub_title:" + sub_title);
        }else{
            // View-based ads read the text shown on screen; a view that was never built is left
            // out.
            if (title_view != null) sb.append(",title:" + title_view.getText().toString());
            if (sub_title_view != null) sb.append(",sub_title:" + sub_title_view.getText().toString());
        }
        return sb.toString();
    }

    //================================= 事件上报 ===================================

    /**
     * 上报点击事件
     * */
    public void trackClick(View view){
        // Status is set before reporting so the logged toString already shows the new state.
        status = GameAdsStatus.CLICK;
        AdsManagerHelper.getInstance().trackFeedAds(FeedAdsInfo.TrackType.TRACK_CLICK, index, view);
        UserApp.LogD(FeedAdsGameUtils.TAG, "上报点击:" + toString());
    }

    /**
     * 上报关闭事件
     * */
    public void trackClose(View view){
        status = GameAdsStatus.CLOSE;
        AdsManagerHelper.getInstance().trackFeedAds(FeedAdsInfo.TrackType.TRACK_CLOSE, index, view);
        UserApp.LogD(FeedAdsGameUtils.TAG, "上报关闭:" + toString());
    }

    /**
     * 上报展示事件
     * 备注：
     * 有展示且是PTA上报DAU相关
     * */
    public void trackShow(View view){
        if (checkIsPta == null){
            // Any non-empty DAU_AD_TYPE value marks the ad as PTA, and only then does each show
            // also call UserGameHelper.onFeedAdShow.
            checkIsPta = !TextUtils.isEmpty(CommonUtil.getAndroidValue("DAU_AD_TYPE"));
        }
        if (checkIsPta){
            UserGameHelper.onFeedAdShow();
        }
        status = GameAdsStatus.SHOW;
        AdsManagerHelper.getInstance().trackFeedAds(FeedAdsInfo.TrackType.TRACK_SHOW, index, view);
        UserApp.LogD(FeedAdsGameUtils.TAG, "上报展示:" + toString());
    }
}
