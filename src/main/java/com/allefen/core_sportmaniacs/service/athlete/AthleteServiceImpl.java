/*
 * Implements AthleteService by handing each call to the AthleteRepository given at construction,
 * with its arguments in the same order and the caller's own callback, so no result is reshaped or
 * checked here. Because nothing is cached or wrapped, each call makes exactly one repository
 * request, and the callback fires whenever the repository completes it.
 */
package com.allefen.core_sportmaniacs.service.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ClipResponse;
import com.allefen.core_sportmaniacs.model.CompetitionResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.athleteCop.AthleteCop;
import com.allefen.core_sportmaniacs.repository.athlete.AthleteRepository;

/**
 * Forwards to the repository, arguments in the same positions.
 */
public class AthleteServiceImpl implements AthleteService {

    /**
     * Final and set once in the constructor; a null repository is not checked, and the first call
     * would then throw a NullPointerException.
     */
    private final AthleteRepository repository;

    public AthleteServiceImpl(AthleteRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> callback) {
        repository.getAthletes(raceSlug, callback);
    }

    @Override
    public void getAthlete(String dorsal, String eventId, String lang, DefaultCallback<AthleteResponse> callback) {
        // The dorsal is a string, as in Ranking and RankingDataNew rows, and lang is passed
        // through untouched, so the detail's language depends only on what the repository does
        // with it.
        repository.getAthlete(dorsal, eventId, lang, callback);
    }

    @Override
    public void getCopAthlete(String raceId, String participantId, DefaultCallback<AthleteCop.Athlete> callback) {
        repository.getCopAthlete(raceId, participantId, callback);
    }

    @Override
    public void getCompetition(String competitionId, DefaultCallback<CompetitionResponse> callback) {
        repository.getCompetition(competitionId, callback);
    }

    @Override
    public void getClipUrl(String streamId, String startTime, String endTime, DefaultCallback<ClipResponse> callback) {
        // No parsing or validation of the two times happens here, so a malformed time can only be
        // rejected further down, through the callback's failure.
        repository.getClipUrl(streamId, startTime, endTime, callback);
    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        repository.getAthletesFollowed(raceSlug, callback);
    }

    @Override
    public void setAthleteFollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback) {
        // Follow and unfollow report only a Boolean; nothing is kept in this class, so to show the
        // new state a caller reads getAthletesFollowed again.
        repository.setAthleteFollowed(raceSlug, athlete, callback);
    }

    @Override
    public void setAthleteUnfollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback) {
        repository.setAthleteUnfollowed(raceSlug, athlete, callback);
    }
}
