/*
 * Declares the athlete operations the app can request: race and athlete lookups, distances, times
 * and rankings, emergency, retirement and location posts, images, competition data, video clips
 * and athlete registration. Every operation except the two cache-invalidation methods returns
 * nothing and delivers its result through a DefaultCallback passed as the last argument, typed to
 * the expected payload.
 */
package com.allefen.core_copernico.service.athlete;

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

public interface AthleteService {

    void getAthlete(String race, String athleteId, DefaultCallback<Athlete> callback);

    void getAthleteDistanceByChip(String race, String chip, DefaultCallback<AthleteDistance> callback);

    void getAthletes(String race, DefaultCallback<AthletesResponse> callback);

    /**
     * Overload of getAthletes that takes a dorsal first; both arguments are Strings, so swapping
     * dorsal and race still compiles and must be checked at call sites.
     */
    void getAthletes(String dorsal, String race, DefaultCallback<AthletesResponse> callback);

    void getAthleteDistance(String id, String race, DefaultCallback<Double> callback);

    void postEmergency(String athleteId, String race, Location location, DefaultCallback<String> callback);

    void postRetired(String athleteId, String race, DefaultCallback<String> callback);

    void getTimes(String athleteId, String event, String race, DefaultCallback<HashMap<String, Time>> defaultCallback);

    /**
     * Takes race first, while getTimes takes athleteId first; all three parameters are Strings, so
     * the compiler cannot catch a wrong order.
     */
    void getRanking(String race, String athleteId, String event, DefaultCallback<HashMap<String, Ranking>> defaultCallback);

    void postLocation(String athleteId, String race, Location location, DefaultCallback<Boolean> callback);

    void get(String athleteId, DefaultCallback<Athlete> callback);

    void getBitmap(String url, DefaultCallback<Bitmap> callback);

    void getAthleteCard(String athleteId, String race, DefaultCallback<AthleteCardResponse> callback);

    void getCompetition(String competitionId, DefaultCallback<CompetitionResponse> callback);

    void getClipUrl(String streamId, String startTime, String endTime, DefaultCallback<ClipResponse> callback);

    /**
     * Takes no callback, so callers get no completion signal through this interface.
     */
    void invalidateAnyCache();

    void invalidateAthleteCache(String competitionId, String athleteId);

    // Athlete Inscription
    void getInscriptionAthletes(String competitionId, String athleteName, DefaultCallback<AthletesResponse> callback);

    void getInscriptionAthleteBirthday(String competitionId, String athleteDorsal, String athleteForeignRegister, DefaultCallback<AthletesResponse> callback);

    void getInscriptionAthleteId(String competitionId, DataAthlete dataAthlete, DefaultCallback<AthleteIdResponse> callback);

    /**
     * Takes the DataAthlete before the competition id, the reverse of getInscriptionAthleteId
     * above.
     */
    void postAthleteInscription(DataAthlete dataAthlete, String competitionId, DefaultCallback<AthletePostResponse> callback);

    void deleteAthleteInscription(String athleteId, DefaultCallback<Boolean> callback);

    void getAthleteInscription(String athleteId, DefaultCallback<DataAthlete> callback);

}
