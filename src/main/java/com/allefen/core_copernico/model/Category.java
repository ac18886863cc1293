package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A category of a Copernico event: its name and gender ("male", "female", "nonbin", "mixed").
 */
public class Category implements Serializable {

    private String name;
    /**
     * Kept as the answer sends it; nothing here checks it against the listed values.
     */
    private String gender;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }
}
