/*
 * Declares the athlete operations of the Copernico module. Each method returns void and takes a
 * DefaultCallback as its last parameter, except the two invalidation methods. The operations cover
 * lookups of athletes, times, rankings and distances keyed by race, inscription calls keyed by
 * competition, and posts of emergencies, retirements and locations.
 */
package com.allefen.core_copernico.repository.athlete;

import android.graphics.Bitmap;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.AthleteDistance;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.ClipResponse;
import com.allefen.core_copernico.model.CompetitionResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Time;

import java.util.HashMap;

/**
 * Copernico athletes. The arguments come by position from AthleteServiceImpl, whose callers pass
 * the race first; each parameter here is named for what arrives in its slot.
 */
public interface AthleteRepository {

    void getAthlete(String race, String athleteId, DefaultCallback<Athlete> callback);

    /**
     * Finds an athlete by chip within a race and answers with an AthleteDistance object, not the
     * bare Double of getAthleteDistance.
     */
    void getAthleteDistanceByChip(String race, String chip, DefaultCallback<AthleteDistance> callback);

    void getAthletes(String race, DefaultCallback<AthletesResponse> callback);

    /**
     * Differs from the one-argument form only by a leading dorsal. Both slots are Strings, so the
     * compiler cannot catch them swapped.
     */
    void getAthletes(String dorsal, String race, DefaultCallback<AthletesResponse> callback);

    void getAthleteDistance(String id, String race, DefaultCallback<Double> callback);

    /**
     * Unlike postRetired, this carries a Location with the report; the answer is a String.
     */
    void postEmergency(String athleteId, String race, Location location, DefaultCallback<String> callback);

    void postRetired(String athleteId, String race, DefaultCallback<String> callback);

    void getTimes(String athleteId, String event, String race, DefaultCallback<HashMap<String, Time>> callback);

    /**
     * Race comes first here but last in getTimes. Results arrive as Ranking values keyed by
     * String.
     */
    void getRanking(String race, String athleteId, String event, DefaultCallback<HashMap<String, Ranking>> callback);

    void getInscriptionAthletes(String competitionId, String athleteName, DefaultCallback<AthletesResponse> callback);

    void getInscriptionAthleteBirthday(String competitionId, String dorsal, String foreignRegister, DefaultCallback<AthletesResponse> callback);

    void getInscriptionAthleteId(String competitionId, DataAthlete dataAthlete, DefaultCallback<AthleteIdResponse> callback);

    /**
     * Takes the athlete data before the competition id, the reverse of getInscriptionAthleteId.
     */
    void postAthleteInscription(DataAthlete dataAthlete, String competitionId, DefaultCallback<AthletePostResponse> callback);

    void deleteAthleteInscription(String athleteId, DefaultCallback<Boolean> callback);

    void getAthleteInscription(String athleteId, DefaultCallback<DataAthlete> callback);

    void postLocation(String athleteId, String race, Location location, DefaultCallback<Boolean> callback);

    /**
     * Takes only an athlete id and no race, unlike getAthlete.
     */
    void get(String athleteId, DefaultCallback<Athlete> callback);

    void getBitmap(String url, DefaultCallback<Bitmap> callback);

    void getAthleteCard(String athleteId, String race, DefaultCallback<AthleteCardResponse> callback);

    void getCompetition(String competitionId, DefaultCallback<CompetitionResponse> callback);

    void getClipUrl(String streamId, String startTime, String endTime, DefaultCallback<ClipResponse> callback);

    /**
     * Neither invalidation method takes a callback, so no completion is reported to the caller.
     */
    void invalidateAnyCache();

    void invalidateAthlete(String competitionId, String athleteId);
}
