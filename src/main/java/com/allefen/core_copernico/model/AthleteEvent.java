/*
 * Holds one athlete's results for a single event as plain fields with getters only, so no code can
 * change an event through this class.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One event of an athlete: what DataAthlete.flattenEvent copies onto the athlete.
 */
public class AthleteEvent implements Serializable {

    private String event;
    private String category;
    /**
     * A list, so one event can hold several chip strings.
     */
    private ArrayList<String> chip;
    /**
     * Boxed, so an absent distance stays null instead of 0; check for null before unboxing.
     */
    private Double distance;
    private String dorsal;
    private String last_split_seen;
    private Leader leader;
    /**
     * Values are Float keyed by string, unlike the Ranking and Time maps, which hold objects.
     */
    private HashMap<String, Float> predictive;
    private HashMap<String, Ranking> rankings;
    private String startTime;
    private String status;
    private HashMap<String, Time> times;
    private String wave;

    public String getEvent() {
        return event;
    }

    public String getCategory() {
        return category;
    }

    public ArrayList<String> getChip() {
        return chip;
    }

    public Double getDistance() {
        return distance;
    }

    public String getDorsal() {
        return dorsal;
    }

    public String getLast_split_seen() {
        return last_split_seen;
    }

    public Leader getLeader() {
        return leader;
    }

    public HashMap<String, Float> getPredictive() {
        return predictive;
    }

    public HashMap<String, Ranking> getRankings() {
        return rankings;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public HashMap<String, Time> getTimes() {
        return times;
    }

    public String getWave() {
        return wave;
    }
}
