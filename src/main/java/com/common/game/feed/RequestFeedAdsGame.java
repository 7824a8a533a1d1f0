/*
 * Runs one round of feed ad loading for a game slot: start asks AdsManagerHelper for a zone's ads,
 * turns each returned FeedAdsInfo into a FeedAdsGameInfo and prepares it by type. DATA ads are
 * loaded asynchronously through AsynRequestAdsData, DATA_VIEW ads get title, subtitle and button
 * views built here, and DATA_VIEW_ADMOB ads are kept only for big-image slots with a media view.
 * loadingCount holds the ads still being prepared; the three type paths and the early rejections
 * each call loadingOver once, and reaching zero hands the collected list to the delegate in a
 * single success call. Manager failures, an empty result or a hidden ad container go to
 * onRequestFeedAdFail instead.
 */
package com.common.game.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.ad.FeedAdsType;
import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 请求游戏信息流广告
 * */
public class RequestFeedAdsGame {
    public static final String TAG = "ADV-RequestFeedAdsGame";
    private static final String GAME_ADS_IMAGE_CACHE_DIR = "game_ads_cache";

    private Context ctx;
    /**
     * Wrapped with Collections.synchronizedList so each add is synchronized; it is never cleared
     * in this class, so a second start on the same object adds to earlier results.
     */
    private List<FeedAdsGameInfo> adsList = null;
    private ReuqestFeedAdsGameDelegate delegate;
    /**
     * Set to the deduplicated ad count in start and lowered by one in loadingOver as each ad
     * finishes.
     */
    private int loadingCount = 0;
    private GameAdsBtnType adsBtnType;
    private static int repeatCount = 0;

    public interface ReuqestFeedAdsGameDelegate{
        void onRequestFeedAdSuccess(List<FeedAdsGameInfo> adsList);
        void onRequestFeedAdFail(String errorMsg, int errorCode);
    }

    public RequestFeedAdsGame(Context ctx){
        this.ctx = ctx;
        adsList = Collections.synchronizedList(new ArrayList<FeedAdsGameInfo>());
    }

    private void callBackFailed(String errorMsg, int errorCode){
        if (delegate != null){
            delegate.onRequestFeedAdFail(errorMsg, errorCode);
        }
    }

    // 回调只调用一次，等待所有广告处理完毕后统一回调
    private void callBackSuccess(List<FeedAdsGameInfo> feedAdsInfo){
        if (delegate != null){
            delegate.onRequestFeedAdSuccess(feedAdsInfo);
        }
    }

    private void loadingOver(Context context){
        loadingCount -- ;
        // Example: with 3 ads the count goes 3, 2, 1, 0 and only the third finish calls back; a
        // finish that pushes the count below zero gives no callback.
        if (loadingCount == 0) callBackSuccess(adsList);
    }

    /**
     * 准备广告数据
     * 兼容DATA
     * */
    private void startAdsData(FeedAdsGameInfo gameinfo){
        // Both outcomes end in loadingOver, so a failed DATA load drops that ad without stopping
        // the others.
        new AsynRequestAdsData(ctx, gameinfo, new AsynRequestAdsData.AsynRequestAdsDataDelegate() {
            @Override
            public void onErrorResponse(String errorMsg) {
                UserApp.LogD(TAG, "广告请求失败:" + errorMsg);
                loadingOver(ctx);
            }

            @Override
            public void onResponse(FeedAdsGameInfo adsItem) {
                UserApp.LogD(TAG, "广告请求成功:" + adsItem.toString());
                FeedAdsCommonFun.addFeedAdsGameInfo(adsList, adsItem);
                loadingOver(ctx);
            }
        }).start();
    }

    /**
     * DATA_VIEW，准备系统广告数据
     * */
    private void startAdsDataView(FeedAdsGameInfo obj){
        // An ad with no parent view, or an empty one, is not kept but still counted down below.
        if (obj.parent_view != null && obj.parent_view.getChildCount() > 0){
            // 父亲视图
            obj.ads_root_view = obj.parent_view;

            // 预留：视频类型暂无额外处理
            if (obj.gameAdsBtnType.equals(GameAdsBtnType.OVER_SCENE_VIDEO)){
            }

            // 标题框
            if (!TextUtils.isEmpty(obj.title)){
                // Built only when a title exists; otherwise title_view stays null and toString
                // leaves the title out.
                TextView tv_ads_title = new TextView(ctx);
                tv_ads_title.setText(obj.title);
                tv_ads_title.setId(502);
                tv_ads_title.getPaint().setFakeBoldText(true);
                tv_ads_title.setSingleLine();
                tv_ads_title.setTextColor(Color.parseColor("#FFFFFF"));
                tv_ads_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_ads_title.setMaxEms(10);
                tv_ads_title.setEllipsize(TextUtils.TruncateAt.END);
                tv_ads_title.setMaxLines(1);

                obj.title_view = tv_ads_title;
            }

            // 副标题框
            if (!TextUtils.isEmpty(obj.sub_title)){
                TextView tv_ads_sub_title = new TextView(ctx);
                tv_ads_sub_title.setText(obj.sub_title);
                tv_ads_sub_title.setId(503);
                tv_ads_sub_title.setSingleLine();
                tv_ads_sub_title.setTextColor(Color.parseColor("#FFFFFF"));
                tv_ads_sub_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv_ads_sub_title.setMaxEms(20);
                tv_ads_sub_title.setEllipsize(TextUtils.TruncateAt.END);
                tv_ads_sub_title.setMaxLines(1);

                obj.sub_title_view = tv_ads_sub_title;
            }

            // 按钮框
            Button btn_ads = new Button(ctx);
            btn_ads.setId(504);
            if (obj.gameAdsBtnType.equals(GameAdsBtnType.OVER_SCENE_VIDEO)){
                btn_ads.setText("play");
            }else{
                btn_ads.setText(obj.getClickButtonTxt(ctx));
            }
            btn_ads.setTextSize(10);
            btn_ads.setClickable(false);
            btn_ads.setPadding(0, 0, 0, 0);
            obj.active_view = btn_ads;

            FeedAdsCommonFun.addFeedAdsGameInfo(adsList, obj);
            UserApp.LogD(TAG, "广告请求成功:" + obj.toString());
        }

        loadingOver(ctx);
    }

