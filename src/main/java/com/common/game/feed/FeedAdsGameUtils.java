/*
 * Process-wide holder for the four game ad scenes (start, over, big image and video), each backed
 * by a FeedAdsGame created on first use with its own zone code, button type and display limit. The
 * init methods create a scene once and then ask it to request ads; addAdsView, removeAds and
 * canLoadAdsData map a scene number to that object and forward the call. Scene 0 is start, 1 over,
 * 2 big and 3 video; any other number, or a scene whose init method has not run yet, makes those
 * calls do nothing or return 0.
 */
package com.common.game.feed;

import android.content.Context;
import android.view.ViewGroup;

import com.common.common.UserApp;

/**
 * 游戏广告位工具：
 * 开始、退出、大图、视频广告位
 * */
public class FeedAdsGameUtils {
    public static final String TAG = "ADV-FeedAdsGameUtils";
    /** 开始场景*/
    public static final String ADZCODE_NATIVE_START = "NATIVE_START";
    /** 退出场景*/
    public static final String ADZCODE_NATIVE_OVER = "NATIVE_OVER";
    /** 结束场景大图*/
    public static final String ADZCODE_NATIVE_BIG = "NATIVE_BIG";
    /** 结束场景视频*/
    public static final String ADZCODE_NATIVE_VIDEO = "NATIVE_VIDEO";

    /**
     * Created by the first getInstance call and kept for the life of the process together with the
     * scene objects it holds.
     */
    private static FeedAdsGameUtils instance;
    private FeedAdsGame startFeedAds;
    private FeedAdsGame overFeedAds;
    private FeedAdsGame bigFeedAds;
    private FeedAdsGame videoFeedAds;

    public static FeedAdsGameUtils getInstance(){
        if (instance == null){
            instance = new FeedAdsGameUtils();
        }
        return instance;
    }

    public void init(String oldAppPackage, String interval, String count){
    }

    /**
     * 获取对应场景对象，目前有4种，开始、结束、大图、视频
     * */
    private FeedAdsGame getFeedAdsGame(int scene){
        // Returns null for an unknown scene number or for a scene not yet created, which the
        // public forwarding methods check.
        FeedAdsGame ads = null;
        if(scene == 0) ads = startFeedAds;
        else if (scene == 1) ads = overFeedAds;
        else if(scene == 2) ads = bigFeedAds;
        else if(scene == 3) ads = videoFeedAds;
        return ads;
    }

    // - - - - - - - - - 开始、结束广告位 - - - - - - - - - - - - -

    /**
     * 初始化开始-退出广告，并请求
     * */
    public void initFeedAds(Context context, int start_limit, int over_limit){
        // The limits only apply when a scene is first created; a later call with other limits
        // keeps the existing objects but still requests again.
        if (startFeedAds == null){
            // 开始场景
            startFeedAds = new FeedAdsGame(ADZCODE_NATIVE_START, context, GameAdsBtnType.START_SCENE_ICON, start_limit);
        }
        if (overFeedAds == null){
            // 结束场景
            overFeedAds = new FeedAdsGame(ADZCODE_NATIVE_OVER, context, GameAdsBtnType.OVER_SCENE_ICON, over_limit);
        }
        UserApp.LogD(TAG, String.format("游戏初始化信息流广告，开始场景最大展示%d条," +
                        "结束场景最大展示%d条"
                , start_limit
                , over_limit));
        startFeedAds.requestAds(false);
        overFeedAds.requestAds(false);
    }

    // - - - - - - - - - - 大图广告 - - - - - - - - - - - - -

    /**
     * 初始化游戏大图广告位
     * @param context 上下文
     * @param request 是否请求预加载
     * @param clear 是否清理
     * */
    public void initGameOverBigAds(Context context, boolean request, boolean clear){
        if (bigFeedAds == null){
            // 游戏结束场景，支持最多2条广告
            bigFeedAds = new FeedAdsGame(ADZCODE_NATIVE_BIG, context, GameAdsBtnType.OVER_SCENE_BIG, 2);
            UserApp.LogD(TAG, "初始化游戏大图广告位");
        }
        UserApp.LogD(TAG, "大图广告位, request:" + request + ", clear:" + clear);
        // Without request the call only ensures the object exists; clear is passed through to
        // requestAds only when a request is made.
        if (request)
            bigFeedAds.requestAds(clear);
    }

    // - - - - - - - - - - 视频广告 - - - - - - - - - - - - -

    /**
     * 初始化游戏结束蒙版视频广告
     * */
    public void initVideoAds(Context context){
        if (videoFeedAds == null){
            // 最多保留2条游戏视频
            videoFeedAds = new FeedAdsGame(ADZCODE_NATIVE_VIDEO, context, GameAdsBtnType.OVER_SCENE_VIDEO, 2);
        }
        UserApp.LogD(TAG, "游戏初始化豆腐块视频广告");
        // Every call requests again, even when the object already existed.
        videoFeedAds.requestAds(false);
    }

    // - - - - - - - - - - 公共功能 - - - - - - - - - - - - -

    /**
     * 刷新广告
     * */
    public void addAdsView(Context context
            ,int scene // 场景
            ,int rand_num
            , ViewGroup parrent_view
            , FeedAdsGameRectUtils rect_utils
            , FeedAdsGameColorUtil color_utils)
    {
        FeedAdsGame ads = getFeedAdsGame(scene);
        if (ads != null)
            ads.showAds(rand_num, parrent_view, rect_utils, color_utils);
    }

    /**
     * 移除广告
     * */
    public void removeAds(int scene, int rand_num, ViewGroup ads_view){
        FeedAdsGame ads = getFeedAdsGame(scene);
        if (ads != null)
            ads.removeAds(rand_num, ads_view);
    }

    /**
     * 获取指定下标广告的展示方式
     * */
    public int canLoadAdsData(Context context, int scene, int loadIndex){
        int type = 0;
        FeedAdsGame ads = getFeedAdsGame(scene);
        // The scene number is forwarded as well as the index; a missing scene gives display type
        // 0.
        if (ads != null) type = ads.canLoadAds(scene , loadIndex);
        UserApp.LogD(TAG, String.format("%d号广告展示方式:%d, scene=%d", loadIndex, type, scene));
        return type;
    }
}
