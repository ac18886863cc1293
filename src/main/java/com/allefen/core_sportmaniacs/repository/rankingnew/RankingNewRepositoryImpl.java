/*
 * Routes the two new-ranking calls to the datastore given at construction: getByEvent yields the
 * ranking descriptors of an event, and getByUri yields one ranking with its rows.
 */
package com.allefen.core_sportmaniacs.repository.rankingnew;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.rankingnew.IRankingNewDataStore;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;

/**
 * Fetches the new rankings through the cloud datastore.
 */
public class RankingNewRepositoryImpl implements RankingNewRepository {

    private final IRankingNewDataStore dsCloud;

    public RankingNewRepositoryImpl(IRankingNewDataStore dsCloud) {
        this.dsCloud = dsCloud;
    }

    /**
     * RankingServiceNewImpl passes its competitionId as eventName here and its own eventName as
     * subEventName.
     */
    @Override
    public void getByEvent(String eventName, String subEventName, String language, DefaultCallback<RankingResponseNew> callback) {
        dsCloud.getByEvent(eventName, subEventName, language, callback);
    }

    /**
     * The url is forwarded as given; nothing here fills placeholders or encodes it, unlike
     * RankingDataNew.Resources.getEncodedUri.
     */
    @Override
    public void getByUri(String url, DefaultCallback<RankingDataNew> callback) {
        dsCloud.getByUri(url, callback);
    }
}
