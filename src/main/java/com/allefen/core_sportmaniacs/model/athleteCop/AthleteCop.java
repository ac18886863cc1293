package com.allefen.core_sportmaniacs.model.athleteCop;

import java.io.Serializable;

/**
 * Models of the cop-athlete API.
 */
public class AthleteCop {

    /**
     * Answer of the full athlete call: {"data": {...athlete...}}.
     */
    public static class Athlete implements Serializable {

        /**
         * Not defaulted; check it for null before reading the athlete.
         */
        private DataAthlete data;

        public DataAthlete getData() {
            return data;
        }
    }
}
