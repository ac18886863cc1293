package com.allefen.core_sportmaniacs.model.ranking;

import com.allefen.core_sportmaniacs.model.Category;

import java.util.List;

/**
 * An event's ranking data: its categories and its summaries.
 */
public class RankingData {

    private List<Category> categories;
    private List<Summary> summary;

    public List<Category> getCategories() {
        return categories;
    }

    public List<Summary> getSummary() {
        return summary;
    }
}
