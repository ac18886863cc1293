package com.allefen.core_sportmaniacs.model.athlete;

/**
 * An athlete the user follows in a race, known by dorsal.
 */
public class AthleteFollowed {

    private String dorsal;

    /**
     * Leaves dorsal null; such an athlete is never the same as any other.
     */
    public AthleteFollowed() {
    }

    public AthleteFollowed(String dorsal) {
        this.dorsal = dorsal;
    }

    public String getDorsal() {
        return dorsal;
    }

    /**
     * True for the same athlete: the same dorsal.
     */
    public boolean same(AthleteFollowed other) {
        // Two athletes with null dorsals are not the same.
        return other != null && dorsal != null && dorsal.equals(other.dorsal);
    }
}
