package com.allefen.core_sportmaniacs.model.ranking;

import com.allefen.core_sportmaniacs.model.Category;

import java.util.List;

/**
 * An event's ranking data: its categories, its summaries and its rankings.
 */
public class RankingData {

    private List<Category> categories;
    /**
     * RankingServiceImpl looks summaries up here by id. Any of the three lists may be null.
     */
    private List<Summary> summary;
    private List<Ranking> rankings;

    public List<Category> getCategories() {
        return categories;
    }

    public List<Summary> getSummary() {
        return summary;
    }

    public List<Ranking> getRankings() {
        return rankings;
    }
}
