/*
 * Builds each athlete request as a full URL, passing every path or query value through Uri.encode.
 * It then hands the request, the caller's callback and the expected answer class to the inherited
 * makeCallReceiveObject. GET calls go through get; calls with a body go through send, which turns
 * the body object into JSON with the inherited gson. Answers that wrap a bare value or map are
 * parsed into one of the private Data subclasses, and unwrap passes the inner value on. getBitmap
 * is the only call that bypasses the base: it runs its own request on the inherited client and
 * posts the outcome to the main thread.
 */
package com.allefen.core_copernico.datastore.athlete;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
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
import com.allefen.core_copernico.util.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Network layer of the Copernico athletes: the race's athletes under /api/races/{race}, the
 * inscriptions under /api/competitions/{id}, and the streams and clip services of the video
 * replays. Answers wrapped as {"data": ...} are unwrapped for the values that have no model.
 */
public class CloudAthleteDataStore extends GenericApiDaoImplAsync<Athlete> implements IAthleteDataStore {

    /**
     * Content type of every body that send writes: the gson output goes out as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Bound to the main looper, so getBitmap's callbacks run on the UI thread and not on OkHttp's
     * worker threads; one handler serves every instance.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public CloudAthleteDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences sharedPreferences) {
        // The methods below pass full URLs, built by race, by competition or inline, rather than
        // paths relative to this base.
        super(Athlete.class, httpClient, gson, sharedPreferences, Constants.BASEURL.BASE_COPERNICO + "/api/");
    }

    /**
     * Root of every race path. The race is encoded as one path segment, so a race "10 K" yields
     * /api/races/10%20K, and a slash in the race becomes %2F instead of adding a segment.
     */
    private static String race(String race) {
        return Constants.BASEURL.BASE_COPERNICO + "/api/races/" + Uri.encode(race);
    }

    /**
     * GET helper: the request has no body, and the answer is parsed as clazz.
     */
    private <E> void get(String url, DefaultCallback<E> callback, Class<E> clazz) {
        makeCallReceiveObject(new Request.Builder().get().url(url).build(), callback, clazz);
    }

    /**
     * Serializes body with gson and sends it with the given HTTP method. Callers with nothing to
     * send pass an empty JsonObject, so the body is "{}".
     */
    private <E> void send(String method, String url, Object body, DefaultCallback<E> callback, Class<E> clazz) {
        RequestBody requestBody = RequestBody.create(JSON, gson.toJson(body));
        makeCallReceiveObject(new Request.Builder().method(method, requestBody).url(url).build(), callback, clazz);
    }

    /** Passes on the data of a {"data": ...} answer. */
    private static <R, E extends Data<R>> DefaultCallback<E> unwrap(DefaultCallback<R> callback) {
        // The bound E extends Data<R> ties the wrapper to the callback at compile time, so
        // DoubleData can only feed a DefaultCallback<Double>. Failures pass through unchanged. On
        // success, a missing "data" key gives the caller null, because the field then stays unset.
        return new DefaultCallback<E>() {
            @Override
            public void onSuccess(E result) {
                callback.onSuccess(result.data);
            }

            @Override
            public void onFailure(String msgError, int error) {
                callback.onFailure(msgError, error);
            }
        };
    }

    /**
     * Takes race first, then athlete; getAthleteCard, getTimes and others take the athlete first.
     * Both are strings, so a swapped call still compiles and only builds a wrong URL.
     */
    @Override
    public void getAthlete(String race, String athleteId, DefaultCallback<Athlete> callback) {
        get(race(race) + "/athletes/" + Uri.encode(athleteId), callback, Athlete.class);
    }

    @Override
    public void getAthleteDistanceByChip(String race, String chip, DefaultCallback<AthleteDistance> callback) {
        get(race(race) + "/chips/" + Uri.encode(chip) + "/distance", callback, AthleteDistance.class);
    }

