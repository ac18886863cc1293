package com.allefen.core_chipvirtual.repository;

import com.allefen.core_chipvirtual.datastore.athlete.CCVAthleteDataStore;

/**
 * Keeps the athlete data store it reads from.
 */
public class CCVAthleteRepositoryImpl implements CCVAthleteRepository {

    private final CCVAthleteDataStore dataStore;

    /**
     * The store is held for the repository's lifetime and never replaced.
     */
    public CCVAthleteRepositoryImpl(CCVAthleteDataStore dataStore) {
        this.dataStore = dataStore;
    }
}
