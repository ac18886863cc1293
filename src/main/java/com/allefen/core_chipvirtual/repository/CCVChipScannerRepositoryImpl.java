/*
 * Passes start and stop straight to the data store it was built with, adding nothing. The listener
 * given to startScanning reaches the store unchanged, so the store alone decides which listener
 * calls are made.
 */
package com.allefen.core_chipvirtual.repository;

import com.allefen.core_chipvirtual.datastore.chipScanner.CCVChipScannerDataStore;
import com.allefen.core_chipvirtual.model.CCVScanListener;

/**
 * Hands the scan to its data store.
 */
public class CCVChipScannerRepositoryImpl implements CCVChipScannerRepository {

    private final CCVChipScannerDataStore dataStore;

    public CCVChipScannerRepositoryImpl(CCVChipScannerDataStore dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public void startScanning(CCVScanListener callback) {
        dataStore.startScanning(callback);
    }

    @Override
    public void stopScanning() {
        dataStore.stopScanning();
    }
}
