package com.allefen.core_sportmaniacs.model.video;

import java.io.Serializable;
import java.util.List;

/**
 * A film to compose: its title and the clips (URLs) played one after another.
 */
public class VideoInfo implements Serializable {

    private String title;
    private List<String> clips;

    public String getTitle() {
        return title;
    }

    public List<String> getClips() {
        return clips;
    }
}
