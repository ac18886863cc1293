package com.allefen.core_sportmaniacs.model.athlete;

/**
 * Answer of the athlete call: status "ok" and the athlete.
 */
public class AthleteResponse {

    private String status;
    private Athlete data;

    /**
     * Exact, case-sensitive match; a null status is not ok.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

    public Athlete getData() {
        return data;
    }
}
