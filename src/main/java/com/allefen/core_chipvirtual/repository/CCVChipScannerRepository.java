package com.allefen.core_chipvirtual.repository;

import com.allefen.core_chipvirtual.model.CCVScanListener;

/**
 * Starts and stops the chip scan.
 */
public interface CCVChipScannerRepository {

    /**
     * Starts a scan whose progress the callback hears until stopScanning.
     */
    void startScanning(CCVScanListener callback);

    void stopScanning();
}
