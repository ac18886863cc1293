package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A video of a Copernico race.
 */
public class Video implements Serializable {

    /**
     * Boxed and can be null; unboxing a null throws, so handle that case.
     */
    private Boolean visible;

    public Boolean getVisible() {
        return visible;
    }
}
