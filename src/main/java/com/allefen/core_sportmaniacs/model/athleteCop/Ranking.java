package com.allefen.core_sportmaniacs.model.athleteCop;

import java.io.Serializable;

/**
 * The athlete's ranking at one split: where it was taken and the raw time in ms.
 */
public class Ranking implements Serializable {

    private String location;
    /**
     * Boxed, so unbox it only after a null check.
     */
    private Long rawTime;

    public String getLocation() {
        return location;
    }

    public Long getRawTime() {
        return rawTime;
    }
}
