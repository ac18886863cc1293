/*
 * Declares race lookups by id: the race itself, and the intervals of one of its events, each
 * delivered through a DefaultCallback.
 */
package com.allefen.core_copernico.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;

import java.util.ArrayList;

public interface RaceRepository {

    void get(String id, DefaultCallback<Race> callback);

    void getIntervals(String id, String event, DefaultCallback<ArrayList<Interval>> callback);
}
