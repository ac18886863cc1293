package com.allefen.core_copernico.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.race.IRaceDataStore;
import com.allefen.core_copernico.model.Race;

/**
 * Fetches races from the cloud datastore; a race's live state changes, so nothing is kept.
 */
public class RaceRepositoryImpl implements RaceRepository {

    private IRaceDataStore dsCloud;

    public RaceRepositoryImpl(final IRaceDataStore dsCloud) {
        this.dsCloud = dsCloud;
    }

    @Override
    public void get(String id, DefaultCallback<Race> callback) {
        dsCloud.get(id, callback);
    }
}
