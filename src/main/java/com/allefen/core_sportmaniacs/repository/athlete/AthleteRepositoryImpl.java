/*
 * Serves athlete, competition, clip and follow data by combining three IAthleteDataStore instances
 * for cloud, disk and in-memory cache. Each read builds an anonymous fetcher and calls fetch on
 * it. GenericDataStoreFetcher gets read and store hooks for RAM, disk and cloud, while
 * CacheCloudDataStoreFetcher gets them only for RAM and cloud; the fetcher decides which hooks run
 * and calls the caller back. The store hooks write responses through the datastores' Bounced
 * methods. Followed-athlete calls first pass through the inherited enqueueCall and stop when it
 * returns null. Follow and unfollow writes go to all three stores, but only the cache's answer
 * reaches the caller.
 */
package com.allefen.core_sportmaniacs.repository.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_commons.base.datastore.utils.GenericDataStoreFetcher;
import com.allefen.core_commons.base.repository.ConcurrentRepository;
import com.allefen.core_sportmaniacs.datastore.athlete.IAthleteDataStore;
import com.allefen.core_sportmaniacs.model.ClipResponse;
import com.allefen.core_sportmaniacs.model.CompetitionResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.athleteCop.AthleteCop;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;

/**
 * Fetches athlete data through the cloud, disk and cache datastores
 */
public class AthleteRepositoryImpl extends ConcurrentRepository implements AthleteRepository {

    /**
     * Cloud store; besides the remote reads it provides the last-modification check and the raw
     * data that getCopAthlete flattens.
     */
    private IAthleteDataStore dsCloud;
    private IAthleteDataStore dsDisk;
    private IAthleteDataStore dsCache;

    /**
     * Arguments come as disk, cache, cloud, not in field order; swapping two of them at a call
     * site would still compile and would route reads to the wrong store.
     */
    public AthleteRepositoryImpl(final IAthleteDataStore dsDisk,
                                 final IAthleteDataStore dsCache,
                                 final IAthleteDataStore dsCloud) {
        super();
        this.dsCache = dsCache;
        this.dsCloud = dsCloud;
        this.dsDisk  = dsDisk;
    }

    /**
     * @param callback true when the cloud modification is newer than the given timestamp
     *                 or no timestamp is given
     */
    private void isCloudTimestampNewer(final String dorsal,
                                        final String event,
                                        final String lang,
                                        final Long timestamp,
                                        final DefaultCallback<Boolean> callback) {
        dsCloud.getLastModification(dorsal, event, lang, new DefaultCallback<RankingModificationResponse>() {

            @Override
            public void onSuccess(RankingModificationResponse data) {
                // No local timestamp means there is nothing to compare against, so the cloud copy
                // counts as newer whatever it returned.
                if (timestamp == null) {
                    callback.onSuccess(true);
                    return;
                }

                // The cloud reports no modification time, so the local copy is kept.
                if (data.getData() == null) {
                    callback.onSuccess(false);
                    return;
                }

                // A local timestamp equal to or later than the cloud one counts as current: local
                // 1000 against cloud 1000 gives false, and local 999 against cloud 1000 gives
                // true.
                final boolean isIdentical = timestamp >= data.getData();
                callback.onSuccess(!isIdentical);
            }

            @Override
            public void onFailure(String error, int errorCode) {
                // Errors are not passed on. The answer is true when there is no local timestamp
                // and false otherwise, so a failed check keeps existing local data.
                callback.onSuccess(timestamp == null);
            }
        });
    }

    /**
     * Local data is always treated as up to date
     */
    private void isLocaldataObsolete (final String dorsal,
                                      final String event,
                                      final String lang,
                                      final DefaultCallback<Boolean> callback) {

        // The arguments are ignored and the callback runs before this method returns, so
        // getAthlete always proceeds with cacheDiskObsolete set to false.
        callback.onSuccess(false);
    }

