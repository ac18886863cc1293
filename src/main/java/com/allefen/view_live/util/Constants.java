package com.allefen.view_live.util;

/**
 * Base URLs of view_live, set by the Application: BASE without a trailing slash, BASE_SHARING
 * with one.
 */
public class Constants {

    /**
     * Static and mutable: null until the Application assigns them, so read them only after
     * startup.
     */
    public static class BASEURL {
        public static String BASE;
        public static String BASE_SHARING;
    }
}
