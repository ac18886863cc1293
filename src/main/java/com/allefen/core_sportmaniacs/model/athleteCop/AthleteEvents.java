/*
 * A plain ArrayList of AthleteEvent entries that adds no behaviour of its own.
 */
package com.allefen.core_sportmaniacs.model.athleteCop;

import java.util.ArrayList;

public class AthleteEvents extends ArrayList<AthleteEvent>{
    public AthleteEvents() {
    }
}
