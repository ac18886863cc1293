/*
 * Declares the operations that each athlete data layer provides, so the cache, disk, cloud and
 * mock stores share one set of calls. Reads answer through a DefaultCallback, with a miss or
 * failure going to onFailure. Each getX read has a getXBounced counterpart that takes a result for
 * the same keys, so a layer can keep data obtained elsewhere. setAthleteFollowed and
 * setAthleteUnfollowed edit a race's follow list and report a Boolean.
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

public interface IAthleteDataStore {

    void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback);

    void getCopAthlete(String raceId, String athleteId, DefaultCallback<AthleteCop.Athlete> callback);

    /**
     * dorsal and event form the storage key; lang is not passed, so a stored result is not tied to
     * a language.
     */
    void getAthleteBounced(String dorsal, String event, AthleteResponse athleteResponse);

    void getCopAthleteBounced(String raceId, String athleteId, AthleteCop.Athlete athlete);

    void getLastModification(String dorsal, String event, String lang, DefaultCallback<RankingModificationResponse> callback);

    void getAthletes(String slug, DefaultCallback<AthleteShortResponse> callback);

    void getAthletesBounced(String slug, AthleteShortResponse athleteShortResponse);

    void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback);

    void getAthletesFollowedBounced(String raceSlug, AthleteFollowedResponse athleteFollowedResponse);

    void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback);

    /**
     * Receives the outcome of a follow change; each shown layer ignores it.
     */
    void setAthleteFollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean success);

    void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback);

    void setAthleteUnfollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean success);

    void getCompetition(String competitionId, DefaultCallback<CompetitionResponse> callback);

    void getClipUrl(String streamId, String startTime, String endTime, DefaultCallback<ClipResponse> callback);
}
