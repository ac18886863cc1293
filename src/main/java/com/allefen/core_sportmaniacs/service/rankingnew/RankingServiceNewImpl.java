/*
 * Forwards new-ranking calls to the RankingNewRepository given at construction. Its competitionId
 * fills the repository's eventName slot and its eventName fills subEventName, so the pair names
 * the competition first and then the event.
 */
package com.allefen.core_sportmaniacs.service.rankingnew;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;
import com.allefen.core_sportmaniacs.repository.rankingnew.RankingNewRepository;

public class RankingServiceNewImpl implements RankingServiceNew {

    private final RankingNewRepository repository;

    public RankingServiceNewImpl(RankingNewRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getByEvent(String competitionId, String eventName, String lang, DefaultCallback<RankingResponseNew> callback) {
        repository.getByEvent(competitionId, eventName, lang, callback);
    }

    /**
     * The uri is passed on as given, and no {event} substitution happens here.
     */
    @Override
    public void getByUri(String uri, DefaultCallback<RankingDataNew> callback) {
        repository.getByUri(uri, callback);
    }
}
