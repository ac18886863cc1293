/*
 * Wires the chip-virtual module by hand: data stores feed repositories, and repositories feed
 * services. Data stores and repositories are built fresh on each call, while each of the two
 * public services is created on first request and reused after that. Every constructor call
 * records its factory in a static field, so getLastInstance returns the most recently created
 * factory, or null before any exists.
 */
package com.allefen.core_chipvirtual.ioc;

import android.content.Context;

import com.allefen.core_chipvirtual.datastore.athlete.CCVAthleteDataStore;
import com.allefen.core_chipvirtual.datastore.athlete.CCVAthleteDiskDataStore;
import com.allefen.core_chipvirtual.datastore.chipScanner.CCVChipScannerBTDataStore;
import com.allefen.core_chipvirtual.datastore.chipScanner.CCVChipScannerDataStore;
import com.allefen.core_chipvirtual.repository.CCVAthleteRepository;
import com.allefen.core_chipvirtual.repository.CCVAthleteRepositoryImpl;
import com.allefen.core_chipvirtual.repository.CCVChipScannerRepository;
import com.allefen.core_chipvirtual.repository.CCVChipScannerRepositoryImpl;
import com.allefen.core_chipvirtual.service.CCVAthleteService;
import com.allefen.core_chipvirtual.service.CCVAthleteServiceImpl;
import com.allefen.core_chipvirtual.service.CCVRoverService;
import com.allefen.core_chipvirtual.service.CCVRoverServiceImpl;

public class CCVServiceFactory {

    private final Context context;

    /**
     * Once set, these are never cleared, so each service, along with the repository and data store
     * built for it, lasts as long as this factory.
     */
    private CCVRoverService CCVRoverServiceInstance = null;
    private CCVAthleteService CCVAthleteServiceInstance = null;

    /**
     * Overwritten by each new factory, so it keeps that factory, and the context it holds,
     * reachable for as long as it remains the latest one.
     */
    private static CCVServiceFactory LAST_INSTANCE = null;

    public CCVServiceFactory(Context context) {
        this.context = context;
        LAST_INSTANCE = this;
    }

    public static CCVServiceFactory getLastInstance() {
        return LAST_INSTANCE;
    }

    //
    // DataStores
    //
    private CCVChipScannerDataStore provideCCVChipScannerDataStore() {
        // Bluetooth manufacturer ids the scanner filters on
        int[] companyIds = {767, 1973};
        // The data store uses this context for permission checks and for looking up the Bluetooth
        // system service.
        return new CCVChipScannerBTDataStore(context, companyIds);
    }
    private CCVAthleteDataStore provideCCVAthleteDataStore() {
        return new CCVAthleteDiskDataStore(context);
    }

    //
    // Repositories
    //
    private CCVChipScannerRepository provideCCVChipScannerRepository() {
        return new CCVChipScannerRepositoryImpl(provideCCVChipScannerDataStore());
    }
    private CCVAthleteRepository provideCCVAthleteRepository() {
        return new CCVAthleteRepositoryImpl(provideCCVAthleteDataStore());
    }
    //
    // Services
    //
    public CCVRoverService provideCCVRoverService() {
        // Checked without locking: the first call builds a new scanner repository and data store
        // for the rover, and later calls return the same service.
        if(CCVRoverServiceInstance == null) {
            CCVRoverServiceInstance = new CCVRoverServiceImpl(this.context, provideCCVChipScannerRepository());
        }
        return CCVRoverServiceInstance;
    }
    public CCVAthleteService provideCCVAthleteService() {
        // Follows the same pattern: the first call builds a disk-backed athlete repository, and
        // later calls return the cached service.
        if(CCVAthleteServiceInstance == null) {
            CCVAthleteServiceInstance = new CCVAthleteServiceImpl(provideCCVAthleteRepository());
        }
        return CCVAthleteServiceInstance;
    }
}
