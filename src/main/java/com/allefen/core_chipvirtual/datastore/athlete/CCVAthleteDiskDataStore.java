package com.allefen.core_chipvirtual.datastore.athlete;

import android.content.Context;

/**
 * The athlete data store on the device's disk; keeps the context its files belong to.
 */
public class CCVAthleteDiskDataStore implements CCVAthleteDataStore {

    private final Context context;

    /**
     * Holds the context whose files directory the store uses.
     */
    public CCVAthleteDiskDataStore(Context context) {
        this.context = context;
    }
}
