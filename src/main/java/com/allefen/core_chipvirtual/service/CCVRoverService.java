package com.allefen.core_chipvirtual.service;

/**
 * Starts and stops reading chips; the scan states are posted on the EventBus.
 */
public interface CCVRoverService {

    /**
     * Scan states go to the EventBus, not to a callback passed here.
     */
    void start();

    void stop();
}
