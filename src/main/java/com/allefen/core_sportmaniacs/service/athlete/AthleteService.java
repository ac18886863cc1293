/*
 * Declares asynchronous athlete lookups for a race, each reporting its result or failure through a
 * DefaultCallback instead of a return value. The lookups cover athlete lists and details,
 * competitions and video clips. The follow calls change the followed list of a race slug and
 * report their outcome as a Boolean.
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

/**
 * The athletes of a race: an athlete's detail, the athletes the user follows, and the video clips
 * of an athlete's passes.
 */
public interface AthleteService {

    void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> callback);

    void getAthlete(String dorsal, String eventId, String lang, DefaultCallback<AthleteResponse> callback);

    void getCopAthlete(String raceId, String participantId, DefaultCallback<AthleteCop.Athlete> callback);

    void getCompetition(String competitionId, DefaultCallback<CompetitionResponse> callback);

    /**
     * startTime and endTime are plain strings that bound the clip within the stream named by
     * streamId; no format is fixed at this level.
     */
    void getClipUrl(String streamId, String startTime, String endTime, DefaultCallback<ClipResponse> callback);

    void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback);

    /**
     * Following and unfollowing both take the race slug and the athlete; getAthletesFollowed with
     * the same slug reads the list back.
     */
    void setAthleteFollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback);

    void setAthleteUnfollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback);
}
