package com.allefen.core_sportmaniacs.model.ranking;

/**
 * Time of the last change to an event's data, in epoch ms: {"data": 1700000000000}.
 */
public class RankingModificationResponse {

    /**
     * Boxed, so it stays null rather than 0 when no time was given.
     */
    private Long data;

    public RankingModificationResponse() {
    }

    public Long getData() {
        return data;
    }

    public void setData(Long data) {
        this.data = data;
    }
}
