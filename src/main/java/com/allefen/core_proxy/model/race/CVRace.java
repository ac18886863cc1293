package com.allefen.core_proxy.model.race;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A race of the proxy API.
 */
public class CVRace implements Serializable {

    private String name;
    /**
     * A null list makes every CVRaceService status call fail with "No race".
     */
    private ArrayList<CVEvent> events;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    private Boolean showRankings;
    /** URL of the race's sign-up site, when it has one. */
    private String externalInscriptions;

    public String getName() {
        return name;
    }

    public ArrayList<CVEvent> getEvents() {
        return events;
    }

    public Boolean getShowRankings() {
        return showRankings;
    }

    public String getExternalInscriptions() {
        return externalInscriptions;
    }
}
