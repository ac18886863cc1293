/*
 * Holds one entry of RankingData.getSummary: an id that RankingServiceImpl.getSummaryById matches
 * against, a name and type, and a Data table whose rows are SummaryRow lists with the caption
 * first and then the values.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import java.util.List;

/**
 * One summary (statistics table) of an event.
 */
public class Summary {

    private String id;
    private String name;
    private String type;
    private Data data;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Data getData() {
        return data;
    }

    /**
     * The table of the summary.
     */
    public static class Data {

        private List<SummaryRow> rows;

        public List<SummaryRow> getRows() {
            return rows;
        }
    }
}
