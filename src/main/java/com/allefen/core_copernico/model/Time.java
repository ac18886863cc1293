package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A recorded time of an athlete at a split; time is in milliseconds, as text.
 */
public class Time implements Serializable {

    /**
     * Milliseconds as text; parse it first, since string order isn't numeric order.
     */
    private String time;
    private String split;

    public String getTime() {
        return time;
    }

    public String getSplit() {
        return split;
    }
}
