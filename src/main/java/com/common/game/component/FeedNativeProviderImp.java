/*
 * Bridges game-side requests for native feed ad widgets to Android views hosted in one
 * FrameLayout. Most widget operations become a Message with a task code in what, the widget index
 * in arg1 and extra data in arg2 or obj. These go to a static AdsHandler, whose handleMessage
 * calls the underscore methods; those look up the Cocos2dxAdsView for that index in a SparseArray
 * and change it. init must run first, because it creates the handler and stores the activity, host
 * layout and array; showFeedStatic instead builds its view on the UI thread through runOnUiThread.
 * The remaining methods forward to FeedAdsGameUtils, FeedAdsGameHelper, GameActHelper or
 * IconAdsViewHelper.
 */
package com.common.game.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.TypeUtil;
import com.common.game.GameActHelper;
import com.common.game.ads.icon.IconAdsViewHelper;
import com.common.game.feed.Cocos2dxAdsView;
import com.common.game.feed.FeedAdsGameHelper;
import com.common.game.feed.FeedAdsGameRect;
import com.common.game.feed.FeedAdsGameUtils;
import com.common.route.feednative.FeedNativeProvider;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 信息流广告提供者
 */
public class FeedNativeProviderImp implements FeedNativeProvider {
    private static final String TAG = "Feed-" + FeedNativeProviderImp.class.getSimpleName();

    //执行项 创建 删除 加载 展示
    private static final int AdsTaskCreate = 0;
    private static final int AdsTaskRemove = 1;
    private static final int AdsTaskLoadAds = 2;

    private static final int AdsTaskShowAds = 3;

    //设置广告位区域
    private static final int AdsTaskSetRect = 4;
    // 设置是否可见
    private static final int AdsTaskSetVisible = 5;

    /**
     * Message code for color updates: arg2 carries the packed color int built by Color.rgb and obj
     * carries the color key string.
     */
    private static final int AdsTaskSetViewColor = 6;

    /**
     * Host container for every widget view; views are added to it on creation and detached from it
     * on removal. It is set only by init.
     */
    private FrameLayout mLayout = null;
    /**
     * Static, so each init replaces it for all instances; every method that sends a message
     * dereferences it and throws NullPointerException if init has not run.
     */
    static AdsHandler mAdsHandler;
    //一个广告位下标 对应一个 广告View
    private SparseArray<Cocos2dxAdsView> relativeLayoutArray;

    /**
     * Static index counter shared by all instances. createFeedWidget and showFeedStatic hand out
     * the current value and then increment it, so indices start at 0, grow by one per widget and
     * are not reused after removal.
     */
    private static int viewTag = 0;
    /**
     * Static, so it is shared by all instances; init assigns it through this.
     */
    private static Activity mActivity = null;

    //布局 分层
    public static String VNRoot = "root";
    /**
     * These names label FeedAdsGameRect layers: showAds sends one rect each for root, picture and
     * footer, while setFeedWidgetRect always uses the root name.
     */
    public static String VNPicture = "picture";
    public static String VNFooter = "footer";

    /**
     * 这三个参数 只用于 大图 广告的颜色设置
     */
    //标题文字颜色
    public static String VCTitle = "vc_title";
    // 行为按钮颜色
    public static String VCAction = "vc_action";
    /*行为按钮背景颜色*/
    public static String VBCAction = "vbc_action";


    /**
     * Holds the provider only through a WeakReference and runs handleMessage on the looper of the
     * thread that created it in init.
     */
    static class AdsHandler extends Handler {

        WeakReference<FeedNativeProviderImp> mReference;

        AdsHandler(FeedNativeProviderImp contents) {
            mReference = new WeakReference<>(contents);
        }

