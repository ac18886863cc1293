package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Part of a Copernico race ({@link DataRace}); the app reads none of its fields yet.
 */
public class Speaker implements Serializable {
}
