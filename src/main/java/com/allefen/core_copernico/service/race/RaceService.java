/*
 * Declares the two race operations callers use: fetching a race by id, and fetching the intervals
 * of one of its events.
 */
package com.allefen.core_copernico.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;

import java.util.ArrayList;

/**
 * Copernico races; every result arrives through the given DefaultCallback.
 */
public interface RaceService {

    void get(String id, DefaultCallback<Race> callback);

    void getIntervals(String id, String event, DefaultCallback<ArrayList<Interval>> callback);
}
