package com.allefen.core_sportmaniacs.repository.rankingnew;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;

/**
 * Asynchronous lookups of the new rankings; results arrive through the callback.
 */
public interface RankingNewRepository {

    /**
     * RankingServiceNewImpl passes its competitionId as eventName and its eventName as
     * subEventName.
     */
    void getByEvent(String eventName, String subEventName, String language, DefaultCallback<RankingResponseNew> callback);

    void getByUri(String url, DefaultCallback<RankingDataNew> callback);
}
