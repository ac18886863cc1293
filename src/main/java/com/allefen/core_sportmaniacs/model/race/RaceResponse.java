package com.allefen.core_sportmaniacs.model.race;

/**
 * Answer of the race call: status "ok" and the race.
 */
public class RaceResponse {

    private String status;
    private Race data;

    public boolean isOk() {
        // Only an exact "ok" counts as success; a null status means failure.
        return "ok".equals(status);
    }

    public Race getData() {
        return data;
    }
}
