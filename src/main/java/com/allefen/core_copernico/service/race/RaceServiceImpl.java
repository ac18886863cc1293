/*
 * Takes a RaceRepository at construction and forwards both race calls to it unchanged. The
 * callback is therefore completed by whichever repository was injected.
 */
package com.allefen.core_copernico.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;

import java.util.ArrayList;
import com.allefen.core_copernico.repository.race.RaceRepository;

/**
 * Pure delegation to RaceRepository.
 */
public class RaceServiceImpl implements RaceService {

    private RaceRepository repository;

    public RaceServiceImpl(RaceRepository repository) {
        this.repository = repository;
    }

    @Override
    public void get(String id, DefaultCallback<Race> callback) {
        repository.get(id, callback);
    }

    @Override
    public void getIntervals(String id, String event, DefaultCallback<ArrayList<Interval>> callback) {
        // Keeps RaceRepository's id-then-event order.
        repository.getIntervals(id, event, callback);
    }
}
