package com.allefen.core_sportmaniacs.util;

/**
 * Base URLs of the Sportmaniacs API, set by the Application from the app profile settings.
 */
public class Constants {

    public static class BASEURL {
        /**
         * Null until the Application sets it, so anything built from it before then reads "null".
         */
        public static String BASE_SPORTMANIACS;
    }
}
