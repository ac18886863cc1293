/*
 * Implements AthleteService by forwarding every call, with its arguments and its callback, to the
 * AthleteRepository given at construction. No method transforms data, adds caching or handles
 * errors itself. Results and failures therefore come from the repository's implementation and
 * reach the caller through the callback the caller passed. Changing behaviour means changing or
 * replacing that repository.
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
import com.allefen.core_copernico.repository.athlete.AthleteRepository;

import java.util.HashMap;

public class AthleteServiceImpl implements AthleteService{

    /**
     * Sole collaborator, assigned once in the constructor and used by every method, so what each
     * call does is decided by this repository.
     */
    private AthleteRepository repository;

    /**
     * @param repository Implementación de {@link AthleteRepository} usada por la clase
     **/
    public AthleteServiceImpl(AthleteRepository repository){
        // Stored as given, so a null argument fails only on the first delegated call, with a
        // NullPointerException.
        this.repository = repository;
    }

    /**
     * @see AthleteService#getAthlete
     **/
    @Override
    public void getAthlete(String race, String athleteId, DefaultCallback<Athlete> callback){
        // The callback object itself is handed on, so the repository decides when, and whether, it
        // fires.
        this.repository.getAthlete(race, athleteId, callback);
    }
    /**
     * @see AthleteService#getAthleteDistanceByChip
     **/
    @Override
    public void getAthleteDistanceByChip(String race, String chip, DefaultCallback<AthleteDistance> callback){
        this.repository.getAthleteDistanceByChip(race, chip, callback);
    }
    /**
     * @see AthleteService#getAthletes
     **/
    @Override
    public void getAthletes(String race, DefaultCallback<AthletesResponse> callback){
        this.repository.getAthletes(race, callback);
    }
    /**
     * @see AthleteService#getAthletes
     **/
    @Override
    public void getAthletes(String dorsal, String race, DefaultCallback<AthletesResponse> callback){
        // Overload resolution by arity picks this two-String version; the dorsal is passed through
        // first, as in the repository signature.
        this.repository.getAthletes(dorsal, race, callback);
    }
    /**
     * @see AthleteService#getAthleteDistance
     **/
    @Override
    public void getAthleteDistance(String id, String race, DefaultCallback<Double> callback){
        // The distance reaches the caller as a Double through the callback; nothing in this layer
        // converts or rounds it.
        this.repository.getAthleteDistance(id, race, callback);
    }
    /**
     * @see AthleteService#postEmergency
     **/
    @Override
    public void postEmergency(String athleteId, String race, Location location, DefaultCallback<String> callback) {
        this.repository.postEmergency(athleteId, race, location, callback);
    }
    /**
     * @see AthleteService#postRetired
     **/
    @Override
    public void postRetired(String athleteId, String race, DefaultCallback<String> callback) {
        this.repository.postRetired(athleteId, race, callback);
    }
    /**
     * @see AthleteService#getTimes
     **/
    @Override
    public void getTimes(String athleteId, String event, String race, DefaultCallback<HashMap<String, Time>> defaultCallback) {
        // Forwards athleteId, event, race in that order, while getRanking below forwards race,
        // athleteId, event; each matches its repository counterpart, so any reordering must be
        // made on both sides.
        this.repository.getTimes(athleteId, event, race, defaultCallback);
    }
    /**
     * @see AthleteService#getRanking
     **/
    @Override
    public void getRanking(String race, String athleteId, String event, DefaultCallback<HashMap<String, Ranking>> defaultCallback) {
        this.repository.getRanking(race, athleteId, event, defaultCallback);
    }
    // Inscription
    /**
     * @see AthleteService#getInscriptionAthletes
     **/
    @Override
    public void getInscriptionAthletes(String competitionId, String athleteName, DefaultCallback<AthletesResponse> callback){
        // Inscription calls follow the same pattern: arguments are forwarded positionally, with
        // nothing validated or cached here.
        this.repository.getInscriptionAthletes(competitionId, athleteName, callback);
    }
    /**
     * @see AthleteService#getInscriptionAthleteBirthday
     **/
    @Override
    public void getInscriptionAthleteBirthday(String competitionId, String dorsal, String foreignRegister, DefaultCallback<AthletesResponse> callback){
        // Parameters are named dorsal and foreignRegister here but are passed positionally, so
        // only their order has to match the interface.
        this.repository.getInscriptionAthleteBirthday(competitionId, dorsal, foreignRegister, callback);
    }
    /**
     * @see AthleteService#getInscriptionAthleteId
     **/
    @Override
    public void getInscriptionAthleteId(String competitionId, DataAthlete dataAthlete, DefaultCallback<AthleteIdResponse> callback){
        this.repository.getInscriptionAthleteId(competitionId, dataAthlete, callback);
    }
    /**
     * @see AthleteService#postAthleteInscription
     **/
    @Override
    public void postAthleteInscription(DataAthlete dataAthlete, String competitionId, DefaultCallback<AthletePostResponse> callback){
        // DataAthlete comes before competitionId here, the opposite of getInscriptionAthleteId;
        // both follow the repository's order.
        this.repository.postAthleteInscription(dataAthlete, competitionId, callback);
    }
    /**
     * @see AthleteService#deleteAthleteInscription
     **/
    @Override
    public void deleteAthleteInscription(String athleteId, DefaultCallback<Boolean> callback){
        this.repository.deleteAthleteInscription(athleteId, callback);
    }
    /**
     * @see AthleteService#getAthleteInscription
     **/
    @Override
    public void getAthleteInscription(String athleteId, DefaultCallback<DataAthlete> callback){
        this.repository.getAthleteInscription(athleteId, callback);
    }
    /**
     * @see AthleteService#postLocation
     **/
    @Override
    public void postLocation(String athleteId, String race, Location location, DefaultCallback<Boolean> callback){
        this.repository.postLocation(athleteId, race, location, callback);
    }
    /**
     * @see AthleteService#get
     **/
    @Override
    public void get(String athleteId, DefaultCallback<Athlete> callback){
        // Takes only an athlete id, with no race, and goes to the repository method of the same
        // name.
        this.repository.get(athleteId, callback);
    }
    /**
     * @see AthleteService#getBitmap
     **/
    @Override
    public void getBitmap(String url, DefaultCallback<Bitmap> callback){
        // The url is forwarded unchanged; loading and decoding of the Bitmap happen in the
        // repository.
        this.repository.getBitmap(url, callback);
    }
    /**
     * @see AthleteService#getAthleteCard
     **/
    @Override
    public void getAthleteCard(String athleteId, String race, DefaultCallback<AthleteCardResponse> callback){
        this.repository.getAthleteCard(athleteId, race, callback);
    }
    /**
     * @see AthleteService#getCompetition
     **/
    @Override
    public void getCompetition(String competitionId, DefaultCallback<CompetitionResponse> callback){
        this.repository.getCompetition(competitionId, callback);
    }
    /**
     * @see AthleteService#getClipUrl
     **/
    @Override
    public void getClipUrl(String streamId, String startTime, String endTime, DefaultCallback<ClipResponse> callback){
        // startTime and endTime are forwarded as Strings, so their format is whatever the
        // repository expects.
        this.repository.getClipUrl(streamId, startTime, endTime, callback);
    }
    /**
     * @see AthleteService#invalidateAnyCache
     **/
    @Override
    public void invalidateAnyCache () {
        // Forwards with no callback, so this layer gives the caller no signal of completion.
        this.repository.invalidateAnyCache();
    }
    /**
     * @see AthleteService#invalidateAthleteCache
     **/
    @Override
    public void invalidateAthleteCache (String competitionId, String athleteId) {
        // The only method whose repository target has a different name: invalidateAthleteCache
        // maps to invalidateAthlete, with competitionId first.
        this.repository.invalidateAthlete(competitionId, athleteId);
    }

}