        @Override
        public void handleMessage(Message msg) {
            UserApp.LogD(TAG, "handleMessage:" + msg);
            // Dispatch on the task code; arg1 is always the widget index, and the meaning of arg2
            // and obj depends on the code, matching how each sender filled them.
            switch (msg.what) {
                case AdsTaskCreate:
                    mReference.get()._createAdsWidget(msg.arg1);
                    break;
                case AdsTaskRemove:
                    mReference.get()._removeAdsWidget(msg.arg1);
                    break;
                case AdsTaskLoadAds:
                    // obj holds the boxed nAdsBit2Id set by loadFeedNative; ObjectToIntDef unwraps
                    // it, with 0 as the default.
                    mReference.get()._loadAds(msg.arg1, msg.arg2, TypeUtil.ObjectToIntDef(msg.obj, 0));
                    break;
                case AdsTaskShowAds:
                    mReference.get()._showAds(msg.arg1, msg.arg2, TypeUtil.ObjectToIntDef(msg.obj, 0));
                    break;
                case AdsTaskSetRect:
                    FeedNativeProviderImp iap = mReference.get();
                    FeedAdsGameRect frame = (FeedAdsGameRect) msg.obj;
                    iap._setAdsWidgetRect(msg.arg1, frame);
                    break;
                case AdsTaskSetVisible:
                    FeedNativeProviderImp setVisible = mReference.get();
                    // setFeedVisible encodes true as 1 and false as 0; any value other than 1
                    // hides the widget.
                    if (msg.arg2 == 1) {
                        setVisible._setVisible(msg.arg1, true);
                    } else {
                        setVisible._setVisible(msg.arg1, false);
                    }
                    break;
                case AdsTaskSetViewColor:
                    String key = (String) msg.obj;
                    mReference.get()._setBigAdsViewColor(msg.arg1, key, msg.arg2);
                    break;
            }
        }
    }

    @Override
    public int createFeedWidget() {
        // The message carries the current counter value, and the post-increment return gives the
        // caller that same value. For example, with viewTag at 0 the widget is queued as index 0,
        // 0 is returned and the counter becomes 1.
        Message msg = new Message();
        msg.what = AdsTaskCreate;
        msg.arg1 = viewTag;
        mAdsHandler.sendMessage(msg);
        return FeedNativeProviderImp.viewTag++;
    }

    @Override
    public void init(Activity activity, FrameLayout lsyout) {

        UserApp.LogD(TAG, "信息流广告位构造函数");
        // 创建handler
        mAdsHandler = new AdsHandler(this);
        this.mActivity = activity;
        this.mLayout = lsyout;
        relativeLayoutArray = new SparseArray<>();

    }


    @Override
    public boolean loadFeedNative(int viewTag, int nAdsType, int nAdsBit2Id) {

        //先检查 这个广告位 是否可以使用
        int canlldFeed = FeedAdsGameHelper.canLoadAdsDataStatic(nAdsType,
                nAdsBit2Id);
        // A status of 0 means the slot cannot load; then nothing is queued and false is returned.
        // Any other status queues a load and returns true.
        if (canlldFeed != 0) {
            //请求加载
            Message msg = new Message();
            msg.what = AdsTaskLoadAds;
            msg.arg1 = viewTag;
            msg.arg2 = nAdsType;
            msg.obj = nAdsBit2Id;
            mAdsHandler.sendMessage(msg);
            return true;
        }
        return false;
    }

    /**
     * 创建广告位 并设置区域、颜色后 加载广告
     *
     * @param nAdsType
     * @param nAdsBit2Id
     * @param itemRect        根布局区域:x坐标,y坐标,宽,高
     * @param frameRect       图片区域:x坐标,y坐标,宽,高
     * @param textRect        底部区域:x坐标,y坐标,宽,高
     * @param titleColor      标题文字颜色:r,g,b
     * @param backgroundColor 行为按钮背景颜色:r,g,b
     * @param buttonTextColor 行为按钮颜色:r,g,b
     */
    @Override
    public int showFeedStatic(int nAdsType, int nAdsBit2Id, int[] itemRect, int[] frameRect, int[] textRect
            , int[] titleColor, int[] backgroundColor, int[] buttonTextColor) {
        // showAds receives the current counter value and the same value is returned before the
        // increment. The index is used up even when showAds returns early without creating a view.
        showAds(viewTag, nAdsType, nAdsBit2Id, itemRect, frameRect, textRect, titleColor, backgroundColor, buttonTextColor);
        return FeedNativeProviderImp.viewTag++;
    }

