package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * The Copernico API's answer for one athlete: {"data": {...}}.
 */
public class Athlete implements Serializable {

    /**
     * This must also be Serializable for an Athlete to be written whole.
     */
    private DataAthlete data;

    public DataAthlete getData() {
        return data;
    }
}
