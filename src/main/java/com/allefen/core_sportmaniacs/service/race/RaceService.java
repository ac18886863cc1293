/*
 * Declares the asynchronous race lookup by id and language, answered through the callback with a
 * RaceResponse.
 */
package com.allefen.core_sportmaniacs.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

/**
 * A Sportmaniacs race with its events.
 */
public interface RaceService {

    void getRace(String raceId, String lang, DefaultCallback<RaceResponse> callback);
}
