package com.allefen.core_sportmaniacs.model.ranking;

/**
 * Answer of the ranking calls (all, summary): status "ok" and the event's ranking data.
 */
public class RankingResponse {

    private String status;
    private RankingData data;

    /**
     * Both ranking calls share this check; only an exact "ok" counts as success.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

    public RankingData getData() {
        return data;
    }
}