    @Override
    public void getAthletes(String race, DefaultCallback<AthletesResponse> callback) {
        get(race(race) + "/athletes", callback, AthletesResponse.class);
    }

    /**
     * Takes dorsal first, then race, and returns the same list filtered by the dorsal query
     * parameter.
     */
    @Override
    public void getAthletes(String dorsal, String race, DefaultCallback<AthletesResponse> callback) {
        get(race(race) + "/athletes?dorsal=" + Uri.encode(dorsal), callback, AthletesResponse.class);
    }

    /**
     * An answer {"data": 1234.5} is parsed as DoubleData, and 1234.5 reaches the Double callback.
     */
    @Override
    public void getAthleteDistance(String id, String race, DefaultCallback<Double> callback) {
        get(race(race) + "/athletes/" + Uri.encode(id) + "/distance", unwrap(callback), DoubleData.class);
    }

    @Override
    public void postEmergency(String athleteId, String race, Location location, DefaultCallback<String> callback) {
        send("POST", race(race) + "/athletes/" + Uri.encode(athleteId) + "/emergency", location, unwrap(callback), StringData.class);
    }

    @Override
    public void postRetired(String athleteId, String race, DefaultCallback<String> callback) {
        // The call needs no body fields, so an empty object "{}" is posted; the string answer is
        // unwrapped.
        send("POST", race(race) + "/athletes/" + Uri.encode(athleteId) + "/retired", new JsonObject(), unwrap(callback), StringData.class);
    }

    @Override
    public void getTimes(String athleteId, String event, String race, DefaultCallback<HashMap<String, Time>> callback) {
        get(race(race) + "/athletes/" + Uri.encode(athleteId) + "/times?event=" + Uri.encode(event), unwrap(callback), TimesData.class);
    }

    @Override
    public void getRanking(String race, String athleteId, String event, DefaultCallback<HashMap<String, Ranking>> callback) {
        get(race(race) + "/athletes/" + Uri.encode(athleteId) + "/rankings?event=" + Uri.encode(event), unwrap(callback), RankingsData.class);
    }

    /**
     * Inscription lookups use the competition path, not the race path. Uri.encode also escapes the
     * name, so an "&" in it is sent as %26 and cannot add a parameter.
     */
    @Override
    public void getInscriptionAthletes(String competitionId, String athleteName, DefaultCallback<AthletesResponse> callback) {
        get(competition(competitionId) + "/athletes?name=" + Uri.encode(athleteName), callback, AthletesResponse.class);
    }

    /**
     * Both filters go into one query string, dorsal and foreignRegister joined by "&".
     */
    @Override
    public void getInscriptionAthleteBirthday(String competitionId, String dorsal, String foreignRegister, DefaultCallback<AthletesResponse> callback) {
        get(competition(competitionId) + "/athletes?dorsal=" + Uri.encode(dorsal) + "&foreignRegister=" + Uri.encode(foreignRegister), callback, AthletesResponse.class);
    }

    @Override
    public void getInscriptionAthleteId(String competitionId, DataAthlete dataAthlete, DefaultCallback<AthleteIdResponse> callback) {
        // The athlete data is the POST body. The answer class has no fields, so the callback
        // learns only whether the call succeeded.
        send("POST", competition(competitionId) + "/athletes/id", dataAthlete, callback, AthleteIdResponse.class);
    }

    @Override
    public void postAthleteInscription(DataAthlete dataAthlete, String competitionId, DefaultCallback<AthletePostResponse> callback) {
        send("POST", competition(competitionId) + "/athletes", dataAthlete, callback, AthletePostResponse.class);
    }

    @Override
    public void deleteAthleteInscription(String athleteId, DefaultCallback<Boolean> callback) {
        // Unlike the other inscription calls, this path is not under a competition. The DELETE
        // carries a "{}" body, and its Boolean answer is unwrapped.
        send("DELETE", Constants.BASEURL.BASE_COPERNICO + "/api/inscriptions/" + Uri.encode(athleteId), new JsonObject(), unwrap(callback), BooleanData.class);
    }