    public void showAds(final int index, final int scene, final int id, final int[] rootRectArr, final int[] pictureRectArr,
                        final int[] footerRectArr, final int[] titleColorArr, final int[] actionBackgroundColorArr,
                        final int[] actionColorArr) {
        Activity activity = FeedNativeProviderImp.mActivity;
        // No view is created when there is no activity yet or it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Each rect array needs at least 4 values (x, y, width, height) and each color array at
        // least 3 (r, g, b); any extra entries are ignored.
        if (rootRectArr.length < 4 || pictureRectArr.length < 4 || footerRectArr.length < 4
                || titleColorArr.length < 3 || actionBackgroundColorArr.length < 3 || actionColorArr.length < 3) {
            UserApp.LogD(TAG, "参数错误");
            return;
        }
        // The view is built on the UI thread, so this method returns before the widget exists or
        // is registered in the array.
        FeedNativeProviderImp.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxAdsView brl = new Cocos2dxAdsView(FeedNativeProviderImp.mActivity, index);
                FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                mLayout.addView(brl, ly);
                relativeLayoutArray.put(index, brl);
                FeedAdsGameRect rootRect = new FeedAdsGameRect(VNRoot, rootRectArr[0], rootRectArr[1], rootRectArr[2], rootRectArr[3]);
                FeedAdsGameRect pictureRect = new FeedAdsGameRect(VNPicture, pictureRectArr[0], pictureRectArr[1], pictureRectArr[2], pictureRectArr[3]);
                FeedAdsGameRect footerRect = new FeedAdsGameRect(VNFooter, footerRectArr[0], footerRectArr[1], footerRectArr[2], footerRectArr[3]);
                // The private setters are called directly because this already runs on the UI
                // thread. That way all three rects and colors are stored on the view before
                // loadAds below, instead of being queued behind it.
                setAdsWidgetRect(index, rootRect);
                setAdsWidgetRect(index, pictureRect);
                setAdsWidgetRect(index, footerRect);
                // Color.rgb packs the components with full alpha; for example, (255, 255, 255)
                // becomes 0xFFFFFFFF.
                int titleRgb = Color.rgb(titleColorArr[0], titleColorArr[1], titleColorArr[2]);
                int actionBackgroundRgb = Color.rgb(actionBackgroundColorArr[0], actionBackgroundColorArr[1], actionBackgroundColorArr[2]);
                int actionRgb = Color.rgb(actionColorArr[0], actionColorArr[1], actionColorArr[2]);
                setAdsViewColor(index, VCTitle, titleRgb);
                setAdsViewColor(index, VBCAction, actionBackgroundRgb);
                setAdsViewColor(index, VCAction, actionRgb);
                brl.loadAds(scene, id);
                UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 信息流广告位创建成功", index));
                UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 开始加载%d号广告位", index, id));
            }
        });
    }

    @Override
    public void showFeedNative(int viewTag, int nAdsType, int nAdsBit2Id) {
        Message msg = new Message();
        msg.what = AdsTaskShowAds;
        msg.arg1 = viewTag;
        msg.arg2 = nAdsType;
        msg.obj = nAdsBit2Id;
        mAdsHandler.sendMessage(msg);
    }

    @Override
    public void setFeedVisible(int adsID, boolean bVisible) {
        Message msg = new Message();
        msg.what = AdsTaskSetVisible;
        msg.arg1 = adsID;
        // Message has only int slots here, so the flag travels as 1 or 0 in arg2.
        if (bVisible) {
            msg.arg2 = 1;
        } else {
            msg.arg2 = 0;
        }
        mAdsHandler.sendMessage(msg);
    }

    @Override
    public void removeNativeWidget(int adsID) {
        UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 将要移除广告View", adsID));
        Message msg = new Message();
        msg.what = AdsTaskRemove;
        msg.arg1 = adsID;
        mAdsHandler.sendMessage(msg);
    }

    @Override
    public void setFeedWidgetRect(int adsID, int left, int top, int width, int height) {
        Message msg = new Message();
        msg.what = AdsTaskSetRect;
        msg.arg1 = adsID;
        // Always targets the root layer; setFeedWidgetRectNew lets the caller name the layer.
        msg.obj = new FeedAdsGameRect(VNRoot, left, top, width, height);
        mAdsHandler.sendMessage(msg);
        return;
    }

    private void _createAdsWidget(int adsID) {
        // Runs on the handler's thread. It builds and registers the view with WRAP_CONTENT params
        // but sets no rects or colors, so later rect and color messages for this index find it in
        // the array.
        Cocos2dxAdsView brl = new Cocos2dxAdsView(mActivity, adsID);
        FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mLayout.addView(brl, ly);
        relativeLayoutArray.put(adsID, brl);
        UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 信息流广告位创建成功", adsID));
    }

    public void _removeAdsWidget(int adsID) {
        // Unknown or already removed indices are only logged.
        Cocos2dxAdsView sfAdsWidget = relativeLayoutArray.get(adsID);
        if (sfAdsWidget == null) {
            UserApp.LogD(TAG, String.format("移除%d广告时未找到对象", adsID));
            return;
        }
        UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 开始移除广告View", adsID));
        // The order matters: hide first, then drop the index from the array so any later queued
        // message for it finds nothing and returns, then release the ad data and detach the view
        // from the host layout.
        sfAdsWidget.setVisibility(View.GONE);
        relativeLayoutArray.remove(adsID);
        sfAdsWidget.removeAdsData();
        mLayout.removeView(sfAdsWidget);
        UserApp.LogD("");
    }

    public void _loadAds(int adsID, int nAdsType, int nAdsBit2Id) {
        Cocos2dxAdsView sfAdsWidget = relativeLayoutArray.get(adsID);
        // Messages for indices that were never created or were already removed are dropped
        // silently.
        if (sfAdsWidget == null) {
            return;
        }
        UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 开始加载%d号广告位", adsID, nAdsBit2Id));
        sfAdsWidget.loadAds(nAdsType, nAdsBit2Id);
    }

    public void _showAds(int adsID, int nAdsType, int nAdsBit2Id) {
        // Looks up the widget and makes the same loadAds call as _loadAds; a missing index is
        // ignored.
        Cocos2dxAdsView sfAdsWidget = relativeLayoutArray.get(adsID);
        if (sfAdsWidget == null) {
            return;
        }
        UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 开始加载%d号广告位", adsID, nAdsBit2Id));
        sfAdsWidget.loadAds(nAdsType, nAdsBit2Id);
    }

    public void _setVisible(int adsID, boolean bVisible) {
        Cocos2dxAdsView sfAdsWidget = relativeLayoutArray.get(adsID);
        if (sfAdsWidget == null) {
            return;
        }
        // GONE rather than INVISIBLE, so a hidden widget takes no layout space in the host
        // FrameLayout.
        sfAdsWidget.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 设置广告是否可见%b", adsID, bVisible));
    }

    /**
     * 设置广告相对于 游戏Rect
     *
     * @param adsID
     * @param pointRect
     */
    public void _setAdsWidgetRect(int adsID, FeedAdsGameRect pointRect) {
        Cocos2dxAdsView sfAdsWidget = relativeLayoutArray.get(adsID);
        if (sfAdsWidget == null) {
            return;
        }
        // The rect's name chooses which layer of the view it applies to, such as root, picture,
        // footer or a caller-supplied frame ID.
        sfAdsWidget.addGameRect(pointRect);
        UserApp.LogD(TAG, String.format(Locale.ENGLISH, "设置%d号广告%s位置:{%d,%d,%d,%d}", adsID, pointRect.name, pointRect.left, pointRect.top, pointRect.width, pointRect.height));
    }

    /**
     * Private twin of _setAdsWidgetRect, used by showAds on the UI thread instead of going through
     * the handler.
     */
    private void setAdsWidgetRect(int adsID, FeedAdsGameRect pointRect) {
        Cocos2dxAdsView sfAdsWidget = relativeLayoutArray.get(adsID);
        if (sfAdsWidget == null) {
            return;
        }
        sfAdsWidget.addGameRect(pointRect);
        UserApp.LogD(TAG, String.format(Locale.ENGLISH, "设置%d号广告%s位置:{%d,%d,%d,%d}", adsID, pointRect.name, pointRect.left, pointRect.top, pointRect.width, pointRect.height));
    }

    /**
     * 这个函数只设置 大图的字体 背景 等颜色
     *
     * @param adsID
     * @param name  只能取 VCTitle、VCAction、VBCAction
     * @param rgb   int 颜色(rgb)
     */
    public void _setBigAdsViewColor(int adsID, String name, int rgb) {
        Cocos2dxAdsView sfAdsWidget = relativeLayoutArray.get(adsID);
        if (sfAdsWidget == null) {
            return;
        }
        // name is expected to be one of VCTitle, VCAction or VBCAction; rgb is an already packed
        // color int.
        sfAdsWidget.addBigAdsViewColor(name, rgb);
    }

    /**
     * Private twin of _setBigAdsViewColor, called directly by showAds while it runs on the UI
     * thread.
     */
    private void setAdsViewColor(int adsID, String name, int rgb) {
        Cocos2dxAdsView sfAdsWidget = relativeLayoutArray.get(adsID);
        if (sfAdsWidget == null) {
            return;
        }
        sfAdsWidget.addBigAdsViewColor(name, rgb);
    }

    @Override
    public void removeAdsStatic(int nAdsType, int nAdsBit2Id, ViewGroup adsLayout) {
        // 99号广告位按98号处理
        if (nAdsBit2Id == 99) {
            nAdsBit2Id = 98;
        }
        FeedAdsGameUtils.getInstance().removeAds(nAdsType, nAdsBit2Id, adsLayout);
    }

    @Override
    public int canLoadAdsDataStatic(int nAdsType, int nAdsBit2Id) {
        // 99号广告位按98号处理
        if (nAdsBit2Id == 99) {
            nAdsBit2Id = 98;
        }
        // Uses the main activity from UserAppHelper rather than the activity stored by init. Slot
        // 99 is checked as 98, the same mapping removeAdsStatic applies.
        return FeedAdsGameUtils.getInstance().canLoadAdsData(UserAppHelper.getInstance().getMainAct(), nAdsType, nAdsBit2Id);
    }

    @Override
    public void removeFeedWidgetStatic(int nAdsBit2Id) {
        // The argument is treated as a widget index and passed straight to removeNativeWidget,
        // which queues the removal.
        UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 将要移除广告View", nAdsBit2Id));
        removeNativeWidget(nAdsBit2Id);
    }

    @Override
    public void setFeedVisibleStatic(int adsWidgetID, boolean visible) {
        UserApp.LogD(TAG, "游戏广告位下标:" + adsWidgetID + ", 设置可见状态:" + visible);
        setFeedVisible(adsWidgetID, visible);
    }

    @Override
    public void initGameOverBigAdsStatic() {
        UserApp.LogD("Feed", "initGameOverBigAdsStatic 初始化豆腐块广告位、大图广告位");
        // Both show flags are false, so this only initializes the game-over ad slots.
        FeedAdsGameUtils.getInstance().initGameOverBigAds(UserAppHelper.getInstance().getMainAct(), false, false);
    }


    @Override
    public void requestGameOverBigAdsStatic() {
        UserApp.LogD("Feed", "requestBigAdsStatic 初始化豆腐块广告位、大图广告位");
        // The same realTimeShowBigAds result is passed for both show flags.
        boolean bFullscreenImmediatelyShow = GameActHelper.realTimeShowBigAds();
        FeedAdsGameUtils.getInstance().initGameOverBigAds(UserAppHelper.getInstance().getMainAct(), bFullscreenImmediatelyShow, bFullscreenImmediatelyShow);
    }

    /**
     * 在游戏界面加载并展示图标、横幅广告
     *
     * @param viewDialogLayoutId
     * @param nAdsType
     * @param nAdsBit2Id
     * @param left
     * @param top
     * @param layoutFlag
     * @return
     */
    @Override
    public int loadAndShowNewIconAndStreamerAdsStatic(
            String viewDialogLayoutId, int nAdsType, int nAdsBit2Id,
            int left, int top, int layoutFlag) {
        // Icon and banner ads bypass the feed widget array entirely; the helper's return value is
        // passed back unchanged.
        return IconAdsViewHelper.getInstance().loadAndShowIconAds(
                viewDialogLayoutId, nAdsType, nAdsBit2Id,
                left, top, layoutFlag);
    }

    @Override
    public void removeNewIconAndStreamerAdsStatic(String viewDialogLayoutId, int nAdsBit2Id) {
        IconAdsViewHelper.getInstance().removeIconAds(viewDialogLayoutId, nAdsBit2Id);
    }

    @Override
    public void setBigFeedViewColor(int adsID, String name, int red, int green, int blue) {

        //超出范围的颜色值 取255
        if (red > 255 || red < 0) {
            red = 255;
        }
        if (green > 255 || green < 0) {
            green = 255;
        }
        if (blue > 255 || blue < 0) {
            blue = 255;
        }
        UserApp.LogD(TAG, String.format("设置" + name + "颜色{%d,%d,%d}", red, green, blue));
        Message msg = new Message();
        msg.what = AdsTaskSetViewColor;
        msg.arg1 = adsID;
        // The color travels packed in arg2. For example, Color.rgb(255, 0, 0) is 0xFFFF0000, which
        // fits as the negative int -65536.
        msg.arg2 = Color.rgb(red, green, blue);
        msg.obj = name;
        mAdsHandler.sendMessage(msg);
    }

    @Override
    public void initVideoAds(Context ctx) {
        FeedAdsGameUtils.getInstance().initVideoAds(ctx);
    }


    @Override
    public void initFeedAdsStatic(int nAdsType, int nAdsBit2Id) {
        FeedAdsGameUtils.getInstance().initFeedAds(UserAppHelper.getInstance().getMainAct(), nAdsType, nAdsBit2Id);
    }

    @Override
    public void initGameOverBigAds(Context ctx, boolean showIconAds, boolean showPictureAds) {
        FeedAdsGameUtils.getInstance().initGameOverBigAds(ctx, showIconAds, showPictureAds);
    }

    @Override
    public int getFeedStatusStatic(int nAdsType, int nAdsBit2Id) {
        // The load status is reported only when ShowGameOverBigAdsStatic is true; otherwise 0 is
        // returned without checking the slot.
        boolean isFull = GameActHelper.ShowGameOverBigAdsStatic();

        if (isFull) {
            return FeedAdsGameHelper.canLoadAdsDataStatic(nAdsType, nAdsBit2Id);
        }
        return 0;
    }

    /**
     * 执行的是更新 布局位置 相对于游戏广告位Rect
     *
     * @param adsID
     * @param frameID
     * @param left
     * @param top
     * @param width
     * @param height
     */
    @Override
    public void setFeedWidgetRectNew(int adsID, String frameID, int left, int top, int width, int height) {
        Message msg = new Message();
        msg.what = AdsTaskSetRect;
        msg.arg1 = adsID;
        // frameID becomes the rect's layer name, so any layer of the widget can be positioned,
        // unlike setFeedWidgetRect.
        msg.obj = new FeedAdsGameRect(frameID, left, top, width, height);
        mAdsHandler.sendMessage(msg);
    }

    @Override
    public int loadFeedNativeNew(int viewTag, int nAdsType, int nAdsBit2Id) {
        int canlldFeed = FeedAdsGameHelper.canLoadAdsDataStatic(nAdsType,
                nAdsBit2Id);
        // A status of 0 also queues removal of the widget for viewTag. The status is returned
        // either way, and nothing is loaded here.
        if (canlldFeed == 0) {
            //移除广告位
            removeNativeWidget(viewTag);
        }
        return canlldFeed;
    }

}
