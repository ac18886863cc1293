package com.allefen.core_chipvirtual.datastore.chipScanner;

import com.allefen.core_chipvirtual.model.CCVScanListener;

/**
 * A source of chip reads; the listener hears how the scan goes.
 */
public interface CCVChipScannerDataStore {

    /**
     * The callback hears the scan's start, its reads and its failures until stopScanning.
     */
    void startScanning(CCVScanListener callback);

    void stopScanning();
}