    @Override
    public void getAthleteInscription(String athleteId, DefaultCallback<DataAthlete> callback) {
        get(Constants.BASEURL.BASE_COPERNICO + "/api/inscriptions/" + Uri.encode(athleteId), unwrap(callback), AthleteData.class);
    }

    @Override
    public void postLocation(String athleteId, String race, Location location, DefaultCallback<Boolean> callback) {
        send("POST", race(race) + "/athletes/" + Uri.encode(athleteId) + "/location", location, unwrap(callback), BooleanData.class);
    }

    /**
     * Fetches an athlete by id alone, outside any race, with the same Athlete answer as
     * getAthlete.
     */
    @Override
    public void get(String athleteId, DefaultCallback<Athlete> callback) {
        get(Constants.BASEURL.BASE_COPERNICO + "/api/athletes/" + Uri.encode(athleteId), callback, Athlete.class);
    }

    @Override
    public void getBitmap(String url, DefaultCallback<Bitmap> callback) {
        // Skips makeCallReceiveObject because the body must be decoded as an image, not as JSON.
        client.newCall(new Request.Builder().get().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors report code 0, since no HTTP status exists for them.
                MAIN.post(() -> callback.onFailure(e.getMessage(), 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response closes when this block ends. The bitmap is decoded first, on the
                // worker thread, and the posted lambda reads only message and code.
                try (Response r = response) {
                    // A successful status whose body does not decode as an image also gives null,
                    // so a 200 answer can reach onFailure with code 200.
                    Bitmap bitmap = r.isSuccessful() ? BitmapFactory.decodeStream(r.body().byteStream()) : null;
                    MAIN.post(() -> {
                        if (bitmap != null) callback.onSuccess(bitmap);
                        else callback.onFailure(r.message(), r.code());
                    });
                }
            }
        });
    }

    @Override
    public void getAthleteCard(String athleteId, String race, DefaultCallback<AthleteCardResponse> callback) {
        get(race(race) + "/athletes/" + Uri.encode(athleteId) + "/card", callback, AthleteCardResponse.class);
    }

    /**
     * This call goes to the separate streams service, not to the Copernico base URL.
     */
    @Override
    public void getCompetition(String competitionId, DefaultCallback<CompetitionResponse> callback) {
        get("https://streams.videofeed.example/competitions/" + Uri.encode(competitionId), callback, CompetitionResponse.class);
    }

    @Override
    public void getClipUrl(String streamId, String startTime, String endTime, DefaultCallback<ClipResponse> callback) {
        // The clip request is a flat JSON object of three strings; the times are sent as given,
        // with no parsing here.
        JsonObject json = new JsonObject();
        json.addProperty("streamId", streamId);
        json.addProperty("startTime", startTime);
        json.addProperty("endTime", endTime);
        send("POST", "https://functions.clipservice.example/generateClipUrlFromAsset", json, callback, ClipResponse.class);
    }

    /**
     * Root of one competition's inscription paths, encoded as a single segment like race.
     */
    private static String competition(String competitionId) {
        return Constants.BASEURL.BASE_COPERNICO + "/api/competitions/" + Uri.encode(competitionId);
    }

    /**
     * Wrapper for {"data": value} answers. Each subclass below fixes R, so Gson knows which type
     * to read into data, which the generic Data class alone could not tell it.
     */
    private static class Data<R> {
        R data;
    }

    private static class DoubleData extends Data<Double> {
    }

    private static class StringData extends Data<String> {
    }

    private static class BooleanData extends Data<Boolean> {
    }

    private static class AthleteData extends Data<DataAthlete> {
    }

    private static class TimesData extends Data<HashMap<String, Time>> {
    }

    private static class RankingsData extends Data<HashMap<String, Ranking>> {
    }
}
