package com.allefen.core_sportmaniacs.model.rankingnew;

import java.util.List;

/**
 * Answer of the new rankings API: status "ok" and the ranking descriptors of a competition.
 */
public class RankingResponseNew {

    private String status;
    /**
     * One descriptor per ranking; each points to its rows through its resources URI.
     */
    private List<RankingDataNew> data;

    public boolean isOk() {
        return "ok".equals(status);
    }

    public List<RankingDataNew> getData() {
        return data;
    }
}
