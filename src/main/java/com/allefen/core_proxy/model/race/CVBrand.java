package com.allefen.core_proxy.model.race;

import java.io.Serializable;

/**
 * The sponsor brand of a race on one screen: its image, background colour ("#RRGGBB") and the kind
 * of sponsorship analytics report.
 */
public class CVBrand implements Serializable {

    private String image;
    /**
     * Text like #1A2B3C; Color.parseColor throws IllegalArgumentException on malformed input, so
     * guard the parse.
     */
    private String bg_color;
    private String type_data;

    public String getImage() {
        return image;
    }

    public String getBg_color() {
        return bg_color;
    }

    public String getType_data() {
        return type_data;
    }
}
