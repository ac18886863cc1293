package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A timing point of an interval; its physical location names the camera stream that films it.
 */
public class Split implements Serializable {

    private String physicalLocation;

    public String getPhysicalLocation() {
        return physicalLocation;
    }
}
