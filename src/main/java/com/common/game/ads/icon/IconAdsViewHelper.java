/*
 * Single shared manager that places IconAdsView overlays over the game's FrameLayout and keeps
 * handles for removing icon ads. initIconAds must run first: it stores the activity and layout,
 * creates the handle array and sets up the ad configuration helper from an online parameter.
 * loadAndShowIconAds runs several checks in turn, picks the ad, builds the view and posts its
 * attachment to the UI thread. It returns a positive handle for a shown icon and 0 otherwise.
 * removeIconAds takes that handle and detaches the view on the UI thread.
 */
package com.common.game.ads.icon;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.net.NetUtil;
import com.common.game.GameActHelper;
import com.common.game.feed.FeedAdsGameRect;

import java.io.File;

public class IconAdsViewHelper {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile IconAdsViewHelper instance;
    /**
     * Passed on as IconAdsView's type: 0 places an icon, 1 shows the large picture at once.
     */
    public static final int ICON = 0;
    public static final int INTERS = 1;
    private static final String OnlineParameKey = "ADVNewFeedIconInfo";

    /**
     * 全局view标志,因为会有多个ICON展示，所以需要自增标志
     */
    private static int viewTag = 0;

    /**
     * 启动后插屏展示的最小间隔时间
     */
    private static final int INTERS_LANCHER_INTERVAL_TIME = 5 * 60 * 1000;

    private Activity mActivity;

    /**
     * Feed广告展示层
     */
    private FrameLayout mLayout = null;

    /**
     * 展示中的ICON view列表，用于按下标移除view
     */
    private SparseArray<IconAdsView> relativeLayoutArray = null;

    /**
     * 启动时间，用于计算启动间隔时间 *
     */
    private long launcherTime = 0;

    /**
     * 配置文件操作助手
     */
    private IconAdsHelper beanHelper;

    private boolean isInit = false;

    public static IconAdsViewHelper getInstance() {
        if (instance == null) {
            synchronized (IconAdsViewHelper.class) {
                if (instance == null) {
                    instance = new IconAdsViewHelper();
                }
            }
        }

        return instance;
    }

    private IconAdsViewHelper() {
        // The INTERS interval is measured from the first getInstance call, which creates the
        // singleton.
        launcherTime = System.currentTimeMillis();
    }

    /**
     * 初始化
     */
    public void initIconAds(Activity activity, FrameLayout layout) {
        // isInit stays false until initSDK has returned, so canLoadAds rejects calls made during
        // setup.
        isInit = false;
        mActivity = activity;
        mLayout = layout;
        // Re-initialising replaces the array, so handles returned before it no longer find their
        // views.
        relativeLayoutArray = new SparseArray<>();

        //加载初始化配置,初始化beanHelper
        String initSetting = BaseActivityHelper.getOnlineConfigParams(OnlineParameKey);
        beanHelper = new IconAdsHelper(mActivity.getApplication());
        beanHelper.initSDK(initSetting);
        isInit = true;
    }

    /**
     * 是否允许展示
     */
    private boolean canLoadAds(String key, int type) {
        NetUtil.isConnectingNet(mActivity.getApplicationContext());
        if (!isInit) {
            log(key, "未初始化，不能展示");
            return false;
        }

        if (beanHelper == null) {
            log(key, "beanHelper未初始化，不能展示");
            return false;
        }


        if (!beanHelper.canLoadAds(key)) {
            log(key, "没有找到当前广告位或者当前广告位未配置广告");
            return false;
        }

        return true;
    }

    /**
     * 加载ICONE 之后展示
     */
    public int loadAndShowIconAds(String key, int type, int x, int y, int width, int height) {
        log(key, "游戏调用展示广告：类型为:" + type + ",位置为:" + x + "," + y + "," + width + "," + height);

        final String showKey = key;
        //获取在线配置信息
        String initSetting = BaseActivityHelper.getOnlineConfigParams(OnlineParameKey);
        // beanHelper is used before canLoadAds checks it, so it is checked here first.
        if (beanHelper == null) {
            log(key, "beanHelper未初始化，不能展示");
            return 0;
        }
        // A true result from checkConfigModify ends this call with 0.
        if (beanHelper.checkConfigModify(initSetting, key)) {
            return 0;
        }

        //对于插屏类型，需要排除掉刚刚被激活的
        if (type == INTERS) {
            long curTime = System.currentTimeMillis();
            // Example: a call 2 minutes after launch gives 120000 ms, which is below 300000, so no
            // INTERS is shown.
            long intervalTime = curTime - launcherTime;
            if (intervalTime < INTERS_LANCHER_INTERVAL_TIME) {
                log(key, "启动间隔时间太小，间隔时间：" + intervalTime);
                return 0;
            }
        }

        //广告图片所在目录
        String snapshot = GameActHelper.getExternalCacheDirPathStatic()
                + key
                + File.separator;

        if (!canLoadAds(key, type)) {
            log(key, "条件不符合，不允许展示");
            return 0;
        }

        //获取要展示的广告数据
        IconAdsBeanInfo bean = beanHelper.getShowAds(key, type);
        if (bean != null) {
            final FeedAdsGameRect showPos = new FeedAdsGameRect(key, x, y, width, height);
            //将要展示的广告数据设置到布局当中
            final IconAdsView finalView = new IconAdsView(mActivity, type);
            // loadAndShow builds the view's content on the calling thread; only attaching it to
            // mLayout is posted to the UI thread.
            if (finalView.loadAndShow(bean, showPos, snapshot)) {
                log(key, bean.toString() + "展示成功");
                //将要展示的广告布局添加到主布局当中
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        mLayout.addView(finalView, params);
                    }
                });

                // Only ICON views get a handle; a shown INTERS view returns 0 and is not kept in
                // the array.
                if (type == ICON) {
                    // viewTag is static and never reset, so handles start at 1 and stay unique
                    // across re-initialisation, leaving 0 free to mean nothing was shown.
                    viewTag++;
                    relativeLayoutArray.put(viewTag, finalView);
                    return viewTag;
                }
            }
        } else {
            log(key, showKey + "位置, 广告元素为空，本次不展示");
        }
        return 0;
    }

    /**
     * 根据下标移除特定的view
     */
    public void removeIconAds(String key, int index) {
        final String adKey = key;
        final int adViewIndex = index;
        // The lookup runs on the calling thread, while hiding, unregistering and detaching run on
        // the UI thread.
        final IconAdsView adsView = relativeLayoutArray.get(adViewIndex);
        if (adsView != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log(adKey, "开始移除，下标:" + adViewIndex);
                    adsView.setVisibility(View.GONE);
                    relativeLayoutArray.remove(adViewIndex);
                    // The view is detached from whatever parent holds it, not only from mLayout.
                    if (adsView.getParent() != null
                            && adsView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adsView.getParent()).removeView(adsView);
                    }
                }
            });
        } else {
            log(key, "未找到需要移除的对象：" + adViewIndex);
        }
    }

    private static final String TAG = "ADV-IconAdsView";

    private static final void log(String key, String msg) {
        UserApp.LogD(TAG, key + "位置, " + msg);
    }
}
