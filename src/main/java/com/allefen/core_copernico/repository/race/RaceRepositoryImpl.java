/*
 * Implements RaceRepository over one IRaceDataStore. It passes the id, event and callback straight
 * through, so the datastore alone decides how and when results arrive.
 */
package com.allefen.core_copernico.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.race.IRaceDataStore;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;

import java.util.ArrayList;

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

    @Override
    public void getIntervals(String id, String event, DefaultCallback<ArrayList<Interval>> callback) {
        // The event follows the race id. Both are Strings, so this order must be kept by hand.
        dsCloud.getIntervals(id, event, callback);
    }
}
