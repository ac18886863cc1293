package com.allefen.core_sportmaniacs.model.athlete;

/**
 * An entry of a race's athlete list.
 */
public class AthleteShort {

    private String name;
    /**
     * Kept as a string, like the dorsal in Athlete and AthleteFollowed.
     */
    private String dorsal;

    public String getName() {
        return name;
    }

    public String getDorsal() {
        return dorsal;
    }
}
