/*
 * Implements each athlete data operation as an immediate miss: every read and follow change calls
 * onFailure(null, 0) on the calling thread before returning, and every *Bounced method drops its
 * argument. It stores nothing and makes no requests, so each callback passed in receives only
 * onFailure.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ClipResponse;
import com.allefen.core_sportmaniacs.model.CompetitionResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.athleteCop.AthleteCop;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;

/**
 * Has no fields, so its behaviour never depends on earlier calls.
 */
public class MockAthleteDataStore implements IAthleteDataStore {
    @Override
    public void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getCopAthlete(String raceId, String athleteId, DefaultCallback<AthleteCop.Athlete> callback) {
        callback.onFailure(null, 0);
    }

    /**
     * Bounced calls accept any value, null included, and do nothing with it.
     */
    @Override
    public void getAthleteBounced(String dorsal, String event, AthleteResponse athleteResponse) {

    }

    @Override
    public void getCopAthleteBounced(String raceId, String athleteId, AthleteCop.Athlete athlete) {

    }

    @Override
    public void getLastModification(String dorsal, String event, String lang, DefaultCallback<RankingModificationResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getAthletes(String slug, DefaultCallback<AthleteShortResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getAthletesBounced(String slug, AthleteShortResponse athleteShortResponse) {

    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getAthletesFollowedBounced(String raceSlug, AthleteFollowedResponse athleteFollowedResponse) {

    }

    /**
     * Follow changes fail here as well, unlike the cache and disk layers, which report success
     * even when no list existed.
     */
    @Override
    public void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void setAthleteFollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean success) {

    }

    @Override
    public void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void setAthleteUnfollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean success) {

    }

    /**
     * Competition and clip requests fail in the same way as every other read.
     */
    @Override
    public void getCompetition(String competitionId, DefaultCallback<CompetitionResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getClipUrl(String streamId, String startTime, String endTime, DefaultCallback<ClipResponse> callback) {
        callback.onFailure(null, 0);
    }
}
