package com.allefen.core_sportmaniacs.service.rankingnew;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;

/**
 * The new rankings: the descriptors of an event's rankings, and one ranking's rows by its URI.
 */
public interface RankingServiceNew {

    /**
     * competitionId and eventName reach the repository as eventName and subEventName respectively.
     */
    void getByEvent(String competitionId, String eventName, String lang, DefaultCallback<RankingResponseNew> callback);

    void getByUri(String uri, DefaultCallback<RankingDataNew> callback);
}
