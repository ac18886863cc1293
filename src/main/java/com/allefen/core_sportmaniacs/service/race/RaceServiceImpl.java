/*
 * Answers race lookups by forwarding them unchanged to the RaceRepository given at construction;
 * the RaceResponse goes straight to the caller without any check of isOk or getData.
 */
package com.allefen.core_sportmaniacs.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.repository.race.RaceRepository;

public class RaceServiceImpl implements RaceService {

    private final RaceRepository repository;

    public RaceServiceImpl(RaceRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getRace(String raceId, String lang, DefaultCallback<RaceResponse> callback) {
        repository.getRace(raceId, lang, callback);
    }
}
