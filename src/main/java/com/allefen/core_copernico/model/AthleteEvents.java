package com.allefen.core_copernico.model;

import java.util.ArrayList;

/**
 * The events an athlete is entered in, each with its own results.
 */
public class AthleteEvents extends ArrayList<AthleteEvent> {
}