    /**
     * 兼容admob
     * */
    private void startAdsDataViewAdmob(FeedAdsGameInfo obj){
        // 仅大图广告兼容admob，需要有media_view
        if (adsBtnType.equals(GameAdsBtnType.OVER_SCENE_BIG)){
            // Kept only when this request is for the big-image slot and the ad has a filled parent
            // view and a media view; otherwise it is dropped but still counted down.
            if (obj.parent_view != null && obj.parent_view.getChildCount() > 0 && obj.media_view != null){
                FeedAdsCommonFun.addFeedAdsGameInfo(adsList, obj);
                UserApp.LogD(TAG, "广告请求成功:" + obj.toString());
            }
        }
        loadingOver(ctx);
    }

    protected void reqFeedAdsImage(Context context, FeedAdsGameInfo adsItem){
        // 过滤非空
        if (adsItem == null || context == null || adsItem.type == null){
            loadingOver(context);
            return;
        }

        // 不支持
        if (adsBtnType.equals(GameAdsBtnType.UNKNOW)){
            loadingOver(context);
            return;
        }

        // 支持DATA、DATA_VIEW、DATA_VIEW_ADMOB
        if (adsItem.type.equals(FeedAdsType.DATA)){
            startAdsData(adsItem);
        }else if (adsItem.type.equals(FeedAdsType.DATA_VIEW)){
            startAdsDataView(adsItem);
        }else if (adsItem.type.equals(FeedAdsType.DATA_VIEW_ADMOB)){
            startAdsDataViewAdmob(adsItem);
        }
    }

    // 开始请求
    public void start(GameAdsBtnType adsInfoKey, String adzCode, int complete_num, ReuqestFeedAdsGameDelegate delegate){
        // Both fields are stored before the request because the callback and the preparation
        // methods read them.
        this.adsBtnType = adsInfoKey;
        this.delegate = delegate;
        // 开始统一刷广告服务
        AdsManagerHelper.getInstance().requestFeedAds(ctx, adzCode, complete_num, new AdsFeedCallback() {
            @Override
            public void onRequestFeedAdSuccess(String that_adzCode, List<FeedAdsInfo> adsList) {
                // A null or empty list fails at once and the delegate gets no success call.
                if (adsList == null || adsList.size() == 0){
                    callBackFailed("回调成功，但广告list为空", 0);
                    return;
                }

                // 去重逻辑
                List<FeedAdsInfo> adsReturnList = FeedAdsCommonFun.removeDuplicateWithOrder(adsList);
                // The count is set from the deduplicated list so it matches the number of items
                // the loop prepares.
                loadingCount = adsReturnList.size();

                // 先取item再去拼接type
                for (int i = 0; i < adsReturnList.size(); i++) {
                    // 获取item实体对象
                    FeedAdsInfo adsItem = adsReturnList.get(i);
                    HashMap<String, Object> feedAdsItem = adsItem.getContent();
                    // adsItem.index is stored in the game object, and the track methods later
                    // report it to the ad manager.
                    FeedAdsGameInfo adsInfoItem = FeedAdsCommonFun.feedMap2Obj(adsInfoKey, feedAdsItem, adsItem.index);

                    // 补齐gameAdsId广告位定位
                    if (adsInfoKey.ordinal() == GameAdsBtnType.START_SCENE_ICON.ordinal()) {// 开始场景
                        // 开始广告从11开始
                        adsInfoItem.gameAdsId = (i + 11);
                    } else if (adsInfoKey.ordinal() == GameAdsBtnType.OVER_SCENE_ICON.ordinal()) {// 结束场景
                        // 结束广告从15开始
                        adsInfoItem.gameAdsId = (i + 15);
                    } else if (adsInfoKey.ordinal() == GameAdsBtnType.OVER_SCENE_BIG.ordinal()) {// 结束大图
                        // 结束大图广告为98号广告位内容
                        adsInfoItem.gameAdsId = 98;
                    } else if (adsInfoKey.ordinal() == GameAdsBtnType.OVER_SCENE_VIDEO.ordinal()) {// 结束豆腐块视频
                        // 豆腐块视频：100号广告位
                        adsInfoItem.gameAdsId = 100;
                    }

                    // 容错逻辑
                    if (adsInfoItem.type.ordinal() != FeedAdsType.DATA.ordinal()) {
                        // 当广告容器被外力设置为不可见时，直接返回
                        if (adsInfoItem.parent_view != null
                                && adsInfoItem.parent_view.getVisibility() != View.VISIBLE)
                        {
                            // Returning stops the loop, so the ads after this one in the list are
                            // not prepared.
                            callBackFailed("广告控件被外力因素设置为不可见了，返回失败。", 0);
                            return;
                        }
                    }

                    // 为广告对象添加属性
                    reqFeedAdsImage(ctx, adsInfoItem);
                }
            }

            @Override
            public void onRequestFeedAdFail(String errorMsg, int type) {
                // Manager failures are passed on with their message and type code unchanged.
                callBackFailed(errorMsg, type);
            }
        });
    }
}
