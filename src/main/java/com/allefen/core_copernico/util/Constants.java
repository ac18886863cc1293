package com.allefen.core_copernico.util;

/**
 * Base URLs of the Copernico API, set by the Application from the app profile settings.
 */
public class Constants {

    public static class BASEURL {
        /**
         * Not final; null until the Application sets them at start-up.
         */
        public static String BASE_COPERNICO;
        public static String BASE_COPERNICO_SOCKET;
    }
}
