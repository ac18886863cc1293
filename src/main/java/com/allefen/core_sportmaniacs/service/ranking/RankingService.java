package com.allefen.core_sportmaniacs.service.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;

import java.util.List;

/**
 * The rankings of an event: all of them, the summary (podiums), or those of one category.
 */
public interface RankingService {

    /**
     * Keyed by event id, even though the repository names this parameter race.
     */
    void get(String eventId, String lang, DefaultCallback<RankingResponse> callback);

    /**
     * Same response type as get; getSummaryById reads its summaries from this call.
     */
    void getSummary(String eventId, String lang, DefaultCallback<RankingResponse> callback);

    /**
     * The athletes ranked in the category, by their position in it; from the summary when
     * isSummary, else from the whole ranking.
     */
    void getAthletesByFilter(String eventId, String lang, String categoryKey, boolean isSummary, DefaultCallback<List<Ranking>> callback);

    /**
     * The event's summary with that id, from its summaries; a failure when there is none.
     */
    void getSummaryById(String eventId, String lang, String summaryId, DefaultCallback<Summary> callback);
}
