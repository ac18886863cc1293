package com.allefen.core_sportmaniacs.repository.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

/**
 * Asynchronous ranking lookups of an event; results arrive through the callback.
 */
public interface RankingRepository {

    /**
     * race here is the event id: RankingServiceImpl passes eventId in this position.
     */
    void get(String race, String language, DefaultCallback<RankingResponse> callback);

    void getSummary(String race, String language, DefaultCallback<RankingResponse> callback);
}
