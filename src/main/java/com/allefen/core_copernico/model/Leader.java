package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * The athlete's last timed passing (before its first, the event's leading athlete's): its pace
 * (seconds per metre) and raw time (epoch ms).
 */
public class Leader implements Serializable {

    private double average;
    /**
     * Boxed and can be null, so unboxing it without a check throws.
     */
    private Long rawTime;

    public double getAverage() {
        return average;
    }

    public Long getRawTime() {
        return rawTime;
    }
}
