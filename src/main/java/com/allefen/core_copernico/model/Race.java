package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * The Copernico API's answer for one race.
 */
public class Race implements Serializable {

    private DataRace data;

    public DataRace getDataRace() {
        return data;
    }

    /**
     * True when the answer holds a race with an id.
     */
    public boolean hasValidData() {
        // data is tested first; calling hasDataRace on a missing data would throw.
        return data != null && data.hasDataRace();
    }
}
