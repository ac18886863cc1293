package com.allefen.core_chipvirtual.model;

/**
 * Receives the outcome of a chip scan: what stops it from starting, each chip read, and the scan's
 * start or failure.
 */
public interface CCVScanListener {

    void onNeedPermissions();

    void onNeedBluetoothBeEnabled();

    void onRead(CCVChip chip);

    /**
     * The scan failure's error code, passed on as the scanner reports it.
     */
    void onFailed(int errorCode);

    void onSuccess();
}
