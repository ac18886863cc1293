/*
 * Serves event rankings: the two plain calls go straight to the repository, while the category
 * filter and the summary lookup wrap the caller's callback in one that inspects the
 * RankingResponse first. An unusable response becomes a failure with a null message and code 0;
 * repository failures pass through with their own message and code.
 */
package com.allefen.core_sportmaniacs.service.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.repository.ranking.RankingRepository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RankingServiceImpl implements RankingService {

    private final RankingRepository repository;

    public RankingServiceImpl(RankingRepository repository) {
        this.repository = repository;
    }

    @Override
    public void get(String eventId, String lang, DefaultCallback<RankingResponse> callback) {
        repository.get(eventId, lang, callback);
    }

    @Override
    public void getSummary(String eventId, String lang, DefaultCallback<RankingResponse> callback) {
        repository.getSummary(eventId, lang, callback);
    }

    @Override
    public void getAthletesByFilter(String eventId, String lang, String categoryKey, boolean isSummary, DefaultCallback<List<Ranking>> callback) {
        DefaultCallback<RankingResponse> filter = new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                if (response == null || !response.isOk() || response.getData() == null || response.getData().getRankings() == null) {
                    onFailure(null, 0);
                    return;
                }
                List<Ranking> list = new ArrayList<>();
                for (Ranking r : response.getData().getRankings()) {
                    // Keeps only athletes placed in categoryKey; getPositionBasedOnCategory is
                    // null both when the positions map is absent and when the key is missing.
                    if (r.getPositionBasedOnCategory(categoryKey) != null) list.add(r);
                }
                // Sorts by the position parsed as an integer, so positions "3", "1", "10" end up
                // as 1, 3, 10 rather than in text order. A position that isn't a plain integer
                // makes parseInt throw NumberFormatException.
                list.sort(Comparator.comparingInt(r -> Integer.parseInt(r.getPositionBasedOnCategory(categoryKey))));
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(String messageError, int code) {
                callback.onFailure(messageError, code);
            }
        };
        // isSummary only picks which repository call feeds the filter; the filtering and sorting
        // are the same either way.
        if (isSummary) {
            repository.getSummary(eventId, lang, filter);
        } else {
            repository.get(eventId, lang, filter);
        }
    }

    @Override
    public void getSummaryById(String eventId, String lang, String summaryId, DefaultCallback<Summary> callback) {
        repository.getSummary(eventId, lang, new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                if (response != null && response.isOk() && response.getData() != null && response.getData().getSummary() != null) {
                    for (Summary summary : response.getData().getSummary()) {
                        // The first summary with a matching id wins and any later duplicates are
                        // ignored; a null summaryId would throw on equals.
                        if (summaryId.equals(summary.getId())) {
                            callback.onSuccess(summary);
                            return;
                        }
                    }
                }
                // Reached both when the response is unusable and when no id matched, and both give
                // the same failure, routed through this wrapper's onFailure.
                onFailure(null, 0);
            }

            @Override
            public void onFailure(String messageError, int code) {
                callback.onFailure(messageError, code);
            }
        });
    }
}
