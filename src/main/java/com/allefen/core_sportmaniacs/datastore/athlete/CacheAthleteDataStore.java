/*
 * Keeps athlete data in four in-memory Guava caches so that recently fetched results can be served
 * without another lookup. Reads pass a hit to onSuccess and report a miss as onFailure(null, 0),
 * and the matching *Bounced methods store a result under the same key. Follow and unfollow edits
 * read the race's cached follow list through getAthletesFollowed, change it, and write it back
 * through getAthletesFollowedBounced, so both steps act on the same per-race entry. Keys are
 * either a race slug or two strings joined by genKey.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_sportmaniacs.model.ClipResponse;
import com.allefen.core_sportmaniacs.model.CompetitionResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.athleteCop.AthleteCop;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;

import java.util.ArrayList;

public class CacheAthleteDataStore extends CacheGenericDataStore implements IAthleteDataStore {

    /**
     * Keyed by genKey(raceId, athleteId), and the only cache whose reads go through a try/catch
     * wrapper.
     */
    private Cache<String, AthleteCop.Athlete> cacheAthlete;
    private Cache<String, AthleteResponse> cacheAthleteResponse;
    private Cache<String, AthleteShortResponse> cacheAthleteShortResponse;
    private Cache<String, AthleteFollowedResponse> cacheAthleteFollowedResponse;

    /**
     * Every cache gets the same size but its own second argument to the inherited buildCache (40,
     * 30, 1, 1), whose meaning is set by CacheGenericDataStore.
     */
    public CacheAthleteDataStore(int cacheSize) {
        cacheAthlete = buildCache(cacheSize, 40);
        cacheAthleteResponse = buildCache(cacheSize, 30);
        cacheAthleteShortResponse = buildCache(cacheSize, 1);
        cacheAthleteFollowedResponse = buildCache(cacheSize, 1);
    }

    /**
     * Joins two key parts with a dot: genKey("12", "3") gives "12.3", while genKey("1", "23")
     * gives "1.23".
     */
    private String genKey(String key0, String key1) {
        return key0 + "." + key1;
    }

    @Override
    public void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback) {
        // lang is not part of the key, so one entry serves every language for a given dorsal and
        // event pair.
        AthleteResponse athleteResponse = cacheAthleteResponse.getIfPresent(genKey(dorsal, event));

        if (athleteResponse != null) {
            callback.onSuccess(athleteResponse);
        } else {
            // A miss is signalled with a null message and code 0 rather than with a separate
            // result type.
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getCopAthlete(String raceId, String athleteId, DefaultCallback<AthleteCop.Athlete> callback) {
        AthleteCop.Athlete athleteResponse = cacheAthleteGetIfPresent(genKey(raceId, athleteId));

        if (athleteResponse != null) {
            callback.onSuccess(athleteResponse);
        } else {
            callback.onFailure(null, 0);
        }
    }

    /**
     * Any exception from the lookup is swallowed and turned into null, which getCopAthlete then
     * reports as a miss.
     */
    private AthleteCop.Athlete cacheAthleteGetIfPresent(String genKey) {
        try {
            return cacheAthlete.getIfPresent(genKey);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void getCopAthleteBounced(String raceId, String athleteId, AthleteCop.Athlete athlete) {
        // Guava caches reject null values, so a null athlete removes the entry instead of being
        // stored.
        if (athlete == null) {
            cacheAthlete.invalidate(genKey(raceId, athleteId));
        } else {
            cacheAthlete.put(genKey(raceId, athleteId), athlete);
        }
    }

    @Override
    public void getAthleteBounced(String dorsal, String event, AthleteResponse athleteResponse) {
        cacheAthleteResponse.put(genKey(dorsal, event), athleteResponse);
    }

    @Override
    public void getLastModification(String dorsal, String event, String lang, DefaultCallback<RankingModificationResponse> callback) {
        // Always reports a miss, because this layer keeps no modification times.
        callback.onFailure(null, 0);
    }

    @Override
    public void getAthletes(String slug, DefaultCallback<AthleteShortResponse> callback) {
        AthleteShortResponse athleteShortResponse = cacheAthleteShortResponse.getIfPresent(slug);

        if (athleteShortResponse != null) {
            callback.onSuccess(athleteShortResponse);
        } else {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getAthletesBounced(String slug, AthleteShortResponse athleteShortResponse) {
        cacheAthleteShortResponse.put(slug, athleteShortResponse);
    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        AthleteFollowedResponse athleteFollowedResponse = cacheAthleteFollowedResponse.getIfPresent(raceSlug);

        if (athleteFollowedResponse != null) {
            callback.onSuccess(athleteFollowedResponse);
        } else {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getAthletesFollowedBounced(String raceSlug, AthleteFollowedResponse athleteFollowedResponse) {
        cacheAthleteFollowedResponse.put(raceSlug, athleteFollowedResponse);
    }

    @Override
    public void setAthleteFollowed(final String raceSlug, final AthleteFollowed athleteFollowed, final DefaultCallback<Boolean> callback) {
        // getAthletesFollowed answers synchronously here, so the whole edit completes before
        // setAthleteFollowed returns.
        this.getAthletesFollowed(raceSlug, new DefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse object) {
                // The list is the object held in the cache, so removing from it changes the cached
                // entry directly, and the put below stores it again. For example, data [A, B, C]
                // plus a new B2 where B.same(B2) becomes [A, C, B2]: the replaced follow moves to
                // the end.
                for (int i = 0; i < object.getData().size(); i++) {
                    if (object.getData().get(i).same(athleteFollowed)) {
                        object.getData().remove(i);
                        break;
                    }
                }
                object.getData().add(athleteFollowed);
                CacheAthleteDataStore.this.getAthletesFollowedBounced(raceSlug, object);
                // Reports true whether the follow was new or replaced an existing one.
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(String errorMessage, int responseCode) {
                // With no cached list, a new response with status "ok" holding only this follow
                // becomes the race's list.
                AthleteFollowedResponse object = new AthleteFollowedResponse();
                object.setStatus("ok");
                ArrayList<AthleteFollowed> list = new ArrayList<>();
                list.add(athleteFollowed);
                object.setData(list);
                CacheAthleteDataStore.this.getAthletesFollowedBounced(raceSlug, object);
                callback.onSuccess(true);
            }
        });
    }

    /**
     * Follow and unfollow outcomes are not stored here, since setAthleteFollowed and
     * setAthleteUnfollowed have already updated the cache.
     */
    @Override
    public void setAthleteFollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean success) {

    }

    @Override
    public void setAthleteUnfollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean success) {

    }

    @Override
    public void setAthleteUnfollowed(final String raceSlug, final AthleteFollowed athleteFollowed, final DefaultCallback<Boolean> callback) {
        this.getAthletesFollowed(raceSlug, new DefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse object) {
                boolean followRemoved = false;
                for (int i = 0; i < object.getData().size(); i++) {
                    if (object.getData().get(i).same(athleteFollowed)) {
                        object.getData().remove(i);
                        followRemoved = true;
                        break;
                    }
                }
                // The list is written back only when a matching follow was removed, and the
                // callback gets that flag. Unfollowing an athlete who is absent from the list
                // yields false and leaves the entry as it was.
                if (followRemoved) {
                    CacheAthleteDataStore.this.getAthletesFollowedBounced(raceSlug, object);
                }
                callback.onSuccess(followRemoved);
            }

            @Override
            public void onFailure(String errorMessage, int responseCode) {
                // With no cached list, an empty "ok" list is stored and the unfollow is reported
                // as a success.
                AthleteFollowedResponse object = new AthleteFollowedResponse();
                object.setStatus("ok");
                ArrayList<AthleteFollowed> list = new ArrayList<>();
                object.setData(list);
                CacheAthleteDataStore.this.getAthletesFollowedBounced(raceSlug, object);
                callback.onSuccess(true);
            }
        });
    }

    /**
     * Competitions and clip URLs are never cached by this layer, so both of these calls always
     * report a miss.
     */
    @Override
    public void getCompetition(String competitionId, DefaultCallback<CompetitionResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getClipUrl(String streamId, String startTime, String endTime, DefaultCallback<ClipResponse> callback) {
        callback.onFailure(null, 0);
    }
}
