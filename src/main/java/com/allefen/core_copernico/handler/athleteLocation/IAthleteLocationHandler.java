package com.allefen.core_copernico.handler.athleteLocation;

import com.allefen.core_copernico.model.DataAthlete;

/**
 * The speed comes from timed results; AthleteLocationHandler implements it.
 */
public interface IAthleteLocationHandler {

    /**
     * The athlete's speed in metres per second from the splits timed so far, 0 when unknown; data
     * may be null.
     */
    double getSpeedBasedOnSplits(DataAthlete data, String lastSeenSplitName);
}
