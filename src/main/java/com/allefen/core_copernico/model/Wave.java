package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A start wave of an event; time is its start in epoch milliseconds, as text.
 */
public class Wave implements Serializable {

    private boolean started;
    /**
     * Epoch milliseconds as text; parse with Long.parseLong before comparing two starts.
     */
    private String time;
    private String name;

    public boolean isStarted() {
        return started;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }
}
