package com.allefen.core_copernico.model;

/**
 * The distance a chip has covered; its answer is not read.
 */
public class AthleteDistance {
}
