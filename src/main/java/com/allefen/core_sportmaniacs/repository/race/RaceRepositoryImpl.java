/*
 * Passes race lookups to the race datastore given at construction, with the same arguments and
 * callback and no caching or checks, so whatever the datastore reports reaches the caller
 * directly.
 */
package com.allefen.core_sportmaniacs.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.race.IRaceDataStore;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

/**
 * Fetches races through the cloud datastore.
 */
public class RaceRepositoryImpl implements RaceRepository {

    private final IRaceDataStore dsCloud;

    public RaceRepositoryImpl(IRaceDataStore dsCloud) {
        this.dsCloud = dsCloud;
    }

    @Override
    public void getRace(String race, String language, DefaultCallback<RaceResponse> callback) {
        dsCloud.getRace(race, language, callback);
    }
}
