package com.allefen.view_rankings.util;

import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;

import java.util.List;

/**
 * Hands the descriptors of the new rankings from the rankings home to the ranking screen, which
 * are too many for an Intent.
 */
public class DataHolder {

    /**
     * There is one instance per process. Its list lasts until it is replaced, and it is gone if
     * the process is recreated, so readers must handle null.
     */
    private static final DataHolder instance = new DataHolder();

    private List<RankingDataNew> rankingDataNew;

    public static DataHolder getInstance() {
        return instance;
    }

    public List<RankingDataNew> getRankingDataNew() {
        return rankingDataNew;
    }

    public void setRankingDataNew(List<RankingDataNew> rankingDataNew) {
        this.rankingDataNew = rankingDataNew;
    }
}
