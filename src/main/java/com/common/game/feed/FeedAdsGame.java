/*
 * Per-slot cache of feed ads. requestAds fetches through RequestFeedAdsGame, merges the results
 * into a synchronized list and trims the unshown ads down to limit. The game then asks canLoadAds
 * for a ready ad by its game ad id. showAds picks a controller by ad type or company and refills
 * the list after a show, and removeAds clears a widget and drops its ad. Status UNKNOW marks an ad
 * not yet shown, and the list's own lock guards every multi-step pass over it.
 */
package com.common.game.feed;

import android.content.Context;
import android.view.ViewGroup;

import com.common.ad.FeedAdsType;
import com.common.common.UserApp;
import com.common.game.feed.show.AdmobController;
import com.common.game.feed.show.AdtimingController;
import com.common.game.feed.show.BaseController;
import com.common.game.feed.show.DataController;
import com.common.game.feed.show.DataViewController;
import com.common.route.UserGameHelperRoute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One game slot (start, over, big, video): keeps up to limit ads fetched through
 * RequestFeedAdsGame and shows the one the game asks for (by its game ad id) into a widget.
 */
public class FeedAdsGame {
    private final String adzCode;
    private final Context ctx;
    private final GameAdsBtnType btnType;
    private final int limit;
    private final List<FeedAdsGameInfo> adsList = Collections.synchronizedList(new ArrayList<FeedAdsGameInfo>());
    /**
     * Stops fetches from overlapping: it is set before the request starts and reset in both
     * callbacks.
     */
    private boolean requesting = false;

    public FeedAdsGame(String adzCode, Context context, GameAdsBtnType btnType, int limit) {
        this.adzCode = adzCode;
        this.ctx = context;
        this.btnType = btnType;
        this.limit = limit;
    }

    /** Fetches ads for this slot; clear drops the ads kept so far first. */
    public void requestAds(boolean clear) {
        if (clear) {
            // Clearing happens even while a fetch is running, and that fetch then refills the
            // emptied list.
            adsList.clear();
        }
        if (requesting) {
            return;
        }
        requesting = true;
        new RequestFeedAdsGame(ctx).start(btnType, adzCode, limit, new RequestFeedAdsGame.ReuqestFeedAdsGameDelegate() {
            @Override
            public void onRequestFeedAdSuccess(List<FeedAdsGameInfo> list) {
                requesting = false;
                synchronized (list) {
                    for (FeedAdsGameInfo info : list) {
                        // addFeedAdsGameInfo skips ads the list already holds, so a repeated fetch
                        // does not double them.
                        FeedAdsCommonFun.addFeedAdsGameInfo(adsList, info);
                    }
                }
                synchronized (adsList) {
                    int ready = 0;
                    for (FeedAdsGameInfo info : adsList) {
                        if (info.status == FeedAdsGameInfo.GameAdsStatus.UNKNOW) {
                            ready++;
                        }
                    }
                    int i = 0;
                    // Trims from the front, dropping the oldest unshown ads until at most limit
                    // remain, and keeps the shown ones. With limit 2 and unshown ads at indices 0,
                    // 1, 3 and 4, the first two go and two stay.
                    while (ready > limit && i < adsList.size()) {
                        if (adsList.get(i).status == FeedAdsGameInfo.GameAdsStatus.UNKNOW) {
                            // i stays where it is after a removal, because the next item has
                            // shifted into index i.
                            adsList.remove(i);
                            ready--;
                        } else {
                            i++;
                        }
                    }
                }
                UserApp.LogD(FeedAdsGameUtils.TAG, adzCode + " 广告数:" + adsList.size());
                // Success is reported after the merge even when the fetch brought no new ad.
                notifyBigAdsResult(1);
            }

            @Override
            public void onRequestFeedAdFail(String errorMsg, int errorCode) {
                requesting = false;
                UserApp.LogD(FeedAdsGameUtils.TAG, adzCode + " 请求失败:" + errorMsg + "," + errorCode);
                notifyBigAdsResult(0);
            }
        });
    }

    /** The game asked for its game-over big ads (requestGameOverBigAdsStatic): it hears how that went. */
    private void notifyBigAdsResult(int isSuccess) {
        // Only the game-over big slot reports back; other slots fetch silently.
        if (btnType == GameAdsBtnType.OVER_SCENE_BIG) {
            UserGameHelperRoute.getInstance().requestGameOverBigAdsCallback(isSuccess);
        }
    }

    /** The first ad for this game ad id not shown yet, else null. */
    private FeedAdsGameInfo findAds(int gameAdsId) {
        synchronized (adsList) {
            for (FeedAdsGameInfo info : adsList) {
                if (info.gameAdsId == gameAdsId && info.status == FeedAdsGameInfo.GameAdsStatus.UNKNOW) {
                    return info;
                }
            }
        }
        return null;
    }

    /** 0 when no ad is ready for this id, else how it shows: 1 picture only, 2 picture with the footer (icon, title, button). */
    public int canLoadAds(int scene, int gameAdsId) {
        FeedAdsGameInfo info = findAds(gameAdsId);
        if (info == null) {
            return 0;
        }
        if (info.showType == 0) {
            // showType is worked out once and cached: 0 means not yet known, an ad with a title or
            // icon view gets 2, and any other ad gets 1.
            info.showType = (info.title_view != null || info.icon_view != null) ? 2 : 1;
        }
        return info.showType;
    }

    public void showAds(int gameAdsId, ViewGroup group, FeedAdsGameRectUtils rectUtils, FeedAdsGameColorUtil colorUtil) {
        FeedAdsGameInfo info = findAds(gameAdsId);
        if (info == null) {
            UserApp.LogD(FeedAdsGameUtils.TAG, adzCode + " 没有" + gameAdsId + "号广告");
            return;
        }
        // Fills showType before the controller gets the ad, as canLoadAds would.
        canLoadAds(0, gameAdsId);
        BaseController controller;
        // Controllers are chosen in this order: the two data types first, then the adtiming
        // company, and every other ad goes to AdmobController.
        if (info.type == FeedAdsType.DATA) {
            controller = new DataController();
        } else if (info.type == FeedAdsType.DATA_VIEW) {
            controller = new DataViewController();
        } else if (info.isCompanyAds("adtiming")) {
            controller = new AdtimingController();
        } else {
            controller = new AdmobController();
        }
        controller.showAds(ctx, group, info, rectUtils, colorUtil);
        // The refill keeps the ads already held, because clear is false.
        if (info.status == FeedAdsGameInfo.GameAdsStatus.SHOW) {
            // a shown ad is not shown again: fetch the next one
            requestAds(false);
        }
    }

    /** Takes the ad shown in this widget out of it, reports the close and forgets the ad. */
    public void removeAds(int gameAdsId, ViewGroup group) {
        synchronized (adsList) {
            // Walks a copy, so removing from adsList inside the loop does not break the iteration.
            for (FeedAdsGameInfo info : new ArrayList<>(adsList)) {
                // Only ads past UNKNOW match, that is ads already shown whose root view is the
                // widget or sits directly in it.
                if (info.gameAdsId == gameAdsId && info.status != FeedAdsGameInfo.GameAdsStatus.UNKNOW
                        && info.ads_root_view != null && isIn(info.ads_root_view, group)) {
                    info.trackClose(group);
                    group.removeAllViews();
                    adsList.remove(info);
                }
            }
        }
    }

    private static boolean isIn(ViewGroup view, ViewGroup group) {
        // Checks one level only: a root nested deeper inside group does not count.
        return view == group || view.getParent() == group;
    }
}
