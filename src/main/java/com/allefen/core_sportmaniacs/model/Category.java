package com.allefen.core_sportmaniacs.model;

/**
 * A ranking category: its key and its shown name.
 */
public class Category {

    /**
     * Match categories by key; value is the text shown.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
