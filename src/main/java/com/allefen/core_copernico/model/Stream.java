package com.allefen.core_copernico.model;

/**
 * A video stream of a competition, named after the split location it films.
 */
public class Stream {

    /**
     * Equal to the location of the split this stream films.
     */
    private String name;
    private String streamId;

    public String getName() {
        return name;
    }

    public String getStreamId() {
        return streamId;
    }
}
