package com.allefen.core_sportmaniacs.model;

/**
 * One video stream of a competition.
 */
public class Stream {

    private String name;
    /**
     * Plain strings with no default, so either may be null.
     */
    private String streamId;

    public String getName() {
        return name;
    }

    public String getStreamId() {
        return streamId;
    }
}
