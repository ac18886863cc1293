package com.allefen.core_sportmaniacs.model.user;

/**
 * What the user answered in one race: whether the "are you running?" question was asked and
 * whether the user runs.
 */
public class UserPreference {

    /**
     * getForRace matches on this with equals; an entry with a null name is never found.
     */
    private String raceName;
    /**
     * Kept apart from athlete so a "no" answer can be told from an unasked question; both start
     * false.
     */
    private boolean askedForAthlete;
    private boolean athlete;

    public UserPreference() {
    }

    public String getRaceName() {
        return raceName;
    }

    public void setRaceName(String raceName) {
        this.raceName = raceName;
    }

    public boolean isAskedForAthlete() {
        return askedForAthlete;
    }

    public void setAskedForAthlete(boolean askedForAthlete) {
        this.askedForAthlete = askedForAthlete;
    }

    public boolean isAthlete() {
        return athlete;
    }

    public void setAthlete(boolean athlete) {
        this.athlete = athlete;
    }
}
