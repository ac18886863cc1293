/*
 * Carries the structure of one race event for the app to read, with getters only; the nested
 * Predictive holds the expected pace for each key.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * An event of a Copernico race; startTime is as DateUtil.getCalFromDate reads it.
 */
public class Event implements Serializable {

    private String name;
    private String type;
    /**
     * Keyed by string; a key with no entry gives null from getPredictive().get.
     */
    private Map<String, Predictive> predictive;
    private ArrayList<Split> splits;
    /**
     * Boolean wrappers: showMarkerPredictive and finished are null when unset, so unboxing them
     * directly, as in if (event.getFinished()), throws.
     */
    private Boolean showMarkerPredictive;
    private String startTime;
    private Boolean finished;
    private ArrayList<Wave> waves;
    private ArrayList<Interval> intervals;
    private ArrayList<Category> categories;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Map<String, Predictive> getPredictive() {
        return predictive;
    }

    public ArrayList<Split> getSplits() {
        return splits;
    }

    public Boolean getShowMarkerPredictive() {
        return showMarkerPredictive;
    }

    /** The expected pace of an interval. */
    public static class Predictive implements Serializable {

        /**
         * Primitive, so an absent mid reads as 0.0 rather than null.
         */
        private double mid;

        public double getMid() {
            return mid;
        }
    }

    public String getStartTime() {
        return startTime;
    }

    public Boolean getFinished() {
        return finished;
    }

    public ArrayList<Wave> getWaves() {
        return waves;
    }

    public ArrayList<Interval> getIntervals() {
        return intervals;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
