package com.allefen.view_commons.model;

import java.io.Serializable;

/**
 * The look of one race in the app: which race it is for and how its pages show it.
 */
public class AppAssets implements Serializable {

    private String race_id;
    /**
     * A Boolean, not a boolean, so that null can mean "not set" in coupleWith.
     */
    private Boolean hide_race_info_title;
    /**
     * True unless setFromResources is called. coupleWith leaves it unchanged.
     */
    private boolean fromResources = true;

    public String getRace_id() {
        return race_id;
    }

    public Boolean getHide_race_info_title() {
        return hide_race_info_title;
    }

    public void setFromResources(boolean fromResources) {
        this.fromResources = fromResources;
    }

    /**
     * Like AppProfile.coupleData: fields already set here win; only null fields take the other
     * asset's value.
     */
    public void coupleWith(AppAssets other) {
        if (this.race_id == null) this.race_id = other.race_id;
        if (this.hide_race_info_title == null) this.hide_race_info_title = other.hide_race_info_title;
    }
}
