/*
 * Every call returns nothing and answers through an IRanklistCallback; ids, periods, dimensions
 * and even scores travel as strings, while paging in queryRankList uses currPage and pageNum plus
 * an int benchmark.
 */
package com.common.route.ranklist;

import com.fendarel.service.IProvider;

/**
 * Contract for the leaderboard (rank list) module, reached through the router.
 */
public interface RankListProvider extends IProvider {
    void addRankData(String billboardId, String period, String dimension, String rankKey, String seqId, String score, int mode, IRanklistCallback callback);

    void queryRank(String billboardId, String dimension, IRanklistCallback callback);

    void queryRankList(String billboardId, String period, String dimension, int currPage, int pageNum, int benchmark, String weekTimestamp, String seqId, IRanklistCallback callback);

    void queryUserRankList(String billboardId, String period, String dimension, int benchmark, String weekTimestamp, String seqId, IRanklistCallback callback);
}
