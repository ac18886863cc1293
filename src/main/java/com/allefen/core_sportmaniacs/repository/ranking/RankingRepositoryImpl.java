/*
 * Routes both ranking calls, the whole ranking and the summary, to the ranking datastore given at
 * construction, with the same arguments and callback. RankingServiceImpl builds its filtered and
 * by-id lookups on these two calls and wraps the callback before it arrives here.
 */
package com.allefen.core_sportmaniacs.repository.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.ranking.IRankingDataStore;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

/**
 * Fetches rankings through the cloud datastore.
 */
public class RankingRepositoryImpl implements RankingRepository {

    private final IRankingDataStore dsCloud;

    public RankingRepositoryImpl(IRankingDataStore dsCloud) {
        this.dsCloud = dsCloud;
    }

    @Override
    public void get(String race, String language, DefaultCallback<RankingResponse> callback) {
        dsCloud.get(race, language, callback);
    }

    @Override
    public void getSummary(String race, String language, DefaultCallback<RankingResponse> callback) {
        dsCloud.getSummary(race, language, callback);
    }
}
