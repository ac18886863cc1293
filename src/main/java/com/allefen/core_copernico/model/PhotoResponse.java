package com.allefen.core_copernico.model;

/**
 * The Copernico API's answer for one photo of a race: {"data": {"original": url}}.
 */
public class PhotoResponse {

    /**
     * Can be null; check it before reading the original URL.
     */
    private Photo data;

    public Photo getData() {
        return data;
    }

    public static class Photo {

        private String original;

        public String getOriginal() {
            return original;
        }
    }
}
