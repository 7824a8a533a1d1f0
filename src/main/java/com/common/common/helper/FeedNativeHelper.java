/*
 * Facade for feed (native) ads, icon and banner ads, and game-over big ads, handed out as a lazily
 * built singleton. The private constructor resolves FeedNativeProvider through the Router once and
 * stores it in a static field. Every instance method then forwards to that provider. When the
 * provider is null, a method does nothing or returns 0 or false instead. createFeedWidget returns
 * an int ID, and calls such as setFeedWidgetRect, setFeedVisible and removeNativeWidget take an
 * int widget argument. Several wrappers forward to provider methods with different names; for
 * example, canLoadFeedDataStatic calls canLoadAdsDataStatic.
 */
package com.common.common.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.route.feednative.FeedNativeProvider;
import com.fendarel.Router;

public class FeedNativeHelper {

    /**
     * Declared volatile so that the unlocked read in getInstance sees a fully constructed instance
     * even when another thread created it.
     */
    private static volatile FeedNativeHelper mInstance;
    /**
     * Assigned only by the constructor, which runs once. If the lookup returned null at that
     * moment, the field stays null and every method stays a no-op, because nothing here repeats
     * the lookup.
     */
    private static FeedNativeProvider feedProvider;

    private FeedNativeHelper() {
        feedProvider = Router.getInstance().getSingleProvider(FeedNativeProvider.class);
    }

    /**
     * Double-checked locking. The first, unsynchronized check skips the lock once the instance
     * exists. The second check, inside the lock, stops two threads that both saw null from each
     * building an instance.
     */
    public static FeedNativeHelper getInstance() {
        if (mInstance == null) {
            synchronized (FeedNativeHelper.class) {
                if (mInstance == null) {
                    mInstance = new FeedNativeHelper();
                }
            }
        }
        return mInstance;
    }

    public void init(Activity activity, FrameLayout frameLayout) {
        if (feedProvider != null) {
            feedProvider.init(activity, frameLayout);
        }
    }

    //显示信息流广告
    public int showFeedStatic(int type, int list, int[] showWidgetId, int[] x_, int[] y_, int[] w_, int[] h_, int[] aniTypes) {
        // The ID and geometry arrays go to the provider unchanged, with no length or null check
        // here.
        if (feedProvider != null) {
            return feedProvider.showFeedStatic(type, list, showWidgetId, x_, y_, w_, h_, aniTypes);
        }
        return 0;
    }

    //生成本地模板信息流native广告
    public boolean loadFeedNative(int firstFeedCount, int loadFeedNum, int loadFeedInterval) {
        if (feedProvider != null) {
            return feedProvider.loadFeedNative(firstFeedCount, loadFeedNum, loadFeedInterval);
        }
        return false;
    }

    //生成信息流广告，返回广告控件ID
    public int createFeedWidget() {
        // With no provider the ID is 0. If that 0 is later passed to the other wrappers, they do
        // nothing, because the provider is still absent.
        if (feedProvider != null) {
            return feedProvider.createFeedWidget();
        }
        return 0;
    }

    //显示信息流广告
    //widgetId:要显示在指定的控件范围
    public void showFeedNative(int widgetId, int adId, int show) {
        if (feedProvider != null) {
            feedProvider.showFeedNative(widgetId, adId, show);
        }
    }

    //生成并插入信息流自动收回广告
    public int loadFeedNativeNew(int width, int height, int aniType) {
        if (feedProvider != null) {
            return feedProvider.loadFeedNativeNew(width, height, aniType);
        }
        return 0;
    }
    //刷新信息流自动收回广告位置
    //widgetId:要显示在指定的控件范围
    public void setFeedWidgetRectNew(int widgetId, String from, int x, int y, int width, int height) {
        if (feedProvider != null) {
            feedProvider.setFeedWidgetRectNew(widgetId, from, x, y, width, height);
        }
    }

