/*
 * Fetches an event's rankings for a race and language in three shapes: plain, full and summary. It
 * also provides a last-modification answer, which uses its own response type. All results arrive
 * through callbacks. The three *Bounced methods return nothing. invalidateAll takes no key at all.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

/**
 * An event's rankings by race and language; each getter has a *Bounced method that stores a
 * result fetched elsewhere.
 */
public interface IRankingDataStore {

    void get(String race, String language, DefaultCallback<RankingResponse> callback);

    void getFull(String race, String language, DefaultCallback<RankingResponse> callback);

    void getSummary(String race, String language, DefaultCallback<RankingResponse> callback);

    void getLastModification(String race, String language, DefaultCallback<RankingModificationResponse> callback);

    void getBounced(String race, String language, RankingResponse resp);

    void getFullBounced(String race, String language, RankingResponse resp);

    void getSummaryBounced(String race, String language, RankingResponse resp);

    void invalidateAll();
}
