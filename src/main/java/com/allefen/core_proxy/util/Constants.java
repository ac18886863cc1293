package com.allefen.core_proxy.util;

/**
 * Base URL of the proxy API, set by the Application from the app profile settings.
 */
public class Constants {

    public static class BASEURL {
        /**
         * Not final and null until assigned, so it must be set before anything reads it.
         */
        public static String BASE_PROXY;
    }
}
