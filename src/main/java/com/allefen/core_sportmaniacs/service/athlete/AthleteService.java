package com.allefen.core_sportmaniacs.service.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;

/**
 * The athletes of a race.
 */
public interface AthleteService {

    void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> callback);
}
