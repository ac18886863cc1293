package com.allefen.core_sportmaniacs.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

/**
 * Asynchronous race lookups; results arrive through the callback.
 */
public interface RaceRepository {

    /**
     * race is the race id, as RaceServiceImpl passes it.
     */
    void getRace(String race, String language, DefaultCallback<RaceResponse> callback);
}
