package com.allefen.core_proxy.model.race;

import java.io.Serializable;

/**
 * An option button of the race home: a type (info, training, live, custom) or a URL to open,
 * with its texts and an optional sponsor image and title.
 */
public class CVButtonDescription implements Serializable {

    /**
     * type, title, subtitle and url can be changed after reading; image and imagetitle have no
     * setters and keep the values read.
     */
    private String type;
    private String title;
    private String subtitle;
    private String image;
    /**
     * The sponsor image and title are optional, so expect them to be absent.
     */
    private String imagetitle;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getImagetitle() {
        return imagetitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
