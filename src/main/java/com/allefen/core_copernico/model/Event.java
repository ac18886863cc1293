package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An event of a Copernico race; startTime is as DateUtil.getCalFromDate reads it.
 */
public class Event implements Serializable {

    private String name;
    private String startTime;
    private Boolean finished;
    private ArrayList<Wave> waves;
    private ArrayList<Interval> intervals;
    private ArrayList<Category> categories;

    public String getName() {
        return name;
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
