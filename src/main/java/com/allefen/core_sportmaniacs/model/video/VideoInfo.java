package com.allefen.core_sportmaniacs.model.video;

import java.io.Serializable;

/**
 * A film to compose: its title.
 */
public class VideoInfo implements Serializable {

    /**
     * Title only; no setter writes it in this class.
     */
    private String title;

    public String getTitle() {
        return title;
    }
}
