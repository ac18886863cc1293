/*
 * The newer ranking store. get and getFull are keyed by a subpath, getSummary by a competition
 * name, and getByEvent by an event and sub-event name. Only getByUri takes a whole URL, and it
 * answers with RankingDataNew instead of RankingResponseNew.
 */
package com.allefen.core_sportmaniacs.datastore.rankingnew;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;

/**
 * The new rankings of a competition; each getter has a *Bounced method that stores a result
 * fetched elsewhere.
 */
public interface IRankingNewDataStore {

    void get(String subpath, String language, DefaultCallback<RankingResponseNew> callback);

    void getFull(String subpath, String language, DefaultCallback<RankingResponseNew> callback);

    void getSummary(String raceCompetitionName, String language, DefaultCallback<RankingResponseNew> callback);

    void getByEvent(String eventName, String subEventName, String language, DefaultCallback<RankingResponseNew> callback);

    void getByUri(String url, DefaultCallback<RankingDataNew> callback);

    /**
     * getLastModification reuses the older store's RankingModificationResponse.
     */
    void getLastModification(String race, String language, DefaultCallback<RankingModificationResponse> callback);

    /**
     * Unlike get and getFull, the *Bounced methods are keyed by race.
     */
    void getBounced(String race, String language, RankingResponseNew resp);

    void getFullBounced(String race, String language, RankingResponseNew resp);

    void getSummaryBounced(String race, String language, RankingResponseNew resp);

    void invalidateAll();
}
