package com.allefen.core_chipvirtual.datastore.athlete;

/**
 * The athlete data store of the rover; no caller uses a member yet.
 */
public interface CCVAthleteDataStore {
}
