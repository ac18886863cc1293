/*
 * Fetches athlete, ranking, competition and clip data over HTTP with OkHttp. Each method builds a
 * request and passes it to the inherited makeCallReceiveObject together with the class the reply
 * is read as. Query values and path segments are percent-encoded with Uri.encode before they are
 * joined into URLs. Requests go either to the configured SportManiacs base URL or to fixed
 * separate services for race athletes, competitions and clips. The *Bounced hooks do nothing here,
 * and the follow operations always answer onFailure(null, 0); among these layers, only the cache
 * and disk stores keep follow lists.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.ClipResponse;
import com.allefen.core_sportmaniacs.model.CompetitionResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.athleteCop.AthleteCop;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CloudAthleteDataStore extends GenericApiDaoImplAsync<AthleteResponse> implements IAthleteDataStore {


    /**
     * The superclass gets AthleteResponse as its default type and the base URL plus "/api/" as its
     * root, yet the methods below still build full URLs themselves.
     */
    public CloudAthleteDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences sharedPreferences) {
        super(AthleteResponse.class, httpClient, gson, sharedPreferences, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    @Override
    public void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback) {
        // Example: event "my race", dorsal "12" and lang "en" give
        // athletes?event=my%20race&dorsal=12&lang=en under the base URL.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/athletes?event=" + Uri.encode(event) +
                                "&dorsal=" + Uri.encode(dorsal) +
                                "&lang=" + Uri.encode(lang)).build();
        // Logs the same URL at error level; the string is rebuilt here rather than read back from
        // the request.
        Log.e("DEVTAG", "Rankings_athlete: " + Constants.BASEURL.BASE_SPORTMANIACS + "/api/athletes?event=" + Uri.encode(event) +
                "&dorsal=" + Uri.encode(dorsal) +
                "&lang=" + Uri.encode(lang));
        makeCallReceiveObject(request, callback, AthleteResponse.class);
    }

    @Override
    public void getAthleteBounced(String dorsal, String event, AthleteResponse athleteResponse) {
        // No cache
    }

    @Override
    public void getCopAthlete(String raceId, String athleteId, DefaultCallback<AthleteCop.Athlete> callback) {
        Request.Builder builder = new Request.Builder()
                .get();
        // Each id is encoded as a single path segment, because Uri.encode also escapes "/", so an
        // id cannot add path levels.
        String copAthleteUrl = "https://public-api.racedata.example/api/races/" + Uri.encode(raceId) + "/athlete/" + Uri.encode(athleteId) + "/full";
        builder.url(copAthleteUrl);
        Log.e("DEVTAG", "copAthleteUrl: " + copAthleteUrl);

        makeCallReceiveObject(builder.build(), callback, AthleteCop.Athlete.class);
    }

    /**
     * Race athletes are not stored by this layer.
     */
    @Override
    public void getCopAthleteBounced(String raceId, String athleteId, AthleteCop.Athlete athlete) {

    }

    @Override
    public void getCompetition(String competitionId, DefaultCallback<CompetitionResponse> callback) {
        Request.Builder builder = new Request.Builder()
                .get();

        // The competition id is the only variable path part and is encoded in the same way.
        builder.url("https://streams.videofeed.example/competitions/" + Uri.encode(competitionId));

        makeCallReceiveObject(builder.build(), callback, CompetitionResponse.class);
    }

    @Override
    public void getClipUrl(String streamId, String startTime, String endTime, DefaultCallback<ClipResponse> callback) {
        // Builds a JSON body with streamId, startTime and endTime; the times are sent as the given
        // strings, with no parsing or format check.
        JsonObject json = new JsonObject();
        json.addProperty("streamId", streamId);
        json.addProperty("startTime", startTime);
        json.addProperty("endTime", endTime);
        // Sent as a POST with the UTF-8 JSON media type, and the reply is read as a ClipResponse.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json.toString());

        Request request = new Request.Builder()
                .post(body)
                .url("https://functions.clipservice.example/generateClipUrlFromAsset")
                .build();

        makeCallReceiveObject(request, callback, ClipResponse.class);
    }

    @Override
    public void getLastModification(String dorsal, String event, String lang, DefaultCallback<RankingModificationResponse> callback) {
        // Only event and lang go into the query; the dorsal argument is not sent.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/rankings/lastModification?event=" + Uri.encode(event) + "&lang="
                        + Uri.encode(lang)).build();
        makeCallReceiveObject(request, callback, RankingModificationResponse.class);
    }

    @Override
    public void getAthletes(String slug, DefaultCallback<AthleteShortResponse> callback) {
        // The slug is the only query value for the athlete list.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/rankings/athletes?slug=" + Uri.encode(slug)).build();
        makeCallReceiveObject(request, callback, AthleteShortResponse.class);
    }

    @Override
    public void getAthletesBounced(String slug, AthleteShortResponse athleteShortResponse) {
        // No caché
    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        //No cloud
        callback.onFailure(null, 0);
    }

    @Override
    public void getAthletesFollowedBounced(String raceSlug, AthleteFollowedResponse athleteFollowedResponse) {
        // No caché
    }

    /**
     * Like the follow-list read, the follow and unfollow calls fail at once with a null message
     * and code 0.
     */
    @Override
    public void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        //No cloud
        callback.onFailure(null, 0);
    }

    @Override
    public void setAthleteFollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean success) {

    }

    @Override
    public void setAthleteUnfollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean success) {

    }

    @Override
    public void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        //No cloud
        callback.onFailure(null, 0);
    }

}
