package com.allefen.core_commons.base.config;

/**
 * Switches for features that may be turned off. Not final, so a test can flip them.
 */
public class FeatureFlags {

    /**
     * Whether the virtual-race training, which asks for the location permission, is offered.
     */
    public static boolean LOCATION_PERMISSION = true;
}
