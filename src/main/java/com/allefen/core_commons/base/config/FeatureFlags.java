package com.allefen.core_commons.base.config;

/**
 * Switches for features that are not on in every build. Not final, so a build or a test can
 * turn one on.
 */
public class FeatureFlags {

    /** Virtual races need the device location: their options show only with this on. */
    public static boolean LOCATION_PERMISSION = false;
}
