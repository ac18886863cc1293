package com.allefen.core_sportmaniacs.model.athlete;

import java.util.List;

/**
 * Answer of the athlete list call: status "ok" and the athletes (an ArrayList once parsed).
 */
public class AthleteShortResponse {

    private String status;
    private List<AthleteShort> data;

    /**
     * Exact, case-sensitive match; check it before reading data.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

    public List<AthleteShort> getData() {
        return data;
    }
}