    //刷新信息流广告位置
    //widgetId:要显示在指定的控件范围
    public void setFeedWidgetRect(int widgetId, int x, int y, int width, int height) {
        if (feedProvider != null) {
            feedProvider.setFeedWidgetRect(widgetId, x, y, width, height);
        }
    }
    //设置广告显隐
    public void setFeedVisible(int widget, boolean show) {
        if (feedProvider != null) {
            feedProvider.setFeedVisible(widget, show);
        }
    }

    //移除广告控件
    public void removeNativeWidget(int widget) {
        if (feedProvider != null) {
            feedProvider.removeNativeWidget(widget);
        }
    }

    //游戏结束超级大广告：初始化
    public void initGameOverBigAds(Context activity, boolean isShowVideoAd, boolean isShowNativeAd) {
        if (feedProvider != null) {
            feedProvider.initGameOverBigAds(activity, isShowVideoAd, isShowNativeAd);
        }
    }

    //游戏结束超级大广告：信息流配置
    public void setBigFeedViewColor(int colorR, String colorG, int colorB, int alpha, int colorA) {
        if (feedProvider != null) {
            feedProvider.setBigFeedViewColor(colorR, colorG, colorB, alpha, colorA);
        }
    }

    //预加载信息流广告
    public void initFeedNativeStatic(int firstCount, int num) {
        // The provider method is called initFeedAdsStatic; only the name differs from this
        // wrapper.
        if (feedProvider != null) {
            feedProvider.initFeedAdsStatic(firstCount, num);
        }
    }

    //设置信息流广告显隐
    //isShow:是否展示
    public void setFeedVisibleStatic(int firstCount, boolean isShow) {
        if (feedProvider != null) {
            feedProvider.setFeedVisibleStatic(firstCount, isShow);
        }
    }
    //获取信息流广告状态
    public int getFeedStatusStatic(int firstCount, int num) {
        // Returns 0 when there is no provider, and passes the provider's status through unchanged
        // otherwise.
        if (feedProvider != null) {
            return feedProvider.getFeedStatusStatic(firstCount, num);
        }
        return 0;
    }
    //是否能加载广告
    public int canLoadFeedDataStatic(int firstCount, int num){
        if (feedProvider != null) {
            return feedProvider.canLoadAdsDataStatic(firstCount, num);
        }
        return 0;
    }
    //删除信息流广告
    public void removeFeedStatic(int firstCount, int num, ViewGroup parent) {
        // The provider method is called removeAdsStatic, and parent is passed on unchanged.
        if (feedProvider != null) {
            feedProvider.removeAdsStatic(firstCount, num, parent);
        }
    }
    //删除并释放widget
    public void removeFeedWidgetStatic(int num) {
        if (feedProvider != null) {
            feedProvider.removeFeedWidgetStatic(num);
        }
    }

    //删除图标和横幅广告
    public void removeNewIconAndStreamerAdsStatic(String from, int group) {
        if (feedProvider != null) {
            feedProvider.removeNewIconAndStreamerAdsStatic(from, group);
        }
    }
    //加载并展示图标和横幅广告
    public int loadAndShowNewIconAndStreamerAdsStatic (String from, int x, int y, int width, int height,  int group)  {
        if (feedProvider != null) {
            return feedProvider.loadAndShowNewIconAndStreamerAdsStatic(from, x, y, width, height, group);
        }
        return 0;
    }

    /**
     * Forwards to requestGameOverBigAdsStatic. Together with initGameOverBigFeedStatic below, it
     * is a no-argument counterpart to initGameOverBigAds, which takes a Context and two flags.
     */
    public void requestGameOverBigFeedStatic() {
        if (feedProvider != null) {
            feedProvider.requestGameOverBigAdsStatic();
        }
    }

    public void initGameOverBigFeedStatic() {
        if (feedProvider != null) {
            feedProvider.initGameOverBigAdsStatic();
        }
    }

    public void initVideoAds(Context activity) {
        if (feedProvider != null) {
            feedProvider.initVideoAds(activity);
        }
    }

}
