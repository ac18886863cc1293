package com.allefen.core_copernico.model;

/**
 * A position an athlete sends; not built by any caller.
 */
public class Location {
}
