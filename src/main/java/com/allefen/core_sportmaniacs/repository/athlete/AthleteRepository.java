/*
 * Declares the athlete data operations as asynchronous calls: each returns nothing and hands its
 * result or error to the DefaultCallback it receives. Reads cover single athletes, race athlete
 * lists, competition data, clip links and followed athletes. The follow and unfollow writes report
 * a Boolean.
 */
package com.allefen.core_sportmaniacs.repository.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ClipResponse;
import com.allefen.core_sportmaniacs.model.CompetitionResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.athleteCop.AthleteCop;

public interface AthleteRepository {

    /**
     * Looks an athlete up by dorsal within an event, in the given language.
     */
    void getAthlete(String dorsal, String event, String language, DefaultCallback<AthleteResponse> callback);

    /**
     * Looks an athlete up by race id and athlete id rather than by dorsal.
     */
    void getCopAthlete(String raceId, String athleteId, DefaultCallback<AthleteCop.Athlete> callback);

    void getCompetition(String race, DefaultCallback<CompetitionResponse> callback);

    void getClipUrl(String streamId, String startTime, String endTime, DefaultCallback<ClipResponse> callback);

    void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> callback);

    void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback);

    void setAthleteFollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback);

    void setAthleteUnfollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback);
}
