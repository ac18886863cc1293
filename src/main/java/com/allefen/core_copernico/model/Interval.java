package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stretch of an event between two timing points; relay events give it the leg it belongs to.
 */
public class Interval implements Serializable {

    private String name;
    private ArrayList<Split> splits;
    private Leg leg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The timing points of the interval, in race order.
     */
    public ArrayList<Split> getSplits() {
        // The list itself is returned, not a copy, so a caller that changes it changes this
        // interval too.
        return splits;
    }

    /**
     * Expect null where no leg was given; only relay events give an interval a leg.
     */
    public Leg getLeg() {
        return leg;
    }

    private String average;

    /** The kind of pace shown for the interval: run, bike, swim or a unit name. */
    public String getAverage() {
        return average;
    }

    public static class Leg implements Serializable {

        private String name;

        public String getName() {
            return name;
        }
    }
}
