package com.allefen.view_commons.utils;

/**
 * Base URL of the assets API, set by the Application from the app profile settings.
 */
public class Constants {

    public static class BASEURL {
        /**
         * Null until the Application sets it.
         */
        public static String BASE_ASSETS;
    }
}
