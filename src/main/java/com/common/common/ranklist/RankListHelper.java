/*
 * Forwards leaderboard writes and queries unchanged to a RankListProvider fetched from Router on
 * every call. When no provider is registered, each method returns without doing anything and the
 * callback is never invoked, so callers must not rely on a response arriving.
 */
package com.common.common.ranklist;

import com.common.route.ranklist.IRanklistCallback;
import com.common.route.ranklist.RankListProvider;
import com.fendarel.Router;

public class RankListHelper {

    /**
     * All eight arguments reach the provider as given, including score as a String.
     */
    public static void addRankData(String billboardId, String period, String dimension, String rankKey, String seqId, String score, int mode, IRanklistCallback callback) {
        RankListProvider provider = Router.getInstance().getSingleProvider(RankListProvider.class);
        if (provider != null) {
            provider.addRankData(billboardId, period, dimension, rankKey, seqId, score, mode, callback);
        }
    }

    public static void queryRank(String billboardId, String dimension, IRanklistCallback callback) {
        RankListProvider provider = Router.getInstance().getSingleProvider(RankListProvider.class);
        if (provider != null) {
            provider.queryRank(billboardId, dimension, callback);
        }
    }

    /**
     * The paging values currPage and pageNum are forwarded without range checks.
     */
    public static void queryRankList(String billboardId, String period, String dimension, int currPage, int pageNum, int benchmark, String weekTimestamp, String seqId, IRanklistCallback callback) {
        RankListProvider provider = Router.getInstance().getSingleProvider(RankListProvider.class);
        if (provider != null) {
            provider.queryRankList(billboardId, period, dimension, currPage, pageNum, benchmark, weekTimestamp, seqId, callback);
        }
    }


    /**
     * Like queryRankList but without paging arguments, and with the same silent no-op when the
     * provider is missing.
     */
    public static void queryUserRankList(String billboardId, String period, String dimension, int benchmark, String weekTimestamp, String seqId, IRanklistCallback callback) {
        RankListProvider provider = Router.getInstance().getSingleProvider(RankListProvider.class);
        if (provider != null) {
            provider.queryUserRankList(billboardId, period, dimension, benchmark, weekTimestamp, seqId, callback);
        }
    }
}
