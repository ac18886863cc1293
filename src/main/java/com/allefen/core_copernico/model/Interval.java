package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A stretch of an event between two timing points; relay events give it the leg it belongs to.
 */
public class Interval implements Serializable {

    private Leg leg;

    public Leg getLeg() {
        return leg;
    }

    public static class Leg implements Serializable {

        private String name;

        public String getName() {
            return name;
        }
    }
}
