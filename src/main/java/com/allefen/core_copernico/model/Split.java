package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A timing point of an event: its distance in metres, and the camera location when it records.
 */
public class Split implements Serializable {

    private String name;
    private double distance;
    private String physicalLocation;
    /**
     * Boxed and can be null; test it with Boolean.TRUE.equals, because unboxing a null throws.
     */
    private Boolean videoRepeat;

    public String getName() {
        return name;
    }

    public double getDistance() {
        return distance;
    }

    public String getPhysicalLocation() {
        return physicalLocation;
    }

    public Boolean getVideoRepeat() {
        return videoRepeat;
    }
}
