package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stretch of an event between two timing points; relay events give it the leg it belongs to.
 */
public class Interval implements Serializable {

    private Leg leg;
    private String name;
    private ArrayList<Split> splits;
    private String average;

    public Leg getLeg() {
        return leg;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Split> getSplits() {
        return splits;
    }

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
