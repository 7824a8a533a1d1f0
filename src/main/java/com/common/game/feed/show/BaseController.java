/*
 * Lays out one feed ad inside a host view group. showAds is the single entry point. It stores the
 * context, host container, ad info and the rect and color helpers into shared protected fields,
 * then reads the container size. It then dispatches to one of four abstract layout methods, which
 * subclasses implement using those fields. Helpers here add an ad label, route clicks to the ad
 * info's click tracking, and detach a view from its parent. The fields stay unset until showAds
 * runs, so subclasses must be driven through it.
 */
package com.common.game.feed.show;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.common.UserApp;
import com.common.game.R;
import com.common.game.feed.FeedAdsGameColorUtil;
import com.common.game.feed.FeedAdsGameInfo;
import com.common.game.feed.FeedAdsGameRectUtils;
import com.common.game.feed.GameAdsBtnType;

public abstract class BaseController {

    /**
     * Static, so all subclasses share it, and it holds the name of whichever controller was
     * constructed last.
     */
    protected static String TAG = "";

    protected  Context ctx;
    protected  int height;
    protected  int width;
    protected  FeedAdsGameInfo info;
    protected  ViewGroup cocos2dxAdsView;
    protected  FeedAdsGameColorUtil gameColorUtil;
    protected  FeedAdsGameRectUtils gameRectUtils;

    public BaseController() {
        TAG = "ADV-Feed-" + getClass().getSimpleName() ;
    }

    /**
     * Must run before any layout method, because subclasses read every field set here; the size
     * comes from the measured view first.
     */
    private void initData(Context ctx, ViewGroup cocos2dxAdsView, FeedAdsGameInfo info, FeedAdsGameRectUtils gameRectUtils, FeedAdsGameColorUtil gameColorUtil){
        this.ctx = ctx;
        this.info = info;
        this.cocos2dxAdsView = cocos2dxAdsView;
        this.gameRectUtils = gameRectUtils;
        this.gameColorUtil = gameColorUtil;
        width = cocos2dxAdsView.getWidth();
        height = cocos2dxAdsView.getHeight();
        // not laid out yet: fall back to the layout params size
        if (width == 0 || height == 0) {
            width = cocos2dxAdsView.getLayoutParams().width;
            height = cocos2dxAdsView.getLayoutParams().height;
        }
    }
    protected void addAdText(Context context, ViewGroup group) {
        String adText = context.getResources().getString(R.string.api_ad);
        TextView adTextView = new TextView(context);
        adTextView.setText(adText);
        adTextView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTextView.setTextColor(Color.rgb(180, 180, 180));
        adTextView.setTextSize(9.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        // 85 is Gravity.BOTTOM | Gravity.RIGHT (80 | 5), which pins the label to the bottom-right
        // corner; -2 means WRAP_CONTENT.
        params.gravity = 85;
        params.setMargins(0, 0, 0, 0);
        group.addView(adTextView, params);
    }

    /**
     * Each call replaces any listener already on group. The click is reported against trackView,
     * and the callers here pass group itself for it.
     */
    protected  void addAdsClickListener(final FeedAdsGameInfo info, ViewGroup group, final ViewGroup trackView) {
        group.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UserApp.LogD(TAG, String.format("点击%d号广告", info.index));
                info.trackClick(trackView);
            }
        });
    }
    /**
     * showAds only calls this once isBigGameAds is already true, so there the outcome rests on the
     * rect helper's newBigAds flag.
     */
    protected boolean isNewBigAds(){
        return  gameRectUtils.newBigAds() && info.isBigGameAds();
    }

    /**
     * ViewGroup.addView throws for a child that still has a parent, so this lets a view be
     * detached first; a view with no parent is left as it is.
     */
    protected  void removeView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public  void showAds(Context context, ViewGroup group, FeedAdsGameInfo info, FeedAdsGameRectUtils rectUtils, FeedAdsGameColorUtil colorUtil) {
        initData(context,group,info,rectUtils,colorUtil);
        // The cast requires context to be an Activity, and a finishing Activity gets no ad views.
        if (context != null && !((Activity) context).isFinishing()) {
            // A zero size here, even after the layout-params fallback, means nothing can be sized,
            // so no view is added.
            if (width == 0 || height == 0) {
                UserApp.LogD(TAG, "添加广告View, 布局广告时宽高为空，直接返回了。");
                return;
            }
            UserApp.LogE(TAG, "开始展示" + this.info.gameAdsBtnType + "广告");
            if (this.info.isBigGameAds()) {
                if (isNewBigAds()) {
                    showNewBigAds();
                } else {
                    showOldBigAds();
                }
            } else if (this.info.gameAdsBtnType.equals(GameAdsBtnType.OVER_SCENE_VIDEO)) {
                showSmallVideoAds();
            } else {
                showSmallAds();
            }

        } else {
            UserApp.LogD(TAG, "ctx为空");
        }
    }

    protected abstract void showNewBigAds();

    protected abstract void showOldBigAds();

    protected abstract void showSmallAds();

    protected abstract void showSmallVideoAds();

}
