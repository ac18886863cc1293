/*
 * Implements AthleteRepository by handing every call to one IAthleteDataStore given at
 * construction. Arguments and callback go through in the order they arrive, so results reach the
 * caller only through that datastore. The two invalidation methods do nothing.
 */
package com.allefen.core_copernico.repository.athlete;

import android.graphics.Bitmap;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.athlete.IAthleteDataStore;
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
 * Fetches athletes from the cloud datastore: live results change with every passing, so nothing is
 * kept and there is no cache to invalidate.
 */
public class AthleteRepositoryImpl implements AthleteRepository {

    /**
     * The only collaborator. Every method forwards to it with the same argument order, so this
     * class must stay in step with IAthleteDataStore's signatures.
     */
    private IAthleteDataStore dsCloud;

    /**
     * Stores the datastore as given. A null one surfaces only at the first forwarded call, as a
     * NullPointerException.
     */
    public AthleteRepositoryImpl(final IAthleteDataStore dsCloud) {
        this.dsCloud = dsCloud;
    }

    @Override
    public void getAthlete(String race, String athleteId, DefaultCallback<Athlete> callback) {
        // The callback goes through untouched, so when and on which thread it runs is decided by
        // the datastore, not here.
        dsCloud.getAthlete(race, athleteId, callback);
    }

    @Override
    public void getAthleteDistanceByChip(String race, String chip, DefaultCallback<AthleteDistance> callback) {
        dsCloud.getAthleteDistanceByChip(race, chip, callback);
    }

    @Override
    public void getAthletes(String race, DefaultCallback<AthletesResponse> callback) {
        dsCloud.getAthletes(race, callback);
    }

    @Override
    public void getAthletes(String dorsal, String race, DefaultCallback<AthletesResponse> callback) {
        // The dorsal stays in the first slot and the race in the second, exactly as received.
        dsCloud.getAthletes(dorsal, race, callback);
    }

    @Override
    public void getAthleteDistance(String id, String race, DefaultCallback<Double> callback) {
        dsCloud.getAthleteDistance(id, race, callback);
    }

    @Override
    public void postEmergency(String athleteId, String race, Location location, DefaultCallback<String> callback) {
        dsCloud.postEmergency(athleteId, race, location, callback);
    }

    @Override
    public void postRetired(String athleteId, String race, DefaultCallback<String> callback) {
        dsCloud.postRetired(athleteId, race, callback);
    }

    @Override
    public void getTimes(String athleteId, String event, String race, DefaultCallback<HashMap<String, Time>> callback) {
        // All three ids are Strings, so reordering athleteId, event and race here would compile
        // and silently ask for another athlete or event.
        dsCloud.getTimes(athleteId, event, race, callback);
    }

    @Override
    public void getRanking(String race, String athleteId, String event, DefaultCallback<HashMap<String, Ranking>> callback) {
        // Keeps race first, unlike getTimes; mixing the two orders up would swap race and athlete
        // ids without any error.
        dsCloud.getRanking(race, athleteId, event, callback);
    }

    @Override
    public void getInscriptionAthletes(String competitionId, String athleteName, DefaultCallback<AthletesResponse> callback) {
        dsCloud.getInscriptionAthletes(competitionId, athleteName, callback);
    }

    @Override
    public void getInscriptionAthleteBirthday(String competitionId, String dorsal, String foreignRegister, DefaultCallback<AthletesResponse> callback) {
        dsCloud.getInscriptionAthleteBirthday(competitionId, dorsal, foreignRegister, callback);
    }

    @Override
    public void getInscriptionAthleteId(String competitionId, DataAthlete dataAthlete, DefaultCallback<AthleteIdResponse> callback) {
        dsCloud.getInscriptionAthleteId(competitionId, dataAthlete, callback);
    }

    @Override
    public void postAthleteInscription(DataAthlete dataAthlete, String competitionId, DefaultCallback<AthletePostResponse> callback) {
        // The athlete data precedes the competition id, matching the interface rather than
        // getInscriptionAthleteId.
        dsCloud.postAthleteInscription(dataAthlete, competitionId, callback);
    }

    @Override
    public void deleteAthleteInscription(String athleteId, DefaultCallback<Boolean> callback) {
        dsCloud.deleteAthleteInscription(athleteId, callback);
    }

    @Override
    public void getAthleteInscription(String athleteId, DefaultCallback<DataAthlete> callback) {
        dsCloud.getAthleteInscription(athleteId, callback);
    }

    @Override
    public void postLocation(String athleteId, String race, Location location, DefaultCallback<Boolean> callback) {
        dsCloud.postLocation(athleteId, race, location, callback);
    }

    @Override
    public void get(String athleteId, DefaultCallback<Athlete> callback) {
        // Forwards the athlete id alone, with no race, to the datastore's own get.
        dsCloud.get(athleteId, callback);
    }

    @Override
    public void getBitmap(String url, DefaultCallback<Bitmap> callback) {
        // Image loading is delegated too; this class neither downloads nor decodes the bitmap.
        dsCloud.getBitmap(url, callback);
    }

    @Override
    public void getAthleteCard(String athleteId, String race, DefaultCallback<AthleteCardResponse> callback) {
        dsCloud.getAthleteCard(athleteId, race, callback);
    }

    @Override
    public void getCompetition(String competitionId, DefaultCallback<CompetitionResponse> callback) {
        dsCloud.getCompetition(competitionId, callback);
    }

    @Override
    public void getClipUrl(String streamId, String startTime, String endTime, DefaultCallback<ClipResponse> callback) {
        dsCloud.getClipUrl(streamId, startTime, endTime, callback);
    }

    /**
     * Calling it at any time changes no state, so the next fetch reaches the datastore exactly as
     * before.
     */
    @Override
    public void invalidateAnyCache() {
    }

    /**
     * Both ids are ignored whatever their value, null included.
     */
    @Override
    public void invalidateAthlete(String competitionId, String athleteId) {
    }
}