    @Override
    public void getAthlete(String dorsal, String event, final String lang, final DefaultCallback<AthleteResponse> callback) {

        // The hooks below capture the obsolescence answer. When it is true, the disk and RAM reads
        // fail at once with a null message and code 0, leaving the cloud read as the only hook
        // that can deliver data.
        isLocaldataObsolete(dorsal, event, lang, new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean cacheDiskObsolete) {

                (new GenericDataStoreFetcher<AthleteResponse>() {

                    @Override
                    public void fetchDiskDataStore(DefaultCallback<AthleteResponse> callback) {
                        //error if cache is obsolete
                        if (cacheDiskObsolete) {
                            callback.onFailure(null, 0);
                            return;
                        }
                        dsDisk.getAthlete(dorsal, event, lang, callback);
                    }

                    @Override
                    public void storeDiskDataStore(AthleteResponse response) {
                        // Writes the response back under dorsal and event only; the language is
                        // not passed to the store.
                        dsDisk.getAthleteBounced(dorsal, event, response);
                    }

                    @Override
                    public void fetchCloudDataStore(DefaultCallback<AthleteResponse> callback) {
                        dsCloud.getAthlete(dorsal, event, lang, callback);
                    }

                    @Override
                    public void fetchRamDataStore(DefaultCallback<AthleteResponse> callback) {
                        //error if cache is obsolete
                        if (cacheDiskObsolete) {
                            callback.onFailure(null, 0);
                            return;
                        }
                        dsCache.getAthlete(dorsal, event, lang, callback);
                    }

                    @Override
                    public void storeRamDataStore(AthleteResponse response) {
                        dsCache.getAthleteBounced(dorsal, event, response);
                    }
                }).fetch(callback);
            }

            @Override
            public void onFailure(String error, int errorCode) {
                callback.onFailure(error, errorCode);
            }
        });
    }

    @Override
    public void getCopAthlete(final String raceId, final String athleteId, final DefaultCallback<AthleteCop.Athlete> callback) {
        (new CacheCloudDataStoreFetcher<AthleteCop.Athlete>() {

            @Override
            public void fetchCloudDataStore(DefaultCallback<AthleteCop.Athlete> result) {
                dsCloud.getCopAthlete(raceId, athleteId, new DefaultCallback<AthleteCop.Athlete>() {
                    @Override
                    public void onSuccess(AthleteCop.Athlete data) {

                        // A null response, or one without athlete data, is passed on unflattened.
                        if (data != null && data.getData() != null) {
                            // A null argument resolves to the public flattenEvent(String), because
                            // the private AthleteEvent overload is not accessible here. Since no
                            // name matches null, the first event is copied onto the athlete before
                            // result receives it.
                            data.getData().flattenEvent(null);
                        }

                        result.onSuccess(data);
                    }

                    @Override
                    public void onFailure(String error, int errorCode) {
                        result.onFailure(error, errorCode);
                    }
                });
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AthleteCop.Athlete> callback) {
                // The cached response is handed back as stored, without another flatten.
                dsCache.getCopAthlete(raceId, athleteId, callback);
            }

            @Override
            public void storeRamDataStore(AthleteCop.Athlete response) {
                // Stores the response under race id and athlete id.
                dsCache.getCopAthleteBounced(raceId, athleteId, response);
            }
        }).fetch(callback);
    }

    @Override
    public void getCompetition(final String race, final DefaultCallback<CompetitionResponse> callback) {

        (new CacheCloudDataStoreFetcher<CompetitionResponse>() {

            @Override
            public void fetchCloudDataStore(DefaultCallback<CompetitionResponse> callback) {
                dsCloud.getCompetition(race, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<CompetitionResponse> callback) {
                dsCache.getCompetition(race, callback);
            }

            @Override
            public void storeRamDataStore(CompetitionResponse response) {
                //here we don't cache the response
            }
        }).fetch(callback);
    }

    @Override
    public void getClipUrl(final String streamId, final String startTime,
                           final String endTime, final DefaultCallback<ClipResponse> callback) {

        (new CacheCloudDataStoreFetcher<ClipResponse>() {

            @Override
            public void fetchCloudDataStore(DefaultCallback<ClipResponse> callback) {
                dsCloud.getClipUrl(streamId, startTime, endTime, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<ClipResponse> callback) {
                dsCache.getClipUrl(streamId, startTime, endTime, callback);
            }

            @Override
            public void storeRamDataStore(ClipResponse response) {
                //here we don't cache the response
            }
        }).fetch(callback);
    }

    @Override
    public void getAthletes(final String raceSlug, final DefaultCallback<AthleteShortResponse> callback) {

        (new GenericDataStoreFetcher<AthleteShortResponse>() {

            @Override
            public void fetchDiskDataStore(DefaultCallback<AthleteShortResponse> callback) {
                dsDisk.getAthletes(raceSlug, callback);
            }

            @Override
            public void storeDiskDataStore(AthleteShortResponse response) {
                dsDisk.getAthletesBounced(raceSlug, response);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<AthleteShortResponse> callback) {
                dsCloud.getAthletes(raceSlug, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AthleteShortResponse> callback) {
                dsCache.getAthletes(raceSlug, callback);
            }

            @Override
            public void storeRamDataStore(AthleteShortResponse response) {
                dsCache.getAthletesBounced(raceSlug, response);
            }

        }).fetch(callback);
    }

    @Override
    public void getAthletesFollowed(final String raceSlug, final DefaultCallback<AthleteFollowedResponse> callback) {

        // enqueueCall from ConcurrentRepository takes the method name and arguments and returns
        // the callback to complete. It can also return null, in which case this request ends here
        // without a fetch.
        DefaultCallback temp = enqueueCall(callback, "getAthletesFollowed", raceSlug);
        if (temp == null)
            return;

        (new GenericDataStoreFetcher<AthleteFollowedResponse>() {

            @Override
            public void fetchDiskDataStore(DefaultCallback<AthleteFollowedResponse> callback) {
                dsDisk.getAthletesFollowed(raceSlug, callback);
            }

            @Override
            public void storeDiskDataStore(AthleteFollowedResponse response) {
                dsDisk.getAthletesFollowedBounced(raceSlug, response);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<AthleteFollowedResponse> callback) {
                dsCloud.getAthletesFollowed(raceSlug, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AthleteFollowedResponse> callback) {
                dsCache.getAthletesFollowed(raceSlug, callback);
            }

            @Override
            public void storeRamDataStore(AthleteFollowedResponse response) {
                dsCache.getAthletesFollowedBounced(raceSlug, response);
            }
        }).fetch(temp);
    }

    @Override
    public void setAthleteFollowed(final String raceSlug, final AthleteFollowed athlete, final DefaultCallback<Boolean> callback) {
        // athlete must not be null, because its dorsal is read for the queue arguments before any
        // store is called.
        DefaultCallback temp = enqueueCall(callback, "setAthleteFollowed", raceSlug, athlete.getDorsal());
        if (temp == null)
            return;

        //first call API
        dsCloud.setAthleteFollowed(raceSlug, athlete, new EmptyDefaultCallback<>());
        // Cloud and disk outcomes go to EmptyDefaultCallback. The caller hears only the result of
        // the cache write, so a failed cloud or disk write does not reach it.
        dsDisk.setAthleteFollowed(raceSlug, athlete, new EmptyDefaultCallback<>());
        dsCache.setAthleteFollowed(raceSlug, athlete, temp);
    }

    @Override
    public void setAthleteUnfollowed(final String raceSlug, final AthleteFollowed athlete, final DefaultCallback<Boolean> callback) {
        // Same as setAthleteFollowed but under its own call name, so follow and unfollow requests
        // reach enqueueCall separately.
        DefaultCallback temp = enqueueCall(callback, "setAthleteUnfollowed", raceSlug, athlete.getDorsal());
        if (temp == null)
            return;

        //first call API
        dsCloud.setAthleteUnfollowed(raceSlug, athlete, new EmptyDefaultCallback<>());
        // As in setAthleteFollowed, only the cache write's result reaches the caller.
        dsDisk.setAthleteUnfollowed(raceSlug, athlete, new EmptyDefaultCallback<>());
        dsCache.setAthleteUnfollowed(raceSlug, athlete, temp);
    }



}
