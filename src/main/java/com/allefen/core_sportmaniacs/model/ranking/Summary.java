package com.allefen.core_sportmaniacs.model.ranking;

/**
 * One summary (statistics table) of an event.
 */
public class Summary {

    private String id;
    private String name;
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
