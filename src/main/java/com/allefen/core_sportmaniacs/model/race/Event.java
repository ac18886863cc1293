package com.allefen.core_sportmaniacs.model.race;

/**
 * An event of a race; a non-competitive event has no podium.
 */
public class Event {

    private String id;
    private String name;
    /**
     * Defaults to false when never set, so the event then counts as non-competitive.
     */
    private boolean competitive;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCompetitive() {
        return competitive;
    }
}
