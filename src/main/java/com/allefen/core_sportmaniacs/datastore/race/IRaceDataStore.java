package com.allefen.core_sportmaniacs.datastore.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

/**
 * A race with its events, by id or slug and language.
 */
public interface IRaceDataStore {

    /**
     * The race argument is an id or a slug.
     */
    void getRace(String race, String language, DefaultCallback<RaceResponse> callback);
}
