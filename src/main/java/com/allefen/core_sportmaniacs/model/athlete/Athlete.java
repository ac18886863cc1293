package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

/**
 * An athlete of an event as the Sportmaniacs API sends it.
 */
public class Athlete implements Serializable {

    private String dorsal;
    private String complete_name;
    private String club;
    private boolean raceCompetitive;
    private boolean raceMultiDiscipline;
    private boolean finisher;

    public String getDorsal() {
        return dorsal;
    }

    public String getComplete_name() {
        return complete_name;
    }

    public String getClub() {
        return club;
    }

    public boolean isRaceCompetitive() {
        return raceCompetitive;
    }

    public boolean isRaceMultiDiscipline() {
        return raceMultiDiscipline;
    }

    public boolean isFinisher() {
        return finisher;
    }
}
