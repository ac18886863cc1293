package com.allefen.core_sportmaniacs.model.ranking;

import java.util.Map;

/**
 * An athlete's line of an event's ranking: times and position in each category it ranks in.
 */
public class Ranking {

    private String dorsal;
    private String name;
    private String officialTime;
    private String realTime;
    /**
     * Category key to position as text, e.g. "3"; RankingServiceImpl parses it with
     * Integer.parseInt to sort, so it must be numeric.
     */
    private Map<String, String> positions;

    public String getDorsal() {
        return dorsal;
    }

    public String getName() {
        return name;
    }

    public String getOfficialTime() {
        return officialTime;
    }

    public String getRealTime() {
        return realTime;
    }

    /** The position in the category of that key; null when the athlete doesn't rank in it. */
    public String getPositionBasedOnCategory(String categoryKey) {
        return positions == null ? null : positions.get(categoryKey);
    }
}
